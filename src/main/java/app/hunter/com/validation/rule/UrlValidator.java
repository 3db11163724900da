/*
 * Lets an empty value pass and otherwise defers to URLUtil.isValidUrl, so emptiness must be
 * checked by a separate rule.
 */
package app.hunter.com.validation.rule;

import android.content.Context;
import android.webkit.URLUtil;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

public class UrlValidator extends RuleValidator {
	
	private int messageResId = R.string.validator_url;
	
	public UrlValidator(Context context) {
		super(context);
	}

	@Override
	public boolean validate(String value) {
		return (value.length()<=0 || URLUtil.isValidUrl(value));
	}

	@Override
	public String getErrorMessage() {
		return context.getString(messageResId);
	}
}
