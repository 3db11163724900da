/*
 * Runs its rules in insertion order and stops at the first that fails, keeping that rule's
 * message; a ValidationException from a rule also fails, keeping the exception's message. Each
 * validate call resets the message, and a chain with no rules passes.
 */
package app.hunter.com.validation;

import android.widget.TextView;

import java.util.ArrayList;

public class ChainedValidator extends ViewValidator {

	protected ArrayList<RuleValidator> rules = new ArrayList<RuleValidator>();
	protected String errorMessage = new String();
	protected TextView view;
	public ChainedValidator(TextView v) {
		this.view = v;
	}

	@Override
	public void addRule(RuleValidator rule) {
		rules.add(rule);
	}
	@Override
	public boolean validate(String value) {
		this.errorMessage = new String();
		for (RuleValidator rule : rules) {
			try {
				if(!rule.validate(value))
				{
					this.errorMessage = rule.getErrorMessage();
					return false;
				}
			} catch (ValidationException e) {
				System.err.println(e.getMessage());
				System.err.println(e.getStackTrace());
				this.errorMessage = e.getMessage();
				return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}
	@Override
	public TextView getView() {
		return this.view;
	}

}
