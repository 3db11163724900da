/*
 * Contract for a check tied to one TextView, which ValidatorGroup reads and marks with
 * getErrorMessage on failure.
 */
package app.hunter.com.validation;

import android.widget.TextView;

public abstract class ViewValidator {

	abstract public boolean validate(String value);

	abstract public void addRule(RuleValidator rule);
	
	abstract public String getErrorMessage();
	
	abstract public TextView getView();
}
