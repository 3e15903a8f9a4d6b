/*
 * Runs a module-supplied script and shows its output. buildContent declares the user's profile
 * JSON as profile, appends the script text from field 3 of this module and then calls main(), so
 * the script must define main. ScriptEngine evaluates the result with a ScriptCallback, and
 * showText draws text as one content section.
 */
package app.screens;

import android.widget.RelativeLayout;

import app.module.BaseModuleFragment;

import au.com.entegy.evie.Core.RowBuilder;

import scripting.ScriptEngine;

import app.core.AppConfig;

public class ScriptFragment extends BaseModuleFragment {

    final void showText(String text) {
        RowBuilder rowBuilder = new RowBuilder(this.getContext(), this.rowContainer);
        rowBuilder.begin();
        rowBuilder.addContent(this, text);
        rowBuilder.endSection();
    }

    @Override
    public void buildContent(RelativeLayout relativeLayout) {
        super.buildContent(relativeLayout);
        String script = "var profile = " + AppConfig.getInstance(this.getContext()).profileJson() + "\n";
        script = script + AppConfig.getInstance(this.getContext()).getItemValue(this, 3);
        script = script + "\nmain();";
        ScriptEngine scriptEngine = new ScriptEngine(this.getContext());
        scriptEngine.evaluate(script, new ScriptCallback(this));
    }

}
