package app.screens;

/**
 * Fetches the profile again after a request made from it was saved, and shows it anew.
 */
class SaveProfileTask extends LoadProfileTask {
    SaveProfileTask(ProfileFragment fragment, String url) {
        super(fragment, url);
    }
}
