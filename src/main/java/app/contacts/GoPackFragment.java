/*
 * Builds a module page that lists link sections and, for template 605, two on/off rows backed by
 * GoPackLink entries. buildContent loads the sections through loadLinks and adds the module text,
 * then one header with link rows per section. For template 605 it then adds a second text, the
 * switch rows and a footer. If the builder stays empty the no-data view is shown, and the layout
 * animation runs only while animateLayout is set.
 */
package app.contacts;

import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.entegy.evie.Core.RowBuilder;

import co.za.StJohnsCollege.sjc.R;

import java.util.ArrayList;

import app.module.BaseModuleFragment;

import app.core.AppConfig;
import app.support.Constants;

import data.DataRepository;
import gopack.GoPackLink;

import data.FeatureFlags;
import data.LinkItem;

public class GoPackFragment extends BaseModuleFragment {
    /**
     * Rebuilt in each buildContent call, with each entry stored under appKey plus its own suffix.
     */
    private ArrayList<GoPackLink> goPackLinks;
    private ArrayList<LinkItem> links;

    /** The link sections: the module's children, each with the links under it. */
    private void loadLinks() {
        // One repository query fetches the sections, and then one more query per section fills its
        // children.
        links = DataRepository.getLinks(getActivity(), getTemplateId(), getModuleId(), module.childTemplateId);
        for (LinkItem section : links) {
            section.children = DataRepository.getContentItems(getActivity(), section.getTemplateId(), section.getModuleId());
        }
    }

    @Override
    public void buildContent(final RelativeLayout relativeLayout) {
        final AppConfig config = AppConfig.getInstance(getActivity());
        super.buildContent(relativeLayout);
        final RowBuilder builder = new RowBuilder(getActivity(), contentLayout);
        final LayoutInflater tableRowInflater = getActivity().getLayoutInflater();
        goPackLinks = new ArrayList();
        // The order matches goPackLinks; switch row n takes descriptions[n].
        final String[] descriptions = {AppConfig.getInstance(requireContext()).getTranslation(Constants.GO_PACK_LOCATION_INFO), AppConfig.getInstance(requireContext()).getTranslation(Constants.GO_PACK_UPDATE_INFO)};

        // Titles come from translations. The keys "_GoPackLoc" and "_GoPackUpdate" are prefixed
        // with appKey.
        goPackLinks.add(new GoPackLink(getActivity(), AppConfig.getInstance(requireContext()).getTranslation(Constants.GO_PACK_LOCATION), config.appKey +"_GoPackLoc"));
        goPackLinks.add(new GoPackLink(getActivity(), AppConfig.getInstance(requireContext()).getTranslation(Constants.GO_PACK_UPDATE), config.appKey +"_GoPackUpdate"));
        loadLinks();
        FeatureFlags.update(getActivity(), 602);
        builder.beginSection();
        builder.addContent(this, config.getItemValue(this, 3));
        for (final LinkItem linkItem : links) {
            // One header per section, using the section's item value 1, followed by its child link
            // rows.
            builder.addHeader(config.getItemValue(linkItem, 1), false, true);
            for (LinkItem child : linkItem.children) {
                builder.addLinkRow(child, true, true);
            }
        }
        if (getTemplateId() == 605) {
            builder.addContent(this, config.getItemValue(this, 4));
            int index = 0;
            for (final GoPackLink goPackLink : goPackLinks) {
                // descriptions holds two texts, so goPackLinks must not grow beyond two entries.
                builder.addSwitchRow(tableRowInflater, goPackLink.getTitle(), goPackLink.isEnabled(), descriptions[index], new GoPackLinkClickListener(this, goPackLink));
                ++index;
            }
        }
        builder.endSection();
        if (getTemplateId() == 605) {
            builder.addFooter();
        }
        // The empty view is shown only when nothing was added and findSubView(550) returns null.
        if (builder.empty && findSubView(550) == null) {
            showNoData(relativeLayout);
        }
        if (animateLayout) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            // Cleared after use, so later rebuilds of this fragment are not animated again.
            animateLayout = false;
        }
    }
}
