package app.core;

public class SpanUtils {
}
