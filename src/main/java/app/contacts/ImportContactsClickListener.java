package app.contacts;

public class ImportContactsClickListener {
}
