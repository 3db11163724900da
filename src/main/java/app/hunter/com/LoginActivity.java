/*
 * Signs the user in by one of several routes: username and password, registration followed by a
 * normal login, a Google account token from AccountManager, or a Facebook or Twitter OAuth token.
 * Every route ends in the shared loginListener and loginErrorListener. The social routes first
 * record their token and login type through startSocialLogin, and onLoginResponse later saves
 * these together with the server's access token. Two ValidatorGroups share the username and
 * password fields, and the registering flag decides which group the submit button uses. The
 * Twitter token steps run on worker threads and come back through runOnUiThread, and every social
 * failure goes through onSocialCancelled.
 */
package app.hunter.com;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.hunter.com.AppVnApplication.MessageType;
import app.hunter.com.commons.AesCipher;
import app.hunter.com.commons.AppConstants;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.model.DataInfo;
import app.hunter.com.network.ApiManager;
import app.hunter.com.network.RequestManager;
import app.hunter.com.validation.ChainedValidator;
import app.hunter.com.validation.ValidatorGroup;
import app.hunter.com.validation.pair.ConfirmValidator;
import app.hunter.com.validation.rule.EmailValidator;
import app.hunter.com.validation.rule.LengthValidator;
import app.hunter.com.validation.rule.NotEmptyValidator;
import app.hunter.com.validation.rule.UsernameValidator;
import app.hunter.com.view.TwitterLoginView;

import com.ralbetec.facebook.FacebookCallback;
import com.ralbetec.facebook.FacebookException;
import com.ralbetec.facebook.login.LoginManager;
import com.ralbetec.facebook.login.LoginResult;
import com.volley.Response;
import com.volley.VolleyError;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Login with username (or email) and password, registration of a new account (which then logs
 * in), or sign-in with a Google account, Facebook or Twitter whose token the server takes. On
 * success the token is kept in AppVnApplication and in the session file, the login broadcast is
 * sent (HomeActivity reloads the user info) and the screen finishes with RESULT_OK. Opened without
 * extras by the screens that need a login. A cancelled sign-in leaves the screen as it was.
 */
public class LoginActivity extends ActionBarActivity {

	private static final String TAG = "LoginActivity";

	/** Login type kept in the session file for a username/password login (no social token). */
	private static final int LOGIN_TYPE_NORMAL = 3;
	/**
	 * The login type codes are stored in AppVnApplication.loginType and in the session file.
	 */
	private static final int LOGIN_TYPE_FACEBOOK = 1;
	private static final int LOGIN_TYPE_GOOGLE = 2;
	private static final int LOGIN_TYPE_TWITTER = 4;
	/** The Google token is the account's, from AccountManager (ApiManager invalidates it there). */
	private static final String GOOGLE_SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.email";
	/** Where Twitter sends the browser back; view/TwitterLoginView catches "appvntwitter?...". */
	private static final String TWITTER_CALLBACK = "https://www.store.example/appvntwitter";
	/**
	 * Matched in onActivityResult to pick out the result of TwitterLoginView.
	 */
	private static final int TWITTER_REQUEST_CODE = 1;

