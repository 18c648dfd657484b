/*
 * Checks the HouseNumberParser screen against the local winner server that StandInTest runs. Each
 * test writes slot lines with store(), fixes the clock with at(), clicks the search button and
 * reads the texts back. This screen's slots txt_g1 to txt_g4 stand for the 07, 09, 12 and 15
 * o'clock draws, and the data they read is stored under db_connectExtra.php.
 */
package de.syrenex.AntenneBayern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HouseNumberParserTest extends StandInTest {

	/**
	 * JUnit builds this field when it creates the test instance, before startServer runs, so the
	 * activity exists before the server and its address property do.
	 */
	HouseNumberParser activity = Robolectric.buildActivity(HouseNumberParser.class).setup().get();

	@Test
	public void callButtonDialsTheHotline() {
		callButtonDialsTheHotline(activity);
	}

	@Test
	public void offlineSearchOffersTheSettings() {
		offlineSearchOffersTheSettings(activity);
	}

	@Test
	public void searchAtADrawHourShowsThatSlotAndTheEarlierOnes() throws Exception {
		// At 12:10 the current slot is 12, so its answer leads txt_Gewinner and slots 07 to 12 are
		// filled, a keine Ziehung answer shown as plain text. The 15 line is stored under
		// db_connect.php and is later than the clock, so txt_g4 keeps only its caption.
		store("db_connectExtra.php|17.12.2026|07|Hausnummer 12",
				"db_connectExtra.php|17.12.2026|09|keine Ziehung",
				"db_connectExtra.php|17.12.2026|12|Hausnummer 7",
				"db_connect.php|17.12.2026|15|Nicht dieses Skript");
		at("2026-12-17T12:10");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 12 Uhr ist: \n\nHausnummer 7", text(activity, R.id.txt_Gewinner));
		assertEquals("Gewinner um 07 Uhr:\nHausnummer 12", text(activity, R.id.txt_g1));
		assertEquals("Gewinner um 09 Uhr:\nkeine Ziehung", text(activity, R.id.txt_g2));
		assertEquals("Gewinner um 12 Uhr:\nHausnummer 7", text(activity, R.id.txt_g3));
		assertEquals("Gewinner um 15 Uhr:\n", text(activity, R.id.txt_g4));
	}

	@Test
	public void betweenDrawsAtElevenAndSixteen() throws Exception {
		store("db_connectExtra.php|17.12.2026|07|Hausnummer 12",
				"db_connectExtra.php|17.12.2026|15|Hausnummer 3");
		// 11:00 is no draw hour, so the main text names the next draw at 12; at 16:00 the day's
		// draws are over and the 15 slot is filled too.
		at("2026-12-17T11:00");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 11 Uhr ist: \n\nLeider ist die Ziehung schon vorbei. Die nächste Ziehung ist um 12 Uhr.",
				text(activity, R.id.txt_Gewinner));
		assertEquals("Gewinner um 07 Uhr:\nHausnummer 12", text(activity, R.id.txt_g1));
		assertEquals("Gewinner um 15 Uhr:\n", text(activity, R.id.txt_g4));

		at("2026-12-17T16:00");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 16 Uhr ist: \n\nDie nächste Ziehung beginnt wieder um 7 Uhr.",
				text(activity, R.id.txt_Gewinner));
		assertEquals("Gewinner um 15 Uhr:\nHausnummer 3", text(activity, R.id.txt_g4));
	}

	@Test
	public void noDrawOnSunday() throws Exception {
		store("db_connectExtra.php|20.12.2026|09|Hausnummer 12");
		// On this weekday even a stored 09 answer is not shown: txt_g2 keeps only its caption.
		at("2026-12-20T09:00");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Der Gewinner um 09 Uhr ist: \n\nHeute werden keine Gewinner gezogen. Schauen Sie am Montag wieder vorbei.",
				text(activity, R.id.txt_Gewinner));
		assertEquals("Gewinner um 09 Uhr:\n", text(activity, R.id.txt_g2));
	}

	@Test
	public void aFailedRequestShowsNoOtherSlotsWinner() {
		// With failAt every other slot answers Gewinner HH, while the 09 request is dropped
		// unanswered and its slot prints the word null.
		failAt("09");
		at("2026-12-17T12:10");
		click(activity, R.id.btn_Gewinner_suchen);
		assertEquals("Gewinner um 07 Uhr:\nGewinner 07", text(activity, R.id.txt_g1));
		assertEquals("Gewinner um 09 Uhr:\nnull", text(activity, R.id.txt_g2));
		assertEquals("Gewinner um 12 Uhr:\nGewinner 12", text(activity, R.id.txt_g3));
	}

	@Test
	public void getServerDataGETGivesTheBodyOrNull() throws Exception {
		store("db_connectExtra.php|17.12.2026|07|Hausnummer 12");
		String url = System.getProperty("app.server") + "/db_connectExtra.php?uhrzeit=07&datum=17.12.2026";
		assertEquals("Hausnummer 12", activity.getServerDataGET(url));
		server.stop(0);
		assertNull(activity.getServerDataGET(url));
	}
}
