/*
 * Script function that draws a grid panel, one cell per entry of its second argument. The panel is
 * placed by a transform taken from the first argument, a list of two or three complex numbers.
 * Each evaluation reloads the named parameters, builds the transform and fills the background if
 * asked. It then sets the border colour and calls the hooks drawFrame, drawTicks and drawChild,
 * which do nothing here. Grid lines follow when drawBorder is set.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class GridPainter extends ScriptFunction {
	public Vec transform = new Vec();

	public boolean hasHeight = false;
	public int width = 200, height = 40, lineWidth = 3;
	public double originX = 0, originY = 0;
	public int step = 1;
	public boolean flipAxes = false;
	public boolean drawBorder = true;
	public Vec backColor = new Vec(1, 1, 1), borderColor = new Vec(0.8, 0, 0);
	public double backAlpha = 0.5;
	public boolean drawBack = true;

	public GridPainter(CindyScriptCompiler cs) {
		super(cs);
	}

	public boolean dirty;

	public ScriptValue evaluate() {
		// Each failed check here returns NullValue before any drawing: undefined arguments, a
		// second argument that is not a list, a target that is not a list (type 14), or EditorMode
		// inactive.
		if (args[0].isUndefined() || args[1].isUndefined()) {
			return NullValue.INSTANCE;
		}
		Expression tar = evaluateArg(args[0]);
		ComplexList tbs = args[1].evaluate().asList();
		if (tbs == null) {
			return NullValue.INSTANCE;
		}
		if (tar.getType() != 14
				|| !((EditorMode) compiler).active) {
			return NullValue.INSTANCE;
		}
		readParameters();
		int n = 0;
		int m = 1;
		// A pair [a, b] gives (a, -b, 1) and a triple [a, b, c] gives (a, -b, c), imaginary parts
		// kept alongside; [3, 4] becomes components 3, 0, -4, 0, 1, 0.
		if (((ComplexList) tar).isPair()) {
			Vec2 transformation = ((ComplexList) tar).toVec2();
			transform.setComponents(transformation.real1, transformation.imag1,
					-transformation.real2, -transformation.imag2, 1, 0);
		} else {
			if (((ComplexList) tar).isTriple()) {
				Vec transformation = ((ComplexList) tar).toVec();
				transform.setComponents(transformation.real1, transformation.imag1,
						-transformation.real2, -transformation.imag2, transformation.real3,
						transformation.imag3);
			} else {
				return NullValue.INSTANCE;
			}
		}

		// These locals are cell counts and shadow the width and height fields, which hold the cell
		// size in pixels.
		int width = tbs.size(), height = 1;

		if (drawBack) {
			drawBackground(height, width);
		}

		{
			compiler.getDrawBuffer().setColor(borderColor);
			drawFrame();

			drawTicks(tbs.size());

			for (int i = 0; i < tbs.size(); i++) {
				Expression elem = (Expression) tbs.get(i);

				// Only complex entries (type 2) reach drawChild, and none do while flipAxes is
				// set.
				if (elem.getType() != 2)
					continue;

				if (!flipAxes) {
					drawChild(i, (Complex) elem, height, width);
				}
			}

			if (drawBorder) {
				drawAxes(height, width);
			}
		}
		endDrawing();

		return NullValue.INSTANCE;
	}

	// Drawing hooks for subclasses
	public void drawTicks(int n) {}

	public void drawFrame() {}

	public void drawChild(int i, Complex elem, int width, int height) {}

	/**
	 * Under the transform, draws lines at multiples of the cell height and width, then the outline
	 * one unit thicker. With 5 entries and the default 200 by 40 cells, 6 horizontal lines span x
	 * 0 to 200 and 2 vertical lines span y 0 to 200.
	 */
	private void drawAxes(int height, int width) {
		compiler.getDrawBuffer().save();
		compiler.getDrawBuffer().setTransform(transform);
		if (flipAxes) {
			int t = height;
			height = width;
			width = t;
		}

		for (int j = 0; j <= width; j++) {
			compiler.getDrawBuffer().drawLine(0, j * this.height, height
					* this.width, j * this.height);
		}
		for (int j = 0; j <= height; j++) {
			compiler.getDrawBuffer().drawLine(j * this.width, 0, j * this.width, width
					* this.height);
		}

		compiler.getDrawBuffer().setLineSize(compiler.getDrawBuffer().getLineSize() + 1);
		compiler.getDrawBuffer().drawLine(0, width * this.height, height
				* this.width, width * this.height);
		compiler.getDrawBuffer().drawLine(0, 0, height * this.width, 0);
		compiler.getDrawBuffer().drawLine(height * this.width, 0, height
				* this.width, width * this.height);
		compiler.getDrawBuffer()
				.drawLine(0, 0, 0, width * this.height);
		compiler.getDrawBuffer().restore();
	}

	/**
	 * Fills the area the grid covers, with backColor at backAlpha.
	 */
	private void drawBackground(int height, int width) {
		if (flipAxes) {
			int t = height;
			height = width;
			width = t;
		}

		if (drawBack) {
			compiler.getDrawBuffer().save();
			compiler.getDrawBuffer().setAlpha(backAlpha);
			compiler.getDrawBuffer().setColor(backColor);
			compiler.getDrawBuffer().setTransform(transform);
			compiler.getDrawBuffer().fillRect(0, 0, height * this.width,
					width * this.height);
			compiler.getDrawBuffer().restore();
		}
	}

	/**
	 * Resets dirty, drawBack, hasHeight and the origin on every call, so the background shows only
	 * if this call asks for it. width, height, border, backColor and backAlpha keep values from
	 * earlier calls. Parameters apply in order, so later ones win. back takes a boolean or a
	 * colour list, and a colour or a backalpha turns the background on.
	 */
	public void readParameters() {
		dirty = false;
		drawBack = false;

		hasHeight = false;
		originX = originY = 0;

		for (int i = 0; i < getParameters().size(); i++) {
			Parameter param = (Parameter) getParameters().get(i);
			String key = param.getName();
			Expression value = param.args[0].evaluate();

			if (key.equals("width") && value.getType() == 2)
				width = (int) ((Complex) value).real;
			if (key.equals("height") && value.getType() == 2) {
				height = (int) ((Complex) value).real;
				hasHeight = true;
			}
			if (key.equals("border") && value.getType() == 1)
				drawBorder = ((BoolValue) value).value;
			if (key.equals("back") && value.getType() == 1)
				drawBack = ((BoolValue) value).value;
			if (key.equals("back")
					&& value.getType() == 14) {
				backColor.setFromList((ComplexList) value);
				drawBack = true;
			}
			if (key.equals("backalpha")
					&& value.getType() == 2) {
				backAlpha = ((Complex) value).real;
				drawBack = true;
			}
		}
	}

	/**
	 * Restores the draw buffer only while dirty is set; readParameters clears dirty at the start
	 * of each call.
	 */
	public void endDrawing() {
		if (dirty)
			compiler.getDrawBuffer().restore();
	}
}
