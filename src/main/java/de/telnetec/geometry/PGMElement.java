/*
 * Wraps an MTransform algorithm that generates child elements and manages their shared style,
 * selection and generation settings. The algorithm's elementType number decides which style
 * attributes getAttributeList offers and whether leaf children take the thickness as their color
 * code. Children sit in the children2 and childFlags arrays sized by allocateChildren and are
 * addressed through the cursor currentIndex, moved by resetIndex, resetDepth and incrementDepth.
 * Attribute edits either restyle every non-null child via setAppearanceValue or change an
 * algorithm parameter and rebuild; setMTransParams sets all parameters at once and, when setTree
 * has stored tree text, parses and applies that text instead of rebuilding.
 */
package de.telnetec.geometry;

import app.ui.BooleanParameter;
import app.ui.IndexedColorType;
import app.ui.CinderellaException;
import app.ui.RangedProperty;
import app.ui.Undoable;
import app.ui.Value;
import app.geometry.ColorSource;
import app.ui.StyleProperties;
import app.ui.DrawableElement;
import app.ui.AttributeContext;
import app.ui.Visitor;
import app.ui.UnsupportedAttributeException;
import app.ui.StyledElement;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.util.Vector;

public class PGMElement extends StyledElement {

    /**
     * Parallel arrays of length childCount, replaced wholesale by allocateChildren; entries may be
     * null and loops skip those.
     */
    public PGElement[] children2;
    public boolean[] childFlags;
    /**
     * currentIndex is the cursor used by nextChild, setChild and setChildFlag, and must stay below
     * childCount or array access throws; maxIndex is the highest value the cursor has reached.
     */
    public int childCount=0,currentIndex=0,maxIndex=0;
    /**
     * Index into children2 of the child handleMouse selects; starts at -1.
     */
    public int selectedIndex=-1;
    
    /**
     * The fourth arguments 70, 71, 73 and 74 here, and 72, 75 and 76 below, equal the case labels
     * in runWith and evaluateWith.
     */
    public static final Undoable maxDepthProperty=new RangedProperty(0, 0, 100, 70, 0,300, true);
    public static final Undoable maxElsProperty=new RangedProperty(0, 0, 101, 71, 0,300, true);
    public static final Undoable proveProperty=new BooleanParameter(0, 0, 102, 73, true);
    public static final Undoable onlyLeavesProperty=new BooleanParameter(0, 0, 103, 74, true);

    public static final Undoable connectDotsProperty=new BooleanParameter(1, 4, 0, 72, true);
    public static final Undoable lineSizeProperty = new RangedProperty(1, 4, 1, 75, 0,16, true);
    public static final Undoable fillProperty=new IndexedColorType(1, 4, 2, 76, true);
   

    private Vector properties;

    private void addTypeProperties(Vector v){
        // elementType 0 gets point size, fill, line size and connect-the-dots entries.
        if (((MTransform)algorithm).elementType==0){
            v.add(PGPoint.sizeAttribute);
            v.add(fillProperty);
            v.add(lineSizeProperty);
            properties.add(connectDotsProperty);
        }
        if (((MTransform)algorithm).elementType==1){
            v.add(PGLine.lineSizeProperty);
        }
        // elementTypes 1 and 5 only get a line size.
        if (((MTransform)algorithm).elementType==5){
            v.add(PGLine.lineSizeProperty);
        }
        // elementTypes 2 and 3 get a line size plus fill color and fill visibility.
        if (((MTransform)algorithm).elementType==2 || ((MTransform)algorithm).elementType==3){
            v.add(PGLine.lineSizeProperty);
            v.add(FILL_COLOR_ATTR);
            v.add(FILL_VISIBILITY_ATTR);
        }
    }

    public Vector getAttributeList() {
		if(properties==null) {
            // Starts from a fresh list rather than the superclass list, so only the entries added
            // here are offered.
            properties=new Vector();
            properties.add(APPEARANCE_ATTR);
            properties.add(VISIBILITY_ATTR);
            properties.add(LABEL_ATTR);
            properties.add(maxDepthProperty);
            properties.add(maxElsProperty);
            properties.add(proveProperty);
            properties.add(onlyLeavesProperty);
			addTypeProperties(properties);
		}
		return properties;
    }

