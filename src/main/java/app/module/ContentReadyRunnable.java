package app.module;

public class ContentReadyRunnable {
}
