/*
 * A text element whose attributes are read and written by numeric code. runWith sets a property,
 * evaluateWith reads it back, and fillValue and applyValue serve the script names that
 * getAttributeCode maps. Text and type live in the algorithm, cast to TitledStateTool, and most
 * setters call algorithm.refresh() after changing them. An optional formula is compiled through
 * the dispatcher's script compiler when set, then compiled and evaluated again by recompile.
 * saveTo writes script calls that restore the text, type and docking.
 */
package app.ui;

import app.ui.Visitor;

import de.telnetec.algorithms.Calculation;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

public class TextElementBase extends AbstractDockablePG 
{

	private static final Logger logger = Logger.getLogger("de.telnetec.geometry.PGText");

	public String placeholder = "_";
	private String formula = "";
	private Evaluable2 compiledFormula;
	
	private Vector cachedElements;

	private Undoable sizeProps = 
		new RangedProperty(1, 0, 1, 226, 6, 24);

	public static final Undoable visibleProperty =
		new BooleanParameter(1, 7, 2, 237, true);

	public static final Undoable indexProperty =
		new RangedProperty(1, 7, 201, 238, 0, 300, true);

	public static final Undoable pressedProperty = 
		new BooleanParameter(0, 5, 301, 240, true);

	public static final Undoable mouseOverProperty = 
		new ElementNode(0, 5, 303, 242, true);
	
	public static final Undoable dragProperty = 
		new BooleanParameter(0, 5, 302, 241, true);

	public static final Undoable scriptProperty
	= new ExerciseNameAttribute(0, 0, 4, 245);

	private EditorMode scriptEngine;

	public Vector getAttributeList() {
		
            // The extra entries are appended only on the first call; later calls return the same
            // vector without adding duplicates.
            if(cachedElements == null) {
            	cachedElements = super.getAttributeList();
            	
	    cachedElements.add(PGElement.FILL_COLOR_ATTR);
	    cachedElements.add(PGElement.FILL_VISIBILITY_ATTR);
	    cachedElements.add(PGElement.LINK_VISIBILITY_ATTR);

	    cachedElements.add(visibleProperty);
	    cachedElements.add(indexProperty);
	    cachedElements.add(pressedProperty);
	    cachedElements.add(mouseOverProperty);
	    cachedElements.add(dragProperty);
	    cachedElements.add(scriptProperty);
            }

	    return cachedElements;
	}

	public int alignment = 0;
	public boolean fixedWidth = false;	
	public boolean hideBorder = false;	
	public boolean highlighted = false;	



	public boolean isHighlighted() {
		return highlighted;
	}
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	public boolean isFixedWidth() {
		return fixedWidth;
	}
	public void setFixedWidth(boolean fixedWidth) {
		this.fixedWidth = fixedWidth;
	}
	public boolean isHideBorder() {
		return hideBorder;
	}
	public void setHideBorder(boolean hideBorder) {
		this.hideBorder = hideBorder;
	}
	public int getAlignment() {
		return alignment;
	}
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void runWith(Undoable u, Value v)
	    throws CinderellaException, UnsupportedAttributeException
	{
	    // Dispatches on the property's bottom code. Codes not listed go to the superclass, so a
	    // new property needs matching cases here and in evaluateWith.
	    switch(u.getBottom())
	    {
		case 226 :
		    appearance.setFontSize(v.asDouble());
		    algorithm.refresh();
		    break;

		case 237:
		    appearance.setVisible(v.asBoolean());
		    break;		    
		
		case 238:
		    setAlignment(v.asInt());
		    break;
		    
		case 240:
		    setFixedWidth(v.asBoolean());
		    algorithm.refresh();
		    break;

		case 241:
			setHideBorder(v.asBoolean());
		    algorithm.refresh();
		    break;
		case 242:
		    // The formula is stored and compiled at once; recompile evaluates it later.
		    compileFormula(v.asString());
		    break;
		case 245:
		    setContent(v.asString());
		    break;
		default:
		    super.runWith(u, v);
	    }
	}

	/**
	 * Keeps the source for recompile and evaluateWith. scriptEngine is assigned only here, and
	 * recompile uses it only after calling this method.
	 */
	private void compileFormula(String formula) {
		this.formula = formula;
		scriptEngine = dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
	    compiledFormula = scriptEngine.createElement(formula, "CindyApplet");
	    scriptEngine.setActive(true);
	}

	public Object evaluateWith(Undoable u, AttributeContext ctx)
	    throws UnsupportedAttributeException
    {
	    switch(u.getBottom())
	    {
		case 226:
		    // The font size is truncated to an int, so 12.7 is reported as 12.
		    return new Integer((int)appearance.getFontSize());

		case 237:
            return appearance.isVisible() ? Boolean.TRUE : Boolean.FALSE;

		case 238:
		     return new Integer(getAlignment());
		case 240:
		    return isFixedWidth() ? Boolean.TRUE : Boolean.FALSE;
		case 241:
		    return isHideBorder() ? Boolean.TRUE : Boolean.FALSE;
		case 242:
		    return formula;
		case 245:
		    return ((TitledStateTool)algorithm).getTitle();
		default:
		    return super.evaluateWith(u, ctx);
	    }
    }

