/*
 * Passes when at least one of two fields holds more than 4 characters, reading both fields
 * directly instead of the passed value and reporting failures on the first field.
 */
package app.hunter.com.validation.pair;

import android.content.Context;
import android.widget.TextView;

import app.hunter.com.validation.ChainedValidator;
import app.hunter.com.validation.RuleValidator;
import app.hunter.com.validation.ViewValidator;
import app.hunter.com.validation.rule.NotEmptyValidator;

public class EitherFieldValidator extends ViewValidator {

	private TextView firstField;
	private TextView secondField;
	private TextView view;
	private Context context;
	private String errorMessage;
	public EitherFieldValidator(TextView first, TextView second) {
		this.firstField = first;
		this.secondField = second;
		view = first;
		context = first.getContext();
	}

	@Override
	public boolean validate(String value) {
		boolean valid = false;
		
		ChainedValidator chained = new ChainedValidator(firstField);
		chained.addRule(new NotEmptyValidator(context));
		
		ChainedValidator chained2 = new ChainedValidator(secondField);
		chained2.addRule(new NotEmptyValidator(context));
		
		// The second field is checked only if the first fails; for example "" and "hello" passes
		// through the second field, while "abc" and "abcd" fails.
		if((chained.validate(firstField.getText().toString()) && firstField.getText().length()>4) || (chained2.validate(secondField.getText().toString()) && secondField.getText().length()>4))
		{
			valid = true;
		}
		else
		{
			// The message always comes from the first field's not-empty chain, whichever field
			// fell short.
			errorMessage = chained.getErrorMessage();
		}
		return valid;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void addRule(RuleValidator rule) {

	}

	@Override
	public TextView getView() {
		return view;
	}

}
