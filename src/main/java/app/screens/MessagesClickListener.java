package app.screens;

public class MessagesClickListener {
}
