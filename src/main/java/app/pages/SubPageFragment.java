package app.pages;

import app.core.ApiUrls;
import app.core.AppConfig;
import pages.PageFragment;

/**
 * The account page of an internal project, where its staff sign in.
 */
public class SubPageFragment extends PageFragment {
    @Override
    protected void loadContent() {
        url = ApiUrls.getPageUrl() + AppConfig.getSessionQuery(requireContext()) + "&page=account";
        super.loadContent();
    }
}
