package app.pages;

public class JsonPageFragment {
}
