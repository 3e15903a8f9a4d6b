package app.content;

public class ArticleItem {
}
