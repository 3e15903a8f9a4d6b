/*
 * Fetches a JSON array of events and lays each out as a header with its name, a date line and a
 * website link. buildContent shows progress and starts an EventsTask, and showEvents receives the
 * array. A null array and an empty array each show an empty message with different text. Link rows
 * call back into onClick, which opens the URL held in the clicked view's tag.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppConfig;
import app.support.Constants;
import app.core.ReportLauncher;
import app.module.BaseModuleFragment;
import au.com.entegy.evie.Core.RowBuilder;
import co.za.StJohnsCollege.sjc.R;

public class EventsScreen extends BaseModuleFragment implements View.OnClickListener
{
    final void showEvents(JSONArray result) {
        // Nothing is drawn when there's no host activity by the time the result arrives.
        if (getHostActivity() == null)
            return;

        if(result == null)
        {
            AppConfig config = AppConfig.getInstance(getContext());
            showEmptyMessage(null, config.getTranslation(Constants.NO_DATA_MESSAGE), R.drawable.no_data);
            return;
        }

        if (result.length() == 0)
        {
            AppConfig config = AppConfig.getInstance(getContext());
            showEmptyMessage(null, config.getTranslation(6), R.drawable.no_data);
            return;
        }

        RowBuilder builder = new RowBuilder(getHostActivity(), rowContainer);
        builder.begin();
        LayoutInflater inflater = getHostActivity().getLayoutInflater();

        try
        {
            String inputPattern = "yyyy-MM-dd";
            String displayPattern = "EEE MMM d, yyyy";

            SimpleDateFormat in = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            SimpleDateFormat out = new SimpleDateFormat(displayPattern, Locale.ENGLISH);

            // Parse failures end the loop: rows added before the bad one remain, and a parse-error
            // header is appended after them.
            for(int i = 0; i < result.length(); i++)
            {
                // Separators go between events, so three events get two separators.
                if(i > 0)
                    builder.separate();

                JSONObject row = result.getJSONObject(i);

                builder.addHeader(row.getString("EventName"), false, true);

                // Dates come in as year-month-day with no time, so equal strings parse to equal
                // Date values.
                Date start = in.parse(row.getString("StartDate"));
                Date end = in.parse(row.getString("EndDate"));

                // A one-day event shows a single date; otherwise start and end are joined with " -
                // ".
                if(start.equals(end))
                {
                    builder.addSubtitle(out.format(start), true);
                }
                else
                {
                    builder.addSubtitle(out.format(start) + " - " + out.format(end), true);
                }

                builder.addLink(inflater, AppConfig.getInstance(getContext()).getTranslation(Constants.EVENT_LINK_LABEL), row.getString("WebLink"), "bi_5.png", this);
            }
        }
        catch(JSONException | ParseException ignored)
        {
            builder.addHeader(AppConfig.getInstance(getContext()).getTranslation(Constants.PARSE_ERROR), false, true);
        }

        builder.endSection();

        if(animatePending)
        {
            LayoutAnimationController controller =
                    AnimationUtils.loadLayoutAnimation(getHostActivity(), R.anim.table_layout);
            rowContainer.setLayoutAnimation(controller);
            animatePending = false;
        }
    }

    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        AppConfig config = AppConfig.getInstance(getHostActivity());
        // The feed URL is read from key 2 of this module's template.
        String url = config.getValue(module.templateId, moduleId, 2);

        showProgress();
        // The third argument is passed on to JsonArrayTask as its cache switch.
        EventsTask task = new EventsTask(this, url, true);
        task.execute();
    }

    @Override
    public void onClick(View view) {
        try {
            // Any failure, including a tag that isn't a String, shows a short toast instead of
            // opening a page.
            String url = (String)view.getTag();
            ReportLauncher.openWebsite(getHostActivity(), url);
        }
        catch(Exception err) {
            AppConfig config = AppConfig.getInstance(getContext());
            Toast.makeText(getHostActivity(), config.getTranslation(Constants.OPEN_ERROR), Toast.LENGTH_SHORT).show();
        }
    }
}
