/*
 * Draws tool button icons. Static helpers paint frames, levers, knobs, arcs, circles and an arrow
 * at fixed pixel positions onto a given Graphics. Instance methods draw dots and remember the last
 * dot's centre and radius. renderIcon takes the subclass image from createIconImage and redraws
 * that remembered dot on it in light grey.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Class for drawing the icons for tool buttons.
 *
 */

public abstract class ToolIcons extends HardwareElement {

	public abstract Image createIconImage(Color bg);

	/**
	 * Returns the icon for the given background with the stored
	 * center dot drawn on it
	 */
	public Image renderIcon(Color bg) {
		// The dot uses the centre and radius stored by the last drawDot on this instance; before
		// any such call, all three are 0.
		sharedImage = createIconImage(bg);
		drawDot(sharedImage.getGraphics(), centerX, centerY, radius, Color.lightGray);
		return sharedImage;
	}


	public static Graphics createGraphics(Color bg, int w, int h) {
		// The new image is stored in sharedImage, so callers draw through the returned Graphics
		// and read the picture from that field.
		sharedImage = ResourceImages.ownerFrame().createImage(w,h);
		Graphics g = sharedImage.getGraphics();
		g.setColor(bg);
		g.fillRect(0,0,w,h);
		return g;
	}

	/**
	 * Stores the position of the last drawn center dot
	 */
	public int centerX = 0;
	public int centerY = 0;

	/**
	 * Stores the radius of the last drawn center dot
	 */
	public int radius = 0;




	public static void drawBlankIcon(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(7,5,30,50);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,26,46);
		g.setColor(Color.black);
		g.drawLine(9,30,36,30);
	}

	public static void drawSizedFrame(Graphics g,int w,int h) {
		// Keeps margins of 7 and 5 pixels; w 45 and h 60 give the same 30 by 50 frame as
		// drawBlankIcon.
		int fw = w-15;
		int fh = h-10;
		g.setColor(Color.black);
		g.fillRect(7,5,fw,fh);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,fw-4,fh-4);
		g.setColor(Color.black);
	}

	public static void drawLineIcon(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(7,5,30,50);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,26,46);
		g.setColor(Color.black);
		g.drawLine(17,30,36,30);
	}

	public static void drawLeverIcon(Graphics g,boolean on) {
		drawBlankIcon(g);
		g.setColor(Color.black);
		g.fillRect(30,30,5,25);
		g.drawLine(7,42,17,45);
		// When on, five extra lines fan out from x 7 to the pivot (17, 45), filling the wedge
		// between the two outer lines.
		if(on) {
			g.drawLine(7,43,17,45);
			g.drawLine(7,44,17,45);
			g.drawLine(7,45,17,45);
			g.drawLine(7,46,17,45);
			g.drawLine(7,47,17,45);
		}
		g.drawLine(7, 48, 17, 45);
	}

	public static void drawPlainIcon(Graphics g) {
		drawBlankIcon(g);
		g.setColor(Color.black);
		g.fillRect(30,30,5,25);
	}

	public static void drawKnobIcon(Graphics g,boolean on) {
		drawLineIcon(g);
		g.setColor(Color.black);
		g.fillRect(30,30,5,25);
		g.drawLine(7,27,17,30);
		if(on) {
			g.drawLine(7,28,17,30);
			g.drawLine(7,29,17,30);
			g.drawLine(7,30,17,30);
			g.drawLine(7,31,17,30);
			g.drawLine(7,32,17,30);
		}
		g.drawLine(7, 33, 17, 30);
	}

	public static void drawCircle(Graphics g,int x,int y) {
		g.setColor(Color.black);
		g.fillArc(x-3, y-3, 7, 7, 0, 360);
		g.drawArc(x-3, y-3, 7, 7, 0, 360);
	}

	public static void drawHalfCircleIcon(Graphics g) {
		g.setColor(Color.black);
		// The 180-degree arc starting at 270 degrees covers the right half of a circle centred at
		// x 8, and the lines at x 7 to 9 draw its straight edge.
		g.fillArc(-7,0,30,30,270,180);
		g.setColor(Color.lightGray);
		g.fillArc(-5,2,26,26,270,180);
		g.setColor(Color.black);
		g.drawLine(7,0,7,30);
		g.drawLine(8,0,8,30);
		g.drawLine(9,0,9,30);
		g.drawArc(-7,0,30,30,270,180);
	}
	public static void drawSquareIcon(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(5,5,21,21);
		g.setColor(Color.lightGray);
		g.fillRect(7,7,17,17);
	}

	public static void drawArcIcon(Graphics g) {
		g.setColor(Color.black);
		g.fillArc(-15,5,50,50,270,180);
		g.setColor(Color.lightGray);
		g.fillArc(-13,7,46,46,270,180);
		g.setColor(Color.black);
		g.drawLine(9,5,9,55);
		g.drawLine(10,5,10,55);
		g.drawLine(11,6,11,54);
		g.drawArc(-15,5,50,50,270,180);
	}

	/** this method draws a dot of radius d centered at (m, r)
	 * and stores its position and radius
	 *
	 */
	public void drawDot(Graphics g, int m, int r, int d, Color color) {
		g.setColor(Color.black);
		// The inner oval is 2 pixels smaller and shifted by 1, leaving a one-pixel black rim; d 3
		// at (10, 10) fills (7, 7, 7, 7) and then (8, 8, 5, 5).
		g.fillOval(m-d, r-d, 2*d+1, 2*d+1);
		g.setColor(color);
		g.fillOval(m-d+1, r-d+1, 2*d-1, 2*d-1);
		centerX = m;
		centerY = r;
		radius = d;
	}

	
	public void drawSmallDot(Graphics g,  int m, int r, Color color) {
		drawDot(g, m,r,3,color);
	}
	public void drawLargeDot(Graphics g,  int m, int r, Color color) {
		drawDot(g, m,r,7,color);
	}

	public static void drawArrowIcon(Graphics g, Color bg){
		int[] arrow={5,5,25,5,5,5};
		int[] yArr={5,5,15,25,25,5};
		g.setColor(bg);
		g.fillPolygon(arrow,yArr,6);
		g.setColor(Color.black);
		g.drawPolygon(arrow,yArr,6);
		// The outline is drawn four times, shifted one pixel right and down, to thicken it; the
		// translations sum to zero, so the origin ends where it started.
		g.translate(1,0);
		g.drawPolygon(arrow,yArr,6);
		g.translate(0,1);
		g.drawPolygon(arrow,yArr,6);
		g.translate(-1,0);
		g.drawPolygon(arrow,yArr,6);
		g.translate(0,-1);
	}

}
