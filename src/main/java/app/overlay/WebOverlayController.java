package app.overlay;

public class WebOverlayController {
}
