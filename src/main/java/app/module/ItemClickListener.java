package app.module;

public class ItemClickListener {
}
