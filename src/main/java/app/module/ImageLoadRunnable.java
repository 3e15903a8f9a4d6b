package app.module;

public class ImageLoadRunnable {
}
