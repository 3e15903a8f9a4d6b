package app.module;

public class ListScreenBase {
}
