/*
 * Fetches a JSON array for a RemoteListScreen and shows it through a JsonListAdapter.
 */
package app.screens;

import android.content.Context;

import org.json.JSONArray;

import app.core.ArrayLoadTask;
import app.core.JsonListAdapter;

class LoadListTask extends ArrayLoadTask
{
    final RemoteListScreen screen;

    LoadListTask(RemoteListScreen screen, Context context, String url)
    {
        super(context, url);
        this.screen = screen;
    }

    @Override
    public void onResult(JSONArray result)
    {
        // Without a host activity nothing is touched, not even the progress bar.
        if (this.screen.getHostActivity() == null)
            return;

        this.screen.removeProgressBar();

        // A null result hides the progress bar but sets no adapter.
        if (result == null)
        {
            return;
        }

        this.screen.contentView.setAdapter(new JsonListAdapter(this.screen.getHostActivity(), result));
    }
}
