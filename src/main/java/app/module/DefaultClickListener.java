package app.module;

public class DefaultClickListener {
}
