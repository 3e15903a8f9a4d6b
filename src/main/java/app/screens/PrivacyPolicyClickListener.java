package app.screens;

public class PrivacyPolicyClickListener {
}
