/*
 * Weather module screen with two layouts: a list of places, each showing current conditions and a
 * Detail button, and a per-place page of daily forecasts. buildContent picks the layout. A set
 * forecastJson means the detail page; a null dailyForecasts starts a ForecastLoader over the
 * entries behind a progress view; otherwise the list is drawn. openForecastDetail builds the
 * detail page by handing one list element to a new ForecastFragment through setForecastJson.
 */
package app.screens;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.module.BaseModuleFragment;

import au.com.entegy.evie.Core.ItemGroup;
import au.com.entegy.evie.Core.ModuleRegistry;
import au.com.entegy.evie.Core.RowBuilder;

import app.core.AppConfig;
import app.support.Constants;
import app.core.FormatUtils;

import data.LinkItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastFragment extends BaseModuleFragment {

    /**
     * One place's forecast JSON, with daily.data and an offset in hours; non-null only on a detail
     * page.
     */
    JSONObject forecastJson;
    /**
     * Forecast JSON objects for the list, one per place, each with a moduleId; null until loaded.
     */
    ArrayList dailyForecasts;

    private void showForecast() {

        RowBuilder rowBuilder = new RowBuilder(this.getContext(), this.rowContainer);

        rowBuilder.begin();

        try {
            JSONObject daily = this.forecastJson.getJSONObject("daily");
            JSONArray days = daily.getJSONArray("data");
            // The formatter is pinned to GMT, so the added offset alone decides the weekday,
            // whatever the device's zone.
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            dayFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
            double offset = this.forecastJson.getDouble("offset");

            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                long time = day.getLong("time");
                // The offset is in hours; shift the GMT timestamp to local time.
                String dayName = dayFormat.format(new Date((long) ((time + offset * 60.0 * 60.0) * 1000.0)));
                rowBuilder.addHeader(dayName, false, true);
                rowBuilder.addText(day.getString("summary"), true);
                // Three value lines match the three labels: minimum, maximum and humidity.
                String values = String.format("%s\n%s\n%s", FormatUtils.temperature(day.getString("temperatureMin")), FormatUtils.temperature(day.getString("temperatureMax")), FormatUtils.percent(day.getDouble("humidity")));
                rowBuilder.addDetailRow(layoutInflater, "Min:\nMax:\nHumidity:  ", values, FormatUtils.iconName(day.getString("icon")));

                // Dividers go only between days, not after the last one.
                if (i < days.length() - 1) {
                    rowBuilder.addDivider();
                }

            }

        } catch (JSONException e) {
            // A missing or mistyped field adds the error header after the rows already built;
            // endSection still runs.
            String message = AppConfig.getInstance(getHostActivity()).getTranslation(Constants.FORECAST_ERROR);
            rowBuilder.addHeader(message, false, true);

        }

        rowBuilder.endSection();

    }

    /**
     * Opens the forecast at index in dailyForecasts as its place's (its moduleId) Detail page.
     * Returns silently when the module group is not found.
     */
    final void openForecastDetail(int index) {
        ItemGroup itemGroup = ModuleRegistry.find(this.getContext(), this.module.templateId);
        if (itemGroup == null) {
            return;
        }

        JSONObject forecast = (JSONObject) this.dailyForecasts.get(index);

        ForecastFragment forecastFragment = new ForecastFragment();
        // The new fragment gets the forecast's moduleId and its JSON, so its buildContent takes
        // the detail branch.
        forecastFragment.setModule(itemGroup, forecast.optInt("moduleId"), null);
        forecastFragment.setForecastJson(forecast);

        getHostActivity().pushFragment(forecastFragment, position + 1, true);
    }

    public void showWeatherList() {

        // No context means the fragment is detached, and the rows are not built.
        if (getContext() == null) {
            return;
        }

        RowBuilder rowBuilder = new RowBuilder(this.getContext(), this.rowContainer);

        rowBuilder.begin();

        // Null or empty data shows a single no-data header instead of the list.
        if (this.dailyForecasts == null || this.dailyForecasts.size() < 1) {
            String message = AppConfig.getInstance(getHostActivity()).getTranslation(Constants.NO_DATA_LABEL);
            rowBuilder.addHeader(message, false, true);
            return;
        }

        try {

            ForecastDetailListener listener = new ForecastDetailListener(this);

            AppConfig appConfig = AppConfig.getInstance(this.getContext());

            LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());

            for (int i = 0; i < this.dailyForecasts.size(); i++) {
                JSONObject forecast = (JSONObject) this.dailyForecasts.get(i);
                JSONObject current = forecast.getJSONObject("currently");
                JSONArray days = forecast.getJSONObject("daily").getJSONArray("data");
                // The first element of daily.data gives today's minimum and maximum.
                JSONObject today = days.getJSONObject(0);

                String labels = AppConfig.getInstance(getHostActivity()).getTranslation(Constants.CURRENT_LABEL) + "  \n" + AppConfig.getInstance(getHostActivity()).getTranslation(Constants.MIN_LABEL) + "\n" + AppConfig.getInstance(getHostActivity()).getTranslation(Constants.MAX_LABEL);
                String values = String.format("%s\n%s\n%s", FormatUtils.temperature(current.getString("temperature")), FormatUtils.temperature(today.getString("temperatureMin")), FormatUtils.temperature(today.getString("temperatureMax")));
                // Each place is titled with field 1 of its module.
                rowBuilder.addHeader(appConfig.getValue(this.module.templateId, forecast.getInt("moduleId"), 1), false, true);
                rowBuilder.addText(current.getString("summary"), true);
                rowBuilder.addDetailRow(layoutInflater, labels, values, FormatUtils.iconName(current.getString("icon")));
                // The button is given the list index i, the same position openForecastDetail
                // takes.
                rowBuilder.addButton(layoutInflater, appConfig.getTranslation(Constants.DETAIL_LABEL), i, "bi_13.png", listener);
                rowBuilder.addDivider();

            }

            ForecastMenuListener menuListener = new ForecastMenuListener(this);
            // One closing button after all places, given null instead of an index.
            rowBuilder.addButton(layoutInflater, AppConfig.getInstance(getHostActivity()).getTranslation(Constants.EXTRA_BUTTON_LABEL), null, "bi_34.png", menuListener);
            rowBuilder.endSection();
        } catch (JSONException e) {
            // A JSON error ends the list with the error header; rows added so far stay.
            e.printStackTrace();
            rowBuilder.addHeader(AppConfig.getInstance(getHostActivity()).getTranslation(Constants.FORECAST_ERROR), false, true);
            rowBuilder.endSection();
        }
    }

    @Override
    public void buildContent(RelativeLayout relativeLayout) {

        super.buildContent(relativeLayout);

        if (this.forecastJson != null) {
            this.showForecast();
        } else if (this.dailyForecasts == null) {

            // The progress view stays until the loader finishes; the loader gets this fragment and
            // the entries.
            this.showProgress();

            ForecastLoader forecastLoader = new ForecastLoader(this, this.getContext(), this.entries);
            forecastLoader.execute();

        } else {
            this.showWeatherList();
        }
    }

    public void setForecastJson(JSONObject jsonObject) {
        this.forecastJson = jsonObject;
    }

}