    public void runWith(Undoable attribute, Value n) throws CinderellaException, UnsupportedAttributeException{
        
    	algorithm.refresh();

    	switch(attribute.getBottom()){
    		case 1: // size
    			appearance.setPointSize(n.asInt());
                // Each style case edits the shared appearance and then pushes it to all children
                // through setAppearanceValue.
                setAppearanceValue(appearance);
    			break;
    		case 4:
                appearance.setColorCode(n.asInt());
                setAppearanceValue(appearance);
                break;

    		case 5: // visibility
                appearance.setVisibility(n.asInt());
                setAppearanceValue(appearance);
                break;
    		
            // Code 12 is the number used for PGLine.lineSizeProperty and 75 the one for this
            // class's lineSizeProperty, so both list entries land here.
            case 12:
            case 75: // size
                appearance.setLineSize(n.asInt());
                setAppearanceValue(appearance);
                break;
            
    		case 70: // maxDepth
                int md=n.asInt();
                // Clamped to 0..1500, for example 2000 becomes 1500 and -5 becomes 0; the same
                // applies to maxEls.
                if(md<0) md=0;
                if(md>1500) md=1500;
                ((MTransform)algorithm).setMaxDepth(md);
                ((MTransform)algorithm).rebuild();
                break;
    		case 71: // maxEls
                int me=n.asInt();
                if(me<0) me=0;
                if(me>1500) me=1500;
                ((MTransform)algorithm).setMaxEls(me);
                ((MTransform)algorithm).rebuild();
                break;
            case 72: // connect the dots
                ((MTransform)algorithm).setConnectTheDots(n.asBoolean());
                ((MTransform)algorithm).rebuild();
                break;
            case 73: // prove
                ((MTransform)algorithm).setProve(n.asBoolean());
                ((MTransform)algorithm).rebuild();
                break;
            case 74: // only leafes
                ((MTransform)algorithm).setOnlyleafes(n.asBoolean());
                ((MTransform)algorithm).rebuild();
                break;
    		case 76:
                // The thickness set here becomes the leaves' color code in setAppearanceValue when
                // elementType is 0.
                appearance.setThickness(n.asInt());
                setAppearanceValue(appearance);
                break;
            default:
            	super.runWith(attribute, n);
    	}
    }
    
