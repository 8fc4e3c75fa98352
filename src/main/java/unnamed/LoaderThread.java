/*
 * Runs one ImageUtil step off the UI thread, setting state 1 or 2 by mode and recording busy; any
 * failure resets the loader and wakes the waiting splash.
 */
package unnamed;

final class LoaderThread extends Thread {
	
	private final boolean mode;
	private final ImageUtil owner;
	
	LoaderThread(ImageUtil owner, boolean mode) {
		super();
		this.owner = owner;
		this.mode = mode;
	}
	
	public final void run() {
		try {
			if(!mode)
				ImageUtil.setState(owner, 1);
			else {
				
				ImageUtil.setState(owner, 2);
			}
			
			ImageUtil.setBusy(owner, mode);
			return;
		}
		catch (Exception e) {
			e.printStackTrace();
			
			ImageUtil.reset(owner);
			SplashCanvas.wakeUp();
		}
	}
}
