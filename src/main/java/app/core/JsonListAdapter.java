package app.core;

public class JsonListAdapter {
}
