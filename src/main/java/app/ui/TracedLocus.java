/*
 * An element for a traced locus whose points come from a Locus algorithm. computeSamples walks the
 * locus in steps of 0.02 into the reused samples array, but only when needsSampling is set and the
 * locus is not drawn as a curve. isReachableFrom tests those samples against a conic or a flat
 * element. writeSamples and fillSamples advance the same locus on demand, and each of these
 * sampling passes ends with resetSampling. Attribute reads and writes go through evaluateWith and
 * runWith, keyed by property codes, and saveTo writes the settings as script calls.
 */
package app.ui;

import app.geometry.ColorSource;
import app.ui.Visitor;

import de.telnetec.Cindy;
import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

public class TracedLocus extends StyledElement {
  
  // Save our samples in this array.
  public Vec[] samples = new Vec[50 + 5];
	
	private Vec basisPlus = new Vec(
								new Complex(1, 0),
								new Complex(0, 1),
								new Complex(0, 0));
	private Vec basisMinus = new Vec(
								new Complex(1, 0),
								new Complex(0, -1),
								new Complex(0, 0));
	/**
	 * These are scratch values; isReachableFrom overwrites workComplex4 for each sample it checks.
	 */
	public Complex workComplex1 = new Complex();
	public Complex workComplex2 = new Complex();
	public Complex workComplex3 = new Complex();
	public Complex workComplex4 = new Complex();
  
  // Only calculate the samples where needed.
  public boolean initialized = false;
	public boolean useTransform = false;
  public boolean needsSampling = true;
  
  public boolean followTracer = false;
  
  public boolean updateInAnim = false;
  
  // Number of drafting points.
  public int draftingPoints = 60;

  // The positions of the tracer the locus was built from, as its algorithm handed them over.
  public Vec[] locusData = new Vec[0];
  /**
   * runWith and evaluateWith handle these under codes 105, 106, 97 and 104, the same numbers given
   * as each parameter's fourth constructor argument.
   */
  public static final Undoable FOLLOW_TRACER = new BooleanParameter(1, 6, 0, 105, true);
  public static final Undoable UPDATE_IN_ANIM = new BooleanParameter(1, 6, 1, 106, true);
  public static final Undoable RENDER_LOCI = new BooleanParameter(1, 6, 2, 97, true);
  public static final Undoable DRAFTING_POINTS = new RangedProperty(1, 6, 3, 104, 0, 150, true);
  
	private Vector extraProperties;

	/**
	 * The point-only and line-only attributes depend on the traced element's type at the time of
	 * the first getAttributeList call.
	 */
	private void addTypeProperties(Vector extraProperties) {
		if (((Locus) algorithm).tracedElement instanceof PGPoint) {
			extraProperties.add(PGPoint.sizeAttribute);
		}
		if (((Locus) algorithm).tracedElement instanceof PGLine) {
			extraProperties.add(PGLine.overlapProperty);
			extraProperties.add(PGLine.clippingProperty);
		}
	}

	public Vector getAttributeList() {
		// Built once and cached, so later calls return the same Vector, including any changes
		// callers make to it.
		if (extraProperties == null) {
			extraProperties = super.getAttributeList();
			
			extraProperties.add(RENDER_LOCI);
      extraProperties.add(DRAFTING_POINTS);
      extraProperties.add(FOLLOW_TRACER);
      extraProperties.add(UPDATE_IN_ANIM);
			
			extraProperties.add(PGLine.lineSizeProperty);
			extraProperties.add(PGElement.VISIBILITY_ATTR);
			extraProperties.add(PGElement.LABEL_ATTR);
			addTypeProperties(extraProperties);
		}
		return extraProperties;
	}

