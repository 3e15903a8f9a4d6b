package app.core;

public class DataVersions {
}
