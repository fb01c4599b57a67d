package com.privelix.entertainmentassistant.util;

/**
 * Holds the action to run after a login: the caller sets the listener before it opens
 * LoginActivity with the extras isCallback and flag, and LoginActivity calls
 * enterActivity(user_id, flag) once the login succeeded.
 */
public class Singleton {
	private static Singleton instance = new Singleton();
	private LoginSuccessListener loginListener;

	private Singleton() {
	}

	public static Singleton getInstance() {
		return instance;
	}

	public LoginSuccessListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(LoginSuccessListener loginListener) {
		this.loginListener = loginListener;
	}

	public interface LoginSuccessListener {
		public void enterActivity(int user_id, String flag);
	}
}
