/*
 * Looks up the hourly winners for the current day and shows them in one headline and thirteen
 * rows, one row per hour from 07 to 19 Uhr. A button press first records the hour, date and
 * weekday in activity fields. If a network is up, the press then starts SearchResult, and
 * otherwise it offers to open the system settings. SearchResult posts one request per hour up to
 * the current one, shows or hides each row through checkWinner, and stores the texts in the w
 * fields. Its onPostExecute then turns those fields into HTML text and closes the progress dialog.
 * A second button starts a phone call instead.
 */
package de.syrenex.AntenneBayern;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ParserMainActivity extends Activity {

	Button button, btnTel;
	/**
	 * g1 to g13 are the hour rows in order, so g1 is 07 Uhr and g13 is 19 Uhr; checkWinner hides
	 * or shows them, while onPostExecute only sets their text.
	 */
	TextView textView, g1,  g2, g3, g4,
	g5, g6, g7, g8, g9, g10, g11, g12, g13;
	ProgressDialog mProgressDialog;
	/**
	 * onClickButton sets time, datum and day before each search, and the background task reads
	 * them. w1 to w13 hold the raw server text for 07 to 19 Uhr and are set to "" for hours not
	 * yet reached.
	 */
	String time, day, datum, w1, w2, w3, w4, w5, w6, w7, w8, w9, w10, w11, w12, w13;
	AlertDialog.Builder alertbuilder;
	Intent intent, callintent;
	/**
	 * Holds the response stream of the latest getDBData request between its request step and its
	 * reading step, which are two separate try blocks.
	 */
	InputStream is;
	Integer countWinner = 0;

	/**
	 * Only binds the views; nothing is loaded until the search button is pressed.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parser_main);

		button = (Button) findViewById(R.id.btn_Gewinner_suchen);
		btnTel = (Button) findViewById(R.id.btn_anrufen);
		textView = (TextView) findViewById(R.id.txt_Gewinner);

		g1 = (TextView) findViewById(R.id.txt_g1);
		g2 = (TextView) findViewById(R.id.txt_g2);
		g3 = (TextView) findViewById(R.id.txt_g3);
		g4 = (TextView) findViewById(R.id.txt_g4);
		g5 = (TextView) findViewById(R.id.txt_g5);
		g6 = (TextView) findViewById(R.id.txt_g6);
		g7 = (TextView) findViewById(R.id.txt_g7);
		g8 = (TextView) findViewById(R.id.txt_g8);
		g9 = (TextView) findViewById(R.id.txt_g9);
		g10 = (TextView) findViewById(R.id.txt_g10);
		g11 = (TextView) findViewById(R.id.txt_g11);
		g12 = (TextView) findViewById(R.id.txt_g12);
		g13 = (TextView) findViewById(R.id.txt_g13);
		
		// Lets the headline scroll when the winner text is longer than the view is tall.
		textView.setMovementMethod(new ScrollingMovementMethod());
	}

	/**
	 * A null NetworkInfo means there is no active network and counts as offline; a network that is
	 * still connecting counts as online, so a request can still fail later inside getDBData.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		Log.v("Fehler:", "************isOnline***********");
		return false;
	}

	/**
	 * One click handler for both buttons, chosen by view id. The clock is read on every click,
	 * before the id check, so the task works with the hour of the press: a press at 14:59 stores
	 * "14", and hours 07 to 14 are queried even if the requests end after 15:00.
	 */
	@SuppressLint("SimpleDateFormat")
	public void onClickButton(final View view) {
		Date date = new Date(System.currentTimeMillis());
		// HH gives a two-digit hour from 00 to 23, which Integer.parseInt in doInBackground turns
		// into a plain number, so "07" becomes 7.
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEEE");
		time = hourFormat.format(date);
		datum = dateFormat.format(date);
		day = dayFormat.format(date);

		if (view.getId() == R.id.btn_Gewinner_suchen) {
			if (isOnline()) {
				// A new task object is created for each press, because an AsyncTask instance can
				// be executed only once.
				new SearchResult().execute();
			} else {
				Log.v("FEhler:", "*****************fail********");
				alert();
			}
		}
		if (view.getId() == R.id.btn_anrufen) {
			// ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
			// permission; without it startActivity throws a SecurityException.
			callintent = new Intent(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:08009941000"));
			startActivity(callintent);
		}
	}

	/**
	 * The positive button leads to networksettings and the negative one only closes the dialog;
	 * the search is not started again, so the user has to press the button after connecting.
	 */
	public void alert() {
		alertbuilder = new AlertDialog.Builder(this);
		alertbuilder.setTitle("Keine Internetverbindung");
		alertbuilder.setMessage("Möchten Sie eine Verbindung herstellen?");

		alertbuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							final int whichButton) {
						networksettings();
					} // End of onClick(DialogInterface dialog, int whichButton)
				}); // End of alertbuilder.setPositiveButton

		alertbuilder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							final int whichButton) {
					} // End of onClick(DialogInterface dialog, int whichButton)
				}); // End of alertbuilder.setNegativeButton
		alertbuilder.setIcon(R.drawable.ic_launcher);
		alertbuilder.show();
	}

	/**
	 * Opens the top-level system settings screen, not a page for one kind of network.
	 */
	public void networksettings() {
		startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
	}

	/**
	 * Returns the response body as a string. The catch turns every exception into null, so callers
	 * get null instead of the declared ClientProtocolException or IOException.
	 */
	public String getServerDataGET(final String targetURL)
			throws ClientProtocolException, IOException {
		String result = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest httpGet = new HttpGet(targetURL);
			Log.v("Link: ", targetURL);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			HttpEntity resEntity = httpResponse.getEntity();
			// Set to "" here so that a response without an entity yields an empty string, while
			// null stays the sign of a failure.
			result = "";
			if (resEntity != null) {
				result = EntityUtils.toString(resEntity);
				Log.v("test: ", result);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * onPreExecute shows the dialog on the main thread, doInBackground makes every network call
	 * and fills gewinnerText and the activity's w fields, and onPostExecute renders them. winner
	 * and gewinnerTxt are scratch fields that each checkWinner and getDBData call overwrites.
	 */
	private class SearchResult extends AsyncTask<Void, Void, Void> {

		String winner, gewinnerTxt;
		String gewinnerText;

		/**
		 * A new dialog is built on every run and stored in the activity field, so getDBData and
		 * onPostExecute dismiss the dialog of this run.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(ParserMainActivity.this);
			mProgressDialog.setTitle("Ermittelt Gewinner");
			mProgressDialog.setMessage("Bitte Warten");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(final Void... params) {
			// time always holds two digits set by onClickButton, so parsing cannot fail here; "09"
			// becomes 9 and selects case 9.
			Integer hour = Integer.parseInt(time);
			Log.i("Tag ", day);
			
			// "EEEEE" yields the narrow day name on Android and the full name on the JVM; a day
			// starting with "S" (Saturday, Sunday, Samstag, Sonntag) means no draw that day
			if(day.startsWith("S")){
				// Weekend path: no request is sent, all thirteen texts are emptied and only the
				// headline message is shown. checkWinner is not called, so each row keeps the
				// visibility an earlier search gave it.
				w1 = ""; w2 = ""; w3 = ""; w4 = ""; w5 = ""; w6 = "";
				w7 = ""; w8 = ""; w9 = ""; w10 = ""; w11 = ""; w12 = ""; w13 = "";
				gewinnerText = "Heute werden keine Gewinner gezogen. \nSchauen Sie am Montag wieder vorbei.";
			}else{
				// Cases 8 to 19 share one pattern. The current hour's entry becomes the headline,
				// "" turns into the not-yet-drawn message and "keine Ziehung" into a note about
				// the next hour. Each hour from 07 to the current one is passed to checkWinner and
				// then fetched again into its w field, and later hours get "". Hour h thus costs 1
				// + 2 × (h − 6) requests: 7 at hour 9 and 27 at hour 19.
				switch (hour) {
				// At 07 only w1 is filled; checkWinner is not called in this case, so g1 keeps
				// whatever visibility it had before.
				case 7:	gewinnerText = getDBData("07", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 08 Uhr."; }
					w1 = getDBData("07", datum); w2 = "";w3 = "";w4 = "";w5 = "";w6 = "";
					w7 = "";w8 = "";w9 = "";w10 = "";w11 = "";w12 = "";w13 = "";
					// The last getDBData call in each case is for the current hour, so this logs
					// that hour's raw response.
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 8:	gewinnerText = getDBData("08", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 09 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					w3 = "";w4 = "";w5 = "";w6 = "";w7 = "";w8 = "";w9 = "";w10 = "";
					w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 9:	gewinnerText = getDBData("09", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 10 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					w4 = "";w5 = "";w6 = "";w7 = "";w8 = "";w9 = "";w10 = "";w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 10: gewinnerText = getDBData("10", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 11 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					w5 = "";w6 = "";w7 = "";w8 = "";w9 = "";w10 = "";w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 11: gewinnerText = getDBData("11", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 12 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					w6 = "";w7 = "";w8 = "";w9 = "";w10 = "";w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 12: gewinnerText = getDBData("12", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 13 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					w7 = "";w8 = "";w9 = "";w10 = "";w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 13: gewinnerText = getDBData("13", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 14 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
					w8 = "";w9 = "";w10 = "";w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 14: gewinnerText = getDBData("14", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 15 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
					checkWinner("14",datum, (View) g8); w8 = getDBData("14", datum);
					w9 = "";w10 = "";w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 15: gewinnerText = getDBData("15", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 16 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
					checkWinner("14",datum, (View) g8); w8 = getDBData("14", datum);
					checkWinner("15",datum, (View) g9); w9 = getDBData("15", datum);
					w10 = "";w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 16: gewinnerText = getDBData("16", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 17 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
					checkWinner("14",datum, (View) g8); w8 = getDBData("14", datum);
					checkWinner("15",datum, (View) g9); w9 = getDBData("15", datum);
					checkWinner("16",datum, (View) g10); w10 = getDBData("16", datum);
					w11 = "";w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 17: gewinnerText = getDBData("17", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 18 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
					checkWinner("14",datum, (View) g8); w8 = getDBData("14", datum);
					checkWinner("15",datum, (View) g9); w9 = getDBData("15", datum);
					checkWinner("16",datum, (View) g10); w10 = getDBData("16", datum);
					checkWinner("17",datum, (View) g11); w11 = getDBData("17", datum);
					w12 = "";w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				case 18: gewinnerText = getDBData("18", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste m&ouml;gliche Ziehung um 19 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
					checkWinner("14",datum, (View) g8); w8 = getDBData("14", datum);
					checkWinner("15",datum, (View) g9); w9 = getDBData("15", datum);
					checkWinner("16",datum, (View) g10); w10 = getDBData("16", datum);
					checkWinner("17",datum, (View) g11); w11 = getDBData("17", datum);
					checkWinner("18",datum, (View) g12); w12 = getDBData("18", datum);
					w13 = "";
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
				// At 19, the last hour of the day, "keine Ziehung" points to 07 Uhr tomorrow
				// instead of the next hour, and no w field is emptied because all thirteen hours
				// are due.
				case 19: gewinnerText = getDBData("19", datum);
					if ("".equals(gewinnerText)){ gewinnerText = "Es wurde noch kein Gewinner gezogen!";}
					else if("keine Ziehung".equals(gewinnerText)){ gewinnerText = "N&auml;chste Ziehung morgen um 07 Uhr."; }
					checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
					checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
					checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
					checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
					checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
					checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
					checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
					checkWinner("14",datum, (View) g8); w8 = getDBData("14", datum);
					checkWinner("15",datum, (View) g9); w9 = getDBData("15", datum);
					checkWinner("16",datum, (View) g10); w10 = getDBData("16", datum);
					checkWinner("17",datum, (View) g11); w11 = getDBData("17", datum);
					checkWinner("18",datum, (View) g12); w12 = getDBData("18", datum);
					checkWinner("19",datum, (View) g13); w13 = getDBData("19", datum);
					Log.i("switch", String.valueOf(gewinnerTxt));
					break;
			
				// Handles hours outside 7 to 19. Before 7 nothing is fetched and every text is
				// emptied. After 19 all thirteen hours are fetched as in case 19, but the headline
				// always shows the 7 Uhr notice without a request for the current hour; at 22 the
				// rows show the whole day under that notice.
				default:
					if(hour < 7){
						w1 = "";w2 = "";w3 = "";w4 = "";w5 = "";w6 = "";  w7 = "";w8 = "";w9 = "";
						w10 = "";w11 = "";w12 = "";w13 = "";
						gewinnerText = "Die n&auml;chste Ziehung beginnt wieder um 7 Uhr.";
					}
					else if(hour > 19){
						checkWinner("07",datum, (View) g1); w1 = getDBData("07", datum);
						checkWinner("08",datum, (View) g2); w2 = getDBData("08", datum);
						checkWinner("09",datum, (View) g3); w3 = getDBData("09", datum);
						checkWinner("10",datum, (View) g4); w4 = getDBData("10", datum);
						checkWinner("11",datum, (View) g5); w5 = getDBData("11", datum);
						checkWinner("12",datum, (View) g6); w6 = getDBData("12", datum);
						checkWinner("13",datum, (View) g7); w7 = getDBData("13", datum);
						checkWinner("14",datum, (View) g8); w8 = getDBData("14", datum);
						checkWinner("15",datum, (View) g9); w9 = getDBData("15", datum);
						checkWinner("16",datum, (View) g10); w10 = getDBData("16", datum);
						checkWinner("17",datum, (View) g11); w11 = getDBData("17", datum);
						checkWinner("18",datum, (View) g12); w12 = getDBData("18", datum);
						checkWinner("19",datum, (View) g13); w13 = getDBData("19", datum);
						gewinnerText = "Die n&auml;chste Ziehung beginnt wieder um 7 Uhr.";
					}
					break;
				}	
			}

			// The task returns nothing; its results pass to onPostExecute only through the fields
			// set above.
			return null;
		}
				
		/**
		 * Fetches one hour's entry and queues its row's visibility change on the main thread,
		 * since views must not be changed from doInBackground. "keine Ziehung" and "" both hide
		 * the row. Any other value shows it and returns true, and that includes null from a failed
		 * request, because neither equals check matches null.
		 */
		public Boolean checkWinner(String uhrzeit, String datum, View v){
			Boolean shown=false;
			winner = getDBData(uhrzeit, datum);
			if("keine Ziehung".equals(winner)){
				// runOnUiThread called from the worker thread only posts the Runnable, so the
				// visibility changes after this method has returned, not during the call.
				runOnUiThread(new Runnable() {
			        public void run() {
			        	v.setVisibility(View.GONE);
			        }
			    });
				shown = false;
			}
			else if("".equals(winner)){
				runOnUiThread(new Runnable() {
			        public void run() {
			        	v.setVisibility(View.GONE);
			        }
			    });
				shown = false;
			}else{
				runOnUiThread(new Runnable() {
			        public void run() {
			        	v.setVisibility(View.VISIBLE);
			        }
			    });
				shown = true;
			}
			return shown;
		}
		
		/**
		 * Sends a POST with an empty form body. Time and date travel only in the query string, as
		 * uhrzeit (two-digit hour) and datum (dd.MM.yyyy). The response lines are joined without
		 * line breaks. The result is also stored in gewinnerTxt. When a request fails, the dialog
		 * is dismissed and the method returns null.
		 */
		public String getDBData(String uhrzeit, String ddatum){
			Log.e("Zeit " + uhrzeit, "Datum " + ddatum);
			// Reset first, so that a failure in the reading step returns null rather than the text
			// left over from the previous hour.
			gewinnerTxt = null;
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// The base address comes from the winner.server system property, with the given
				// default as a fallback. uhrzeit and datum contain only digits and dots, so they
				// are appended without URL encoding, as in ?uhrzeit=08&datum= followed by the
				// dd.MM.yyyy date.
				HttpPost httppost = new HttpPost(System.getProperty("winner.server", "http://winner-db.example") + "/db_connect.php?uhrzeit=" + uhrzeit + "&datum=" + ddatum);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				// If the response has no entity, getEntity returns null and the next line throws;
				// the catch below turns that into a null result.
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (Exception e1) {
				Log.e("log_tag", "Fehler bei der http Verbindung " + e1.toString());
				// Closes the progress dialog at the first failed request. doInBackground still
				// goes on with its remaining calls, and onPostExecute dismisses the dialog again
				// at the end.
				mProgressDialog.dismiss();
				return null;
			}
			try {
				// The buffer of 8 characters changes only how many reads are made, not the result.
				// readLine drops the line breaks, so an answer of "A", a line break and "B"
				// becomes "AB".
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				is.close();
				// Callers compare this text exactly with "" and "keine Ziehung"; line breaks are
				// already gone, but any other whitespace from the server is kept.
				gewinnerTxt = sb.toString();
				Log.e("text_", gewinnerTxt);
			} catch (Exception e1) {
				Log.e("log_tag", "Error converting result " + e1.toString());
				mProgressDialog.dismiss();
			}
			return gewinnerTxt;
			
		}

		/**
		 * Runs on the main thread after doInBackground has finished. Every text passes through
		 * Html.fromHtml, which is why the messages above use entities such as &auml; and why any
		 * markup in the server text is rendered.
		 */
		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);		
			// time is the hour recorded at the press, so the headline names the hour that was
			// queried, for example "Der Gewinner um 14 Uhr ist:", and after 19 it names that later
			// hour above the 7 Uhr notice.
			textView.setText(Html.fromHtml("Der Gewinner um " + time + " Uhr ist: <br><br>" + gewinnerText));
			// The row labels are fixed to the hours 07 to 19 and match g1 to g13, whatever text
			// the w fields hold.
			g1.setText(Html.fromHtml("Gewinner um 07 Uhr:<br>" + w1));
			g2.setText(Html.fromHtml("Gewinner um 08 Uhr:<br>" + w2));
			g3.setText(Html.fromHtml("Gewinner um 09 Uhr:<br>" + w3));
			g4.setText(Html.fromHtml("Gewinner um 10 Uhr:<br>" + w4));
			g5.setText(Html.fromHtml("Gewinner um 11 Uhr:<br>" + w5));
			g6.setText(Html.fromHtml("Gewinner um 12 Uhr:<br>" + w6));
			g7.setText(Html.fromHtml("Gewinner um 13 Uhr:<br>" + w7));
			g8.setText(Html.fromHtml("Gewinner um 14 Uhr:<br>" + w8));
			g9.setText(Html.fromHtml("Gewinner um 15 Uhr:<br>" + w9));
			g10.setText(Html.fromHtml("Gewinner um 16 Uhr:<br>" + w10));
			g11.setText(Html.fromHtml("Gewinner um 17 Uhr:<br>" + w11));
			g12.setText(Html.fromHtml("Gewinner um 18 Uhr:<br>" + w12));
			g13.setText(Html.fromHtml("Gewinner um 19 Uhr:<br>" + w13));
			
			// Dismissed last, after every text is set; a failed request in getDBData may have
			// dismissed this dialog already.
			mProgressDialog.dismiss();
		}
	}
}
