package app.contacts;

public class EditableListFragment {
}
