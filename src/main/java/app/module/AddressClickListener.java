package app.module;

public class AddressClickListener {
}
