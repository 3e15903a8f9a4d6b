package app.core;

import android.content.Context;

import app.net.JsonArrayTask;

/**
 * Fetches the JSON array at an address for a list screen.
 */
public class ArrayLoadTask extends JsonArrayTask {
    public ArrayLoadTask(Context context, String url) {
        super(url, false);
    }
}
