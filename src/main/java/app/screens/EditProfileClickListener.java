package app.screens;

public class EditProfileClickListener {
}
