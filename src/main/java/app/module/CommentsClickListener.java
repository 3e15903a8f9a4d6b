package app.module;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.ReportLauncher;
import data.FeatureFlags;
import app.data.DataSync;

/**
 * Opens the module's comments page; the comments count as seen from now on.
 */
public class CommentsClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;

    public CommentsClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DataSync status = FeatureFlags.getVisitStatus(fragment.u0(), fragment);
        status.lastCommentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        status.save(fragment.u0());
        String url = ApiUrls.getPageUrl() + AppConfig.getSessionQuery(fragment.u0()) + "&page=comments&templateId="
                + fragment.getTemplateId() + "&moduleId=" + fragment.getModuleId();
        ReportLauncher.open(fragment.getHostActivity(), AppConfig.getInstance(fragment.u0()).getTranslation(82), url,
                fragment.position + 1);
    }
}
