package app.ui;

public class ImagePickerSession {
}
