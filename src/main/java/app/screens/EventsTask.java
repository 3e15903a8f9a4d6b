/*
 * Loads a JSON array for an EventsScreen, hides its progress bar, then passes the array, which may
 * be null, to showEvents.
 */
package app.screens;

import org.json.JSONArray;

import app.net.JsonArrayTask;

class EventsTask extends JsonArrayTask
{
    final EventsScreen screen;

    EventsTask(EventsScreen screen, String url, boolean cache)
    {
        super(url, cache);
        this.screen = screen;
    }

    @Override
    public void onResult(JSONArray result)
    {
        this.screen.removeProgressBar();
        this.screen.showEvents(result);
    }
}
