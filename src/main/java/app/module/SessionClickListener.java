package app.module;

public class SessionClickListener {
}
