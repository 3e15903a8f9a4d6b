package app.screens;

public class SubmitClickListener {
}
