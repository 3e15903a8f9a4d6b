package app.tasks;

public class CachedRequestTask {
}
