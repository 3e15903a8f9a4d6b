package app.net;

public class MapLoader {
}
