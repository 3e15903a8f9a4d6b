package app.core;

public class AccessUtils {
}
