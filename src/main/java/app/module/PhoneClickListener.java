package app.module;

public class PhoneClickListener {
}
