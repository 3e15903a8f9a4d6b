package app.overlay;

public class OverlayOptions {
}
