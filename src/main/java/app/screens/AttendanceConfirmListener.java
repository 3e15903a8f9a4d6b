package app.screens;

public class AttendanceConfirmListener {
}
