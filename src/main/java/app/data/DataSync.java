package app.data;

public class DataSync {
}
