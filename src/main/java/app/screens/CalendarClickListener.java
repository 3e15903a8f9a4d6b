package app.screens;

public class CalendarClickListener {
}
