package app.net;

public class JsonObjectTask {
}
