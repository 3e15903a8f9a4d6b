package app.contacts;

import android.view.View;

/**
 * Loads the plugin's content when its view is shown.
 */
class PluginAttachListener implements View.OnAttachStateChangeListener {
    final InlinePluginView plugin;

    PluginAttachListener(InlinePluginView plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        plugin.reload();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
