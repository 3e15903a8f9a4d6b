package app.core;

import android.view.View;

import app.module.BaseModuleFragment;

/**
 * Opens the tapped row's item: the row's tag is the module id, key the item's template.
 */
public class ItemBinder implements View.OnClickListener {
    private final BaseModuleFragment fragment;
    private final int templateId;

    public ItemBinder(BaseModuleFragment fragment, int templateId) {
        this.fragment = fragment;
        this.templateId = templateId;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            fragment.openModule(templateId, (Integer) tag, null);
        }
    }
}
