package app.net;

public class DownloadRequest {
}
