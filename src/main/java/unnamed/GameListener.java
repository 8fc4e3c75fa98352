package unnamed;

/**
 * What the player reports to the game: a step one row up, with whatever it picks up there.
 */
public interface GameListener {
	
	void applyPickups();
}
