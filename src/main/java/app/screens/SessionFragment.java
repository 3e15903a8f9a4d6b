/*
 * Module screen that lays out rows from the module's cell groups with a RowBuilder. buildContent
 * creates the builder on contentLayout, adds any header view, and passes the module and a LinkItem
 * for this module to addHeaderAndItems. For template 22 that first may add one linked item as a
 * button; addItems then walks each row's cells and picks text, link, contact, image, list, action
 * or detail rows by branch and type. The intro layout animation plays once, after the first build.
 * On reattach, the notes button shows a tick when a stored entry has text.
 */
package app.screens;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.entegy.evie.Core.CellInfo;
import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.RowBuilder;

import app.module.BaseModuleFragment;

import co.za.StJohnsCollege.sjc.R;

import data.DataRepository;
import data.LinkItem;

import app.data.StorageQuery;
import app.data.StoredItem;

import app.core.AppConfig;
import utils.BitmapUtils;

import java.util.ArrayList;

public class SessionFragment extends BaseModuleFragment {

    /**
     * Replaced on each buildContent call; it also carries the hasSessionButton flag, which is read
     * after the items are added.
     */
    protected RowBuilder itemBuilder;

    @Override
    protected void onViewReattached() {
        super.onViewReattached();

        // Show a tick on the button when a stored entry has text
        if (notesButton != null) {
            StorageQuery db = new StorageQuery(requireContext());
            StoredItem item = db.find(StorageQuery.keyFor(this, 2), 2);
            if (item != null && !TextUtils.isEmpty(item.text)) {
                // Assumes the button's first child is the ImageView icon; any other child fails
                // the cast.
                ImageView itemIcon = (ImageView) notesButton.getChildAt(0);
                // The tick is tinted with theme colour 11, the same colour addHeaderAndItems gives
                // the session button label.
                Bitmap activeIcon = BitmapUtils.tintIcon(getActivity(), R.drawable.icon_tick, AppConfig.getInstance(getActivity()).getThemeColor(11));
                itemIcon.setImageBitmap(activeIcon);
            }
        }
    }

    @Override
    protected boolean shouldShowEntryAnimation() {
        return true;
    }


    public void addHeaderAndItems(LayoutInflater inflater, RowBuilder builder, ItemGroup cellGroup, LinkItem defaultLinkItem) {
        AppConfig config = AppConfig.getInstance(getActivity());
        if (getTemplateId() == 22) {
            // When exactly one item is linked, show it as a button above the other rows
            ArrayList<LinkItem> sessions = DataRepository.getLinks(getActivity(), getTemplateId(), getModuleId(), 550);
            // A null list, or any count other than one, adds no button.
            if (sessions != null && sessions.size() == 1) {
                LinkItem session = sessions.get(0);
                ViewGroup row = (ViewGroup) inflater.inflate(R.layout.interactive_session_button, null);
                // The tag carries the linked item's id, and the view is cached under 550, the same
                // key buildContent later passes to findSubView.
                row.setTag(session.getModuleId());
                putCachedView(550, row);
                TextView buttonLabel = (TextView) row.findViewById(R.id.is_button_header);
                buttonLabel.setTextColor(config.getThemeColor(11));
                builder.beginSection();
                builder.addView(row);
                builder.endSection();
                // Read back in buildContent to decide whether to show the no-data state.
                builder.hasSessionButton = true;
            }
        }
        // Items are always added, grouped into sections, whether or not the button was added.
        addItems(inflater, builder, cellGroup, config, defaultLinkItem, true);
    }

