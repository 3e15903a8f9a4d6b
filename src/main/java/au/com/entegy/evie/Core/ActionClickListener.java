package au.com.entegy.evie.Core;

import android.view.View;

import app.core.ReportLauncher;
import app.module.BaseModuleFragment;

/**
 * Hands a contact value to the device's app for its kind: 1 a website, 2 a map, 3 a social
 * profile, 4 a phone number, 5 an email address.
 */
public class ActionClickListener implements View.OnClickListener {
    private final BaseModuleFragment fragment;
    private final int type;
    private final String value;

    public ActionClickListener(BaseModuleFragment fragment, int type, String value) {
        this.fragment = fragment;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 2:
                ReportLauncher.openMap(fragment.getActivity(), value);
                break;
            case 3:
                ReportLauncher.openFacebook(fragment.getActivity(), value);
                break;
            case 4:
                ReportLauncher.dialPhone(fragment.getActivity(), value);
                break;
            case 5:
                ReportLauncher.sendEmail(fragment.getActivity(), value);
                break;
            default:
                ReportLauncher.openWebsite(fragment.getActivity(), value);
                break;
        }
    }
}
