package app.screens;

public class AaqClickListener {
}
