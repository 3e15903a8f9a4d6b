package media;

public class ImagePicker {
}
