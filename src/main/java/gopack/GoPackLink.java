package gopack;

public class GoPackLink {
}
