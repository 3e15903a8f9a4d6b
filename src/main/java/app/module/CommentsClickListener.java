/*
 * Tints the session grid's comment icon with theme colour 11. A tap marks the comments as seen and
 * opens the comments page. It first saves the current time as the visit status's lastCommentTime.
 * It then builds the page URL from the session query, template id and module id, and pushes the
 * page one position after the fragment.
 */
package app.module;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.ReportLauncher;
import app.data.DataSync;
import co.za.StJohnsCollege.sjc.R;
import utils.BitmapUtils;
import utils.SessionActionListener;

/**
 * Opens the module's comments page; the comments count as seen from now on.
 */
public class CommentsClickListener implements SessionActionListener {
    private final BaseModuleFragment fragment;

    public CommentsClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refreshView(View view) {
        ((android.widget.ImageView) view.findViewById(R.id.session_item_icon)).setImageBitmap(BitmapUtils.tintIcon(fragment.getActivity(),
                R.drawable.icon_comment, AppConfig.getInstance(fragment.getActivity()).getThemeColor(11)));
    }

    @Override
    public void onClick(View view) {
        DataSync status = fragment.visitStatus;
        // Uses the English locale so the digits and layout of the timestamp don't change with the
        // device language.
        status.lastCommentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        status.save(fragment.getActivity());
        String url = ApiUrls.getPageUrl() + AppConfig.getSessionQuery(fragment.getActivity()) + "&page=comments&templateId="
                + fragment.getTemplateId() + "&moduleId=" + fragment.getModuleId();
        // Translation 82 titles the page, and position + 1 places it directly after the current
        // screen.
        ReportLauncher.open(fragment.getHostActivity(), AppConfig.getInstance(fragment.getActivity()).getTranslation(82), url,
                fragment.position + 1);
    }
}
