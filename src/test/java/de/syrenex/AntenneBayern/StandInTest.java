/*
 * Base class for both screens' tests under Robolectric. Before each test it starts WinnerServer on
 * a free local port with an empty data file and puts the address in two system properties; after
 * each test it stops the server and clears them. Subclasses set data with store() or failAt(),
 * move the clock with at(), press with click() and read with text(). Two shared checks cover the
 * call button and the offline dialog.
 */
package de.syrenex.AntenneBayern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import stubs.WinnerServer;

/** Both screens' tests: the winner server stand-in on a free port, a fixed clock, a click and the shared checks. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.syrenex.AntenneBayern")
public abstract class StandInTest {

	/**
	 * Holds the data file; JUnit deletes the folder after each test.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;
	File data;

	@Before
	public void startServer() throws Exception {
		data = folder.newFile("winners.txt");
		// Port 0 lets the system pick a free port, and the empty file makes every slot answer an
		// empty body until store() writes lines.
		server = WinnerServer.start(0, data.toPath());
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("winner.server", address);
		System.setProperty("app.server", address);
		// AsyncTask work runs inline on the calling thread, so one click plus one looper idle sees
		// the finished search.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("winner.server");
		System.clearProperty("app.server");
	}

	/** Both scripts answer each slot with "Gewinner HH", but close the connection unanswered for the slot at hour. */
	void failAt(String hour) {
		HttpHandler slots = exchange -> {
			// Keeps only the digits after uhrzeit=, for example 09 from a query ending in
			// uhrzeit=09.
			String slot = exchange.getRequestURI().getQuery().replaceAll(".*uhrzeit=(\\d+).*", "$1");
			// The failing hour gets no status line: closing the exchange drops the connection
			// unanswered.
			if (!slot.equals(hour)) {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(("Gewinner " + slot).getBytes(StandardCharsets.UTF_8));
			}
			exchange.close();
		};
		// These paths are more specific than the server's root context, so requests to both
		// scripts reach this handler instead of the data file.
		server.createContext("/db_connect.php", slots);
		server.createContext("/db_connectExtra.php", slots);
	}

	void store(String... lines) throws Exception {
		// Replaces the whole file; the server rereads it on each request, so the new lines count
		// from the next request.
		Files.write(data.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/** Sets the clock forward to a local time such as "2026-12-17T11:30". */
	static void at(String time) {
		// The time is read in the JVM's default zone, so the hour given is the local hour.
		SystemClock.setCurrentTimeMillis(LocalDateTime.parse(time)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs the work the click posted to the main looper, such as the search result or a
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void callButtonDialsTheHotline(Activity activity) {
		click(activity, R.id.btn_anrufen);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:08009941000", call.getDataString());
	}

	/** Offline the search asks to connect: No only closes the dialog, Yes opens the settings. */
	static void offlineSearchOffersTheSettings(Activity activity) {
		// Reporting no active network is the offline case that brings up the dialog.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click(activity, R.id.btn_Gewinner_suchen);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Keine Internetverbindung", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A second search brings the dialog back; its positive button starts the settings screen
		// for a result.
		click(activity, R.id.btn_Gewinner_suchen);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
