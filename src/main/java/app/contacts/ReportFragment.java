package app.contacts;

public class ReportFragment {
}
