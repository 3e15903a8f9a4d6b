package app.screens;

public class AttendanceCancelListener {
}
