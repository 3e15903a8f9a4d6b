package app.core;

public class ProfileImageTask {
}
