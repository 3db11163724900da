/*
 * Accepts an optional leading # followed by one or more hex digits of any count, so "#fff",
 * "FF00AA" and "#12345" pass while "#" alone or "#ggg" fails.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

import java.util.regex.Pattern;

public class HexColorValidator extends RuleValidator {

	private static final Pattern pattern = Pattern.compile("^(#|)[0-9A-Fa-f]+$");
	private int messageResId = R.string.validator_alnum;
	
	public HexColorValidator(Context context) {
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
