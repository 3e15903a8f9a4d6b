package app.module;

public class NoDataClickListener {
}
