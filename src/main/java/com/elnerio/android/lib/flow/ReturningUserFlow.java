/*
 * Opens a returning user's session by calling open with the stored PRIVATE_KEY, then adds the
 * user's profile, fund sources and PIN requirement to SessionState. Unlike NewUserFlow.start, it
 * writes nothing back to the preferences.
 */
package com.elnerio.android.lib.flow;

import android.content.Context;

import com.elnerio.android.lib.SessionState;
import com.elnerio.android.lib.core.DeviceInfo;
import com.elnerio.android.lib.core.PaymentException;
import com.elnerio.android.lib.fundsource.CreditCard;
import com.elnerio.android.lib.fundsource.FundSource;
import com.elnerio.android.lib.fundsource.PayPalSource;
import com.elnerio.android.lib.fundsource.UserProfile;
import com.elnerio.android.lib.fundsource.type.FundSourceType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a session for a remembered user, proved by the hash of the PRIVATE_KEY: besides the new
 * user's session it brings the profile, the stored fund sources and whether a PIN (pattern) is
 * required. Its symmetric key lives in the session only, so the install stays a returning one.
 */
public final class ReturningUserFlow extends NewUserFlow {

    public ReturningUserFlow(Context context) {
        super(context);
    }

    @Override
    public void start() throws PaymentException {
        JSONObject session = open("openReturningSession",
                DeviceInfo.readSecure(context, DeviceInfo.PREFS_NAME, "PRIVATE_KEY"));
        SessionState state = SessionState.getInstance();
        try {
            UserProfile profile = new UserProfile();
            profile.fromJson(session.getJSONObject("userProfile"));
            state.setUserProfile(profile);
            // This is the list that open has just set, so fund sources are appended to an empty
            // list.
            List items = state.getItems();
            JSONArray sources = session.getJSONArray("fundSources");
            for (int i = 0; i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                // Only PayPal sources become a PayPalSource; every other type is read as a
                // CreditCard.
                FundSource item = FundSourceType.valueOf(source.getString("fundSourceType"))
                        == FundSourceType.PayPal ? new PayPalSource() : new CreditCard();
                item.fromJson(source);
                items.add(item);
            }
            state.putValue("IS_PIN_REQUIRED", Boolean.valueOf(session.getBoolean("isPinRequired")));
        } catch (JSONException e) {
            throw new PaymentException(e.getMessage());
        }
        // Set only after the profile, fund sources and PIN flag have all parsed.
        state.putValue("REMEMBER_USER_DETAILS", Boolean.TRUE);
    }
}
