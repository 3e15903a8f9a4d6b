package app.screens;

public class RoomClickListener {
}
