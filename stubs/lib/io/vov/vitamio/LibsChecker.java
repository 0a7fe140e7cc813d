// A plain stand-in for the native player's library check, written for this project from its callers.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	/** The stand-in player needs no native libraries, so the check always passes. */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
