package app.screens;

import app.core.AppConfig;
import app.module.DetailBaseFragment;
import org.json.JSONObject;

/**
 * A detail page fetched as JSON from the address in value 2 of its module: its "html" is shown.
 */
public class DetailScreen extends DetailBaseFragment {
    @Override
    public void loadContent() {
        showProgress();
        new DetailScreenLoadTask(this, AppConfig.getInstance(getActivity()).getValue(getTemplateId(), getModuleId(), 2)).execute();
    }

    void showDetail(JSONObject detail) {
        String html = detail == null ? AppConfig.getInstance(getActivity()).getTranslation(6) : detail.optString("html");
        contentView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
