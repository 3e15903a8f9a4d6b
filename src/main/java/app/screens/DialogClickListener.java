package app.screens;

public class DialogClickListener {
}
