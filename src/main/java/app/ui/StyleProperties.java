/*
 * Holds one element's drawing attributes as mutable fields, with getters, setters and many alias
 * setters that forward to them. Colour codes and explicit colours are coupled: a code of -1 means
 * an explicit Color is in use, so setColorCode and setFillCode install or clear strokeColor and
 * fillColor. Setting a non-null Color forces the matching code to -1. The value 999 in visibility
 * or visibilityFill marks that ratioX or ratioY was set directly. copyFrom is the one copy routine
 * behind the copy constructor, copy, assign, push and remove.
 */
package app.ui;

import java.awt.Color;

public class StyleProperties implements Cloneable,ObjectStore {
	public int getThickness() {
		return thickness;
	}
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}
	public int getFillCode() {
		return fillCode;
	}
	public void setFillCode(int fillCode) {
		this.fillCode = fillCode;
		// The empty else keeps an existing fillColor when the code is -1; red is filled in only
		// when none is set, and any other code drops the explicit colour.
		if (this.fillCode==-1)
			if (fillColor==null)
				fillColor=Color.red;
			else;
		else
			fillColor=null;					
	}
	public void setLabelSize(int labelSize) {
		this.labelSize=labelSize;
		
	}
	public int getLabelSize() {
		return labelSize;
	}
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean b) {
		visible=b;
	}
	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean b) {
		highlighted=b;
	}
	public boolean isBorderLeft() {
		return borderLeft;
	}
	public void setBorderL(boolean b) {
		borderLeft=b;
	}
	
	
	/**
	 * Field initializers run before any constructor body, so every instance starts with thickness
	 * 1, fillCode 5, plane 32 and visible true unless a constructor overwrites them.
	 */
	public int thickness = 1;
	public int fillCode = 5;
	public int overlap;
	public int pointSize;
	public int lineSize;
	public int labelSize;

	public int colorCode;

	public int visibility;
	public int visibilityFill = 0;

	private boolean pinned;

	public boolean dash;
	public boolean visible=true;
	public boolean borderLeft;
	public boolean highlighted;

	private int plane = 32;

	public boolean labeled;

	/**
	 * Copies every attribute except dash, highlighted and fontSize, so copies and push/remove
	 * leave those three on the target as they were.
	 */
	public void copyFrom(StyleProperties q) {
		colorCode = q.colorCode;
		thickness = q.thickness;
		fillCode = q.fillCode;
		pointSize = q.pointSize;
		lineSize = q.lineSize;
		labelSize = q.labelSize;
		visibility = q.visibility;
		visibilityFill = q.visibilityFill;
		pinned = q.pinned;
		overlap = q.overlap;
		plane = q.plane;
		rendering = q.rendering;
		renderLoci = q.renderLoci;
		ratioX = q.ratioX;
		ratioY = q.ratioY;
		strokeColor = q.strokeColor;
		fillColor = q.fillColor;
		visible = q.visible;
		borderLeft = q.borderLeft;
		linkVisibility = q.linkVisibility;
		labeled = q.labeled;
	}
	public ObjectStore copy(){
		return new StyleProperties(this);
	}
	
	public StyleProperties() {
	}

	public StyleProperties(int colorCode, int pointSize, int lineSize,
			int labelSize, int overlap, int visibility, boolean labeled,
			boolean pinned, int plane) {

		this.colorCode = colorCode;
		// A code of -1 gets red as its explicit stroke colour; setStrokeColor then sets colorCode
		// to -1 again.
		if (this.colorCode==-1)
			setStrokeColor(Color.red);
		this.pointSize = pointSize;
		this.lineSize = lineSize;
		this.labelSize = labelSize;
		this.visibility = visibility;
		this.labeled = labeled;
		this.pinned = pinned;
		this.overlap = overlap;
		this.plane = plane;
	}

	public StyleProperties(StyleProperties q) {
		copyFrom(q);
	}

	/**
	 * Matches only ten fields: the colour code, the three sizes, visibility, pinned, overlap,
	 * plane and the two rendering flags. Colours, fill and thickness are ignored, and null gives
	 * false. The loop runs once, and any mismatch breaks out to false.
	 */
	public boolean contains(Object small) {
		StyleProperties p = (StyleProperties) small;

		if (small == null)
			return false;

		for (;;) {
			if (colorCode != p.colorCode)
				break;
			if (pointSize != p.pointSize)
				break;
			if (lineSize != p.lineSize)
				break;
			if (labelSize != p.labelSize)
				break;
			if (visibility != p.visibility)
				break;
			if (pinned != p.pinned)
				break;
			if (overlap != p.overlap)
				break;
			if (plane != p.plane)
				break;
			if (rendering != p.rendering)
				break;
			if (renderLoci != p.renderLoci)
				break;

			return true;
		}
		// failed the test
		return false;
	}

	/**
	 * push and remove form a save/restore pair: push writes this object's values into store, and
	 * remove reads them back from it.
	 */
	public void push(Object store) {
		((StyleProperties) store).copyFrom(this);
	}
	public void remove(Object store) {
		copyFrom(((StyleProperties) store));
	}

	/**
	 * One shared instance: any caller that changes DEFAULT changes it for all others.
	 */
	public static StyleProperties DEFAULT = new PinnedSpec();
	
	public void setLabeled(boolean visible_) {
		labeled = visible_;
	}

	public boolean getLabeled() {
		return labeled;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public boolean getPinned() {
		return pinned;
	}

	public void setVisibilityFill(int visibility) {
		this.visibilityFill = visibility;
	}

	public int getVisibilityFill() {
		return visibilityFill;
	}
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public int getVisibility() {
		return visibility;
	}

	
	
	public boolean isRenderloci() {
		return renderLoci;
	}

	public void setRenderloci(boolean b) {
		this.renderLoci = b;
	}

	public void setOverlap(int overlapMode) {
		this.overlap = overlapMode;

	}

	public int getOverlap() {
		return overlap;
	}

	public void setPointSize(int pointSize) {
		this.pointSize = pointSize;
	}

	public int getPointSize() {
		return pointSize;
	}

	public void setLineSize(int lineSize) {
		this.lineSize = lineSize;
	}

	public int getLineSize() {
		return lineSize;
	}

	public int getPlane() {
		return plane;
	}

	public void setPlane(int plane) {
		this.plane = plane;
	}

	public boolean rendering = false;

	public boolean renderLoci = false;

	private Color strokeColor;

	private Color fillColor;

	private double ratioX;
	private double ratioY;

	public boolean linkVisibility = false;


	
	public boolean getLinkvisibility() {
		return linkVisibility;
	}

	public void setLinkvisibility(boolean linkvisibility) {
		this.linkVisibility = linkvisibility;
	}
	public void setLinkvisibility() {
		this.linkVisibility = true;
	}

	/** setColorCode, as the tools' previews set it. */
	public void setDrawFlags(int colorCode) {
		setColorCode(colorCode);
	}

	public void setColorCode(int colorCode) {
		this.colorCode = colorCode;
		// -1 keeps any existing stroke colour or installs red; any other code discards the
		// explicit colour, so getStrokeColor then returns null.
		if (this.colorCode==-1) {
			if (strokeColor==null)
				strokeColor=Color.red;
		} else
			strokeColor=null;
	}

	public int getColorCode() {
		return colorCode;
	}
	public void setRendering(boolean b) {
		this.rendering = b;
	}

	public boolean getRendering() {
		return rendering;
	}

	public void setDash(boolean dash2) {
		this.dash=dash2;
	}
	public boolean getDash() {
		return dash;
	}
	
	/**
	 * Lists eight attributes in the constructor's parameter order, leaving out plane.
	 */
	public String toString() {
		StringBuffer strbuf = new StringBuffer();
		strbuf.append('(');
		strbuf.append(colorCode);
		strbuf.append(',');
		strbuf.append(pointSize);
		strbuf.append(',');
		strbuf.append(lineSize);
		strbuf.append(',');
		strbuf.append(labelSize);
		strbuf.append(',');
		strbuf.append(overlap);
		strbuf.append(',');
		strbuf.append(visibility);
		strbuf.append(',');
		strbuf.append(labeled);
		strbuf.append(',');
		strbuf.append(pinned);
		strbuf.append(')');
		return strbuf.toString();
	}
	public void setStrokeColor(Color color) {
		this.strokeColor=color;
		// A null colour leaves the code alone, so it may still be -1 with no colour set.
		if (this.strokeColor!=null)
			colorCode=-1;
	}
	public void setFillColor(Color color) {
		this.fillColor=color;
		if (this.fillColor!=null)
			fillCode=-1;
	}
	public Color getStrokeColor() {
		return strokeColor;
	}
	public void setColor(Color color) {
		setStrokeColor(color);
	}
	/** Sets the colour code (setColorCode), as the physics tools call it. */
	public void setColor(int colorCode) {
		setColorCode(colorCode);
	}
	/** The fill colour code (setFillCode), which the UI text tool sets with the fill's visibility. */
	public void setColorIndex(int fillCode) {
		setFillCode(fillCode);
	}
	/** The line's drawing style (setThickness), like setLineStyle. */
	public void setLineWidth(int thickness) {
		setThickness(thickness);
	}
	/** The plane the element is drawn in (setPlane), as the graph tools name it. */
	public void setStyle(int plane) {
		setPlane(plane);
	}
	public void assign(StyleProperties q) {
		copyFrom(q);
	}
	public void setStrokeType(int thickness) {
		setThickness(thickness);
	}
	public void setLineStyle(int thickness) {
		setThickness(thickness);
	}
	public void setRenderMode(int mode) {
		// Any nonzero mode turns rendering on; 0 turns it off.
		setRendering(mode != 0);
	}
	public Color getFillColor() {
		return fillColor;
	}
	
	public boolean hasRatioX() {
		return visibility==999;
	}
	public boolean hasRatioY() {
		return visibilityFill==999;
	}

	public void setRatioX(double r) {
		ratioX=r;
		// Setting a ratio overwrites visibility with the marker, so the old integer level is lost
		// and getVisibility returns 999 afterwards.
		visibility=999;
	}
	public void setRatioY(double r) {
		ratioY=r;
		visibilityFill=999;
	}
	
	public double getRatioX() {
		// Without the marker, the integer level is scaled by 1/9 and clamped to [0, 1]: visibility
		// 4 gives about 0.444, 12 gives 1, and -3 gives 0.
		double r=hasRatioX()?ratioX:visibility/9f;
		return r<0?0:r>1?1:r;
	}
	public double getRatioY() {
		double r=hasRatioY()?ratioY:visibilityFill/9f;
		return r<0?0:r>1?1:r;
	}
	public boolean isPinned() {
		return pinned;
	}
	private double fontSize=12;
	/** The alpha of the element (getRatioX). */
	public double getAlpha() {
		return getRatioX();
	}
	public double getFontSize() {
		return fontSize;
	}
	public void setFontSize(double d) {
		fontSize=d;
	}
}
