/*
 * Opens the server's messages page addressed to the shown profile, titled with its display name,
 * one screen above the profile.
 */
package app.screens;

import android.view.View;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.ReportLauncher;

/**
 * Opens a conversation with the profile's owner.
 */
class MessageClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    MessageClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // profileId is appended as it stands, with no encoding.
        String url = ApiUrls.getPageUrl() + AppConfig.getSessionQuery(fragment.getActivity()) + "&page=messages&to=" + fragment.profileId;
        ReportLauncher.open(fragment.getHostActivity(), fragment.displayName, url, fragment.position + 1);
    }
}
