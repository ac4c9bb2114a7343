/*
 * Links a completed checkout to one of the device's Google accounts on the backend. onCreate reads
 * the transaction ID passed in by PaymentActivity and adds one button per Google account. Tapping
 * a button runs RegisterNewUserTask with the transaction ID, the account name and today's date.
 * The task posts these as a form and reports back through onRegistrationTaskCompleted on the UI
 * thread, which closes the screen and, on failure, opens an email composer quoting the transaction
 * ID.
 */
package com.dorvolia.fakingnewsforandroid.payment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorvolia.fakingnewsforandroid.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RegisterUserActivity extends Activity {
	private LinearLayout userLinearLayout;
	/**
	 * Set once in onCreate from the launching Intent; it is sent to the backend and quoted in the
	 * fallback email.
	 */
	private String zoozTransactionID;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, and here it also runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		// getExtras() must not be null, so the activity has to be started with a "TransactionID"
		// extra, as PaymentActivity does.
		zoozTransactionID=this.getIntent().getExtras().getString("TransactionID");
		userLinearLayout = (LinearLayout) findViewById(R.id.register_users_linearLayout);
		ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// getAccounts lists every account type, and the loop keeps only "com.google" ones; a
		// device without such an account shows no buttons.
		AccountManager manager = (AccountManager) this.getSystemService(ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();
		// One button per Google account on the device
		for (Account account : list) {
			if(account.type.equalsIgnoreCase("com.google")) {
				Button user = new Button(this);
				user.setLayoutParams(lparams);
				user.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_button));
				user.setText(account.name);
				user.setTextColor(getResources().getColor(R.color.white));
				user.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						// The date is taken at tap time, not at screen creation, and is formatted
						// as year-month-day in the default time zone.
						Date currentDate = new Date();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
						// A fresh task is made for each tap because an AsyncTask instance can
						// execute only once, so repeated taps send repeated requests.
						new RegisterNewUserTask().execute(zoozTransactionID, account.name, dateFormat.format(currentDate));
					}
				});
				userLinearLayout.addView(user);
			}
		}
	}
	
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Back is swallowed, so the screen closes only through onRegistrationTaskCompleted.
	 */
	public void onBackPressed(){
		return;
	}
	
	/**
	 * Called on the UI thread from onPostExecute. Both outcomes finish the screen; on failure the
	 * user also gets an email draft carrying the transaction ID so registration can be done by
	 * hand.
	 */
	public void onRegistrationTaskCompleted(Boolean isSuccessful){
		if(isSuccessful){
			Toast.makeText(this, "Registration Successful", Toast.LENGTH_LONG).show();
			finish();
		}
		else {
			Toast.makeText(this, "Registration Failed", Toast.LENGTH_LONG).show();
			finish();
			Intent emailIntent = new Intent(Intent.ACTION_SEND);  
			emailIntent.setType("plain/text");  
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@developer.example" });  
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Register me for FN Ads Free");  
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hi. Please register me to FB Ads Free for this gmail ID. My transaction ID is:" + zoozTransactionID);
			startActivity(emailIntent);
		}
			
	}
	/**
	 * Resolves to true only when the response body, after its first line, contains "true"; any
	 * exception yields false.
	 */
	private class RegisterNewUserTask extends AsyncTask<String, Boolean, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Expects the transaction ID, account name and date, in that order, as execute passes
			// them.
			if (params == null || params.length < 3) {
			      return false;
		    }
			try {
				String transactionID = params[0];
				String emailID = params[1];
				String transactionDate = params[2];
				HttpClient client = new DefaultHttpClient();
				// The backend base comes from the purchase.backend.url system property, falling
				// back to a built-in default, and the script path is appended to it.
				final HttpPost postRequest = new HttpPost(System.getProperty("purchase.backend.url", "http://www.app-backend.example") + "/faking-news-php/new-reg.php");
				postRequest.setHeader("User-Agent", "Faking-News-Android/1.0");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

				nameValuePairs.add(new BasicNameValuePair("TRANSACTION_ID", transactionID));
				nameValuePairs.add(new BasicNameValuePair("EMAIL_ID", emailID));
				nameValuePairs.add(new BasicNameValuePair("TRANSACTION_DATE", transactionDate));

				// UrlEncodedFormEntity form-encodes the three pairs as the POST body.
				postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = client.execute(postRequest);
				final InputStream inputStream = response.getEntity().getContent();
				final BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder str = new StringBuilder();
				// The first response line is skipped
				String line = in.readLine();
				// Reads the remaining lines until end of stream and joins them without separators.
				do {
					line = in.readLine();
					if (line != null) {
						str.append(line);
					}
				} while (line != null);
				String resultOfReg = str.toString();
				// This is a case-insensitive substring test, so a body of "TRUE" or "registered:
				// true" counts as success.
				if(resultOfReg.toLowerCase().contains("true")){
					return true;
				} else{return false;}
			} catch (UnsupportedEncodingException e) {
				return false;
			} catch (Exception e){
				return false;
			}	

		}
		
		/**
		 * Runs on the UI thread, where the activity callback can show Toasts and start activities.
		 */
		protected void onPostExecute(Boolean isRegDone){
			onRegistrationTaskCompleted(isRegDone);
		}
		
	}
}
