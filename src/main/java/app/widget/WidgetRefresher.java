package app.widget;

public class WidgetRefresher {
}
