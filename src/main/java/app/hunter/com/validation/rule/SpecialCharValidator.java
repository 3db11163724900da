/*
 * Passes when the value contains at least one character that is not an ASCII letter or digit,
 * found anywhere by find: "abc!" and " " pass, "abc1" and "" fail.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialCharValidator extends RuleValidator {
	
	private int messageResId = R.string.validator_password_special_character;
	
	public SpecialCharValidator(Context context) {
		super(context);
	}

	@Override
	public boolean validate(String value) {
		Pattern pattern = Pattern.compile("[^a-z0-9]", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(value);
		return matcher.find();
	}

	@Override
	public String getErrorMessage() {
		return context.getString(messageResId);
	}
}
