package app.screens;

import org.json.JSONObject;

import app.net.JsonObjectTask;

class DetailLoadTask2 extends JsonObjectTask
{
    final DetailScreen screen;

    DetailLoadTask2(DetailScreen screen, String url)
    {
        super(url);
        this.screen = screen;
    }

    @Override
    public void onResult(JSONObject result)
    {
        // Hides loading before passing the result, null included, to showDetail.
        this.screen.removeProgressBar();
        this.screen.showDetail(result);
    }
}
