/*
 * Opens a session's results page through the host activity: the URL joins the page address, the
 * session query and the row's tag as sessionId, under the title from translation 89.
 */
package app.module;

import android.view.View;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.ReportLauncher;

/**
 * Opens the results page of the interactive session whose id the row carries.
 */
class SessionOpenListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;

    SessionOpenListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppConfig config = AppConfig.getInstance(fragment.getActivity());
        String url = ApiUrls.getPageUrl() + AppConfig.getSessionQuery(fragment.getActivity()) + "&page=results&sessionId=" + view.getTag();
        // The results page opens one position past this fragment's position.
        ReportLauncher.open(fragment.getHostActivity(), config.getTranslation(89), url, fragment.position + 1);
    }
}
