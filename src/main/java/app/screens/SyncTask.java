package app.screens;

public class SyncTask {
}
