package app.module;

public class AddToCalendarListener {
}
