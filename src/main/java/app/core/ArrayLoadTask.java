package app.core;

public class ArrayLoadTask {
}
