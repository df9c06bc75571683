/*
 * Script function taking two tagged lists and returning, as a list of kind 2, a vector built from
 * them by cross products. Arguments that are not both lists give NullValue; an undefined list also
 * reports a missing argument.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

	public class JoinLine extends ScriptFunction {
		public JoinLine(CindyScriptCompiler cs) {
			super(cs);
		}

		private final static Vec zAxis = new Vec(0, 0, 1);

		public Vec result = new Vec();

		public ScriptValue evaluate() {
			Expression a2 = evaluateArg(args[0]);
			Expression b2 = evaluateArg(args[1]);

			if ((a2.getType() == 14 && b2
					.getType() == 14)) {
				ComplexList a3 = (ComplexList) a2, b3 = ((ComplexList) b2);
				if (a3.isUndefined() || b3.isUndefined()) {
					failIfArgumentMissing();
					return NullValue.INSTANCE;
				}

				int t1 = a3.tag, t2 = b3.tag;
				Vec p1 = null, p2 = null;

				// Tag 1 always becomes p1 and tag 2 becomes p2, with a tag 0 filling the other
				// slot. (0,0) keeps the argument order, while (1,1), (2,2) or other tags leave a
				// slot null and give NullValue.
				if (t1 == 1 && t2 == 2) {
					p1 = a3.toVec();
					p2 = b3.toVec();
				}
				if (t1 == 2 && t2 == 1) {
					p1 = b3.toVec();
					p2 = a3.toVec();
				}
				if (t1 == 1 && t2 == 0) {
					p1 = a3.toVec();
					p2 = b3.toVec();
				}
				if (t1 == 2 && t2 == 0) {
					p1 = b3.toVec();
					p2 = a3.toVec();
				}
				if (t1 == 0 && t2 == 2) {
					p1 = a3.toVec();
					p2 = b3.toVec();
				}
				if (t1 == 0 && t2 == 1) {
					p1 = b3.toVec();
					p2 = a3.toVec();
				}
				if (t1 == 0 && t2 == 0) {
					p1 = a3.toVec();
					p2 = b3.toVec();
				}

				if (p1 != null && p2 != null) {
					// Crosses p2 with the z axis (0,0,1), then with p1; the kind set from both
					// inputs is then replaced by 2.
					result
					.cross(p2, zAxis).cross(p1).setKind(p1.kind | p2.kind);
					result.kind = 2;
					return result.asList();
				}
				return NullValue.INSTANCE;
			}
			return NullValue.INSTANCE;
		}
	}
