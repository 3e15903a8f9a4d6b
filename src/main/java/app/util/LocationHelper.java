package app.util;

public class LocationHelper {
}
