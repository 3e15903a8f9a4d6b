/*
 * Dials the value shown on the tapped profile row through the host activity, the same way
 * PhoneClickListener dials from a module fragment.
 */
package app.screens;

import android.view.View;

import app.core.ReportLauncher;
import au.com.entegy.evie.Core.RowBuilder;

/**
 * Dials the profile's contact number.
 */
class ContactNumberClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ContactNumberClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ReportLauncher.dialPhone(fragment.getHostActivity(), RowBuilder.valueOf(view));
    }
}
