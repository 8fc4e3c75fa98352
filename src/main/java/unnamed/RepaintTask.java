package unnamed;

import java.util.TimerTask;

public final class RepaintTask extends TimerTask {
	
	private GameCanvas canvas;
	private int tick;
	
	public RepaintTask(GameCanvas canvas) {
		this.canvas = canvas;
	}
	
	public final void run () {
		if(GameCanvas.running) {
			canvas.repaint();
			
			// Once steady, a scroll step is due every run with speed-up, every 5th with speed-down,
			// else every 3rd; tick restarts at 1 after each step.
			if(GameCanvas.state == 0) {
				if(GameCanvas.speedUpActive) {
					if(tick > 0) {
						tick = 0;
						Maze.instance.setStepDue(true);
					} else {
						Maze.instance.setStepDue(false);
					}
					
					tick++;
				} else if(GameCanvas.speedDownActive) {
					if(tick >= 5) {
						tick = 0;
						Maze.instance.setStepDue(true);
					} else {
						Maze.instance.setStepDue(false);
					}
					
					tick++;
				} else {
					if(tick >= 3) {
						tick = 0;
						Maze.instance.setStepDue(true);
					} else {
						Maze.instance.setStepDue(false);
					}
					
					tick++;
				}
			}
		}
		
	}
}
