package app.screens;

public class GuestMessagesClickListener {
}
