/*
 * Shows a list loaded from the URL at key 2 of this module's template, with a progress indicator
 * until LoadListTask sets its adapter.
 */
package app.screens;

import android.widget.RelativeLayout;

import app.core.AppConfig;
import app.module.ListScreenBase;

public class RemoteListScreen extends ListScreenBase
{
    @Override
    public void buildContent(RelativeLayout container) {
        super.buildContent(container);

        showProgress();
        AppConfig config = AppConfig.getInstance(getHostActivity());

        LoadListTask task = new LoadListTask(this, getHostActivity(), config.getValue(module.templateId, moduleId, 2));
        task.execute();
    }
}
