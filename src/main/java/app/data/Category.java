package app.data;

public class Category {
}
