package app.screens;

public class ForecastDetailListener {
}
