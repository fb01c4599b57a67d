// Stand-in for the Vitamio player library: the native-library check, always passed (Android's own player is used).
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
