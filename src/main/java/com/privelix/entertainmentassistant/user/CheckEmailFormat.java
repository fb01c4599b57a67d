package com.privelix.entertainmentassistant.user;

import java.util.regex.Pattern;

/**
 * Input checks for the account and profile screens.
 */
public class CheckEmailFormat {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	// 11 digits starting with 1 and a second digit 3-9
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	public static boolean isMobileNO(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}
}