    public void addItems(LayoutInflater inflater, RowBuilder builder, ItemGroup cellGroup, AppConfig config, LinkItem defaultLinkItem, boolean groupItems) {
        // When groupItems is true, each row of cells becomes one section, and cells are added in
        // row order.
        for (ArrayList<CellInfo> row : cellGroup.rows) {
            if (groupItems) {
                builder.beginSection();
            }
            for (CellInfo item : row) {
                // Branch picks the kind of row. Within branch 100, type picks which builder call
                // renders the value stored under item.key for defaultLinkItem; for example, a
                // branch 100, type 101 cell reads that value and adds it as a link.
                switch (item.branch) {
                    case 100:
                        switch (item.type) {
                            case 100:
                                String fieldValue = config.getValue(defaultLinkItem.getTemplateId(), defaultLinkItem.getModuleId(), item.key);
                                builder.addText(fieldValue, false, true);
                                break;
                            case 101:
                                String urlValue = config.getValue(defaultLinkItem.getTemplateId(), defaultLinkItem.getModuleId(), item.key);
                                builder.addLink(urlValue, true);
                                break;
                            case 102:
                            // Types 102 and 103 render the same way, as a contact field.
                            case 103:
                                String addrValue = config.getValue(defaultLinkItem.getTemplateId(), defaultLinkItem.getModuleId(), item.key);
                                builder.addContactField(addrValue);
                                break;
                            case 104:
                                String imageUrl = config.getValue(defaultLinkItem.getTemplateId(), defaultLinkItem.getModuleId(), item.key);
                                builder.addImage(this, imageUrl);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 101:
                    case 110:
                        loadEntryList(builder, item, inflater, defaultLinkItem);
                        // continue, unlike break, skips the contact-row step after the switch.
                        continue;
                    case 102:
                        // Branch 102 adds nothing itself, but still reaches the contact-row check
                        // below.
                        break;
                    case 103:
                        String textValue = config.getTranslation(item.key);
                        builder.addText(textValue, false, false);
                        continue;
                    case 104:
                        addActionItems(builder, inflater, item, config, defaultLinkItem);
                        continue;
                    case 105:
                        builder.addSpacer();
                        continue;
                    case 106:
                        addDefaultItems(builder, config, inflater, defaultLinkItem);
                        continue;
                    case 108:
                        addDetailItem(builder, item, config, inflater, defaultLinkItem);
                        continue;
                    case 111:
                        addSelectableItems(builder, item, config, inflater, defaultLinkItem);
                        continue;
                    default:
                        continue;
                }
                // Cell types 100 and 102 with field type 100 also get the contact rows
                if (item.type != 100) {
                    continue;
                }
                // Traced: branch 100 with type 100 adds the text and then the contact rows, branch
                // 100 with type 104 adds only the image, and branch 102 with type 100 adds only
                // the contact rows.
                addContactItems(builder, inflater, config, defaultLinkItem);
            }
            if (groupItems) {
                builder.endSection();
            }
        }
    }

    @Override
    public void buildContent(RelativeLayout layout) {

        super.buildContent(layout);

        itemBuilder = new RowBuilder(getActivity(), contentLayout);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View topView = getHeaderView();
        if (topView != null) {
            itemBuilder.setHeaderView(topView);
        }

        // Building the LinkItem from this module's id and template makes every value lookup in
        // addItems read this module's own values.
        addHeaderAndItems(inflater, itemBuilder, module, new LinkItem(moduleId, module.templateId));

        // Works together with addHeaderAndItems, which sets the flag and caches the button view
        // under 550 at the same time.
        if (itemBuilder.hasSessionButton && findSubView(550) == null) {
            showNoData(layout);
        }

        if (showIntro) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            // Cleared so that later rebuilds add rows without replaying the animation.
            showIntro = false;
        }
    }

    /**
     * Set by buildHeader; clearItems keeps this view when it empties rowContainer.
     */
    private View header;

    /** Puts the module's action bar at the top of its rows. */
    protected void buildHeader(RelativeLayout container) {
        header = getHeaderView();
        if (header != null) {
            // This RowBuilder only places the header in container and is not kept.
            new RowBuilder(getActivity(), container).setHeaderView(header);
        }
    }

    /** Removes the rows below the header. */
    protected void clearItems() {
        // Walks from the last child down, so each removal does not shift the indices still to
        // visit. With children [header, a, b], i runs 2, 1, 0, which removes b and then a and
        // keeps the header.
        for (int i = rowContainer.getChildCount() - 1; i >= 0; i--) {
            if (rowContainer.getChildAt(i) != header) {
                rowContainer.removeViewAt(i);
            }
        }
    }
}
