package app.profile;

public class ProfileCache {
}
