package app.screens;

public class DatePagerAdapter {
}
