package de.syrenex.AntenneBayern;

/**
 * Interface fields are implicitly public, static and final, so implementers see them unqualified.
 */
public interface Config {

	// Server user register url
	static final String APP_SERVER_URL = "http://www.app-server.example/GCM.php?shareRegId=1";

	// Google Project Number
	static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";
	static final String MESSAGE_KEY = "m";

}
