package app.data;

public class StorageQuery {
}
