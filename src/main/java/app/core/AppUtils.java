package app.core;

public class AppUtils {
}
