package app.pages;

public class SubPageFragment {
}
