package app.contacts;

public class PluginLoadTask {
}
