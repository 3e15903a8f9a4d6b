package popup;

public class ScrollViewDialog {
}
