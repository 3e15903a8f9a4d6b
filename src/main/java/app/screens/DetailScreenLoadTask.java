/*
 * Fetches a JSON object for a DetailScreen, hides its progress bar, then hands the result to
 * showDetail.
 */
package app.screens;

import org.json.JSONObject;

import app.net.JsonObjectTask;

class DetailScreenLoadTask extends JsonObjectTask
{
    final DetailScreen screen;

    DetailScreenLoadTask(DetailScreen screen, String url)
    {
        super(url);
        this.screen = screen;
    }

    @Override
    public void onResult(JSONObject result)
    {
        this.screen.removeProgressBar();
        this.screen.showDetail(result);
    }
}
