/*
 * Forwards "go_to_home" broadcasts to a GoToHomeListener with the boolean extra "from_home". A
 * null intent or any other action returns early.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GoToHomeReceiver extends BroadcastReceiver {
	
	public interface GoToHomeListener {
		public void onHomeRequested(boolean isGoTo);
	}
	private GoToHomeListener listener;
	public GoToHomeReceiver(GoToHomeListener listener){
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}
		
		String action = intent.getAction();
		
		if(!action.equals("go_to_home")){
			return;
		}
		
		// getBoolean returns false when the key is absent.
		boolean isGoTo = intent.getExtras().getBoolean("from_home");
		listener.onHomeRequested(isGoTo);
	}	
	
}
