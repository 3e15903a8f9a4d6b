/*
 * Runs one download request on whatever thread executes it, placing a named file under the app's
 * files directory and reporting the outcome through the request's onComplete callback. An existing
 * target file counts as success straight away. Otherwise it first tries a copy from the bundled
 * assets, and only if that fails fetches baseUrl plus fileName over HTTP, adding a .gz suffix when
 * the request is marked compressed. The body is streamed into a temp_ file and then renamed onto
 * the target, so an interrupted download leaves only the temp file behind. Any exception ends in
 * onComplete(false).
 */
package app.net;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.core.AppUtils;
import app.support.Constants;

/**
 * Holds one request and does all its work in run(), so each download needs its own instance handed
 * to a thread or executor.
 */
class FileDownloader implements Runnable {

    /**
     * Supplies the owner context, file name, optional subfolder, base URL and compressed flag, and
     * receives the single onComplete result.
     */
    final DownloadRequest request;

    FileDownloader( DownloadRequest request )
    {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            File directory = AppUtils.getFilesDirectory(this.request.owner.getContext());
            File outFile;

            if( request.subFolder != null ) {
                outFile = new File(directory + "/" + this.request.subFolder, this.request.fileName);
            }
            else
            {
                outFile = new File(directory, this.request.fileName);
            }

            // Presence alone is enough here; the file's size and age are not checked, so a stale
            // file is never replaced.
            if( outFile.exists() )
            {
                // File already exists - exit
                this.request.onComplete( true );
                return;
            }

            // Try to copy locally:
            if( AppUtils.copyFromAssets( this.request.owner.getContext(), this.request.fileName,
                    outFile.toString()))
            {
                Constants.logInfo( "Copied from local assets: %s to %s", this.request.fileName,
                        outFile.toString() );
                this.request.onComplete(true);
                return;
            }

            // If local copy failed, fetch from HTTP:
            Constants.logDebug( "Starting download of %s%s",
                    this.request.baseUrl,
                    this.request.fileName );

            // The temp file always sits in the top-level directory, even when the target is in a
            // subfolder, so the final rename moves it between folders.
            File tempFile = new File(directory, "temp_" + this.request.fileName);

            // Remove existing temp file (which shouldn't be there but just in case)
            if( tempFile.exists())
            {
                tempFile.delete();
            }

            String url;
            if( this.request.compressed )
            {
                url = this.request.baseUrl + this.request.fileName + ".gz";
            }
            else
            {
                url = this.request.baseUrl + this.request.fileName;
            }

            URL fetchUrl = new URL(url);

            OkHttpClient httpClient = new OkHttpClient();

            // IMPORTANT - use execute to run synchronously in worker thread
            Response response = httpClient.newCall( new Request.Builder().url( fetchUrl ).build() ).execute();

            // Only 200 counts as success, so a 204 or a redirect that ends in another code also
            // reports false; closing the response releases the connection.
            if( response.code() != HttpURLConnection.HTTP_OK )
            {
                response.close();
                this.request.onComplete(false);
                return;
            }

            // Download the file...
            InputStream inputStream =  response.body().byteStream();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

            OutputStream outputStream = new FileOutputStream(tempFile);

            byte data[] = new byte[1024];
            int count;

            // read() returns up to 1024 bytes per pass and -1 at end of stream, and only count
            // bytes are written each time.
            while ((count = bufferedInputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

            outputStream.flush();
            outputStream.close();

            bufferedInputStream.close();

            if( !TextUtils.isEmpty( this.request.subFolder )) {
                // Now copy to final file (mkdirs then delete leaves only the parent folders in place):
                outFile = new File(directory + "/" + this.request.subFolder, this.request.fileName);
                // mkdirs creates the whole target path as directories, including one named like
                // the file; deleting that last empty one leaves the parent folders so renameTo has
                // somewhere to land.
                outFile.mkdirs();
                outFile.delete();

                // renameTo's boolean goes straight to the callback, so a failed move reports false
                // and leaves the temp file in place.
                this.request.onComplete(tempFile.renameTo(outFile));
            }
            else
            {
                // Now copy to final file:
                this.request.onComplete(tempFile.renameTo(outFile));
            }

        }
        catch( Exception ex )
        {
            Constants.logError( ex.getMessage());
            this.request.onComplete(false);
        }
    }
}
