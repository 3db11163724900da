/*
 * Base activity that stores itself in the protected activity field during onCreate, giving
 * subclasses a typed reference to the current instance.
 */
package app.hunter.com.ringtones;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class RingtoneBaseActivity extends ActionBarActivity {
	protected RingtoneBaseActivity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}
}
