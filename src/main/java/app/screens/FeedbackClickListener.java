/*
 * Click handler shared by the profile and session detail screens. Each constructor sets one of the
 * two fragments and leaves the other null, and onClick checks the session first. A session click
 * opens module 201 for the session's feedback; a profile click opens the profile's page.
 * refreshView reads only the session, so it applies only to listeners made with the session
 * constructor.
 */
package app.screens;

import android.view.View;

import org.json.JSONException;

import app.pages.JsonPageFragment;
import pages.PageFragment;

import android.widget.ImageView;

import app.core.AppConfig;
import app.util.FeedbackStatusStore;
import co.za.StJohnsCollege.sjc.R;
import data.LinkItem;
import utils.BitmapUtils;
import utils.SessionActionListener;

class FeedbackClickListener implements SessionActionListener {
    final ProfileFragment fragment;
    final SessionDetailFragment session;

    FeedbackClickListener(ProfileFragment profileFragment) {
        fragment = profileFragment;
        session = null;
    }

    /** The session grid's feedback button: opens the session's feedback form. */
    FeedbackClickListener(SessionDetailFragment sessionFragment) {
        fragment = null;
        session = sessionFragment;
    }

    /** The grid icon shows whether the session's feedback was sent. */
    @Override
    public void refreshView(View view) {
        boolean sent = FeedbackStatusStore.isSubmittedStatus(session.requireContext(), 201, session.feedbackSessionId,
                session.getTemplateId(), session.getModuleId());
        ((ImageView) view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapUtils.tintIcon(session.requireContext(),
                R.drawable.icon_feedback_v2, sent ? session.accentColor : session.greyColor));
    }

    @Override
    public void onClick(View view) {
        if (session != null) {
            // The LinkItem carries the session's module and template ids as the layout arguments
            // for the form.
            session.openModule(201, session.feedbackSessionId, new LinkItem(session.getModuleId(), session.getTemplateId()));
            return;
        }
        // Flag 4017 picks PageFragment over JsonPageFragment. Both get the profile's publicId and
        // are pushed at position + 1; a profile without publicId throws JSONException, and the
        // click then does nothing.
        try {
            if (AppConfig.getInstance(fragment.getHostActivity()).hasFlag(4017)) {
                PageFragment pageFragment = new PageFragment();
                pageFragment.setPublicId(fragment.profileData.getString("publicId"));
                fragment.getHostActivity().pushFragment(pageFragment, fragment.position + 1, true);
            } else {
                JsonPageFragment fragment = new JsonPageFragment();
                fragment.setPublicId(this.fragment.profileData.getString("publicId"));
                this.fragment.getHostActivity().pushFragment(fragment, this.fragment.position + 1, true);
            }
        } catch (JSONException jsonException) {
        }
    }
}
