package unnamed;

/**
 * One maze cell the player meets: where it is, by cell and by pixel, and its tile value.
 */
public final class Item {
	
	private int row;
	private int col;
	private int x;
	private int y;
	private int value;
	
	public Item(int row, int col, int x, int y, int value) {
		this.row = row;
		this.col = col;
		this.x = x;
		this.y = y;
		this.value = value;
	}
	
	public final int getRow() {
		return row;
	}
	
	public final int getCol() {
		return col;
	}
	
	public final int getX() {
		return x;
	}
	
	public final int getY() {
		return y;
	}
	
	public final int getValue() {
		return value;
	}
}
