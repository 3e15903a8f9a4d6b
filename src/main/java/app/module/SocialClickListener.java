package app.module;

public class SocialClickListener {
}
