package app.module;

import android.view.View;

/**
 * Opens the item of the given template whose module id the tapped row carries.
 */
class ItemClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;
    private final int templateId;

    ItemClickListener(BaseModuleFragment fragment, int templateId) {
        this.fragment = fragment;
        this.templateId = templateId;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof Integer) {
            fragment.openModule(templateId, (Integer) view.getTag(), null);
        }
    }
}
