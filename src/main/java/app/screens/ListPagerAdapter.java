/*
 * Backs a date pager with one page per entry. Each page's rows are the content items
 * DataRepository holds for that entry's template and module.
 */
package app.screens;

import android.content.Context;

import java.util.List;

import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.PageAdapter;
import data.DataRepository;
import data.LinkItem;

/**
 * A page per entry, listing the items the entry links to; a row opens its item.
 */
class ListPagerAdapter extends PageAdapter {
    final DatePagerFragment fragment;

    ListPagerAdapter(DatePagerFragment fragment, Context context, ItemGroup module, List<LinkItem> entries) {
        super(context, module, entries);
        this.fragment = fragment;
    }

    @Override
    protected List<LinkItem> rowsOf(LinkItem page) {
        return DataRepository.getContentItems(context, page.getTemplateId(), page.getModuleId());
    }

    @Override
    protected void onRowClick(LinkItem row) {
        // A row tap opens the row's own template and module through the owning fragment, with null
        // as the third argument.
        fragment.openModule(row.getTemplateId(), row.getModuleId(), null);
    }
}
