package app.contacts;

public class EditContactClickListener {
}
