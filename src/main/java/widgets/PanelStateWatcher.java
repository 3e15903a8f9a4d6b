package widgets;

public class PanelStateWatcher {
}
