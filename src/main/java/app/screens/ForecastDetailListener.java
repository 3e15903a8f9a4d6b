package app.screens;

import android.view.View;

/**
 * A location's detail button, whose tag is its index: opens its days.
 */
class ForecastDetailListener implements View.OnClickListener {
    final ForecastFragment fragment;

    ForecastDetailListener(ForecastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openForecastDetail((Integer) view.getTag());
    }
}
