/*
 * Opens a checkout session with the server and loads the answer into SessionState. start sends
 * openSession with the stored SYMMETRIC_KEY, clears any user profile and stores the session's new
 * symmetric key for the next run. open builds and sends the request, then fills in the POS info,
 * handler properties, result account, session key and an empty item list. ReturningUserFlow reuses
 * open with its own command and key.
 */
package com.elnerio.android.lib.flow;

import android.content.Context;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.CryptoUtil;
import com.elnerio.android.lib.core.DeviceInfo;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.fundsource.BankAccount;
import com.elnerio.android.lib.fundsource.PosInfo;
import com.elnerio.android.lib.fundsource.StringMap;
import com.elnerio.android.lib.request.ServerRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a checkout session for a user the server does not remember: POS info, handler properties
 * and result account go into SessionState, and the session's symmetric key is kept for this
 * install. An install that still holds a symmetric key proves it by the key's hash; the server
 * refuses an unknown one.
 */
public class NewUserFlow {

    protected final Context context;

    public NewUserFlow(Context context) {
        this.context = context;
    }

    public void start() throws PaymentException {
        String storedKey = DeviceInfo.readSecure(context, DeviceInfo.PREFS_NAME, "SYMMETRIC_KEY");
        // On the first run nothing is stored yet, so the key read here is null.
        open("openSession", storedKey);
        // A new user has no profile; one left from an earlier session must not fill the form.
        SessionState.getInstance().setUserProfile(null);
        // Replaces the stored key with the session's key; when SessionState holds no key,
        // writeSecure removes the stored one instead.
        DeviceInfo.writeSecure(context, DeviceInfo.PREFS_NAME, "SYMMETRIC_KEY",
                SessionState.getInstance().getString("SYMMETRIC_KEY"));
    }

    /**
     * Sends the session command with the hash of the given key and fills SessionState from the
     * answer, which is returned.
     */
    protected final JSONObject open(String cmd, final String key) throws PaymentException {
        final SessionState state = SessionState.getInstance();
        // The instance initializer adds the parameters when the request object is built, so they
        // are in place before send.
        JSONObject session = (JSONObject) new ServerRequest(context, cmd) {
            {
                add("keyHash", CryptoUtil.sha1Base64(key));
                add("amount", state.getString("PAY_AMOUNT"));
                add("currencyCode", state.getString("CURRENCY_CODE"));
            }
        }.send();
        try {
            PosInfo posInfo = new PosInfo();
            posInfo.fromJson(session.getJSONObject("posInfo"));
            state.setPaymentConfig(posInfo);
            StringMap handlerProperties = new StringMap();
            handlerProperties.fromJson(session.getJSONObject("handlerProperties"));
            state.setHandlerProperties(handlerProperties);
            BankAccount account = new BankAccount();
            account.fromJson(session.getJSONObject("resultHandler"));
            state.setResultHandler(account);
            // A missing posInfo, handlerProperties, resultHandler or symmetricKey raises
            // JSONException, which becomes a PaymentException with the same message. SessionState
            // may then be left partly filled.
            state.putValue("SYMMETRIC_KEY", session.getString("symmetricKey"));
        } catch (JSONException e) {
            throw new PaymentException(e.getMessage());
        }
        // Reached only after every field has parsed; ReturningUserFlow then fills this empty list
        // with fund sources.
        state.setItems(new ArrayList());
        return session;
    }
}
