/*
 * Creates a vertical view that shows content fetched from a plugin URL and keeps the last result
 * in local storage. create parses keyParams into pluginSource, viewKey and fallbackText, and a
 * PluginAttachListener is added to the container only when that parsing succeeds. reload swaps in
 * a spinner and starts a PluginLoadTask for pluginSource. render then shows the given script and
 * stores it under viewKey, or, when the script is null, shows the stored copy or fallbackText.
 * Callers place getContainer() in their layout.
 */
package app.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import au.com.entegy.evie.Core.CoreLayoutArguments;
import au.com.entegy.evie.Core.RowBuilder;

import co.za.StJohnsCollege.sjc.R;

import java.util.Locale;

import app.module.BaseModuleFragment;

import org.json.JSONObject;

import app.core.AppConfig;
import app.core.AppUtils;
import app.support.Constants;

public class InlinePluginView {
    private LinearLayout container;
    private BaseModuleFragment module;
    private String viewKey;
    private String pluginSource;
    private String fallbackText;

    /**
     * Gives the container 8 dp side margins. If parsing fails it returns early, leaving an empty
     * container with no attach listener and with pluginSource and viewKey null.
     */
    private InlinePluginView(Context context, BaseModuleFragment moduleParam, String keyParams) {
        this.module = moduleParam;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AppUtils.dpToPx(8, context);
        params.rightMargin = AppUtils.dpToPx(8, context);
        container.setLayoutParams(params);

        if (!parseArgs(context, keyParams)) {
            return;
        }
        container.addOnAttachStateChangeListener(new PluginAttachListener(this));
    }

    public static InlinePluginView create(Context context, BaseModuleFragment moduleParam, String keyParams) {
        return new InlinePluginView(context, moduleParam, keyParams);
    }

    final void reload() {
        Constants.log("Reloading View");
        showLoader();
        // The task receives pluginSource at construction and an empty argument array.
        new PluginLoadTask(this, pluginSource).execute(new JSONObject[0]);
    }

    /**
     * Clears whatever the container holds, including the spinner from showLoader, and builds a
     * single section.
     */
    final void render(String script) {
        container.removeAllViews();
        RowBuilder views = new RowBuilder(container.getContext(), container);
        views.beginSection();

        if (script == null) {
            // TextUtils.isEmpty treats a null and an empty stored string alike, and either one
            // falls back to fallbackText.
            if (!TextUtils.isEmpty(AppUtils.getStoredString(container.getContext(), viewKey))) {
                views.addContent(module, AppUtils.getStoredString(container.getContext(), viewKey));
            } else {
                views.addContent(module, fallbackText);
            }
        } else {
            // Stored before it is shown, so a later render with null shows this text instead of
            // the fallback.
            AppUtils.storeString(container.getContext(), viewKey, script);
            views.addContent(module, script);
        }

        views.endSection();
    }

    /**
     * Reads keyParams from the ninth character on as "top,bottom", optionally followed by "~" and
     * JSON layout arguments, then by "~" and fallback text. For example, a tail of "3,7~~Hello"
     * gives position "3,7", empty JSON and fallback "Hello", and more than three parts returns
     * false.
     */
    private boolean parseArgs(Context context, String keyParams) {
        try {
            String parameter = keyParams.substring(8);
            // split drops trailing empty parts, so "3,7~" gives only one element.
            String[] elements = parameter.split("~");
            if (elements.length < 1 || elements.length > 3) {
                return false;
            }
            String position = elements[0];
            String jsonParams = "";
            if (elements.length >= 2) {
                jsonParams = elements[1];
            }

            if (elements.length >= 3) {
                fallbackText = elements[2];
            } else {
                fallbackText = "";
            }

            // A trailing carriage return would make Integer.parseInt fail on the bottom value.
            if (position.endsWith("\r")) {
                position = position.substring(0, position.length() - 1);
            }

            CoreLayoutArguments args = new CoreLayoutArguments();
            try {
                if (!TextUtils.isEmpty(jsonParams)) {
                    args = new com.google.gson.Gson().fromJson(jsonParams, CoreLayoutArguments.class);
                }

            } catch (com.google.gson.JsonSyntaxException e) {
                // Bad JSON shows a toast, but parsing goes on with the default arguments.
                Toast.makeText(context, AppConfig.getInstance(context).getTranslation(Constants.INVALID_LAYOUT_ARGUMENTS), Toast.LENGTH_SHORT).show();
            }

            String[] coordinates = position.split(",");
            // Any position that is not exactly two comma-separated parts returns false.
            if (coordinates.length == 2) {
                // Non-numeric values throw NumberFormatException, which is caught below, so the
                // method returns false.
                int top = Integer.parseInt(coordinates[0]);
                int bottom = Integer.parseInt(coordinates[1]);
                // The current template and module ids are added to the plugin's query string.
                args.additionalQueryString.put("currentTemplateId", String.valueOf(module.getTemplateId()));
                args.additionalQueryString.put("currentModuleId", String.valueOf(module.getModuleId()));
                pluginSource = AppUtils.buildPluginUrl(context, module, top, bottom, args);
                // With appKey "A", template 5, module 9, top 3 and bottom 7 this gives "Inline-A-5,9-3,7".
                viewKey = String.format(Locale.ENGLISH, "Inline-%s-%s,%s-%s,%s", AppConfig.getInstance(context).appKey, module.getTemplateId(), module.getModuleId(), top, bottom);
                return true;
            }

        } catch (Exception e) {
            // Also catches a keyParams shorter than eight characters, for which substring throws.
            Constants.logError(e.getMessage());
        }

        return false;
    }

    /**
     * Replaces the current content with a centered 72 dp ProgressBar, which render removes.
     */
    private void showLoader() {
        container.removeAllViews();
        View loader = new ProgressBar(container.getContext());
        loader.setId(R.id.core_view_builder_plugin_loader);
        LinearLayout.LayoutParams loaderParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(72, container.getContext()), AppUtils.dpToPx(72, container.getContext()));
        loaderParams.gravity = Gravity.CENTER;
        loader.setLayoutParams(loaderParams);
        container.addView(loader);
    }

    public LinearLayout getContainer() {
        return container;
    }

    @Override
    protected void finalize() throws Throwable {
        // Only logs when the object is finalized.
        Constants.log("Killing Plugin Class");
        super.finalize();
    }

}
