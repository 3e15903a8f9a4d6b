package app.screens;

import android.view.View;

import app.core.AppConfig;
import app.core.ReportLauncher;

/**
 * The forecast list's last button: opens the weather service's own site (value 3 of the module).
 */
class ForecastMenuListener implements View.OnClickListener {
    final ForecastFragment fragment;

    ForecastMenuListener(ForecastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ReportLauncher.openWebsite(fragment.getActivity(), AppConfig.getInstance(fragment.getActivity()).getValue(fragment.getTemplateId(),
                fragment.getModuleId(), 3));
    }
}
