package app.contacts;

public class ConfirmImportClickListener {
}
