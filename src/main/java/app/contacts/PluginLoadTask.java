package app.contacts;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.core.AppUtils;

/**
 * Fetches the plugin's content; a failed fetch renders null, which shows the cache or the
 * fallback text.
 */
class PluginLoadTask extends AsyncTask<JSONObject, Void, String> {
    final InlinePluginView plugin;
    final String url;

    PluginLoadTask(InlinePluginView plugin, String url) {
        this.plugin = plugin;
        this.url = url;
    }

    @Override
    protected String doInBackground(JSONObject... params) {
        return AppUtils.httpGet(url);
    }

    @Override
    protected void onPostExecute(String content) {
        plugin.render(content);
    }
}
