/*
 * Sends an image as a multipart POST through one shared asynchronous HTTP client, with the result
 * delivered to the caller's response handler. uploadImage reads a content URI, scales it to bytes
 * with the given size mode and bounds, and adds it as upload.jpg to caller-supplied params.
 * uploadProfileImage encodes a Bitmap as PNG and sends it with profile and project ids. Exceptions
 * raised before posting reach the handler as onFailure with status 500 and empty headers and body.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.core.ImageUtils;

/**
 * Simple class to upload a URI image to a target URL via HTTP POST
*/
public abstract class ImageUploader {

    /**
     * One static client serves every upload from both methods and every caller.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void uploadImage( Context context, String uploadUrl, Uri imageUri, RequestParams params,
                                    int sizeMode, float width, float height, final AsyncHttpResponseHandler responseHandler ) {
        try {
            System.gc();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            InputStream boundsStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream( boundsStream, null, options);
            boundsStream.close();

            byte[] pressedImage = ImageUtils.scaleToBytes(context, imageUri, width, height, sizeMode );

            params.put("file", new ByteArrayInputStream( pressedImage ), "upload.jpg" );

            client.post(uploadUrl, params, responseHandler);
        }
        catch( Exception ex )
        {
            // This failure is delivered synchronously on the calling thread, not through the
            // client's callback path.
            responseHandler.onFailure(500, new Header[0], new byte[0], ex );
        }
    }

    public static void uploadProfileImage( String uploadUrl, Bitmap image, String projectId, String profileId,
                                    final AsyncHttpResponseHandler responseHandler ) {

        try {
            RequestParams params = new RequestParams();

            params.put("profileId", profileId);
            params.put("projectId", projectId);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90 for this format.
            image.compress(Bitmap.CompressFormat.PNG, 90, baos);

            byte[] byteBuffer = baos.toByteArray();

            params.put( "file", new ByteArrayInputStream( byteBuffer ), "profile.png");
            // The bitmap is recycled on both the success and failure paths, so callers must not
            // draw or reuse it after this call.
            image.recycle();

            client.post(uploadUrl, params, responseHandler);
        }
        catch( Exception ex )
        {
            image.recycle();
            responseHandler.onFailure(500, new Header[0], new byte[0], ex );
        }
    }

}
