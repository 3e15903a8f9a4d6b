/*
 * Shows the ask-a-question icon tinted with the session's accent color; a tap pushes a child page
 * for module 42 with the session as its source item.
 */
package app.screens;

import android.view.View;
import android.widget.ImageView;

import co.za.StJohnsCollege.sjc.R;
import data.LinkItem;
import utils.BitmapUtils;
import utils.SessionActionListener;

/**
 * The session grid's ask-a-question button: opens the question page (template 42) for the
 * session.
 */
class AaqClickListener implements SessionActionListener {
    final SessionDetailFragment owner;

    AaqClickListener(SessionDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void refreshView(View view) {
        ((ImageView) view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapUtils.tintIcon(owner.requireContext(),
                R.drawable.icon_aaq_v2, owner.accentColor));
    }

    @Override
    public void onClick(View view) {
        ChildModuleFragment questions = new ChildModuleFragment();
        questions.setModule(au.com.entegy.evie.Core.ContentLoader.getModule(owner.requireContext(), 42), 0, owner);
        // The child sits one position past the session and is pushed there.
        questions.setPosition(owner.position + 1);
        // The session's module and template ids let ChildModuleFragment show the session's title
        // and question text.
        questions.setSourceItem(new LinkItem(owner.getModuleId(), owner.getTemplateId()));
        owner.getHostActivity().pushFragment(questions, owner.position + 1, true);
    }
}
