package app.contacts;

public class GoPackLinkClickListener {
}
