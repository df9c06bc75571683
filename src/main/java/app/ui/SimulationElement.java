/*
 * A renderer that draws nothing: most of its drawing calls are empty. What it keeps is an enabled
 * flag, a list of level numbers and a dispatcher. Levels gathered by setSize reach the
 * dispatcher's simulation only when attachDispatcher runs. addToLevel registers at once, through
 * the dispatcher given to setDispatcher or init. Of the export methods, only exportLevels and
 * exportChildren write anything.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class SimulationElement implements CanvasRenderer {
    public Dispatcher dispatcher;
    /**
     * Set by setVisible. The script attribute "simulate" reads and writes the negation of this
     * flag.
     */
    private boolean enabled=false;

    public void removeListener(Listener f) {
    	listeners.removeListener(f);
    }

    public void addListener(Listener f) {
    	listeners.addListener(f);
    }
    
    /**
     * Setting attributes by pair or by key is refused with UnsupportedOperationException.
     * evaluateWith and runWith always throw UnsupportedAttributeException.
     */
    public void setAttribute(StringPGPair pair, StringPGPair pair2) {
        throw new UnsupportedOperationException();
    }

    public void putAttribute(String key, String val) {
        throw new UnsupportedOperationException();
    }

    public void setVisible(boolean b) {
        enabled=b;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void beginFrame() {
    }

    public void endFrame() {
    }

    public void clearFrame() {
    }

    public void flush() {
    }

    public void export(PrintWriter pw, ExportContext m) {
    }

    public void setDispatcher(Dispatcher d) {
        dispatcher=d;
    }

    public void init(Dispatcher d) {
        setDispatcher(d);
    }

    public void exportLevels(PrintWriter pw, CanvasRenderer r, ExportContext m) {
        // Prints one addToLevel(i) line for each export level whose set holds r, in index order.
        // With r in levels 0 and 2 it writes addToLevel(0); and then addToLevel(2);.
        for(int i=0; i<m.levels.length; i++)
            if (m.levels[i].contains(r))
                pw.println("          addToLevel("+i+");");
    }

    public void exportChildren(PrintWriter pw, CanvasRenderer r, ExportContext m) {
        exportLevels(pw, r, m);
    }

    /**
     * Needs the dispatcher to be set first. The level is a.real truncated toward zero, so 2.9
     * gives 2 and -1.5 gives -1; the imaginary part is ignored.
     */
    public void addToLevel(Complex a) {
        dispatcher.simulation.addToLevel(this, (int)a.real);
    }

    public ScriptableElement[] getChildren() {
        return children;
    }
 
    public Object evaluateWith(Undoable v, AttributeContext evaluator)
        throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, v, null);
    }

    public Vector getAttributeList() {
        return attributeList;
    }
    
    /**
     * getChildren and getAttributeList return these same empty objects on every call.
     * attributeList is one static Vector shared by all instances.
     */
    private final ScriptableElement[] children = new ScriptableElement[0];
    private static Vector attributeList = new Vector(0);

    public void runWith(Undoable v, Value a)
        throws CinderellaException, UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, v, a);
    }


    public void setScale(double s) {
    }

    public void setRotation(double r) {
    }

    public void pushState() {
    }

    public void popState() {
    }

    public void resetState() {
    }

    public void drawAxes() {
    }


    public void drawGrid() {
    }

    public void drawSegment(double w, int col, double at,
                            Vector2D p1, Vector2D p2) {
    }

    public void setLineWidth(int x) {
    }

    public void drawPolyline(double w, int col, double[] points) {
    }
    
    public void setAlpha(int alpha) {
    }

    public void setColorIndex(int c) {
    }

    /**
     * Records s only once, because Integer equality makes a repeated size a no-op.
     */
    public void setSize(int s) {
        Integer i=new Integer(s);
        if (!levels.contains(i))
            levels.add(i);
    }
    
    public final static Undoable widthParam =
        new DoubleRangeParameter(3, 4, 1, 21, 0.0, 1.0, true);
    public final static Undoable alphaParam =
        new DoubleRangeParameter(3, 4, 2, 22, 0.0, 1.0, true);

    public void drawLine(Vec a, Vec b) {
    }
 
    public double sampleAt(int x, int y) {
        return 0;
    }

    public void isDirty() {
    }

    public double getX() {
        return 0;
    }

    public double getY() {
        return 0;
    }
    
    private ListenerList listeners = new ListenerList();
    public final static ArrayList emptyList = new ArrayList(0);

    /**
     * "simulate" is the only name with a code; every other name gets 0.
     */
    public int indexOf(String s) {
        if (s.equals("simulate")) return 100;
        return 0;
    }
    
    public void setStyle(int idx, ScriptNode result) {
        BoolValue tmp=null;
        // Codes 100 to 110 get a boolean result, but only 100 fills it, with the negation of
        // enabled.
        if (idx>=100 && idx<=110) {
            result.newBoolean();
            tmp=(BoolValue)result.result;
        }
        if (tmp!=null)
            switch(idx) {
                case 100: tmp.setFlag(!enabled); break;
            }
    }

    public void drawValue(int idx, ScriptValue val, Construction st) {
        switch(idx) {
            case 100:
                // Only a value of type 1 is accepted; null or any other type leaves enabled
                // unchanged. A true value turns enabled off.
                if (val!=null && val.getType()==1)
                    enabled=!((BoolValue)val).isTrue();
                break;
        }
    }


    private Vector levels = new Vector(2);

    public void attachDispatcher(Dispatcher d) {
        // Adds this renderer to the simulation once for each recorded level, in the order setSize
        // recorded them.
        for(int i=0; i<levels.size(); i++)
            d.simulation.addToLevel(this, ((Integer)levels.elementAt(i)).intValue());
    }

}
