package app.contacts;

public class ImportableContact {
}
