package app.module;

import android.view.View;

import data.DataRepository;
import data.LinkItem;

/**
 * Opens the item, linked from this module, whose module id the tapped row carries.
 */
class ItemClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;

    ItemClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        for (LinkItem item : DataRepository.getContentItems(fragment.u0(), fragment.getTemplateId(), fragment.getModuleId())) {
            if (view.getTag() instanceof Integer && item.getModuleId() == (Integer) view.getTag()) {
                fragment.openModule(item.getTemplateId(), item.getModuleId(), null);
                return;
            }
        }
    }
}
