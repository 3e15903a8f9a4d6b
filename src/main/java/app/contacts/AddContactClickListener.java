package app.contacts;

public class AddContactClickListener {
}
