package app.module;

import android.view.View;

/**
 * Runs the action code that the tapped row or banner carries as its tag.
 */
class DefaultClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;

    DefaultClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            fragment.handleAction((Integer) view.getTag());
        }
    }
}
