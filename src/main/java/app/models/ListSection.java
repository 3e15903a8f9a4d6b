package app.models;

public class ListSection {
}
