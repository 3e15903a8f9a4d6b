package app.net;

public class JsonArrayTask {
}
