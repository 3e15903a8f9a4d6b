package views;

public class EditableRowView {
}
