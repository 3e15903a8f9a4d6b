package app.screens;

import android.view.View;

/**
 * The build row: shows the debug details under it.
 */
class BuildInfoClickListener implements View.OnClickListener {
    final AboutFragment owner;

    BuildInfoClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.showDebugInfo();
    }
}