	private EditText usernameEdit;
	private EditText emailEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private Button submitButton;
	private TextView switchText;
	private ValidatorGroup validatorGroup;
	private ValidatorGroup registerGroup;
	private ProgressDialog progressDialog;
	/**
	 * Decides whether submit calls register or login, and which fields setRegistering shows.
	 */
	private boolean registering;
	/**
	 * Empty for a normal login; saveSession copies it into AppVnApplication and the session file.
	 */
	private String socialToken = "";
	private int loginType = LOGIN_TYPE_NORMAL;
	/**
	 * Both Twitter fields are set in loginTwitter and read again in onActivityResult, so the
	 * request token survives until the verifier comes back.
	 */
	private Twitter twitter;
	private RequestToken twitterRequestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The action bar can be null when the theme has none.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.login_title);
		}

		usernameEdit = (EditText) findViewById(R.id.login_username);
		emailEdit = (EditText) findViewById(R.id.login_email);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		confirmEdit = (EditText) findViewById(R.id.login_password_confirm);
		submitButton = (Button) findViewById(R.id.login_button);
		switchText = (TextView) findViewById(R.id.login_switch);

		// Login needs only a non-empty username and a password that passes NotEmptyValidator and
		// LengthValidator.
		ChainedValidator usernameValidator = new ChainedValidator(usernameEdit);
		usernameValidator.addRule(new NotEmptyValidator(this));
		ChainedValidator passwordValidator = new ChainedValidator(passwordEdit);
		passwordValidator.addRule(new NotEmptyValidator(this));
		passwordValidator.addRule(new LengthValidator(this));
		validatorGroup = new ValidatorGroup();
		validatorGroup.addValidator(usernameValidator);
		validatorGroup.addValidator(passwordValidator);

		// A new account: a username of letters, digits, '_' and '.', an email, and the password twice.
		ChainedValidator newUsernameValidator = new ChainedValidator(usernameEdit);
		newUsernameValidator.addRule(new NotEmptyValidator(this));
		newUsernameValidator.addRule(new UsernameValidator(this));
		ChainedValidator emailValidator = new ChainedValidator(emailEdit);
		emailValidator.addRule(new NotEmptyValidator(this));
		emailValidator.addRule(new EmailValidator(this));
		registerGroup = new ValidatorGroup();
		registerGroup.addValidator(newUsernameValidator);
		registerGroup.addValidator(emailValidator);
		// The same password validator instance is used in both groups, so both forms apply the
		// same password rules.
		registerGroup.addValidator(passwordValidator);
		// Checks that the confirm field matches the password field.
		registerGroup.addValidator(new ConfirmValidator(passwordEdit, confirmEdit));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.login_in_progress));
		// Cannot be cancelled by the user while a request is out; every listener closes it through
		// dismissProgress.
		progressDialog.setCancelable(false);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (registering) {
					register();
				} else {
					login();
				}
			}
		});
		switchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRegistering(!registering);
			}
		});
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action submits only in login mode. Returning false in
				// registration mode leaves the key to its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE && !registering) {
					login();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.login_google).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginGoogle();
			}
		});
		findViewById(R.id.login_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks Facebook for the email read permission; the result reaches the callback
				// registered below.
				LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email"));
			}
		});
		findViewById(R.id.login_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginTwitter();
			}
		});
		LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult result) {
				// startSocialLogin runs before the request, so the token and type are already set
				// when the answer is saved.
				String token = result.getAccessToken().getToken();
				startSocialLogin(token, LOGIN_TYPE_FACEBOOK);
				ApiManager.getInstance().init(getApplicationContext(), "apiKey").loginFacebook(TAG, "", token,
						loginListener, loginErrorListener);
			}

			@Override
			public void onCancel() {
				onSocialCancelled();
			}

			@Override
			public void onError(FacebookException error) {
				Log.e(TAG, "facebook: " + error);
				onSocialCancelled();
			}
		});
	}

	/** The registration form shows the email and confirm fields, and its own submit label. */
	private void setRegistering(boolean registering) {
		this.registering = registering;
		int shown = registering ? View.VISIBLE : View.GONE;
		emailEdit.setVisibility(shown);
		confirmEdit.setVisibility(shown);
		submitButton.setText(registering ? R.string.login_register_submit : R.string.login_submit);
		switchText.setText(registering ? R.string.login_have_account : R.string.login_register);
	}

	private void login() {
		if (!validatorGroup.validateAll()) {
			return;
		}
		progressDialog.show();
		// A normal login clears any token and type left over from an earlier social attempt, so
		// the session file does not record them.
		socialToken = "";
		loginType = LOGIN_TYPE_NORMAL;
		// The username is trimmed but the password is sent exactly as typed.
		ApiManager.getInstance().init(getApplicationContext(), "apiKey").login(TAG,
				usernameEdit.getText().toString().trim(), passwordEdit.getText().toString(),
				loginListener, loginErrorListener);
	}

	/** A new account; once the server has it, it logs in with the same username and password. */
	private void register() {
		if (!registerGroup.validateAll()) {
			return;
		}
		progressDialog.show();
		ApiManager.getInstance().init(getApplicationContext(), "apiKey").registerUser(
				usernameEdit.getText().toString().trim(), passwordEdit.getText().toString(),
				emailEdit.getText().toString().trim(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response, String tag) {
						dismissProgress();
						// A refusal shows the server's message and stays in registration mode with
						// the fields filled in.
						if (!response.optBoolean("status")) {
							AppVnApplication.showToast(response.optString("message"), MessageType.WARNING);
							return;
						}
						// Switching back to login mode makes login() validate with validatorGroup
						// and send the same username and password, showing the progress dialog
						// again.
						setRegistering(false);
						login();
					}
				}, loginErrorListener, "registerUser");
	}

	/** The token of the device's first Google account; no account, or a refusal, is a cancel. */
	private void loginGoogle() {
		AccountManager accountManager = AccountManager.get(this);
		// Only accounts of type "com.google" are read, and the first one is used.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		if (accounts.length == 0) {
			onSocialCancelled();
			return;
		}
		final String email = accounts[0].name;
		// Passing the activity lets AccountManager show its own permission prompt. A null handler
		// runs the callback on the main thread.
		accountManager.getAuthToken(accounts[0], GOOGLE_SCOPE, null, this, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					String token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
					startSocialLogin(token, LOGIN_TYPE_GOOGLE);
					ApiManager.getInstance().init(getApplicationContext(), "apiKey").loginGoogle(TAG, email, token,
							loginListener, loginErrorListener);
				} catch (Exception e) {
					Log.e(TAG, "google: " + e);
					onSocialCancelled();
				}
			}
		}, null);
	}

	/**
	 * Twitter's OAuth: a request token (the store.server setting applies to Twitter's addresses
	 * too), its sign-in page in TwitterLoginView, then the access token for the verifier it returns.
	 */
	private void loginTwitter() {
		twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(AppConstants.CONSUMER_KEY)
				.setOAuthConsumerSecret(AppConstants.CONSUMER_SECRET)
				.setOAuthRequestTokenURL(RequestManager.serverUrl("https://api.twitter.com/oauth/request_token"))
				.setOAuthAuthenticationURL(RequestManager.serverUrl("https://api.twitter.com/oauth/authenticate"))
				.setOAuthAccessTokenURL(RequestManager.serverUrl("https://api.twitter.com/oauth/access_token"))
				.build()).getInstance();
		// The request-token call goes over the network, so it runs on a worker thread and returns
		// to the UI thread to start TwitterLoginView.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					twitterRequestToken = twitter.getOAuthRequestToken(TWITTER_CALLBACK);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(LoginActivity.this, TwitterLoginView.class);
							intent.putExtra("url", twitterRequestToken.getAuthenticationURL());
							// TwitterLoginView returns its result to onActivityResult with an
							// oauth_verifier extra.
							startActivityForResult(intent, TWITTER_REQUEST_CODE);
						}
					});
				} catch (TwitterException e) {
					Log.e(TAG, "twitter: " + e.getMessage());
					onSocialCancelled();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TWITTER_REQUEST_CODE) {
			return;
		}
		// Leaving the sign-in page without a result, or without data, counts as a cancel.
		if (resultCode != RESULT_OK || data == null) {
			onSocialCancelled();
			return;
		}
		// Exchanging the verifier for an access token is also a network call, so it runs on a
		// worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final AccessToken token = twitter.getOAuthAccessToken(twitterRequestToken,
							data.getStringExtra("oauth_verifier"));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only the access token is kept as socialToken; the secret is sent to
							// the server but not saved.
							startSocialLogin(token.getToken(), LOGIN_TYPE_TWITTER);
							ApiManager.getInstance().init(getApplicationContext(), "apiKey").loginTwitter(TAG, "",
									token.getToken(), token.getTokenSecret(), loginListener, loginErrorListener);
						}
					});
				} catch (TwitterException e) {
					Log.e(TAG, "twitter: " + e.getMessage());
					onSocialCancelled();
				}
			}
		}).start();
	}

	private void startSocialLogin(String token, int type) {
		socialToken = token;
		loginType = type;
		progressDialog.show();
	}

	private void onSocialCancelled() {
		// Posted to the UI thread because it is also called from worker threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				AppVnApplication.showToastResource(R.string.login_social_cancelled, MessageType.INFO);
			}
		});
	}

	private final Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response, String tag) {
			// Closes the dialog before the answer is read, so every outcome leaves the screen
			// usable.
			dismissProgress();
			onLoginResponse(response);
		}
	};

	private final Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error, String tag) {
			dismissProgress();
			Log.e(TAG, "login: " + error);
			// Any transport failure shows a generic error and leaves the form ready for another
			// try.
			AppVnApplication.showToast(getString(R.string.error_occurs), MessageType.ERROR);
		}
	};

	/** Answer: {status, message, data {access_token, refresh_token, expires_in, username, user_id}}. */
	private void onLoginResponse(JSONObject response) {
		try {
			// getBoolean and getString throw when a key is missing, so a malformed answer lands in
			// the catch and shows the generic error.
			if (!response.getBoolean("status")) {
				AppVnApplication.showToast(response.getString("message"), MessageType.WARNING);
				return;
			}
			JSONObject data = response.getJSONObject("data");
			String token = data.getString("access_token");
			String exp = data.getString("expires_in");
			// A present but empty token is rejected as well, without saving anything.
			if (TextUtils.isEmpty(token)) {
				AppVnApplication.showToast(getString(R.string.error_occurs), MessageType.ERROR);
				return;
			}
			saveSession(token, exp);
		} catch (JSONException e) {
			e.printStackTrace();
			AppVnApplication.showToast(getString(R.string.error_occurs), MessageType.ERROR);
			return;
		}

		// Reached only after a successful saveSession; the catch block returns before it.
		AppVnApplication.showToastResource(R.string.login_success, MessageType.INFO);
		AppVnApplication.getInstance().sendLgBroadcast();
		// RESULT_OK tells the opening screen that the user is now logged in.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Keeps the token in AppVnApplication and writes it, encrypted, to the session file in place of
	 * the guest token, with the social token and login type; the other settings in the file (game
	 * and app ids, images, lock, language) stay as they were.
	 */
	private void saveSession(String token, String exp) {
		// The in-memory token is set before the file is written, so it holds for this run even if
		// writing fails.
		AppVnApplication.setAccessToken(token, exp);
		AppVnApplication.setTokenChecked(true);
		AppVnApplication.socialToken = socialToken;
		AppVnApplication.loginType = loginType;

		// With no session file, the ids use the fixed values below and the other settings come
		// from AppVnApplication.
		DataInfo old = SessionManager.loadDataInfo();
		String gameId = old != null ? String.valueOf(old.getGameid()) : "254";
		String appId = old != null ? String.valueOf(old.getAppid()) : "64";
		boolean loadImage = old != null ? old.isLoadImage() : AppVnApplication.loadImages;
		boolean lock = old != null ? old.isLock() : AppVnApplication.isKidLockEnabled();
		// A null or empty language in the file falls back to AppVnApplication.language.
		String lang = old != null && !TextUtils.isEmpty(old.getLang()) ? old.getLang() : AppVnApplication.language;
		try {
			AesCipher ac = new AesCipher("YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
			// The token is encrypted with AesCipher and stored as hex; only this encrypted form
			// goes into the file.
			String tokenEncr = AesCipher.toHex(ac.encrypt(token));
			SessionManager.saveData(JsonUtil.buildLoginParams(tokenEncr, exp, gameId, appId, loadImage, lock,
					lang, socialToken, loginType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissProgress() {
		// Dismissing only a dialog that is showing, on a screen that is not finishing, keeps later
		// callbacks from touching a closing window.
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed here, whatever state it is in, so the window is not leaked when the activity
		// is destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow finishes without setResult, so the caller gets RESULT_CANCELED.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
