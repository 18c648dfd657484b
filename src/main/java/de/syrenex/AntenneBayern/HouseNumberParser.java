/*
 * Shows the current day's prize draws, fetched from a server over HTTP. A button click in
 * onClickButton stores the hour, date and weekday in activity fields, checks connectivity, and
 * then either starts SearchResult or offers to open the system settings. SearchResult shows a
 * progress dialog and picks which of the draws at 7, 9, 12 and 15 o'clock to fetch from the stored
 * hour. It writes the results into the shared fields w1 to w4 and gewinnerText, renders them as
 * HTML into the text views, and closes the dialog.
 */
package de.syrenex.AntenneBayern;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class HouseNumberParser extends Activity {

	Intent intent;
	
	/**
	 * Hands the response stream from the request step of getDBData to its reading step; each call
	 * overwrites it.
	 */
	InputStream is;
	 
	/**
	 * onClickButton sets these on the UI thread before the task starts, and doInBackground reads
	 * them; w1 to w4 hold the results for the draws at 7, 9, 12 and 15 o'clock.
	 */
	String time,datum,day,w1,w2,w3,w4;
	TextView g1,g2,g3,g4;
	
	AlertDialog.Builder alertbuilder;
	ProgressDialog mProgressDialog;
	Button button, btnTel;
	Intent callintent;
	TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house);
		button = (Button) findViewById(R.id.btn_Gewinner_suchen);
		btnTel = (Button) findViewById(R.id.btn_anrufen);
		textView = (TextView)findViewById(R.id.txt_Gewinner);
		
		g1 = (TextView)findViewById(R.id.txt_g1);
		g2 = (TextView)findViewById(R.id.txt_g2);
		g3 = (TextView)findViewById(R.id.txt_g3);
		g4 = (TextView)findViewById(R.id.txt_g4);
		
		
		textView.setMovementMethod(new ScrollingMovementMethod());
		
	}

	/**
	 * A network that is still connecting counts as online; with no active network,
	 * getActiveNetworkInfo yields null and the result is false.
	 */
	public boolean isOnline() {
		boolean connected = false;

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			connected = true;
		} else {
			Log.v("Fehler:", "************isOnline***********");
			connected = false;
		}
		return connected;

	}

	public void onClickButton(View view) {

		// The formatted values go into fields before the task runs, because doInBackground reads
		// time, datum and day instead of taking parameters. The formats use the device's default
		// locale, so day holds a localized weekday name.
		Date date = new Date(System.currentTimeMillis());
    	 // Berechne Zeit für die Datenbankabfrage
		 SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		 SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		 SimpleDateFormat dayFormat = new SimpleDateFormat("EEEEE");
		 
		 // HH gives a zero-padded 24-hour value, for example 09 at 9:30, which doInBackground
		 // parses to 9.
		 time = hourFormat.format(date);
		 datum = dateFormat.format(date);
		 day = dayFormat.format(date);

		if (view.getId() == R.id.btn_Gewinner_suchen) {
			if (isOnline()) {
				new SearchResult().execute();
			} else {
				Log.v("FEhler:", "*****************fail********");
				alert();
			}
		}
		if (view.getId() == R.id.btn_anrufen) {
			// ACTION_CALL places the call directly, without showing the dialer first.
			callintent = new Intent(Intent.ACTION_CALL);
			callintent.setData(Uri.parse("tel:08009941000"));
			startActivity(callintent);
			
		}

	}

	public void alert() {
		alertbuilder = new AlertDialog.Builder(this);
		alertbuilder.setTitle("Keine Internetverbindung");
		alertbuilder.setMessage("Möchten Sie eine Verbindung herstellen?");
		// Yes opens the system settings; No only closes the dialog.
		alertbuilder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						networksettings();

					}
				});
		alertbuilder.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertbuilder.setIcon(R.drawable.ic_launcher);
		alertbuilder.show();
	}

	public void networksettings() {
		startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
	}

	/**
	 * Returns the body of a GET request, or null on failure.
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 **/
	public String getServerDataGET(String targetURL) throws ClientProtocolException, IOException {
		String line = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpUriRequest request = new HttpGet(targetURL);
			Log.v("Link: ", targetURL);
			HttpResponse response = client.execute(request);
			// Set to empty once the request succeeds, so a response without an entity returns an
			// empty string while any exception returns null.
			line = "";
			// Get the response
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				line = EntityUtils.toString(entity);
				Log.v("test: ", line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			line = null;
		}
		return line;
	}

	/**
	 * Runs the lookup off the UI thread; it takes no parameters, returns no result, and works only
	 * through the activity's fields and its own two strings.
	 */
	private class SearchResult extends AsyncTask<Void, Void, Void> {
		String gewinnerText;
		String gewinnerTxt;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Create a progressdialog
			mProgressDialog = new ProgressDialog(HouseNumberParser.this);
			// Set progressdialog title
			mProgressDialog.setTitle("Ermittelt Gewinner");
			// Set progressdialog message
			mProgressDialog.setMessage("Bitte Warten");
			mProgressDialog.setIndeterminate(false);
			// Show progressdialog
			mProgressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Schreibe Uhrzeit zu Int um.
			 Integer hour = Integer.parseInt(time);
			 
			 Log.i("Tag ", day);
			 // Bestimme welchen String geändert wird nach der Uhrzeit
			 if(!day.startsWith("S")){
			 // The exact hours 7, 9, 12 and 15 fetch that hour's draw for the headline, plus every
			 // draw up to it for the four fields, so the current draw is requested twice. Other
			 // hours land in default: before 7 nothing is fetched, after 15 all four are fetched,
			 // and 8, 10–11 and 13–14 fetch the draws already held. For example, at 10:40 hour is
			 // 10, so w1 and w2 are fetched and w3 and w4 stay empty.
			 switch (hour){
			 case 7:
				 gewinnerText = getDBData("07", datum);
				 // Only an empty response body is replaced by the no-winner text.
				 if ("".equals(gewinnerText)) {
						gewinnerText = "Es wurde noch kein Gewinner gezogen!";
					} 
				 w1 = getDBData("07", datum);
				 w2 = "";
				 w3 = "";
				 w4 = "";
				 Log.i("switch",String.valueOf(gewinnerTxt));
				 break;
			 case 9:
				 gewinnerText =getDBData("09",datum);
				 if ("".equals(gewinnerText)) {
						gewinnerText = "Es wurde noch kein Gewinner gezogen!";
					} 
				 w1 = getDBData("07", datum);
				 w2 = getDBData("09", datum);
				 w3 = "";
				 w4 = "";
				 Log.i("switch",String.valueOf(gewinnerTxt));
				 break;
			 case 12:
				 gewinnerText =getDBData("12",datum);
				 if ("".equals(gewinnerText)) {
						gewinnerText = "Es wurde noch kein Gewinner gezogen!";
					} 
				 w1 = getDBData("07", datum);
				 w2 = getDBData("09", datum);
				 w3 = getDBData("12", datum);
				 w4 = "";
				 Log.i("switch",String.valueOf(gewinnerTxt));
				 break;
			 case 15:
				 gewinnerText =getDBData("15",datum);
				 if("".equals(gewinnerText)) {
						gewinnerText =  "Es wurde noch kein Gewinner gezogen!";
					} 
				 w1 = getDBData("07", datum);
				 w2 = getDBData("09", datum);
				 w3 = getDBData("12", datum);
				 w4 = getDBData("15", datum);
				 Log.i("switch",String.valueOf(gewinnerTxt));
				 break;
			 default:
				 if(hour < 7) {
					 w1 = "";
					 w2 = "";
					 w3 = "";
					 w4 = "";
					 gewinnerText = "Die n&auml;chste Ziehung beginnt wieder um 7 Uhr."; 
				 }else if (hour > 15) {
					 w1 = getDBData("07", datum);
					 w2 = getDBData("09", datum);
					 w3 = getDBData("12", datum);
					 w4 = getDBData("15", datum);
					 gewinnerText =  "Die n&auml;chste Ziehung beginnt wieder um 7 Uhr.";
				 }else if (hour == 8) {
					 w1 = getDBData("07", datum);
					 w2 = "";
					 w3 = "";
					 w4 = "";
					 gewinnerText = "Leider ist die Ziehung schon vorbei. \nDie nächste Ziehung ist um 9 Uhr."; 
				 }else if(hour == 10 || hour == 11) {
					 w1 = getDBData("07", datum);
					 w2 = getDBData("09", datum);
					 w3 = "";
					 w4 = "";
					 gewinnerText = "Leider ist die Ziehung schon vorbei. \nDie nächste Ziehung ist um 12 Uhr.";
			
				 }else if(hour == 13 || hour == 14) {
					 w1 = getDBData("07", datum);
					 w2 = getDBData("09", datum);
					 w3 = getDBData("12", datum);
					 w4 = "";
					 gewinnerText = "Leider ist die Ziehung schon vorbei. \nDie nächste Ziehung ist um 15 Uhr.";}
				 break;
				 }
			 }else {
					w1 = "";
					w2 = "";
					w3 = "";
					w4 = "";
					gewinnerText = "Heute werden keine Gewinner gezogen. \nSchauen Sie am Montag wieder vorbei.";
					
			 }
				return null;
			}
		
		/**
		 * The query values go in the URL and the form body stays empty. The result is also stored
		 * in gewinnerTxt, which the switch logs. A failed request gives null.
		 */
		public String getDBData(String uhrzeit, String ddatum) {

			Log.e("Zeit " + uhrzeit, "Datum " + ddatum);
			// Cleared first so that a failure while reading returns null instead of the text from
			// an earlier call.
			gewinnerTxt = null;

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// Aufbau der Verbindung zur Datenbank.
				HttpPost httppost = new HttpPost(
						System.getProperty("app.server", "http://app-server.example") + "/db_connectExtra.php?" + "uhrzeit="
								+ uhrzeit+"&datum="+ddatum);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);

				HttpEntity entity = response.getEntity();

				is = entity.getContent();

			} catch (Exception e) {
				Log.e("log_tag", "Fehler bei der http Verbindung "
						+ e.toString());
				// Dismissing here does not stop the task; onPostExecute still runs and renders
				// whatever the fields hold.
				mProgressDialog.dismiss();
				return null;
			}

			// Umwandeln des Ergebnisses in einen String
			try {
				// readLine drops line breaks, so a body of two lines "A" and "B" becomes "AB". The
				// reader's buffer holds 8 characters.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {

					sb.append(line);
				}
				is.close();
				gewinnerTxt = sb.toString();
				Log.e("text_", gewinnerTxt);

			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				mProgressDialog.dismiss();
			}

			
			return gewinnerTxt;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground and is the only place the views are
			// updated.
			super.onPostExecute(result);

			// The text is rendered as HTML, so entities like &auml; and <br> take effect, while a
			// plain \n collapses to a space.
			textView.setText(Html.fromHtml("Der Gewinner um " + time + " Uhr ist: "
					+ "<br><br>" + gewinnerText));
			// The four labels always show; an empty field leaves just the heading.
			g1.setText(Html.fromHtml("Gewinner um 07 Uhr:<br>"+w1));
			g2.setText(Html.fromHtml("Gewinner um 09 Uhr:<br>"+w2));
			g3.setText(Html.fromHtml("Gewinner um 12 Uhr:<br>"+w3));
			g4.setText(Html.fromHtml("Gewinner um 15 Uhr:<br>"+w4));
			// Close progressdialog
			mProgressDialog.dismiss();
		}

	}
}
