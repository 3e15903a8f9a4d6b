package app.screens;

import android.view.View;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.ReportLauncher;
import au.com.entegy.evie.Core.RowBuilder;

/**
 * Opens the user's messages, a page of the server's; the menu's other page entries open their
 * own pages the same way.
 */
class MessagesClickListener implements View.OnClickListener {
    final MenuScreen owner;

    MessagesClickListener(MenuScreen owner) {
        this.owner = owner;
    }

    /** The server page's name. */
    String page() {
        return "messages";
    }

    @Override
    public void onClick(View view) {
        String url = ApiUrls.getPageUrl() + AppConfig.getSessionQuery(owner.getActivity()) + "&page=" + page();
        ReportLauncher.open(owner.getHostActivity(), RowBuilder.valueOf(view), url, owner.position + 1);
    }
}
