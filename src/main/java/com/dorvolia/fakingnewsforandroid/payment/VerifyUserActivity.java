/*
 * Lets a user who paid earlier restore the paid state by picking one of the device's Google
 * accounts. Each Google account becomes a button that runs VerifyEmailTask, which sends the
 * account name in a GET request as a URL-encoded EMAIL_ID parameter. If the response body after
 * its first line contains "true", onVerificationComplete writes the same "purchaseFile" marker
 * that PaymentActivity writes after checkout and closes the screen. Otherwise the screen stays
 * open so another account can be tried.
 */
package com.dorvolia.fakingnewsforandroid.payment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvolia.fakingnewsforandroid.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VerifyUserActivity extends Activity {
	private LinearLayout userLinearLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_user);
		userLinearLayout = (LinearLayout) findViewById(R.id.users_linearLayout);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		AccountManager manager = (AccountManager) this.getSystemService(ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();
		// One button per Google account on the device
		for (Account account : list) {
			// The match on "com.google" ignores case; with no matching accounts, the layout stays
			// empty.
			if(account.type.equalsIgnoreCase("com.google")) {
				Button user = new Button(this);
				user.setLayoutParams(lparams);
				user.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				user.setText(account.name);
				user.setTextColor(getResources().getColor(R.color.white));
				user.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						// Each tap builds a new task, since an AsyncTask instance runs only once.
						new VerifyEmailTask().execute(account.name);
					}
				});
				userLinearLayout.addView(user);
			}
		}
	}
	
	/**
	 * Invoked on the UI thread from onPostExecute with the task's result.
	 */
	public void onVerificationComplete(Boolean isVerified){
		if(isVerified){
			Toast.makeText(this, "Verification Successful.", Toast.LENGTH_LONG).show();
			SharedPreferences sharedPref = getSharedPreferences("purchaseFile", MODE_PRIVATE);
    		// commit writes synchronously, so the marker is stored before finish closes the
    		// screen.
    		sharedPref.edit().putString("PurchaseTransactionKey", "DAM_Purchase_Success").commit();
			finish();
		}
		else{
			// No finish here, so the account buttons remain for another attempt.
			Toast.makeText(this, "Verification Failed. Please try another ID/ make a purchase", Toast.LENGTH_LONG).show();
		}
	}
	
	private class VerifyEmailTask extends AsyncTask<String, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			if (params == null || params.length < 0) {
			      return false;
		    }
			try {
				// Only the first parameter, the account name, is used.
				String emailID = params[0];
				HttpClient client = new DefaultHttpClient();
				// URLEncoder with UTF-8 escapes characters such as '@' to %40 so the account name
				// fits in the query string.
				final HttpGet getRequest = new HttpGet(System.getProperty("purchase.backend.url", "http://www.app-backend.example") + "/faking-news-php/verify-email.php?EMAIL_ID=" + URLEncoder.encode(emailID, "UTF-8"));
				getRequest.setHeader("User-Agent", "Faking-News-Android/1.0");
				HttpResponse response = client.execute(getRequest);
				final InputStream inputStream = response.getEntity().getContent();
				final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder str = new StringBuilder();
				// The first response line is skipped
				String line = in.readLine();
				// Reads the remaining lines until end of stream and concatenates them without
				// separators.
				do {
					line = in.readLine();
					if (line != null) {
						str.append(line);
					}
				} while (line != null);
				String resultOfReg = str.toString();
				// This is a case-insensitive substring match, so any body containing "true", e.g.
				// "TRUE", verifies the account.
				if(resultOfReg.toLowerCase().contains("true")){
					return true;
				} else{
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				return false;
			} catch (Exception e){
				return false;
			}	

		}
		
		/**
		 * Hands the result to the activity on the UI thread.
		 */
		protected void onPostExecute(Boolean isRegDone){
			onVerificationComplete(isRegDone);
		}
		
	}
}
