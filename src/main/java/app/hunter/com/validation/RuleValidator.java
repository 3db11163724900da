/*
 * Base for single checks used by ChainedValidator; the stored context lets subclasses load their
 * message strings.
 */
package app.hunter.com.validation;

import android.content.Context;

public abstract class RuleValidator {

	protected Context context;
	public RuleValidator(Context context) {
		this.context = context;
	}
	public abstract boolean validate(String value) throws ValidationException;
	public abstract String getErrorMessage();
}
