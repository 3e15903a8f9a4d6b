package app.content;

public class ArticleFetcher {
}
