/*
 * Holds the style values for drawing an element: five colors, a shared alpha, thickness, size,
 * radius and visibility. Defaults are blue primary, green segment, white fill, black stroke and
 * label, alpha 1, thickness 3, size 12, radius 1, visible. copy returns a separate settings object
 * that shares the same Color instances.
 */
package app.ui;

import java.awt.Color;

public class StyleSettings {
	private Color primaryColor;
	private Color segmentColor;
	private Color fillColor;
	/**
	 * The label color gets its black default only from this initializer; the constructor does not
	 * set it.
	 */
	private Color strokeColor=Color.black;
	private Color labelColor=Color.black;

	private double alpha=1.0;
	private double thickness;
	private double size;
	private double radius;
	private boolean visible;
	
	public StyleSettings() {
		setPrimaryColor(Color.blue);
		setSegmentColor(Color.green);
		setFillColor(Color.white);
		setStrokeColor(Color.black);
		setAlpha(1);
		setThickness(3);
		setSize(12);
		setRadius(1);
		visible=true;
		
	}

	public void setRadius(double d) {
		radius=d;
	}

	/**
	 * Takes an int, so fractional sizes cannot be set through it even though the field is a
	 * double.
	 */
	public void setSize(int s) {
		size=s;
	}

	public void setThickness(double d) {
		thickness=d;
	}

	public void setAlpha(double d) {
		alpha=d;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public Color getSegmentColor() {
		return segmentColor;
	}

	public void setSegmentColor(Color segmentColor) {
		this.segmentColor = segmentColor;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public Color getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
	}
	
	public StyleSettings copy() {
		// Starts from a default-constructed object, then overwrites all ten fields, so none of the
		// defaults survive in the copy.
		StyleSettings s2=new StyleSettings();
		s2.alpha=alpha;
		s2.thickness=thickness;
		s2.radius=radius;
		s2.size=size;
		s2.primaryColor=primaryColor;
		s2.segmentColor=segmentColor;
		s2.fillColor=fillColor;
		s2.strokeColor=strokeColor;
		s2.labelColor=labelColor;
		s2.visible=visible;
		
		return s2;
	}

	/**
	 * Fades the stored segment color by the shared alpha through ColorUtil; the four methods below
	 * do the same for their own color.
	 */
	public Color segmentAlphaColor(Color c) {
		Color col=ColorUtil.fadeColor(getSegmentColor(), getAlpha());
		return col;
	}

	public Color strokeAlphaColor(Color c) {
		Color col=ColorUtil.fadeColor(getStrokeColor(), getAlpha());
		return col;
	}

	public Color fillAlphaColor(Color c) {
		Color col=ColorUtil.fadeColor(getFillColor(), getAlpha());
		return col;
	}

	public Color primaryAlphaColor(Color c) {
		Color col=ColorUtil.fadeColor(getPrimaryColor(), getAlpha());
		return col;
	}

	public Color labelAlphaColor(Color c) {
		Color col=ColorUtil.fadeColor(getLabelColor(), getAlpha());
		return col;
	}

	private double getAlpha() {
		return alpha;
	}

	public void setLabelColor(Color c) {
		labelColor=c;
		
	}

	public Color getLabelColor() {
		return labelColor;
	}

	public double getSize() {
		return size;
	}

	public double getThickness() {
		return thickness;
	}

	public double getRadius() {
		return radius;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean b) {
		visible=b;
	}
	
}
