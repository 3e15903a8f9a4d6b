package app.net;

import android.content.Context;

import app.core.ApiUrls;

/**
 * A file the app needs on the device: its name, folder and where to fetch it. FileDownloader
 * provides it and tells the outcome through onComplete.
 */
public class DownloadRequest {
    /** Whatever asked for the file; its context is where the file is kept. */
    public interface Owner {
        Context getContext();

        void onFileReady(DownloadRequest request, boolean available);
    }

    public final Owner owner;
    public final String fileName;
    public final String subFolder;
    public final String baseUrl;
    public final boolean compressed;

    public DownloadRequest(Owner owner, String fileName, String subFolder) {
        this.owner = owner;
        this.fileName = fileName;
        this.subFolder = subFolder;
        this.baseUrl = ApiUrls.getFilesUrl();
        this.compressed = false;
    }

    public void onComplete(boolean available) {
        owner.onFileReady(this, available);
    }

    /** Provides the file on a thread of its own. */
    public void start() {
        new Thread(new FileDownloader(this)).start();
    }
}
