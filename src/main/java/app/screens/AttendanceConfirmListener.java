/*
 * Flips the session's attended flag and saves it on the device. It then posts the new state, with
 * the template and module ids, to the attendance URL on a background pool, refreshes each attended
 * grid icon and closes the dialog.
 */
package app.screens;

import android.os.AsyncTask;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppConfig;
import app.core.AppUtils;
import app.ui.ConfirmDialog;

/**
 * Confirms the attendance change: the session's attended state flips, is kept and sent to the
 * server, and the grid icon follows.
 */
class AttendanceConfirmListener implements View.OnClickListener {
    final IconClickListener owner;
    final ConfirmDialog dialog;

    AttendanceConfirmListener(IconClickListener owner, ConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final SessionDetailFragment fragment = owner.owner;
        fragment.visitStatus.visited = !fragment.visitStatus.visited;
        // The flag is saved before the post, so the local state changes even if the post fails;
        // the post's reply is ignored.
        fragment.visitStatus.save(fragment.requireContext());
        final JSONObject request = AppConfig.createRequest(fragment.requireContext());
        try {
            request.put("templateId", fragment.getTemplateId());
            request.put("moduleId", fragment.getModuleId());
            request.put("attended", fragment.visitStatus.visited);
        } catch (JSONException e) {
            // A JSON error is rethrown unchecked, so the tap fails instead of sending a partial
            // request.
            throw new IllegalStateException(e);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> AppUtils.postJson(request, ApiUrls.getAttendanceUrl()));
        for (SessionItemView item : fragment.actionItems) {
            // Only rows of type ATTENDED redraw, since no other grid icon depends on the attended
            // state.
            if (item.selection == MenuItemType.ATTENDED) {
                item.refreshIcon();
            }
        }
        dialog.dismiss();
    }
}
