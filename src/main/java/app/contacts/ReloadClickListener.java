/*
 * A click resets the report's content view and then loads page 1, so loading starts after the
 * reset.
 */
package app.contacts;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ReportFragment owner;

    ReloadClickListener(ReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.contentView.reset();
        owner.loadPage(1);
    }
}
