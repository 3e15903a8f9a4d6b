package utils;

import android.view.View;

/**
 * An action of the session detail's grid: what a tap does, and how its icon shows the state.
 */
public interface SessionActionListener extends View.OnClickListener {
    void refreshView(View view);
}
