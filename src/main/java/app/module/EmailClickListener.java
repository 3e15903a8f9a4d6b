package app.module;

public class EmailClickListener {
}
