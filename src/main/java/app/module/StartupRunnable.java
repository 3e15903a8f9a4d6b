package app.module;

public class StartupRunnable {
}
