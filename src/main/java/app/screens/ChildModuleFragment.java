package app.screens;

import android.widget.RelativeLayout;

import app.core.AppConfig;
import au.com.entegy.evie.Core.RowBuilder;
import data.LinkItem;

/**
 * A module page about another item, its source: the source's title heads it and the source's
 * question text (value 106) follows the module's own rows, unless 106 is the source's
 * ask-a-question flag.
 */
public class ChildModuleFragment extends SessionFragment {
    private LinkItem sourceItem;

    public void setSourceItem(LinkItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    @Override
    protected void buildSubheader() {
        showSubheader(AppConfig.getInstance(getContext()).getItemValue(sourceItem, 1));
    }

    @Override
    public void buildContent(RelativeLayout layout) {
        super.buildContent(layout);
        AppConfig config = AppConfig.getInstance(getContext());
        if (config.hasFlag(sourceItem, 106)) {
            return;
        }
        RowBuilder builder = new RowBuilder(getContext(), rowContainer);
        builder.beginSection();
        builder.addContent(this, config.getItemValue(sourceItem, 106));
        builder.endSection();
    }
}
