package app.screens;

public class LicenceInfoClickListener {
}
