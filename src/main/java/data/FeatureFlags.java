package data;

public class FeatureFlags {
}
