package app.screens;

import scripting.ScriptEngine;

/**
 * Shows what the module's script gave, or why it stopped.
 */
class ScriptCallback implements ScriptEngine.Callback {
    final ScriptFragment fragment;

    ScriptCallback(ScriptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        fragment.showText(result);
    }

    @Override
    public void onError(String message) {
        fragment.showText(message);
    }
}
