/*
 * Fills an off-screen image progressively with colors from a PointColorProvider. Each execute
 * sweeps the area in square cells sampled at their centers; the first pass uses minCellSize with
 * no time limit, and each later pass halves the cell size, stops after 200 ms if needed and
 * resumes where it left off. Completed refined passes notify the view refresher, and the job stops
 * once the size reaches 0.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ProgressiveFillJob extends Task {
	private final int boundsLeft, boundsTop, boundsRight, boundsBottom;
	private final PointColorProvider colorFunction;
	private int cellSize;
	private int cursorX;
	private int cursorY;
	private int minCellSize;
	private int maxStepDelay;
	
	public BufferedImage buffer;
    private Graphics bufferGraphics;

    private DrawContext view;
    
    public ProgressiveFillJob(DrawContext view,
				    int boundsLeft, int boundsTop, int boundsRight, int boundsBottom,
				    PointColorProvider colorFunction, int minCellSize, int maxStepDelay) {
    	this.view = view;
    	this.boundsLeft = boundsLeft;
    	this.boundsTop = boundsTop;
    	this.boundsRight = boundsRight;
    	this.boundsBottom = boundsBottom;
    	
    	this.colorFunction = colorFunction;
    	// The area is boundsTop - boundsLeft wide and boundsBottom - boundsRight tall; if either
    	// is 0 or less, cellSize stays 0, no buffer is created and execute does nothing.
    	if(boundsTop - boundsLeft <= 0 || boundsBottom - boundsRight <= 0) {
    		cellSize = 0;
    		return;
    	}
    	// The sweep starts at the area's origin, with cursorX running across and cursorY running
    	// down.
    	cursorX = boundsLeft;
    	cursorY = boundsRight;
    	
    	this.minCellSize = minCellSize;
    	cellSize = minCellSize;
    	
    	// Clamped so it is at least 1.
    	this.maxStepDelay = Math.max(maxStepDelay,1);
    	
    	buffer = GraphicsUtil.createTransparentImage(boundsTop-boundsLeft, boundsBottom-boundsRight);
    	
    	// The Src composite makes each fill replace pixels, alpha included, so finer cells
    	// overwrite coarser ones instead of blending with them.
    	bufferGraphics = buffer.getGraphics();
    	
    	((Graphics2D)bufferGraphics).setComposite(AlphaComposite.Src);
    }
    
	/**
	 * Setting cellSize to 0 makes every later execute return at once.
	 */
	public void finish() {
		cellSize = 0;
	}

	public void resetProgress() {
		cellSize = 0;
	}
	 
    /**
     * Returns 10 while cells are still at least maxStepDelay wide, otherwise -1.
     */
    public long getDelay() {
    	if(cellSize >= maxStepDelay) {
    		return 10;
    	} else {
    		return -1;
    	}
    }
    
    
	public void execute() {
		
		// cellSize 0 marks a finished, stopped or empty job.
		if(cellSize == 0) {
			return;
		}
		long start = System.currentTimeMillis();
		
		Vec target = new Vec();
		
		
		
		while(cursorX <= boundsTop) {
			while(cursorY <= boundsBottom) {
				
				// On refinement passes, stop after 200 milliseconds;
				// the next call resumes at the current cursor position.
				if(cellSize < minCellSize) {
					if(System.currentTimeMillis()-start > 200) {
						return;
					}
				}
				
				// Each cell takes the color of the world point under its center.
				view.transform.toWorld(cursorX+cellSize/2, cursorY+cellSize/2, target);
				target.normalize();
				bufferGraphics.setColor(colorFunction.colorAt(target));
				
				// Buffer coordinates are the screen cursor minus the area's origin.
				bufferGraphics.fillRect(cursorX-boundsLeft, cursorY-boundsRight, cellSize, cellSize);
				
				cursorY += cellSize;
			}
			cursorY=boundsRight;
			cursorX += cellSize;
		}
		// A full sweep is done, so the next pass restarts at the left edge.
		cursorX = boundsLeft;
		
		// Each completed refinement pass is reported to the dispatcher.
		if(cellSize < minCellSize && cellSize > 0) {
			Dispatcher.viewRefresher.notifyPort(view);
		}
		
		// With minCellSize 8 the passes use 8, 4, 2 and 1; only the 4, 2 and 1 passes are
		// time-limited and notify. Halving 1 gives 0 through the int cast, which ends the job.
		cellSize = (int)(cellSize/2.0);
		
		
	}

}
