package app.data;

public class ProfileActions {
}
