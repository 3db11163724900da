/*
 * Robolectric tests of the account flows, driven through the app's screens against StandInServer:
 * registering, then logging out; Google sign-in with a device account; form validation; cancelled
 * social sign-in; and an expired token at launch. Each test starts from StandInServer.launchHome,
 * reaches the login screen through openLogin, and polls with StandInServer.await because replies
 * arrive asynchronously. Most tests call HttpErrorHandler.resetSession before launching, so each
 * starts from a reset session.
 */
package app.hunter.com;

import static app.hunter.com.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.hunter.com.commons.HttpErrorHandler;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** A guest taps the menu header, which opens the login screen. */
	private static Activity openLogin(Activity home) {
		click(find(home, "Guest"));
		// Pops the intent the tap started, checks that it targets LoginActivity, and builds that
		// activity through setup so it is created and resumed.
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aNewAccountRegistersLogsInAndLogsOut() throws Exception {
		HttpErrorHandler.resetSession();
		final Activity home = StandInServer.launchHome();
		final Activity login = openLogin(home);
		// Switches the login screen to registration before the fields are filled.
		click(find(login, "Create an account"));
		type(login, R.id.login_username, "tam.vo");
		type(login, R.id.login_email, "tam@mail.example");
		type(login, R.id.login_password, "river88");
		type(login, R.id.login_password_confirm, "river88");
		click(find(login, "Register"));

		// The new account logs in: the header shows it and the menu offers logout.
		assertTrue(StandInServer.await(() -> login.isFinishing() && find(home, "tam.vo") != null));
		// The token is checked only after the await, since login ends asynchronously.
		assertTrue(AppVnApplication.hasLoggedInToken());
		// Logout is tapped in the menu's ListView.
		click(find(home, "Log out", android.widget.ListView.class));
		assertTrue(StandInServer.await(() -> find(home, "Guest") != null));
		assertFalse(AppVnApplication.hasLoggedInToken());
		assertNull(find(home, "Log out"));
	}

	@Test
	public void anExpiredTokenGetsNoStoreSwitchesAndEveryStoreStaysOnOffer() throws Exception {
		// The server refuses its switches (401) to a token it no longer knows.
		StandInServer.start();
		// The token is set before launch, so the home screen's first requests already carry it.
		AppVnApplication.setAccessToken("expired-token", "");
		Activity home = StandInServer.launchHome();
		// Both stores are still listed after the server refuses the switches.
		assertNotNull(find(home, "Comics", android.widget.ListView.class));
		assertNotNull(find(home, "Films", android.widget.ListView.class));
		// Reset at the end, after the expired token has been used by the launch.
		HttpErrorHandler.resetSession();
	}

	@Test
	public void googleSignInWithTheDevicesAccountLogsInAsANewUser() throws Exception {
		HttpErrorHandler.resetSession();
		final Activity home = StandInServer.launchHome();
		final Activity login = openLogin(home);
		Account account = new Account("binh.le@mail.example", "com.google");
		// Adding the account and presetting its token for this scope lets the sign-in get a token
		// from AccountManager without any prompt.
		shadowOf(AccountManager.get(login)).addAccount(account);
		AccountManager.get(login).setAuthToken(account,
				"oauth2:https://www.googleapis.com/auth/userinfo.email", "google-token-1");
		click(find(login, "Log in with Google"));
		assertTrue(StandInServer.await(() -> login.isFinishing() && find(home, "binh.le") != null));
		assertTrue(AppVnApplication.hasLoggedInToken());
	}

	@Test
	public void registrationChecksItsFieldsAndSocialSignInIsCancelled() throws Exception {
		HttpErrorHandler.resetSession();
		final Activity login = openLogin(StandInServer.launchHome());
		click(find(login, "Create an account"));
		// Each field breaks one rule: a double dot in the username, no @ in the email, and a
		// confirmation that differs; the password alone is valid, so it is the only field without
		// an error.
		type(login, R.id.login_username, "tam..vo");
		type(login, R.id.login_email, "tam.mail.example");
		type(login, R.id.login_password, "river88");
		type(login, R.id.login_password_confirm, "river89");
		click(find(login, "Register"));
		assertNotNull(((EditText) login.findViewById(R.id.login_username)).getError());
		assertNotNull(((EditText) login.findViewById(R.id.login_email)).getError());
		assertNull(((EditText) login.findViewById(R.id.login_password)).getError());
		assertNotNull(((EditText) login.findViewById(R.id.login_password_confirm)).getError());

		// Google (no account on the device), Facebook and Twitter answer cancelled: the screen stays.
		for (String provider : new String[] { "Google", "Facebook", "Twitter" }) {
			// Cleared each round so that an earlier provider's toast cannot satisfy the wait.
			ShadowToast.reset();
			click(find(login, "Log in with " + provider));
			assertTrue(provider, StandInServer.await(() -> "Sign-in was cancelled".equals(ShadowToast.getTextOfLatestToast())));
		}
		assertFalse(login.isFinishing());
		assertFalse(AppVnApplication.hasLoggedInToken());
	}
}
