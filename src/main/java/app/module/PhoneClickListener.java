package app.module;

import android.content.Context;
import android.view.View;

import app.core.ReportLauncher;
import au.com.entegy.evie.Core.RowBuilder;

/**
 * Dials the number that the tapped contact row shows. The other contact rows' listeners hand
 * their value on in their own way.
 */
public class PhoneClickListener implements View.OnClickListener {
    final BaseModuleFragment fragment;

    public PhoneClickListener(BaseModuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        open(fragment.getActivity(), RowBuilder.valueOf(view));
    }

    void open(Context context, String value) {
        ReportLauncher.dialPhone(context, value);
    }
}