	public void runWith(Undoable prop, Value val)
	throws CinderellaException, UnsupportedAttributeException {

		// The algorithm is invalidated before every attribute write, including writes passed on to
		// the superclass.
		algorithm.invalidate();

		switch (prop.getBottom()) {
			case 1: // point size
				appearance.setPointSize(val.asInt());
				break;

			case 12: // line size
				appearance.setLineSize(val.asInt());
				break;

			case 13: // overlap
				appearance.setOverlap(val.asInt());
				break;

			case 14: // label size
				appearance.setLabelSize(val.asInt());
				break;
        
    case 105: // FOLLOW_TRACER
      onSelectionChange(val.asBoolean());
      break;
    
    case 106: // UPDATE_IN_ANIM
      setUpdateInAnim2(val.asBoolean());
      break;
      
    case 97: // RENDER_LOCI
      setRenderLoci(val.asBoolean());
      break;
      
    case 104: // DRAFTING_POINTS
      setDraftingPoints2(val.asInt());
      break;
      
			default :
				super.runWith(prop, val);
				break;
		}
	}

	public Object evaluateWith(Undoable prop, AttributeContext context)
			throws UnsupportedAttributeException {

		switch (prop.getBottom()) {
			case 1: // point size
				return new Integer(appearance.getPointSize());

			case 12: // line size
				return new Integer(appearance.getLineSize());

			case 13: // overlap
				return new Integer(appearance.getOverlap());

			case 14: // label size
				return new Integer(appearance.getLabelSize());
        
    case 105: // FOLLOW_TRACER
      return isFollowTracer() ? Boolean.TRUE : Boolean.FALSE;
      
    case 106: // UPDATE_IN_ANIM
      return isUpdateInAnim() ? Boolean.TRUE : Boolean.FALSE;
      
    case 97: // RENDER_LOCI
      return isRenderLoci() ? Boolean.TRUE : Boolean.FALSE;
      
    case 104: // DRAFTING_POINTS
      return new Integer(getDraftingPoints());
			default:
				return super.evaluateWith(prop, context);
		}
	}

  public boolean isUpdateInAnim() {
    return updateInAnim;
  }
  public void setUpdateInAnim2(boolean b) {
    updateInAnim = b;
  }

  public boolean isFollowTracer() {
    return followTracer;
  }
  public void onSelectionChange(boolean b) {
    followTracer = b;
    
  }
  public int getDraftingPoints() {
    return draftingPoints;
  }
  // Number of points to sample: the drafting points plus a margin.
  public int getSampleCount() {
    // Ten above the drafting points, e.g. 60 gives 70.
    return draftingPoints + 10;
  }
  public void setDraftingPoints2(int count) {
    draftingPoints = count; 
  }
  // Script access: the number of drafting points.
  public void setDraftingPointCount(int count) {
    setDraftingPoints2(count);
  }
  // The samples are taken again at the next drawing.
  public void invalidate() {
    needsSampling = true;
  }
  public boolean isRenderLoci() {
    // True if either the appearance flag or the algorithm's renderAsCurve is set, so
    // setRenderLoci(false) can't turn it off while renderAsCurve is true.
    boolean replaceLoci = ((Locus) algorithm).renderAsCurve;
    return appearance.renderLoci || replaceLoci;
  }
  public void setRenderLoci(boolean b) {
    appearance.renderLoci = b;
  }
	
										
	// If not yet done, create the sampling vectors' instances.
	private void initSamples() {
		// initialized keeps the Vec objects from being recreated, so later passes refill the same
		// instances.
		if (!initialized) {
			initialized = true;
			for (int i=0; i < 55 - 5; i++)
				samples[i] = new Vec();
		}
	}
	
	// Collect sample points along the traced locus and fill the sample vecs.
	public void computeSamples() {
		if (needsSampling
      && !((Locus) algorithm).renderAsCurve) {
			initSamples(); // Create sampling vectors if necessary.
			Locus locus = (Locus) this.algorithm;
			// The static Construction.samplingActive flag is true only between startSampling and
			// resetSampling here.
			Construction.samplingActive = true;

			locus.startSampling(samples[0]);
			// startSampling fills index 0, and each sampleNext advances 0.02 into the next slot,
			// giving 50 samples in all; needsSampling clears only after the pass.
			for (int i=1; i<50; i++) {
				locus.sampleNext(0.02, samples[i]);
			}
			
			locus.resetSampling();
			Construction.samplingActive = false;
			needsSampling = false;
		}
	} // computeSamples()
	
