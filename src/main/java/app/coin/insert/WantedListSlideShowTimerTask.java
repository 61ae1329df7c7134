/*
 * Timer tick for the wanted list slide show; because TimerTask.run executes on the Timer's thread,
 * it passes a PostedTask wrapping this task to the UI thread.
 */
package app.coin.insert;

import app.dispatch.PostedTask;

import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import java.util.TimerTask;

public class WantedListSlideShowTimerTask extends TimerTask
{
	public final MascheraWantedListSlideShow slideShow;
	
	public WantedListSlideShowTimerTask(MascheraWantedListSlideShow owner)
	{
		super();
		this.slideShow = owner;
	}
	
	@Override
	public void run()
	{
		slideShow.runOnUiThread(new PostedTask(this));
	}
}
