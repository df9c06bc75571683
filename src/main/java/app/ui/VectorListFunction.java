/*
 * Script function that adds a list of points as one polygon to the compiler's draw buffer. It
 * draws only a list argument, and only while the compiler's EditorMode is active. applyStyle
 * applies the optional size, alpha and colour parameters, addPolygon receives the collected
 * vectors, and flushChanges closes a drawing block that applyStyle opened. Every path returns the
 * null value.
 */
package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

public class VectorListFunction extends ArgumentFormula {

	public VectorListFunction(CindyScriptCompiler cc) {
		super(cc);
		for (int i = 0; i < tmpVectors.length; i++) {
			tmpVectors[i] = new Vec();
		}
	}

	public Vec[] tmpVectors = new Vec[15];

	public Vec tmpVec = new Vec();
	public Vec2 tmpVec2 = new Vec2();

	public ScriptValue evaluate() {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		TypedValue list = args[0].evaluate().asList();
		// 14: list value
		if (list.getType() == 14) {
			if (((EditorMode) compiler).active) {
				ComplexList vectorList = (ComplexList) list;
				Vec[] vectors = new Vec[vectorList.size()];
				int vc = 0;
				for (int i = 0; i < vectorList.size(); i++) {
					TypedValue vector = (ScriptValue) vectorList.get(i);
					// An entry is accepted if it is a temporary geometric point, whose coords are
					// used; a pair, written into tmpVec by setVector; or a triple, which is
					// dehomogenized and sign-flipped. Other entries are skipped, so only the first
					// vc vectors are passed on.
					boolean ok = false;
					// 11: geometric element
					if (vector.getType() == 11) {
						if (((PGElement) vector).isTemporary()) {
							tmpVec.assign(((PGPoint) vector).coords);
							ok = true;
						}
					}
					if (vector.getType() == 14
							&& ((ComplexList) vector).isPair()) {
						((ComplexList) vector).setVector(tmpVec);
						ok = true;
					}
					if (vector.getType() == 14
							&& ((ComplexList) vector).isTriple()) {
						tmpVec.setFromList(((ComplexList) vector));
						tmpVec.dehomogenize();
						tmpVec.flipSign();
						ok = true;
					}
					if (ok) {
						// tmpVec is reused for every entry, so each accepted one gets its own Vec.
						vectors[vc++] = new Vec(tmpVec);
					}
				}

				applyStyle();
				compiler.getDrawBuffer().addPolygon(vectors, vc);
				flushChanges();
			}
			return NullValue.INSTANCE;
		}

		failIfArgumentMissing();

		return NullValue.INSTANCE;
	}

	public boolean changed;

	private void flushChanges() {
		if (changed) {
			compiler.getDrawBuffer().endDrawing();
		}
	}

	private void applyStyle() {
		changed = false;
		// size and linesize both set the line width, and color and linecolor both set the colour,
		// so a later parameter overrides an earlier one. Unmatched names or value types leave
		// changed as it is.
		for (int i = 0; i < getParameters().size(); i++) {
			Parameter obj = (Parameter) getParameters().get(i);
			String name = obj.getName();
			TypedValue value = obj.args[0].evaluate();

			// 2: complex number, 14: list
			if (name.equals("size") && value.getType() == 2) {
				changed = beginChange(changed);
				compiler.getDrawBuffer().setLineWidth(((Complex) value).real);
			}
			if (name.equals("linesize")
					&& value.getType() == 2) {
				changed = beginChange(changed);
				compiler.getDrawBuffer().setLineWidth(((Complex) value).real);
			}
			if (name.equals("alpha")
					&& value.getType() == 2) {
				changed = beginChange(changed);
				compiler.getDrawBuffer().setAlpha(((Complex) value).real);
			}
			if (name.equals("color") && value.getType() == 14) {
				changed = beginChange(changed);
				compiler.getDrawBuffer().setColor(((ComplexList) value));
			}
			if (name.equals("linecolor")
					&& value.getType() == 14) {
				changed = beginChange(changed);
				compiler.getDrawBuffer().setColor(((ComplexList) value));
			}
		}

	}

	/**
	 * Calls beginDrawing only for the first recognized parameter, so an evaluation opens at most
	 * one drawing block, which flushChanges ends.
	 */
	private boolean beginChange(boolean changed) {
		if (!changed)
			compiler.getDrawBuffer().beginDrawing();
		return true;
	}

}
