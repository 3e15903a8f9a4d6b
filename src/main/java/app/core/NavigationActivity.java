package app.core;

public class NavigationActivity {
}
