package app.core;

public class CalendarHelper {
}