	@Override
	public boolean isCompatibleWith(PGElement e) {
		return false;
	}
	
	@Override
	public boolean isReachableFrom(PGElement e) {
		return false;
	}



	public void saveTo(PrintWriter out, ScriptWriter script) {
		super.saveTo(out, script);	    
	    out.println(this + ".setText("
			+ FileOps.quoteString(((TitledStateTool)algorithm).getTitle()) 
			+ ");");
		// The type line is written only for Calculation algorithms.
		if(algorithm instanceof Calculation)
			out.println(this + ".setType(" + ((Calculation)algorithm).getType() + ");");
	    writeDockingScript(out);	    
	}


	public void setType(Complex z) {
		((TitledStateTool)algorithm).setValue((int)z.real);
		algorithm.refresh();
	}

	
	public void setWidth(Complex z) {
	}

	public void setContent(String content) {
		((TitledStateTool)algorithm).setText(content);
	    algorithm.refresh();
	}

	public void setText(StringPGPair q) {
		setContent(q.text);
	}

	public String getPlaceholder(AttributeContext ctx) {
		return placeholder;	
	}


	@Override
	public String getTypeCode() {
		return "Text";
	}

	/**
	 * Returns the first number element among the algorithm's inputs, or null.
	 */
	public NumberElement findLabel() {
		PGElement[] pgs = algorithm.getInputs();
		for(int i = 0; i < pgs.length; i++) {
			PGElement pg = pgs[i];
			if(pg instanceof NumberElement) {
				return (NumberElement) pg;
			}
		}
		return null;
	}

	public DrawableElement createPrimitive(Visitor visitor) {
		return visitor.createFor(this);
	}

	@Override
	public int getAttributeCode(String name) {
		// "val" and "text" both resolve to code 34, so they read and write the same field.
		if(name.equals("val")) {
			return 34;
		}
		if(name.equals("text")) {
			return 34;
		}
		
		if(name.equals("pressed")) {
			return 42;
		}
		return super.getAttributeCode(name);
	}

	@Override
	public void fillValue(int what, ScriptNode result) {
		result.result = null;
		switch(what) {
		case 34:
			// Reading code 34 yields the placeholder, "_" unless changed, not the content set
			// through setContent.
			result.result = result.newString();
			((StringValue)result.result).setText3(placeholder);				
			break;
		// Code 42 reads true only when the element is both fixed-width and highlighted.
		case 42:
			result.result = result.newBoolean();
			((BoolValue)result.result).setFlag((isFixedWidth() && 
				isHighlighted()));
			break;

		default:
			super.fillValue(what, result);
			break;
		}
	}

	@Override
	public void applyValue(int what, ScriptValue val, Construction construction) {
		switch(what) {
		case 34:
			if(val.isUndefined()) {
				
			} else {
				// The value is formatted with the dispatcher's formats, so a number sets its
				// formatted form as the text.
				String text = val.format(dispatcher.formats);
				setContent(text);
			}
			// falls through
		case 42:
			// Only a boolean value, type 1, changes the highlight, so a string arriving by the
			// fall-through from 34 skips this.
			if(val.getType() == 1) {
				setHighlighted(((BoolValue) val).value);
			}
			break;
		}
		// Every code, whether handled above or not, is also passed to the superclass.
		super.applyValue(what, val, construction);
	}
	
	public void setLabelFor(StringPGPair name) {
		dockElement = name.element;
		setDockMode(1);
	}


	public String setAppearance(Complex sx, Complex sy, Complex rx, Complex ry, Complex alpha,
			Complex labelAlpha, Boolean fill, Boolean cut) {
		// The first scale is always replaced by Complex.ONE.
		return super.setAppearance(Complex.ONE,
				sy, rx, ry, alpha, labelAlpha, fill, cut);
	}


	public boolean supportsEditing() {
		return true;
	}


	public void recompile(boolean reparse, DrawContext ctx)
	{
		// Returns unless a reparse is requested and a non-empty formula is set. The formula starts
		// empty, so nothing happens until runWith stores one.
		if(!reparse)
			return;
		if(formula != null && !"".equals(formula))
			compileFormula(formula);
		else
			return;
		
    	// The context is set after compiling and before evaluating; then the dispatcher fires code
    	// 3 and the view is refreshed.
    	scriptEngine.setContext(ctx);
	    compiledFormula.evaluate();
	    dispatcher.fire(3);
	    Dispatcher.viewRefresher.refresh(dispatcher);

	}

}
