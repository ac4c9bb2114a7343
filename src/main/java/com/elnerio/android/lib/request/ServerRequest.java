/*
 * Collects form parameters: plain ones go in parameters and ones to be encrypted go in secrets.
 * post() encrypts the secrets at call time and unwraps the reply. Subclasses add parameters in
 * their constructors and override send() to pick their result field. keepPrivateKey stores a key
 * from a reply in secure device storage.
 */
package com.elnerio.android.lib.request;

import android.content.Context;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.CryptoUtil;
import com.elnerio.android.lib.core.DeviceInfo;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.core.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One call to the checkout server: form parameters with a "cmd", posted through ServerClient as
 * this install (DEVICE_SIGNATURE) for the caller's APP_KEY.
 */
public abstract class ServerRequest {

    protected final Context context;

    private final List parameters = new ArrayList();

    /**
     * Name and value pairs that post() encrypts with the session's symmetric key.
     */
    private final List secrets = new ArrayList();

    protected ServerRequest(Context context, String cmd) {
        this.context = context;
        // Added first, so "cmd" always leads the parameter list.
        add("cmd", cmd);
    }

    /**
     * Adds a form parameter; a null value is left out.
     */
    protected final void add(String name, Object value) {
        // Values are sent as their String.valueOf text, so Boolean.TRUE becomes "true".
        if (value != null)
            parameters.add(new BasicNameValuePair(name, String.valueOf(value)));
    }

    /**
     * Adds a parameter that is sent encrypted with CryptoUtil.aesEncrypt and SYMMETRIC_KEY.
     */
    protected final void addEncrypted(String name, String value) {
        if (value != null)
            secrets.add(new BasicNameValuePair(name, value));
    }

    /**
     * Posts the parameters and returns the server's ResponseObject (never null); a refusal
     * arrives as PaymentException with the server's message.
     */
    protected final JSONObject post() throws PaymentException {
        SessionState state = SessionState.getInstance();
        // A fresh copy on each call keeps parameters free of encrypted values, so calling post()
        // again does not send them twice.
        List sent = new ArrayList(parameters);
        for (Object secret : secrets) {
            BasicNameValuePair pair = (BasicNameValuePair) secret;
            sent.add(new BasicNameValuePair(pair.getName(), CryptoUtil.aesEncrypt(
                    pair.getValue(), state.getString("SYMMETRIC_KEY"))));
        }
        JSONObject response = ServerClient.getInstance().sendSecuredRequest(sent,
                state.getString("APP_KEY"), state.getString("DEVICE_SIGNATURE"));
        // A missing reply and a reply without ResponseObject both end in an empty JSONObject. The
        // optString calls in subclasses then return their null default.
        JSONObject result = response == null ? null : response.optJSONObject("ResponseObject");
        return result == null ? new JSONObject() : result;
    }

    /**
     * Keeps the PRIVATE_KEY the server issues when it starts remembering this install's user; the
     * install then leaves its session key behind.
     */
    protected final void keepPrivateKey(JSONObject response) {
        String privateKey = response.optString("privateKey", null);
        if (privateKey != null) {
            DeviceInfo.writeSecure(context, DeviceInfo.PREFS_NAME, "PRIVATE_KEY", privateKey);
            // This only runs when the reply carries a private key. The SYMMETRIC_KEY entry is
            // written as null after the private key is stored.
            DeviceInfo.writeSecure(context, DeviceInfo.PREFS_NAME, "SYMMETRIC_KEY", null);
        }
    }

    public Object send() throws PaymentException {
        return post();
    }
}
