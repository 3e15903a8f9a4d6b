package app.screens;

public class ForecastLoader {
}
