package app.screens;

public class ContactNumberClickListener {
}
