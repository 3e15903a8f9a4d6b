package app.module;

public class SessionOpenListener {
}
