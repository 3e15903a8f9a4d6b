package app.overlay;

/**
 * How the close control over a web page behaves: with stepBack it goes back within the page
 * first; otherwise it leaves the page.
 */
public class OverlayOptions {
    public boolean stepBack = true;
}
