package app.core;

public class ReportLauncher {
}
