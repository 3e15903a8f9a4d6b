package app.module;

public class BadgeUpdateRunnable {
}
