package widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import app.core.NavigationActivity;

/**
 * Hears when the soft keyboard opens or closes over the activity, and when the app's menu panel
 * opens or closes.
 */
public abstract class PanelStateWatcher {
    private boolean keyboardOpen;

    public PanelStateWatcher(Context context) {
        if (context instanceof Activity) {
            final View root = ((Activity) context).getWindow().getDecorView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean open = root.getHeight() > 0 && visible.height() < root.getHeight() * 3 / 4;
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    onKeyboardChanged(open);
                }
            });
        }
        if (context instanceof NavigationActivity) {
            ((NavigationActivity) context).addPanelWatcher(this);
        }
    }

    protected abstract void onKeyboardChanged(boolean keyboardOpen);

    protected abstract void onPanelChanged(boolean panelOpen);

    /** The menu panel opened or closed. */
    public void panelChanged(boolean panelOpen) {
        onPanelChanged(panelOpen);
    }
}
