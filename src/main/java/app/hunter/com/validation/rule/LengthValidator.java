/*
 * Accepts only non-null values of 6 to 50 characters: "abcdef" passes, while "abcde" fails, as
 * does any 51-character value.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

public class LengthValidator extends RuleValidator {
	
	private int messageResId = R.string.validator_minimum_character;
	
	public LengthValidator(Context context) {
		super(context);
	}

	@Override
	public boolean validate(String value) {
		return (value != null && value.length()<51 && value.length()>5);
	}

	@Override
	public String getErrorMessage() {
			return context.getString(messageResId);
	}
}
