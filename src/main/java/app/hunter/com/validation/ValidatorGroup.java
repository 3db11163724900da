/*
 * Keeps field validators without duplicates and checks them all at once.
 */
package app.hunter.com.validation;

import android.widget.TextView;

import java.util.ArrayList;

public class ValidatorGroup {

	protected ArrayList<ViewValidator> validators= new ArrayList<ViewValidator>();
	
	public void addValidator(ViewValidator v)
	{
		if(validators.indexOf(v)==-1)
			validators.add(v);
	}
	public void removeValidator(ViewValidator v)
	{
		int pos = validators.indexOf(v);
		if(pos!=-1)
			validators.remove(pos);
	}
	public boolean validateAll()
	{
		boolean valid = true;
		
		// Every validator runs even after a failure, clearing each field's old error first, so all
		// failing fields are marked together.
		for (ViewValidator vv : validators) {
			final TextView v = vv.getView();
			v.setError(null);
			if(!vv.validate(v.getText().toString()) || v.getText().length()<0)
			{
				valid=false;
				v.setError(vv.getErrorMessage());
			}
		}
		return valid;
	}
}
