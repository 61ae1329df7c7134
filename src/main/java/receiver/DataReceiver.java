package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on and off broadcasts of the insert screen. ready is false from the screen going off
 * until it comes on again, so a start caused by the screen coming back does not set the form up
 * again.
 */
public class DataReceiver extends BroadcastReceiver {

	public boolean ready = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			ready = false;
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
			ready = true;
	}
}
