package app.screens;

public class ForecastMenuListener {
}
