/*
 * MultiAdd variant for constructions with one numeric parameter; its addable is used as a
 * ValueHolder. The parameter is kept as text. Before each placement, mouseReleased has the script
 * compiler evaluate the key, that text and the description together, and stores the number as the
 * addable's value. The text is edited through the inspector, which reaches it via
 * getAttributeList, evaluateWith and runWith, or in restricted mode through a small text-field
 * dialog built in resetTool. resetTool sets parameterType and the initial text, and no placement
 * happens until the text is set.
 */
package de.telnetec.modes;

import app.ui.AbstractInspector;
import app.ui.AppContext;
import app.ui.AppFactory;
import app.ui.AppWindow;
import app.ui.AttributeContext;
import app.ui.CinderellaException;
import app.ui.DrawContext;
import app.ui.EasyLayout;
import app.ui.EditorMode;
import app.ui.Inspector;
import app.ui.Parameterizable;
import app.ui.Preferences;
import app.ui.ScriptValue;
import app.ui.SwingUtil;
import app.ui.TextWidget;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.ValueHolder;
import app.ui.Value;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MultiAddParameter extends MultiAdd
{
    private static final Logger logger =
        Logger.getLogger(MultiAddParameter.class);

    private static final String[] legalParameterNames =
    {
        "algorithms.LineByFixedAngle",
        "algorithms.CircleByFixedRadius",
    };

    public static String[] legalParameters()
    {
        return legalParameterNames;
    }

    /**
     * Falls back to the addable's label as the initial text, and only when no text is set yet.
     */
    public void ensureParameterText()
    {
	if (parameterText == null)
	    parameterText  = ((ValueHolder)addable).getLabel();
    }

    public void mouseReleased(
        MouseEvent e,
        Vec constraint,
        DrawContext handler)
    {

	// With no parameter text the release is ignored entirely.
	if (parameterText != null) {
	    try {
		String content = ((ValueHolder)addable).getKey() + parameterText + ((ValueHolder)addable).getDescription();
		// The compiler module's active flag is saved, forced on for the evaluation and restored in
		// the finally block, even when compiling throws.
		boolean bb = dispatcher.getModule("de.telnetec.geometry.formula.CindyScriptCompiler").active;
		dispatcher.getModule("de.telnetec.geometry.formula.CindyScriptCompiler").active = true;

		ScriptValue ev;
		try {
		    ev = dispatcher.getModule("de.telnetec.geometry.formula.CindyScriptCompiler").compile(content , "Parameterizable").evaluate();
		} finally {
		    dispatcher.getModule("de.telnetec.geometry.formula.CindyScriptCompiler").active = bb;
		}
		// The result is read as text and parsed, so a non-numeric result throws
		// NumberFormatException; "2.5" becomes the value 2.5 + 0i.
		Double d = new Double(ev.toText());

		((ValueHolder)addable).setValue(new Complex(d.doubleValue(),0.0));
		
	    } catch (Exception excc) { excc.printStackTrace(); }
	    // A failed evaluation is only printed; the placement still goes ahead with the addable's
	    // previous value.
	    super.mouseReleased(e, constraint, handler);
	    // super.mouseReleased cleared dragged; setting it again means the next press commits at
	    // once, without waiting for a mouse move.
	    dragged = true;
	}
    }
    

    /**
     * Unlike MultiAdd.resetTool this does not call the superclass version, so nothing is built
     * from the current selection.
     */
    public void resetTool()
    {
	if (addable == null) {
	    instantiateAddable();
	}
	if (addable != null) {
	    addable.setConstruction(dispatcher.selectionManager.getConstruction());
	    // The addable's item is the attribute that stands for the parameter in runWith and
	    // evaluateWith.
	    parameterType = ((ValueHolder)addable).getItem();
	}
	
        ensureParameterText();

        // When unrestricted, the inspector is shown for editing the parameter; when restricted, a
        // dialog with a single text field is built instead.
        if(!Preferences.isRestricted())
        {
            Inspector.show(AppContext.getCurrent(), 0);
        }
	else
	{
	    final Undoable item  = parameterType;

	    dialog = AppFactory.createHandle(
		AbstractInspector.localizedName(item));
	    dialog.setLayoutManager(new EasyLayout());

	    // A copy of the dispatcher position, so translating it leaves the original unchanged.
	    final Point pos = new Point(dispatcher.position);
	    try
	    {
		// The field starts with the current parameter text, read through evaluateWith.
		TextWidget textWidget = AppFactory.createTextField(evaluateWith(item, AttributeContext.DEFAULT).toString(), 20);
		dialog.addPanel("CN",  textWidget);
		
		// Losing focus and pressing Enter both apply the field's text.
		textWidget.addFocusListener(new FocusAdapter()
						{
						    public void focusLost(FocusEvent evt)
						    {
							applyFieldText(MultiAddParameter.this,textWidget);
						    }
						}
		    );

		textWidget.addActionListener(new ActionListener()
        				     {
        					 public void
        					     actionPerformed(
        						 ActionEvent evt)
        					 {
        					     applyFieldText(MultiAddParameter.this,textWidget);
                					 }
                				     });
	    } catch(UnsupportedAttributeException e) {
        	System.out.println("e = "+e);
        	e.printStackTrace();
        	// If the attribute is unsupported, the dialog shows an error label in place of the
        	// field.
        	dialog.addPanel("CN",  AppFactory.createCache("INTERNAL ERROR"));
            }

            // Packing and placing are deferred to the event thread; the dialog is raised by its
            // own height so its bottom edge sits at the position, e.g. (300, 400) with height 80
            // gives a top-left corner of (300, 320).
            SwingUtil.invokeLater(new
                                      Runnable()
                                      {
                                          public void run()
                                          {
                                              getDialog(MultiAddParameter.this).pack();
                                              pos.translate(0, (int)-getDialog(MultiAddParameter.this).getBounds().getHeight());
                                              getDialog(MultiAddParameter.this).setLocation(pos);
                                              getDialog(MultiAddParameter.this).show();
                                          }
                                      });

	}


    }

    public void onStart()
    {
	// A dialog left from an earlier resetTool is hidden and dropped before the superclass start.
	if (dialog != null) {
	    dialog.setVisible(false);
	    dialog = null;
	}

        super.onStart();
    }

    private void applyInput(final TextWidget textWidget)
    {
	// A Parameterizable item applies the text itself, through a Value that reads the widget when
	// asked; otherwise the raw text is stored for the next evaluation.
	if (parameterType instanceof Parameterizable)
	{
	    Parameterizable n = (Parameterizable)parameterType;
	    try {
		n.apply(dispatcher, new Value()
		    {
			public String asString()
			{
			    return textWidget.getText();
			}
		    }
		    ,addable);
		System.out.println(" it's magic!");
	    }
	    catch (CinderellaException f) { f.printStackTrace(); }

	} else {
            setParameterText(textWidget.getText());
	}
    }

    public Vector getAttributeList()
    {
        // Built once and cached, holding only the addable's item at that time.
        if(choices == null)
        {
            choices = new Vector();
            choices.add(((ValueHolder)addable).getItem());
        }
        return choices;
    }

    public void runWith(
            Undoable attribute,
            Value newValue)
            throws
            CinderellaException,
            UnsupportedAttributeException
    {

        // Only the parameter attribute is handled here, by storing its text; every other attribute
        // goes to the superclass.
        if(attribute.getId() == parameterType.getId())
        {
            setParameterText(newValue.asString());
        }
        else
        {
            super.runWith(attribute, newValue);
        }
    }

    public Object evaluateWith(Undoable attribute,
                               AttributeContext context)
            throws
            UnsupportedAttributeException
    {
        // The parameter attribute reads back the raw text, not the evaluated number.
        if(attribute.getId() == parameterType.getId())
        {
            return parameterText;
        }

        return super.evaluateWith(attribute, context);
    }

    private void setParameterText(String text)
    {
        parameterText = text;
    }

    private Undoable parameterType;
    private String parameterText;
    private Vector choices;

    /**
     * Static entry points used by the field listeners and the deferred dialog task.
     */
    public static void applyFieldText(MultiAddParameter dusel, TextWidget textWidget)
    {
        dusel.applyInput(textWidget);

    }

    public static AppWindow getDialog(MultiAddParameter dusel)
    {
        return dusel.dialog;
    }

    /**
     * Created by resetTool in restricted mode and discarded by onStart.
     */
    private AppWindow dialog;

}
