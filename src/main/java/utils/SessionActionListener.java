package utils;

public class SessionActionListener {
}
