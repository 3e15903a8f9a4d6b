package app.module;

public class DetailBaseFragment {
}
