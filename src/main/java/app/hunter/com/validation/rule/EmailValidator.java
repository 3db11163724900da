/*
 * Checks the email's shape only when the value is non-empty, so an empty field passes and must be
 * caught by another rule.
 */
package app.hunter.com.validation.rule;

import android.content.Context;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;

import java.util.regex.Pattern;

public class EmailValidator extends RuleValidator {

	private int messageResId = R.string.validator_email;
	private String domain = "";
	
	public EmailValidator(Context context) {
		super(context);
	}

	@Override
	public boolean validate(String value) {
		boolean valid = true;
		if(value.length()>0)
		{
			String email = value.toString();
			if(!(domain == null) && domain.length()>0)
				valid = Pattern.compile(".+@"+domain).matcher(email).matches();
			else
				valid = Pattern.compile(".+@.+\\.[a-z]+").matcher(email).matches();
		}
		return valid;
	}

	@Override
	public String getErrorMessage() {
		return context.getString(messageResId);
	}
	
	public void setDomain(String domain)
	{
		this.domain = domain;
	}

}
