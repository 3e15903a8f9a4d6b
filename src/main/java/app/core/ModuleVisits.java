package app.core;

public class ModuleVisits {
}
