package app.core;

public class FormatUtils {
}
