package app.module;

public class ItemActionClickListener {
}
