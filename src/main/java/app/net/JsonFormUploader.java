package app.net;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ImageUtils;

/**
 * Wraps the loopj async HTTP POST handler to allow a single request to supply a JSON object containing
 * a mix of both standard fields and image URIs.
 * Upload is performed with the field / value data populated from the keys/values of the supplied JSONObject.
 */
public abstract class JsonFormUploader {

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Post a JSON object supplemented with optional image files.
     * @param uploadUrl The URL against which to POST the form.
     * @param json The JSON object containing the field data. This can be {"field":"value"} for form fields,
     *             or {"file":Uri} for image fields, which are uploaded as "<field>.jpg".
     * @param responseHandler The handler to manage the response.
     */
    public static void postJsonWithFiles( Context context, String uploadUrl, JSONObject json,
                                          AsyncHttpResponseHandler responseHandler ) {
        RequestParams params = new RequestParams();

        Iterator<String> elementNames = json.keys();
        while( elementNames.hasNext() ) {
            String fieldName = elementNames.next();

            try {
                Object fieldObject = json.get(fieldName);

                if (fieldObject instanceof Uri) {

                    // Read the file from the URI that we have
                    // Scale it to at most 1024x1024.
                    // Add this as a stream to the params object.

                    try {
                        byte[] fileBytes = ImageUtils.scaleToBytes( context, (Uri)fieldObject, 1024, 1024, 0 );
                        params.put(fieldName, new ByteArrayInputStream(fileBytes), fieldName + ".jpg" );

                    }
                    catch( Exception ex )
                    {
                        // The form is not sent without its file; the handler hears of the failure.
                        ex.printStackTrace();
                        responseHandler.onFailure(500, new Header[0], new byte[0], ex);
                        return;
                    }
                }
                else if( fieldObject instanceof String )
                {
                    params.add( fieldName, (String)fieldObject );
                }
                else
                {
                    params.add( fieldName, fieldObject.toString() );
                }
            }
            catch( JSONException jex )
            {
                jex.printStackTrace();
            }
        }

        client.post(uploadUrl, params, responseHandler);
    }

}
