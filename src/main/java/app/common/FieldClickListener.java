package app.common;

public class FieldClickListener {
}
