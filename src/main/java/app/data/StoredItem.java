package app.data;

public class StoredItem {
}
