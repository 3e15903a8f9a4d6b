/*
 * Dialog button handler for the feedback form that shows a short toast with the DIALOG_TOAST
 * translation from the given AppConfig, whichever button was pressed.
 */
package app.screens;

import android.content.DialogInterface;
import android.widget.Toast;

import app.core.AppConfig;
import app.support.Constants;

class ToastClickListener implements DialogInterface.OnClickListener {
    final AppConfig strings;
    final FeedbackFormFragment fragment;

    ToastClickListener(FeedbackFormFragment feedbackFormFragment, AppConfig appConfig) {
        strings = appConfig;
        fragment = feedbackFormFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(fragment.getContext(), strings.getTranslation(Constants.DIALOG_TOAST), Toast.LENGTH_SHORT).show();
    }
}
