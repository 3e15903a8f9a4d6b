/*
 * Runs the feedback form's validation and submit step whenever the button is tapped, passing along
 * the config the listener was built with.
 */
package app.screens;

import android.view.View;

import app.core.AppConfig;

/**
 * The form's submit button.
 */
class SubmitClickListener implements View.OnClickListener {
    final FeedbackFormFragment fragment;
    final AppConfig config;

    SubmitClickListener(FeedbackFormFragment fragment, AppConfig config) {
        this.fragment = fragment;
        this.config = config;
    }

    @Override
    public void onClick(View view) {
        // The fragment decides whether the form is valid and sent; the listener holds no state of
        // its own.
        fragment.validateAndSubmit(config);
    }
}
