package app.screens;

import android.content.Context;

import java.util.List;

import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.PageAdapter;
import data.LinkItem;

/**
 * A page per date, listing the items loaded for it; a row opens its item.
 */
class DatePagerAdapter extends PageAdapter {
    final DatePagerFragment fragment;

    DatePagerAdapter(DatePagerFragment fragment, Context context, ItemGroup module, List<LinkItem> dates) {
        super(context, module, dates);
        this.fragment = fragment;
    }

    @Override
    protected List<LinkItem> rowsOf(LinkItem page) {
        return page.content;
    }

    @Override
    protected void onRowClick(LinkItem row) {
        fragment.openModule(row.getTemplateId(), row.getModuleId(), null);
    }
}
