/*
 * Passes each checked-state change of a switch straight to its GoPackLink through setEnabled. The
 * fragment reference is kept but not used here.
 */
package app.contacts;

import android.widget.CompoundButton;

import gopack.GoPackLink;

/**
 * A GoPack switch: keeps its new state.
 */
class GoPackLinkClickListener implements CompoundButton.OnCheckedChangeListener {
    final GoPackFragment fragment;
    final GoPackLink link;

    GoPackLinkClickListener(GoPackFragment fragment, GoPackLink link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        link.setEnabled(checked);
    }
}
