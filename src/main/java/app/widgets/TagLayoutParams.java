package app.widgets;

public class TagLayoutParams {
}
