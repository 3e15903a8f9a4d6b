package app.screens;

public class ParallaxUpdateListener {
}
