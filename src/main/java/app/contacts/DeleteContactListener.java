package app.contacts;

public class DeleteContactListener {
}
