package app.contacts;

public class ConfirmRemoveListener {
}
