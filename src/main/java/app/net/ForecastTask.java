/*
 * Fetches one forecast JSON object per location on a background thread and hands the collected
 * list to the subclass on the UI thread. doInBackground builds a URL for each LinkItem from two
 * config values read for its template and module, fetches it, tags each non-null result with the
 * location's moduleId and appends it to forecasts. onPostExecute then passes that list to
 * onForecastsReady.
 */
package app.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;
import data.LinkItem;

public abstract class ForecastTask extends AsyncTask<Void,Void,Void> {

    Context context;
    /**
     * Replaced with a new list on each fetch; stays null if an exception is thrown before that
     * assignment.
     */
    ArrayList forecasts;
    ArrayList locations;

    public ForecastTask( Context context, ArrayList locations )
    {
        this.context = context;
        this.locations = locations;
    }

    protected Void fetchForecasts( Void... params )
    {
        try {
            String url;
            JSONObject result;


            AppConfig config = AppConfig.getInstance(this.context);

            this.forecasts = new ArrayList();

            // The unchecked cast means every element must be a LinkItem; any other type throws a
            // ClassCastException, which the catch below absorbs.
            for (LinkItem location : (ArrayList<LinkItem>) this.locations) {

                // Module values 120 and 121 hold the location's latitude and longitude
                url = String.format(Locale.ENGLISH,
                        ApiUrls.getForecastUrl() + "YOUR_FORECAST_API_KEY/%s,%s?units=si&exclude=[minutely,hourly,flags]",
                        config.getValue(location.getTemplateId(),
                                location.getModuleId(), 120 ),
                        config.getValue(location.getTemplateId(),
                                location.getModuleId(), 121 ));

                result = AppUtils.fetchJson(url);

                if (result != null) {
                    result.put("moduleId", location.getModuleId());

                    // Failed fetches are skipped, so the list can be shorter than locations; the
                    // added moduleId, not the list position, ties each result to its location.
                    this.forecasts.add(result);
                }
            }
        }
        catch( Exception ex )
        {
            // One exception stops the whole loop, and forecasts gathered before it are still
            // delivered by onPostExecute.
            Log.i( "APPLOG", ex.getMessage() );
        }

        return null;
    }

    protected void notifyForecasts( Void v )
    {
        this.onForecastsReady( this.forecasts );
    }

    public abstract void onForecastsReady(ArrayList forecasts);

    @Override
    protected Void doInBackground(Void... params) {
        return fetchForecasts( params );
    }

    @Override
    protected void onPostExecute(Void v) {
        notifyForecasts( v );
    }
}
