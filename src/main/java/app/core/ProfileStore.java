package app.core;

public class ProfileStore {
}
