package app.contacts;

public class ImportCheckedChangeListener {
}
