package app.core;

public class ApiUrls {
}
