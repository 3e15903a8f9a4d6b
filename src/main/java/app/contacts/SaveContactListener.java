package app.contacts;

public class SaveContactListener {
}
