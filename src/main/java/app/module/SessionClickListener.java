package app.module;

import android.view.View;

/**
 * Opens the interactive session (template 550) whose id the row carries.
 */
class SessionClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;

    SessionClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openModule(550, (Integer) view.getTag(), null);
    }
}
