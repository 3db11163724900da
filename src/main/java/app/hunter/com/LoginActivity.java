package app.hunter.com;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.hunter.com.AppVnApplication.MessageType;
import app.hunter.com.commons.AesCipher;
import app.hunter.com.commons.JsonUtil;
import app.hunter.com.commons.SessionManager;
import app.hunter.com.model.DataInfo;
import app.hunter.com.network.ApiManager;
import app.hunter.com.validation.ChainedValidator;
import app.hunter.com.validation.ValidatorGroup;
import app.hunter.com.validation.rule.LengthValidator;
import app.hunter.com.validation.rule.NotEmptyValidator;

import com.volley.Response;
import com.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with username (or email) and password. On success the token is kept in AppVnApplication
 * and in the session file, the login broadcast is sent (HomeActivity reloads the user info) and
 * the screen finishes with RESULT_OK. Opened without extras by the screens that need a login.
 */
public class LoginActivity extends ActionBarActivity {

	private static final String TAG = "LoginActivity";

	/** Login type kept in the session file for a username/password login (no social token). */
	private static final int LOGIN_TYPE_NORMAL = 3;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private ValidatorGroup validatorGroup;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.login_title);
		}

		usernameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);

		ChainedValidator usernameValidator = new ChainedValidator(usernameEdit);
		usernameValidator.addRule(new NotEmptyValidator(this));
		ChainedValidator passwordValidator = new ChainedValidator(passwordEdit);
		passwordValidator.addRule(new NotEmptyValidator(this));
		passwordValidator.addRule(new LengthValidator(this));
		validatorGroup = new ValidatorGroup();
		validatorGroup.addValidator(usernameValidator);
		validatorGroup.addValidator(passwordValidator);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.login_in_progress));
		progressDialog.setCancelable(false);

		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					login();
					return true;
				}
				return false;
			}
		});
	}

	private void login() {
		if (!validatorGroup.validateAll()) {
			return;
		}
		progressDialog.show();
		ApiManager.getInstance().init(getApplicationContext(), "apiKey").login(TAG,
				usernameEdit.getText().toString().trim(), passwordEdit.getText().toString(),
				new Response.Listener<JSONObject>() {
					@Override
					public void a(JSONObject response, String tag) {
						dismissProgress();
						onLoginResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void a(VolleyError error, String tag) {
						dismissProgress();
						Log.e(TAG, "login: " + error);
						AppVnApplication.showToast(getString(R.string.error_occurs), MessageType.ERROR);
					}
				});
	}

	/** Answer: {status, message, data {access_token, refresh_token, expires_in, username, user_id}}. */
	private void onLoginResponse(JSONObject response) {
		try {
			if (!response.getBoolean("status")) {
				AppVnApplication.showToast(response.getString("message"), MessageType.WARNING);
				return;
			}
			JSONObject data = response.getJSONObject("data");
			String token = data.getString("access_token");
			String exp = data.getString("expires_in");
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

		AppVnApplication.showToastResource(R.string.login_success, MessageType.INFO);
		AppVnApplication.getInstance().sendLgBroadcast();
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Keeps the token in AppVnApplication and writes it, encrypted, to the session file in place of
	 * the guest token; the other settings in the file (game and app ids, images, lock, language)
	 * stay as they were.
	 */
	private void saveSession(String token, String exp) {
		AppVnApplication.setAccessToken(token, exp);
		AppVnApplication.setTokenChecked(true);
		AppVnApplication.socialToken = "";
		AppVnApplication.loginType = LOGIN_TYPE_NORMAL;

		DataInfo old = SessionManager.loadDataInfo();
		String gameId = old != null ? String.valueOf(old.getGameid()) : "254";
		String appId = old != null ? String.valueOf(old.getAppid()) : "64";
		boolean loadImage = old != null ? old.isLoadImage() : AppVnApplication.loadImages;
		boolean lock = old != null ? old.isLock() : AppVnApplication.isKidLockEnabled();
		String lang = old != null && !TextUtils.isEmpty(old.getLang()) ? old.getLang() : AppVnApplication.language;
		try {
			AesCipher ac = new AesCipher("YOUR_AES_KEY_16B", "YOUR_AES_IV_16B_");
			String tokenEncr = AesCipher.toHex(ac.encrypt(token));
			SessionManager.saveData(JsonUtil.buildLoginParams(tokenEncr, exp, gameId, appId, loadImage, lock,
					lang, "", LOGIN_TYPE_NORMAL));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
