/*
 * Handles a key by first clearing from the maze every tile-12 item the key leads to, then either
 * ignoring the move at a grid or screen edge or passing it to Widget.
 */
package unnamed;

import java.util.Vector;

public final class ButtonWidget extends Widget {
	
	private int screenHeight;
	
	public ButtonWidget(int x, int y, int row, int col, GameListener listener, int screenWidth, int screenHeight) {
		super(x, y, row, col, listener);
		
		this.screenHeight = screenHeight;
	}
	
	public final void handleKey(int keyCode) {
		Vector items = itemsAt(keyCode);
		
		if(items != null) {
			for(int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				
				// Each +20 coin (tile 12) that this key leads to is cleared from the maze.
				if(item.getValue() == 12) {
					Maze.instance.setTileAtPixel(item.getX(), item.getY(), 0);
				}
			}
		}
		
		// The move is dropped for key -3 at column 0, -4 at column 14, -1 once y is at or above
		// half the screen, and -2 when the frame rests exactly on the controls area.
		if((keyCode == -3 && getColumn() == 0) || (keyCode == -4 && getColumn() == 14) || (keyCode == -1 && getY() <= screenHeight / 2) || (keyCode == -2 && getY() == screenHeight - GameCanvas.controlsHeight - getFrameHeight()))
			return;
		
		super.handleKey(keyCode);
	}
}
