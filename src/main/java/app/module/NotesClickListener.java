package app.module;

public class NotesClickListener {
}
