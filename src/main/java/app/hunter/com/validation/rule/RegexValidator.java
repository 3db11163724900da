/*
 * Matches the whole value against a pattern given through setPattern, which must be called before
 * validate.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;
import app.hunter.com.validation.ValidationException;

import java.util.regex.Pattern;

public class RegexValidator extends RuleValidator {
	
	private Pattern pattern;
	private int messageResId = R.string.validator_regexp;
	
	public RegexValidator(Context context) {
		super(context);
	}

	public void setPattern(String pattern)
	{
		this.pattern = Pattern.compile(pattern);
	}


	@Override
	public boolean validate(String value) throws ValidationException {
		// Without a pattern this throws instead of returning false, and ChainedValidator then
		// reports the exception's text rather than the resource message.
		if(pattern==null)
		{
			throw new ValidationException("You can set Regexp Pattern first");
		}
		return pattern.matcher(value).matches();
	}

	@Override
	public String getErrorMessage() {
		return context.getString(messageResId);
	}

}
