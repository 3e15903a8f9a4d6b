package app.module;

public class WebsiteClickListener {
}
