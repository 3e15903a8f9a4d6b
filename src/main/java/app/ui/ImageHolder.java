package app.ui;

import android.view.View;

/**
 * A screen's header image: its view, and how far it is shifted up while the page scrolls.
 */
public interface ImageHolder {
    View getView();

    int getParallaxOffset();

    void setParallaxOffset(int offset);
}
