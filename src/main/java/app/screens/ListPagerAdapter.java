package app.screens;

public class ListPagerAdapter {
}
