package app.module;

public class StatusCheckTask {
}
