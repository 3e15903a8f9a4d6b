package app.common;

public class Achievement {
}
