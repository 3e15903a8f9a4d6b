package app.screens;

public class DialogDismissListener {
}
