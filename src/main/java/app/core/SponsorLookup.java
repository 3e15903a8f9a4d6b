package app.core;

public class SponsorLookup {
}
