package app.screens;

import android.content.Context;

import java.util.ArrayList;

import app.net.ForecastTask;

/**
 * Fetches the forecast of each location of the screen and shows them as a list.
 */
class ForecastLoader extends ForecastTask {
    final ForecastFragment fragment;

    ForecastLoader(ForecastFragment fragment, Context context, ArrayList locations) {
        super(context, locations);
        this.fragment = fragment;
    }

    @Override
    public void onForecastsReady(ArrayList forecasts) {
        if (fragment.getContext() == null) {
            return;
        }
        fragment.removeProgressBar();
        fragment.dailyForecasts = forecasts;
        fragment.showWeatherList();
    }
}
