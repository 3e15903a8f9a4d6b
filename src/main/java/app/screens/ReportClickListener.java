/*
 * Opens the report page from a MenuScreen. The report URL gets the session query appended and
 * opens through ReportLauncher with a translated title. The position passed on is the screen's
 * position plus one, so position 0 is passed as 1.
 */
package app.screens;

import android.view.View;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.support.Constants;
import app.core.ReportLauncher;

        class ReportClickListener implements View.OnClickListener {
            final MenuScreen owner;
            ReportClickListener(MenuScreen menuScreen) {
                this.owner = menuScreen;
            }

            @Override
            public void onClick(View v) {
                AppConfig config = AppConfig.getInstance(owner.requireContext());
                String title = config.getTranslation(Constants.REPORT_TITLE);
                String url = ApiUrls.getReportUrl() + AppConfig.getSessionQuery(owner.getActivity());
                ReportLauncher.open(owner.getHostActivity(), title, url, owner.position + 1);
            }
        }
