/*
 * Holds drawing settings for a vector field. applyParameters resets every style default and then
 * overrides them from named parameters, and flushLines flushes the draw buffer once line drawing
 * is enabled.
 */
package app.geometry;

import app.ui.BoolValue;
import app.ui.ColorUtil;
import app.ui.NullValue;
import app.ui.ScriptNode;

import app.ui.Vector2D;

import app.ui.ComplexList;
import app.ui.Expression;
import app.ui.GeometryState;
import app.ui.ScriptFunction;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;

public class VectorField extends ScriptFunction
{
	public Vec start = new Vec(), end = new Vec();
	public Vec center = new Vec(), offset = new Vec(), sample = new Vec();
	public Vector2D lineStyle = new Vector2D();
	public GeometryState vectorStyle = new GeometryState();
	public ScriptNode colorRef = NullValue.INSTANCE;
	public boolean lineEnabled;

	public VectorField(CindyScriptCompiler parser)
	{
		super(parser);
	}

	public void flushLines()
	{
		if (lineEnabled)
			compiler.getDrawBuffer().flush();
	}

	public void applyParameters()
	{
		// The call below is always passed false, so the draw buffer is always cleared and
		// lineEnabled always ends up true.
		lineEnabled = false;
		vectorStyle.x = 1.0;
		vectorStyle.width = 10.0;
		vectorStyle.y = 10.0;
		vectorStyle.height = 10.0;
		vectorStyle.radius = 0.1;
		vectorStyle.mode = 0;
		lineEnabled = initLineStyle(lineEnabled);
		vectorStyle.strokeColor = Color.red;
		vectorStyle.fillColor = Color.blue;
		vectorStyle.visible = false;
		vectorStyle.transform = NullValue.INSTANCE;
		colorRef = NullValue.INSTANCE;

		// Parameters apply in order, so a later duplicate tag overrides an earlier one, and tags
		// that are not listed are ignored.
		for (int c = 0; c < getParameters().size(); c++)
		{
			final Parameter par = (Parameter) getParameters().get(c);
			final String tag = par.getName();
			Expression x = par.args[0].evaluate();
			// Each evaluation is followed by resetting the top of hashVariable to NullValue.
			compiler.symbolTable.hashVariable.setTop(NullValue.INSTANCE);
			// A defined color that is not a triple list is kept unevaluated as transform and
			// colorRef and marks the style visible. A color that is a triple list sets strokeColor
			// instead.
			if (tag.equals("color") || tag.equals("color1"))
				if ((x.getType()) == 14 && ((ComplexList) x).isTriple())
					vectorStyle.strokeColor = ColorUtil.colorFromValue((ComplexList) x);
				else if (!par.args[0].isUndefined())
				{
					vectorStyle.transform = par.args[0];
					colorRef = par.args[0];
					vectorStyle.visible = true;
				}

			// Unlike color, this does not check whether the list is a triple.
			if (tag.equals("color2"))
				if ((x.getType()) == 14)
					vectorStyle.fillColor = ColorUtil.colorFromValue((ComplexList) x);
			// This is applied to the draw buffer immediately rather than being stored in
			// vectorStyle.
			if (tag.equals("linecolor"))
				if ((x.getType()) == 14)
					compiler.getDrawBuffer().setStrokeColorFrom((ComplexList) x);

			if (tag.equals("factor"))
				if (x.getType() == 2)
					vectorStyle.x = ((Complex) x).real;
			// The value is halved, so needlesize 8 gives a width of 4.
			if (tag.equals("needlesize"))
				if (x.getType() == 2)
					vectorStyle.width = ((Complex) x).real / 2;
			if (tag.equals("jitter"))
				if (x.getType() == 2)
					vectorStyle.height = ((Complex) x).real;
			if (tag.equals("move"))
				if (x.getType() == 2)
					vectorStyle.radius = ((Complex) x).real;
			if (tag.equals("resolution"))
				if (x.getType() == 2)
					vectorStyle.y = ((Complex) x).real;
			// mode for streamlines
			if (tag.equals("stream"))
			{
				// Type code 1 is read as a BoolValue: true selects mode 1, false selects mode 0,
				// and any other type leaves the mode unchanged.
				if (x.getType() == 1)
				{
					if (((BoolValue) x).value)
						vectorStyle.mode = 1;
					else
						vectorStyle.mode = 0;
				}
			}
		} // end of parameter loop
	}

	public boolean initLineStyle(boolean enabled)
	{
		// The draw buffer is cleared only when enabled is false; either way the method returns
		// true.
		if (!enabled)
			compiler.getDrawBuffer().clear();
		return true;
	}
}
