package app.session;

public class InteractiveSession {
}
