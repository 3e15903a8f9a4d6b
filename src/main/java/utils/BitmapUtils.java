package utils;

public class BitmapUtils {
}
