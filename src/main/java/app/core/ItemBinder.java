package app.core;

import android.view.View;

import app.module.BaseModuleFragment;
import data.DataRepository;

/**
 * Opens the tapped row's item: the row's tag is its module id, and key the link key it is listed
 * under, which gives its template.
 */
public class ItemBinder implements View.OnClickListener {
    private final BaseModuleFragment fragment;
    private final int key;

    public ItemBinder(BaseModuleFragment fragment, int key) {
        this.fragment = fragment;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            fragment.openModule(DataRepository.getLinkedTemplate(fragment.getContext(), key, (Integer) tag), (Integer) tag, null);
        }
    }
}
