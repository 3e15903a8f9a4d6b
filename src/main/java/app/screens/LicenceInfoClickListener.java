package app.screens;

import co.za.StJohnsCollege.sjc.R;

/**
 * Shows the licences of the libraries the app is built with.
 */
class LicenceInfoClickListener extends PrivacyPolicyClickListener {
    LicenceInfoClickListener(AboutFragment owner) {
        super(owner);
    }

    @Override
    String text() {
        return owner.getString(R.string.licence_info_text);
    }
}
