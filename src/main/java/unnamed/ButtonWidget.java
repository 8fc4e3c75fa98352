package unnamed;

import java.util.Vector;

public final class ButtonWidget extends Widget {
	
	private int limit;
	
	public ButtonWidget(int x, int y, int w, int h, GameListener listener, int frame, int limit) {
		super(x, y, w, h, listener);
		
		this.limit = limit;
	}
	
	public final void handleKey(int keyCode) {
		Vector items = itemsAt(keyCode);
		
		if(items != null) {
			for(int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				
				// Each type-12 item found for this key spawns at its own position.
				if(item.getType() == 12) {
					Maze.instance.spawn(item.getX(), item.getY(), 0);
				}
			}
		}
		
		// These key and position combinations stop here, so the base handler never sees them.
		if((keyCode == -3 && getSelectedIndex() == 0) || (keyCode == -4 && getSelectedIndex() == 14) || (keyCode == -1 && getItemCount() <= limit / 2) || (keyCode == -2 && getItemCount() == limit - GameCanvas.controlsHeight - getItemHeight()))
			return;
		
		super.handleKey(keyCode);
	}
}
