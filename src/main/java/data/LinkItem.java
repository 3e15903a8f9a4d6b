package data;

public class LinkItem {
}
