package app.screens;

import android.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import app.core.AppConfig;
import co.za.StJohnsCollege.sjc.R;

/**
 * Shows the privacy policy: the project's (value 11 of item 1), else the app's own text. The
 * licence row shows its text the same way.
 */
class PrivacyPolicyClickListener implements View.OnClickListener {
    final AboutFragment owner;

    PrivacyPolicyClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    String text() {
        String policy = AppConfig.getInstance(owner.getActivity()).getValue(1, 1, 11);
        return TextUtils.isEmpty(policy) ? owner.getString(R.string.privacy_policy_text) : policy;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(owner.getActivity()).setMessage(Html.fromHtml(text()))
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
