/*
 * Runs one screen of the app in Robolectric from the command line and prints what it shows instead
 * of asserting anything. start() builds the chosen activity, clicks each listed button, and idles
 * the main looper after each click. It then prints every TextView under the content view through
 * the recursive print(), followed by the latest dialog if it is showing and each intent the
 * activity started.
 */
package de.syrenex.AntenneBayern;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start, the host's part only: opens a screen in Robolectric, presses the buttons named in
 * -Dpress (comma-separated ids), lets the search finish and prints what the screen shows.
 * mvn test -Dtest=AppStart -Dscreen=HouseNumberParser -Dpress=btn_Gewinner_suchen
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		// AsyncTask work runs inline on the calling thread, so the search has its answer before
		// the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Only the exact value HouseNumberParser picks that screen; any other value, or none,
		// picks ParserMainActivity.
		Class<? extends Activity> screen = "HouseNumberParser".equals(System.getProperty("screen"))
				? HouseNumberParser.class : ParserMainActivity.class;
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		System.out.println("== " + activity.getClass().getSimpleName());
		// An unset or empty property splits into one empty name, which the isEmpty check skips.
		for (String name : System.getProperty("press", "").split(",")) {
			if (!name.isEmpty()) {
				System.out.println("press " + name);
				activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName())).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		print(activity.findViewById(android.R.id.content));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		}
		// Each call removes one intent from the queue, so this prints every started activity in
		// the order it started.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + intent.getAction() + " " + intent.getDataString());
		}
	}

	static void print(View view) {
		// Buttons are TextViews too, so their labels print; newlines become " | " so each view
		// stays on one output line.
		if (view instanceof TextView) {
			System.out.println(view.getResources().getResourceEntryName(view.getId())
					+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + ": "
					+ ((TextView) view).getText().toString().replace("\n", " | "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
