/*
 * Timer tick for the slide show; because TimerTask.run executes on the Timer's thread, it hands a
 * DeferredAction wrapping this task to the activity's UI thread.
 */
package app.coin.insert;

import app.dispatch.DeferredAction;

import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;

import java.util.TimerTask;

public class SlideShowTimerTask extends TimerTask
{
	public final MascheraSlideShow slideShow;
	
	public SlideShowTimerTask(MascheraSlideShow owner)
	{
		super();
		this.slideShow = owner;
	}
	
	@Override
	public void run()
	{
		slideShow.runOnUiThread(new DeferredAction(this));
	}
}
