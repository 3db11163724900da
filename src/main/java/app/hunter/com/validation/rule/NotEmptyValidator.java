/*
 * Fails only for null or a zero-length value; a lone space counts as non-empty and passes.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

public class NotEmptyValidator extends RuleValidator {
	
	private int messageResId = R.string.validator_empty;
	
	public NotEmptyValidator(Context context) {
		super(context);
	}

	@Override
	public boolean validate(String value) {
		return (value != null && value.length()>0);
	}

	@Override
	public String getErrorMessage() {
		return context.getString(messageResId);
	}
}
