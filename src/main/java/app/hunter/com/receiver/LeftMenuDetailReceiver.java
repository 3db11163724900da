/*
 * Calls the listener's onLoad for every broadcast it receives, without checking action or extras;
 * a null listener makes it do nothing.
 */
package app.hunter.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.hunter.com.listeners.LoadListener;

public class LeftMenuDetailReceiver extends BroadcastReceiver{

	LoadListener listener;
	public LeftMenuDetailReceiver(LoadListener listener)
	{
		this.listener = listener;
	}
	@Override
	public void onReceive(Context arg0, Intent intent) {
		if(listener != null)
			listener.onLoad();
	}
	
	

}
