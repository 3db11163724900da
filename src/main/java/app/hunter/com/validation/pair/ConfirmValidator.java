/*
 * Checks that two fields match and reports a failure on the second field, reading both texts
 * directly and ignoring the value passed in.
 */
package app.hunter.com.validation.pair;

import android.content.Context;
import android.widget.TextView;

import app.hunter.com.R;
import app.hunter.com.validation.RuleValidator;
import app.hunter.com.validation.ViewValidator;

public class ConfirmValidator extends ViewValidator {

	private TextView firstField;
	private TextView secondField;
	private TextView view;
	private Context context;
	private int messageResId = R.string.validator_confirm;
	
	public ConfirmValidator(TextView first, TextView second) {
		this.firstField = first;
		this.secondField = second;
		view = second;
		context = first.getContext();
	}

	@Override
	public boolean validate(String value) {
		boolean confirm = false;
		
		// Passes only when the first text is longer than 4 characters and equals the second
		// exactly, case included: "abcde" twice passes, "abcd" twice fails.
		if(firstField.getText().toString().length()>4 && firstField.getText().toString().equals(secondField.getText().toString()))
		{
			confirm = true;
		}
		return confirm;
	}

	@Override
	public String getErrorMessage() {
		return context.getString(messageResId);
	}

	@Override
	public void addRule(RuleValidator rule) {

	}

	@Override
	public TextView getView() {
		return view;
	}

}
