package app.core;

public class ImageUtils {
}
