package app.contacts;

public class PluginAttachListener {
}
