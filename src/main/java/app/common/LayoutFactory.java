package app.common;

public class LayoutFactory {
}
