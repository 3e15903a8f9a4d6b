package app.support;

public class PushRegistry {
}