	public void refresh() {
		computeSamples();
	}
	
	public Matrix transform = new Matrix();

	// Checks whether all sample points of this locus lie on the given conic or line.
	public boolean isReachableFrom(PGElement q) {
		// Returns false at once when the locus is drawn as a curve or Cindy.replaceLoci is off.
		// Otherwise every one of the 50 samples must give a value within 0.00001 of zero.
		if (((Locus) algorithm).renderAsCurve || !Cindy.replaceLoci)
			return false;
		// For a conic, each sample is put into the quadratic form of its matrix. With
		// useTransform, that matrix is first assigned into the shared transform field and
		// normalized there.
		if (q instanceof PGConic && !useTransform) {
			computeSamples();
			Matrix m = ((PGConic)q).matrix;
			for (int i=0; i<50; i++) {
				workComplex4.setQuadraticForm(m, samples[i]);
				if (workComplex4.abs() > 0.00001) {
					return false;
				}
			}
			return true;
		} else if (q instanceof PGConic && useTransform) {
			computeSamples();
			transform.assign(((PGConic)q).matrix);
			transform.normalize();
			for (int i=0; i<50; i++) {
				workComplex4.setQuadraticForm(transform, samples[i]);
				if (workComplex4.abs() > 0.00001) {
					return false;
				}
			}
			return true;
		} else if (q instanceof FlatElement) {
			computeSamples();
			Vec coords = ((FlatElement)q).coords;
			for (int i=0; i<50; i++) {
				workComplex4.setDot(coords, samples[i]);
				if (workComplex4.abs() > 0.00001) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public TracedLocus() {
		super();
	}
  
	public void writeSamples(int n, PrintWriter out, Construction cons) {
		Vec help = new Vec();

		Locus locus = (Locus) algorithm;

		((PGElement) this).visible = locus.getState() != 1;

		double sample = 0.02;

		boolean stop = false;
		// Each step advances by 0.02 and writes the normalized trace point. It stops after n lines
		// or after the first step whose advance returns nonzero, with that point still written.
		for (int i = 0; ((PGElement) this).visible && !stop && i < n; i++) {
			stop = 0 != locus.advance(sample);
			help.assign(locus.tracePoint.coords);
			help.normalize();
			out.println(help);
		}

		locus.resetSampling();
    
	}

	/**
	 * vectors must hold n non-null Vecs. Returns how many were filled, counting the step at which
	 * advance reported a stop. A hidden locus gives 0.
	 */
	public int fillSamples(int n, double period, Vec[] vectors, Construction cons) {
		Vec help = new Vec();

		Locus locus = (Locus) algorithm;

		((PGElement) this).visible = locus.getState() != 1;

		int i = 0;
		boolean stop = false;
		// Worked example: if advance returns nonzero on its third call, slots 0 to 2 are filled
		// and i ends at 3, which is returned.
		for (i = 0; ((PGElement) this).visible && !stop && i < n; i++) {
			stop = 0 != locus.advance(period);
			help.assign(locus.tracePoint.coords);
			help.normalize();
			vectors[i].assign(help);
		}

		// resetSampling runs even when nothing was filled.
		locus.resetSampling();
		return i;
	} // fillSamples

	public DrawableElement createPrimitive(Visitor visitor) {
		return visitor.createFor(this);
	}

	public void saveTo(PrintWriter out, ScriptWriter writer) {
		super.saveTo(out, writer);

		// Save our attributes
    out.println(this + ".setDraftingPoints(" + draftingPoints + ");");
    if (updateInAnim)
      out.println(this + ".setUpdateInAnim();");
    if (followTracer)
      out.println(this + ".setFollowTracerOn();");
	}

  // Script access: Follow selected tracer.
  public void setFollowTracerOn() {
    onSelectionChange(true);
  }
  // Script access: update during animation.
  public void setUpdateInAnim() {
    setUpdateInAnim2(true);
  }

} // class TracedLocus
