package app.model;

public class MenuLabels {
}
