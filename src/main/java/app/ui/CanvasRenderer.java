/*
 * Declares the drawing surface a construction is rendered on: frame bracketing, scale, rotation
 * and a state stack, primitive drawing, style and color setup, export and dispatcher hookup. The
 * default methods route several script-facing names onto these primitives.
 */
package app.ui;

import app.ui.Construction;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;

public interface CanvasRenderer extends ScriptableElement{

	public void beginFrame();

	public void endFrame();
	
	void clearFrame();

	void flush();

	void setScale(double d);

	void setRotation(double d);

	void pushState();

	void popState();

	void resetState();

	double sampleAt(int i, int j);

	void drawAxes();

	public void drawSegment(double i, int visLine, double xx, Vector2D xt, Vector2D valueOf);

	void setLineWidth(int visLine);

	public void drawPolyline(double value, int sz, double[] xr);

	void setAlpha(int i);

	void setColorIndex(int i);

	void drawGrid();

	public void drawLine(Vec p1i, Vec p2i);

	void isDirty();

	double getX();

	double getY();

	void export(PrintWriter w, ExportContext controller);

	public void setDispatcher(Dispatcher d);

	public void setVisible(boolean b);

	public boolean isEnabled();

	public int indexOf(String n);

	public void setStyle(int parseInt, ScriptNode s);

	public void drawValue(int index, ScriptValue v, Construction state);

	public void setSize(int size);

	public void attachDispatcher(Dispatcher d);

	/**
	 * Settles the behaviour on the construction as it is (see clearFrame).
	 */
	public default void step() {
		clearFrame();
	}

	/**
	 * Activating and enabling both only change visibility, so an implementation sees them as a
	 * plain setVisible call.
	 */
	public default void setActive(boolean b) {
		setVisible(b);
	}

	public default void setEnabled(boolean b) {
		setVisible(b);
	}

	/**
	 * Attribute codes are whatever index indexOf reports for the name.
	 */
	public default int getAttributeCode(String name) {
		return indexOf(name);
	}


}
