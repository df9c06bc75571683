package app.ui;

import de.telnetec.api.DrawBuffer;
import de.telnetec.api.PointHandle;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * superclass for programmer extensions
 */
public abstract class ExternalElement extends AlgorithmBase {
	private static final Logger log= Logger.getLogger("de.telnetec.api.ExternalElement");
	
	private PointHandle[] phs= null;
	private Vector elements=null;

	private DrawBufferElement fp;
	
	private Vector2D v1= new Vector2D(), v2= new Vector2D();
	private final Vector2D inter= new Vector2D();
	private final Matrix tmpvec= new Matrix();

	private final Complex tmpcx= new Complex();


	public Dispatcher dispatcher;
	public void setDispatcher(Dispatcher p_dispatcher) {
		dispatcher= p_dispatcher;
		if (db != null) {
			db.setDispatcher(dispatcher);
		}
	}

	/**
	 * create the {@link PGElement} of this algorithm and link it back to the algorithm
	 */
	public final PGElement[] createPGElements() {
		fp= new DrawBufferElement();
		outputs= new PGElement[]{fp};
		fp.setLabel("");
		db= fp.drawBuffer;
	 	if (dispatcher != null) {
	 		db.setDispatcher(dispatcher);
	 	}						 
		// write a back reference to this algorithm to the PGElement
		outputs[0].algorithm= this;
		init();
		return outputs;
	}

	// DrawBuffer within fp
	private DrawBuffer db;

	// mandatory method to implement
	public abstract void recalc(DrawBuffer data);

	public final void redraw() {
		db.clear();
		recalc(db);
	}

	public final int getDefaultSize() {
		return 0;
	}

	// called after the element has been created
	public abstract void init();
	
	public final PointHandle[] getPointHandles() {
		if (phs != null) {
			return phs;
		} else {
			phs= new PointHandle[0];
		}
		ArrayList v= new ArrayList();
		for (int i=0;i<inputs.length;++i) {
			PGElement pe= inputs[i];
			if (pe instanceof PGPoint) {
				v.add(new PointHandle((PGPoint)pe));
			}
		}
		phs= (PointHandle[])v.toArray(phs);
		return phs;
	}
	
	
	public void setLabel(String label) {
		fp.setLabel(label);
	}

	/**
	 * The elements the extension works on, such as the points a user selected; its point handles
	 * are the points among them.
	 */
	public void setLabel(Object[] elements) {
		PGElement[] in = new PGElement[elements.length];
		for (int i = 0; i < elements.length; i++)
			in[i] = (PGElement) elements[i];
		setInputs(in);
		phs = null;
	}

	public PGElement[] createOutputs() {
		if (fp == null)
			return createPGElements();
		return outputs;
	}

	/** Draws anew after the inputs moved. */
	public void compute() {
		if (db != null)
			redraw();
	}
}
