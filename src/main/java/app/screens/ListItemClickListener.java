/*
 * Turns a tap in CachedListScreen's list into opening the tapped item's module, reading from
 * extraItems when that list exists and from entries otherwise.
 */
package app.screens;

import android.view.View;
import android.widget.AdapterView;

import data.LinkItem;

class ListItemClickListener implements AdapterView.OnItemClickListener {

    final CachedListScreen owner;

    ListItemClickListener(CachedListScreen screen) {
        this.owner = screen;
    }

    @Override
    public void onItemClick(AdapterView p, View v, int position, long id) {
        // List positions are offset by one: position 0 is ignored and position n maps to index n -
        // 1.
        int listIndex = position - 1;
        if (listIndex < 0) {
            return;
        }
        // A non-null extraItems takes precedence; entries is read only when extraItems is null.
        if (owner.extraItems == null) {
            LinkItem selectedItem = owner.entries.get(listIndex);
            owner.openModule(selectedItem.getTemplateId(), selectedItem.getModuleId(), null);
        } else if (owner.extraItems != null) {
            LinkItem selectedItem = owner.extraItems.get(listIndex);
            owner.openModule(selectedItem.getTemplateId(), selectedItem.getModuleId(), null);
        }
    }
}
