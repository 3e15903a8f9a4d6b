package app.pages;

import pages.PageFragment;

/**
 * A page whose content came as data in a JSON reply: its HTML is shown as it is.
 */
public class JsonPageFragment extends PageFragment {
    public void loadData(String data) {
        html = data;
    }
}