    public Object evaluateWith(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException {
    	switch(attribute.getBottom()){
    		case 1: // size
    			return new Integer(appearance.getPointSize());
	        case 12:
	        case 75: // size
    			return new Integer(appearance.getLineSize());
    		case 70: // maxDepth
    			return new Integer(((MTransform)algorithm).getMaxDepth());
    		case 71: // maxEls
    			return new Integer(((MTransform)algorithm).getMaxEls());
    		case 72: // connect the dots
    			return ((MTransform)algorithm).getConnectTheDots() ? Boolean.TRUE : Boolean.FALSE;
			case 73: // prove
    			return ((MTransform)algorithm).getProve() ? Boolean.TRUE : Boolean.FALSE;
			case 74: // only leafes
    			return ((MTransform)algorithm).getOnlyleafes() ? Boolean.TRUE : Boolean.FALSE;
            // Codes 120 and 121 can be read here, while runWith passes them on to the superclass.
            case 120:
                return new Integer(appearance.getFillCode());
            case 121:
                return new Integer(appearance.getVisibilityFill());
            case 76:
                return new Integer(appearance.getThickness());
            default:
            	return super.evaluateWith(attribute, context);
    	}
    }

    public void resetIndex() {
        // Only the cursor returns to zero; resetDepth also clears the maxIndex high-water mark.
        currentIndex=0;
    }

    public void resetDepth() {
        currentIndex=0;
        maxIndex=0;
    }

    public void incrementDepth() {
        // For example currentIndex 2 and maxIndex 2 become 3 and 3; after resetIndex they are 0
        // and 3.
        currentIndex++;
        maxIndex=Math.max(maxIndex, currentIndex);
    }

    public PGElement nextChild() {
        // Marks the child at the cursor as visited and returns it without advancing the cursor.
        childFlags[currentIndex]=true;
        return children2[currentIndex];
    }

    public void setChild(PGElement kid) {
        children2[currentIndex]=kid;
    }
    
    public void setChildFlag(boolean b) {
        childFlags[currentIndex]=b;
    }
    
    public void allocateChildren(int n) {
        // Previous children and flags are discarded and every slot starts null and false.
        childCount=n;
        children2=new PGElement[n];
        childFlags=new boolean[n];
    }
    
    /**
     * Scratch style for leaf children, overwritten on each setAppearanceValue call.
     */
    public StyleProperties tmpTransform = new StyleProperties();
    public void setAppearanceValue(StyleProperties ia) {
        super.setAppearanceValue(ia);
        // The copy is edited so the caller's style object is not changed.
        tmpTransform.copyFrom(ia);
        
        // For elementType 0, leaves get the thickness value as their color code.
        if (((MTransform)algorithm).elementType==0)
            tmpTransform.setColorCode(ia.getThickness());
            
        for (int i=0; i<childCount; i++) {
        	if (children2[i]==null) continue;
        	// Every child gets the group style first; leaves are then restyled with tmpTransform,
        	// overriding it.
        	children2[i].setAppearanceValue(ia);

            if (algorithm instanceof MTransform && ((MTransform)algorithm).isLeaf(i))
                children2[i].setAppearanceValue(tmpTransform);

            // Labels are switched off on every child after styling.
            children2[i].getAppearance().setLabeled(false);
        }
    }

    public void setSelected(boolean newSelected) {
        super.setSelected(newSelected);
        for (int i=0; i<childCount; i++)
            if (children2[i]!=null) children2[i].setSelected(newSelected);
        // changed records that the group is now selected, which arms the next handleMouse call.
        changed=this.isSelected();
    }


    // ------------------ select individual leftover elements ------------------
    public boolean changed=false;
    public String currentLabel="";
    public boolean handleMouse(Dispatcher d, int mouseX, int mouseY) {
        // Acts once per selection: changed is cleared first, so a second call returns false until
        // setSelected runs again.
        if (!isSelected() || !changed) return false;
        changed=false;
        setSelected(false);
        
        // The group is deselected, the child at selectedIndex selected, its label stored, and only
        // then the group selected again.
        d.kernel.setSelected(children2[selectedIndex], true);
        currentLabel=( (MTransform)algorithm).labelOf(selectedIndex);
        d.kernel.setSelected(this, true);
        
        Dispatcher.viewRefresher.refresh(d);
        return true;
    }


    /**
     * Empty until setTree is called; setMTransParams uses an empty value to choose rebuilding over
     * tree parsing.
     */
    public String treeText="";
    public void setTree(StringPGPair par) { 
        setTree(par.text); 
    }

    public void setTree(String text) {
        treeText=text;
    }

    /**
     * Depth and element counts come from the real parts of d and e, truncated to int and not
     * clamped as in runWith.
     */
    public void setMTransParams(Complex d, Complex e, Boolean cd, Boolean leafs, Boolean prove, Complex bgd) {
        ((MTransform)algorithm).setConnectTheDots(cd);
        ((MTransform)algorithm).setProve(prove);
        ((MTransform)algorithm).setOnlyleafes(leafs);
        ((MTransform)algorithm).setMaxDepth((int)d.real);
        ((MTransform)algorithm).setMaxEls((int)e.real);

        // With tree text the tree is stored, parsed and applied, then the algorithm updated and
        // modCount incremented; otherwise a plain rebuild runs.
        if (!treeText.equals("")) {
            ((MTransform)algorithm).setTree(treeText);
            ((MTransform)algorithm).treeModel.parse(treeText);
            ((MTransform)algorithm).applyTree();
            algorithm.update();
            ((MTransform)algorithm).modCount++;
        }
        else
            ((MTransform)algorithm).rebuild();

        // bgd's real part becomes the thickness for elementType 0 and the fill code for
        // elementType 2; other types ignore it.
        if (((MTransform)algorithm).elementType==0)
            appearance.setThickness((int)bgd.real);
        if (((MTransform)algorithm).elementType==2)
            appearance.setFillCode((int)bgd.real);

        // Pushes the updated style to every child.
        setAppearanceValue(appearance);
    }

	public DrawableElement createPrimitive(Visitor vc) {
		return vc.createFor(this);
	}

}
