/*
 * Accepts only strings of one or more ASCII letters and digits, matched against the whole value:
 * "abc123" passes, while "" and "abc_1" fail.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

import java.util.regex.Pattern;

public class AlphanumericValidator extends RuleValidator {
	
	private static final Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
	private int messageResId = R.string.validator_alnum;
	
	public AlphanumericValidator(Context context) {
		super(context);
	}
	@Override
	public boolean validate(String value) {
		return pattern.matcher(value).matches();
	}

	@Override
	public String getErrorMessage() {
		return context.getString(messageResId);
	}

}
