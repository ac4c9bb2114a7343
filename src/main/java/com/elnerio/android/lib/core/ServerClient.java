/*
 * Singleton HTTP client for the payment server. configure picks the base URL and user agent and
 * creates two reusable POST requests. sendRequest and sendSecuredRequest then set identification
 * headers and pass into sendPost, which form-encodes the parameters and parses the reply as JSON.
 * A nonzero status, or any transport or parse failure, becomes a PaymentException thrown without
 * being declared. loadPosSmallLogo fetches a logo separately over HttpURLConnection and falls back
 * to a bundled icon. Nothing works before configure, since every request field is null until it
 * runs.
 */
package com.elnerio.android.lib.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.elnerio.android.lib.CheckoutActivity;
import com.elnerio.android.lib.R;
import com.elnerio.android.lib.SessionState;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerClient {

    private static ServerClient instance = null;

    private String baseUrl = null;

    private String userAgent = null;

    /**
     * Built once in configure and reused for every call, so headers persist between requests;
     * setHeader replaces an existing value instead of adding a second one.
     */
    private HttpPost securedPost = null;

    private HttpPost plainPost = null;

    private HttpClient httpClient = null;

    private ServerClient() {
    }

    public static ServerClient getInstance() {
        if (instance == null)
            instance = new ServerClient();
        return instance;
    }

    /**
     * Returns the parsed JSON only when ResponseStatus is 0; the UnsupportedEncodingException path
     * is the only one that returns null.
     */
    private JSONObject sendPost(List parameters, HttpPost post) {
        Log.d(CheckoutActivity.TAG, "Post to payment server...");
        JSONObject serverResponse = null;
        try {
            post.setHeader("ZooZResponseType", "JSon");
            post.setHeader("User-Agent", userAgent);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters,
                    "UTF-8");
            post.setEntity(entity);
            HttpResponse response = httpClient.execute(post);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            serverResponse = new JSONObject(jsonResponse);
            // A nonzero status counts as an error, and its text is ResponseObject.errorMessage; a
            // missing key there raises JSONException, which becomes the general server error
            // below.
            if (((Integer) serverResponse.get("ResponseStatus")).intValue() != 0) {
                JSONObject responseObject = (JSONObject) serverResponse
                        .get("ResponseObject");
                String errorMessage = (String) responseObject.get("errorMessage");
                // Writing throw lets the compiler treat this line as terminating, although
                // sneakyThrow never returns.
                throw sneakyThrow(new PaymentException(errorMessage));
            }
        } catch (UnsupportedEncodingException error) {
            // Ignore, the response stays null
        } catch (JSONException error) {
            throw sneakyThrow(new PaymentException(BitmapLoader
                    .getString(R.string.server_general_error)));
        } catch (ParseException error) {
            Log.e(CheckoutActivity.TAG,
                    BitmapLoader.getString(R.string.server_api_error), error);
            throw sneakyThrow(new PaymentException(
                    BitmapLoader.getString(R.string.server_api_error)
                            + error.getMessage()));
        } catch (IOException error) {
            // Network failures are logged under the API error text, but the exception shown to the
            // caller carries the network error text.
            Log.e(CheckoutActivity.TAG,
                    BitmapLoader.getString(R.string.server_api_error), error);
            throw sneakyThrow(new PaymentException(
                    BitmapLoader.getString(R.string.server_network_error)));
        }
        return serverResponse;
    }

    public final Bitmap loadPosSmallLogo(int posId) {
        HttpURLConnection connection = null;
        InputStream content = null;
        Bitmap bitmap = null;
        // posId is appended as a plain decimal integer. Before configure, baseUrl is null, so the
        // string begins with "null", the URL is malformed and the fallback icon is returned.
        String url = baseUrl + "/mobile/ImageServlet?cmd=getPosSmallLogo"
                + "&context=POS&posId=" + posId;
        try {
            URL imageUrl = new URL(url);
            connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            content = connection.getInputStream();
            if (content == null) {
                Log.w(CheckoutActivity.TAG,
                        "Error to get image content from url.");
                content = connection.getInputStream();
            }
            bitmap = BitmapFactory.decodeStream(content);
        } catch (MalformedURLException error) {
            Log.w(CheckoutActivity.TAG,
                    "Error to get image. " + error.getMessage());
        } catch (IOException error) {
            Log.w(CheckoutActivity.TAG,
                    "Error to get image. " + error.getMessage());
        } finally {
            // The stream is closed and the connection dropped whether or not decoding succeeded; a
            // failed close is ignored.
            if (content != null) {
                try {
                    content.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
            if (connection != null)
                connection.disconnect();
        }
        // Covers both caught exceptions and decodeStream returning null for data that is not an
        // image.
        if (bitmap == null) {
            Log.w(CheckoutActivity.TAG,
                    "Cannot get image from server use default icon.");
            bitmap = BitmapLoader.loadBitmap(R.drawable.zooz_icon);
        }
        return bitmap;
    }

    public final JSONObject sendRequest(List parameters) {
        // The header values are read from SessionState on every call, so a changed bundle id or
        // app key applies to the next request.
        plainPost.setHeader("Tactus-BundleId", SessionState.getInstance()
                .getString("BUNDLE_ID"));
        plainPost.setHeader("Tactus-AppKey", SessionState.getInstance()
                .getString("APP_KEY"));
        return sendPost(parameters, plainPost);
    }

    public final JSONObject sendSecuredRequest(List parameters,
            String appKey, String signature) {
        // signature goes into the UDID header, and appKey comes from the caller rather than from
        // SessionState.
        securedPost.setHeader("Tactus-UDID", signature);
        securedPost.setHeader("Tactus-BundleId", SessionState.getInstance()
                .getString("BUNDLE_ID"));
        securedPost.setHeader("Tactus-AppKey", appKey);
        return sendPost(parameters, securedPost);
    }

    /**
     * Must run before any request. Calling it again rebuilds both POST objects and the HttpClient
     * from the current SessionState and system properties.
     */
    public final void configure() {
        // The system property overrides the default host; when IS_SANDBOX is true, the sandbox
        // property (or its default) replaces it completely.
        this.baseUrl = System.getProperty("checkout.host", "https://app.checkout.example");
        boolean isSandbox = SessionState.getInstance().getBoolean(
                "IS_SANDBOX");
        if (isSandbox)
            this.baseUrl = System.getProperty("checkout.sandbox.host", "https://sandbox.checkout.example");
        Log.d(CheckoutActivity.TAG, "Host: " + baseUrl);
        // Example: bundle id app.x on API 21 gives "CheckoutSDK/app.x (MODEL; Android/21)".
        this.userAgent = "CheckoutSDK/"
                + SessionState.getInstance()
                        .getString("BUNDLE_ID") + " ("
                + Build.MODEL + "; Android/" + Build.VERSION.SDK_INT
                + ")";
        this.securedPost = new HttpPost(baseUrl + "/mobile/LibrarySecuredServlet");
        this.plainPost = new HttpPost(baseUrl + "/mobile/LibraryServlet");
        this.httpClient = new DefaultHttpClient();
    }

    // Throws the given exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any Throwable passes through, and because T is
        // inferred as unchecked at the call sites, callers need no throws clause.
        throw (T) thrown;
    }

}
