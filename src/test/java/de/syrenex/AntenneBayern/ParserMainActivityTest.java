/*
 * Checks ParserMainActivity, which lists the hourly draws from 07 to 19 in txt_g1 to txt_g13 and
 * reads db_connect.php data. The tests follow the same store, at, click and text steps as the
 * other screen's tests. Beyond the texts they check which slot views are hidden, and that a server
 * failing on every request leaves the activity running.
 */
package de.syrenex.AntenneBayern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ParserMainActivityTest extends StandInTest {

	ParserMainActivity activity = Robolectric.buildActivity(ParserMainActivity.class).setup().get();

	@Test
	public void callButtonDialsTheHotline() {
		callButtonDialsTheHotline(activity);
	}

	@Test
	public void offlineSearchOffersTheSettings() {
		offlineSearchOffersTheSettings(activity);
	}

	@Test
	public void searchShowsEarlierSlotsAndHidesThoseWithoutWinner() throws Exception {
		// At 11:30, slots 07 and 09 show their winners. Slots 08 and 11 answer keine Ziehung, and
		// 10 has only the previous day's line and so gets an empty body; their views txt_g2,
		// txt_g5 and txt_g4 are GONE. The current slot 11 has no draw, so the main text points to
		// 12, and txt_g6 for 12 keeps its caption.
		store("db_connect.php|17.12.2026|07|Anna Huber",
				"db_connect.php|17.12.2026|08|keine Ziehung",
				"db_connect.php|17.12.2026|09|Josef Maier",
				"db_connect.php|16.12.2026|10|Gestern",
				"db_connect.php|17.12.2026|11|keine Ziehung");
		at("2026-12-17T11:30");
		click(activity, R.id.btn_Gewinner_suchen);

		assertEquals("Der Gewinner um 11 Uhr ist: \n\nNächste mögliche Ziehung um 12 Uhr.",
				text(activity, R.id.txt_Gewinner));
		assertEquals("Gewinner um 07 Uhr:\nAnna Huber", text(activity, R.id.txt_g1));
		assertEquals("Gewinner um 09 Uhr:\nJosef Maier", text(activity, R.id.txt_g3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_g1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.txt_g2).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_g3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.txt_g4).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.txt_g5).getVisibility());
		assertEquals("Gewinner um 12 Uhr:\n", text(activity, R.id.txt_g6));
	}

	@Test
	public void currentSlotNotDrawnYet() throws Exception {
		// Only the previous day is stored, so the 07 request gets an empty body, shown as no
		// winner drawn yet.
		store("db_connect.php|16.12.2026|07|Anna Huber");
		at("2026-12-17T07:05");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 07 Uhr ist: \n\nEs wurde noch kein Gewinner gezogen!",
				text(activity, R.id.txt_Gewinner));
	}

	@Test
	public void beforeSevenNothingAndAfterNineteenEverySlot() throws Exception {
		store("db_connect.php|17.12.2026|07|Anna Huber",
				"db_connect.php|17.12.2026|19|Franz Bauer");
		// Before 07 no slot is filled and txt_g1 keeps its caption. At 21:00 the slots up to 19
		// are filled, and 18, with nothing stored, is hidden in txt_g12.
		at("2026-12-17T05:00");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 05 Uhr ist: \n\nDie nächste Ziehung beginnt wieder um 7 Uhr.",
				text(activity, R.id.txt_Gewinner));
		assertEquals("Gewinner um 07 Uhr:\n", text(activity, R.id.txt_g1));

		at("2026-12-17T21:00");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 21 Uhr ist: \n\nDie nächste Ziehung beginnt wieder um 7 Uhr.",
				text(activity, R.id.txt_Gewinner));
		assertEquals("Gewinner um 07 Uhr:\nAnna Huber", text(activity, R.id.txt_g1));
		assertEquals(View.GONE, activity.findViewById(R.id.txt_g12).getVisibility());
		assertEquals("Gewinner um 19 Uhr:\nFranz Bauer", text(activity, R.id.txt_g13));
	}

	@Test
	public void noDrawOnSaturday() throws Exception {
		store("db_connect.php|19.12.2026|10|Anna Huber");
		at("2026-12-19T10:00");
		click(activity, R.id.btn_Gewinner_suchen);
		// Only the end of the main text is checked; txt_g4, the 10 slot, keeps its caption
		// although a 10 answer is stored.
		assertTrue(text(activity, R.id.txt_Gewinner).endsWith("Heute werden keine Gewinner gezogen. Schauen Sie am Montag wieder vorbei."));
		assertEquals("Gewinner um 10 Uhr:\n", text(activity, R.id.txt_g4));
	}

	@Test
	public void aFailedRequestShowsNoOtherSlotsWinnerAndAllFailingDoNotCrash() {
		failAt("08");
		at("2026-12-17T09:10");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Gewinner um 07 Uhr:\nGewinner 07", text(activity, R.id.txt_g1));
		assertEquals("Gewinner um 08 Uhr:\nnull", text(activity, R.id.txt_g2));
		assertEquals("Gewinner um 09 Uhr:\nGewinner 09", text(activity, R.id.txt_g3));

		// With the server down every request fails, and the test only needs the main text to read
		// null rather than the activity failing.
		server.stop(0);
		at("2026-12-17T10:10");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 10 Uhr ist: \n\nnull", text(activity, R.id.txt_Gewinner));
	}

	@Test
	public void getServerDataGETGivesTheBodyOrNull() throws Exception {
		store("db_connect.php|17.12.2026|07|Anna Huber");
		// getServerDataGET returns the body while the server is up and null once it is stopped.
		String url = System.getProperty("winner.server") + "/db_connect.php?uhrzeit=07&datum=17.12.2026";
		assertEquals("Anna Huber", activity.getServerDataGET(url));
		server.stop(0);
		assertNull(activity.getServerDataGET(url));
	}
}
