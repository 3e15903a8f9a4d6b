package app.module;

public class CommentsClickListener {
}
