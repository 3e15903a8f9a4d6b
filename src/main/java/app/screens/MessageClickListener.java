package app.screens;

public class MessageClickListener {
}
