package app.screens;

public class BlockedUsersClickListener {
}
