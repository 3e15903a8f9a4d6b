package app.screens;

public class CacheWarmTask {
}
