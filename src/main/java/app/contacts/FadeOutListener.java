package app.contacts;

public class FadeOutListener {
}
