package app.ui;

import de.telnetec.api.CindyObject;

import java.awt.Color;
import java.util.Vector;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMInteger;
import nl.tue.win.riaca.openmath.lang.OMSymbol;

/**
 * A step holding its items, the points it refers to, a label and an enabled flag; subclasses
 * supply toString and encode.
 */
public abstract class ConstructionStep2 {
    public Vector items;
    public Vector pointRefs;
    public String label;
    public boolean enabled;
    public GapProver construction;

    public ConstructionStep2(GapProver c, String label, boolean enabled) throws CodecException
    { 
        construction = c;
        this.label = label;
        this.enabled = enabled;
        items = new Vector(); 
        pointRefs = new Vector();
    }
    public void addItem(Object o)
    { items.add(o); }

    public String joinItems()
    {
        StringBuffer x = new StringBuffer();
        // The separator goes only between items: none gives "", one gives no comma, and a, b, c
        // gives "a, b, c".
        for(int i=0; i<items.size()-1; i++)
            x.append(items.elementAt(i).toString()+", ");
        if (items.size() > 0)
            x.append(items.elementAt(items.size()-1));
        return x.toString();
    }

    public String describe()
    { return "{"+toString()+"} "+label; }

    abstract public void encode(OMApplication listForStructure, Vector sigs, ConstructionStep2 step) throws CodecException;

    public void encode(OMApplication listForStructure, Vector sigs) throws CodecException
    { encode(listForStructure, sigs, this); }

    public abstract String toString();

    public GeoElement[] ensureIndexVars()
    {
        // create the points I and J on first use
        GeoElement I = (GeoElement)construction.pointsByName.get("I");
        if (I == null)
        {
            I = new GeoElement("plangeo1.point","I");
            construction.pointsByName.put("I", I);
            construction.pointNames.addElement("I");
        }
        GeoElement J = (GeoElement)construction.pointsByName.get("J");
        if (J == null)
        {
            J = new GeoElement("plangeo1.point","J");
            construction.pointsByName.put("J", J);
            construction.pointNames.addElement("J");
        }
        return new GeoElement[]{I, J};
    }

    /**
     * The two circular points I and J, through which every circle passes.
     */
    public GeoElement[] getReferencePoints()
    { return ensureIndexVars(); }

    /**
     * The element of that name, made on first use; a new point is also listed in pointNames.
     */
    public GeoElement ensureElement(String type, String name)
    {
        GeoElement e = (GeoElement)construction.pointsByName.get(name);
        if (e == null)
        {
            e = new GeoElement(type, name);
            construction.pointsByName.put(name, e);
            if (type.equals("plangeo1.point"))
                construction.pointNames.addElement(name);
        }
        return e;
    }

    /**
     * Makes the two elements incident with each other.
     */
    public static void link(GeoElement a, GeoElement b)
    {
        a.addIncidence(b);
        b.addIncidence(a);
    }

    /**
     * The line at infinity, through the circular points I and J.
     */
    public GeoElement lineAtInfinity()
    {
        GeoElement[] ij = ensureIndexVars();
        GeoElement line = ensureElement("plangeo1.line", "l_inf");
        link(line, ij[0]);
        link(line, ij[1]);
        return line;
    }

    /**
     * The point at infinity of a line: one the line already has, otherwise a new point on the
     * line and on the line at infinity.
     */
    public GeoElement pointAtInfinity(GeoElement line)
    {
        GeoElement infinity = lineAtInfinity();
        for (int i = 0; i < line.incidences.size(); i++)
            if (infinity.incidences.contains(line.incidences.elementAt(i)))
                return (GeoElement)line.incidences.elementAt(i);
        GeoElement far = ensureElement("plangeo1.point", "inf_" + line.name);
        link(line, far);
        link(infinity, far);
        return far;
    }

    /**
     * The line through both points that the conditions use, made on first use; a line of the
     * statement through them is not taken, so a thesis on that line stays a thesis.
     */
    public GeoElement lineThrough(GeoElement a, GeoElement b)
    {
        if (a.name.compareTo(b.name) > 0)
            return lineThrough(b, a);
        GeoElement line = ensureElement("plangeo1.line", "l_" + a.name + "_" + b.name);
        link(line, a);
        link(line, b);
        return line;
    }

    public void highlightPoints()
    {
        for (int i = 0; i < pointRefs.size(); i++)
        {
            GeoElement pt = (GeoElement)pointRefs.elementAt(i);

            // Points are looked up by their toString name. Each object is added to drawnObjects
            // only once, so repeated calls do not widen a line again.
            CindyObject object = construction.cindyMain.getObjectForName(pt.toString());
            if (object == null)
                System.out.println("Object "+pt.toString()+" not found.");
            else if (!construction.drawnObjects.contains(object))
            {
                construction.drawnObjects.addElement(object);
                object.setColor(Color.green);
                if (!object.isPoint())
                    object.setLineSize(object.getLineSize()+1);
            }
        }
    }

    /**
     * Every name in pts1 and pts2 must start with a sign character, which is stripped in place, so
     * the caller's arrays are changed and a second call would strip again.
     */
    public void addMatrixRow(String[] pts1, String[] pts2, int signum, OMApplication listForStructure, Vector sigs, ConstructionStep2 step)
    {
        final int len1 = pts1.length;
        final int len2 = pts2.length;
        int[] indices = new int[len1+len2];
        int[] coefficients = new int[len1+len2];
        int sign = signum;
        // the first character of each name is a sign; a '-' flips the signum
        for (int j=0; j<len1; j++)
        {
            // Each '-' flips the sign: signum 1 with "-A", "+B", "-C" gives 1.
            sign *= (pts1[j].startsWith("-") ? -1 : 1);
            pts1[j] = pts1[j].substring(1);
            int idx = ((Integer)construction.pointIndex.get(pts1[j])).intValue();
            indices[j] = idx;
            coefficients[j] = 1;
        }
        for (int j=0; j<len2; j++)
        {
            sign *= (pts2[j].startsWith("-") ? -1 : 1);
            pts2[j] = pts2[j].substring(1);
            int idx = ((Integer)construction.pointIndex.get(pts2[j])).intValue();
            indices[len1+j] = idx;
            coefficients[len1+j] = -1;
        }
        OMApplication row = new OMApplication();
        row.addElement(new OMSymbol("linalg2","matrixrow"));
        // One entry per index 0 to tripleCount-1, summing coefficients: an index in both lists
        // cancels to 0, one listed twice in pts1 gives 2, and out-of-range indices add nothing.
        for(int j=0; j<construction.tripleCount; j++)
        {
            int sum = 0;
            for(int k=0; k<len1+len2; k++)
                if (j==indices[k]) sum += coefficients[k];
            row.addElement(new OMInteger(sum));
        }
        listForStructure.addElement(row);
        // The signature receives the names with their sign characters already removed.
        sigs.addElement(new FunctionSignature(sign, pts1, pts2, step));
    }
}
