/*
 * Mode for entering a calculation and placing it as a text element. In mode 2 a drag picks an
 * element, seeds a new input dialog with the text of a picked Calculation, and switches to mode 1.
 * In mode 1, drags insert the names or texts of picked elements into the dialog. Releasing over
 * one point and then pressing over another inserts the pair as |A,B|, with a connector overlay
 * drawn between them in Euclidean views. Entered text builds the new Calculation, replaces the
 * picked one, places the result and commits history; resetEditor then returns to mode 2.
 */
package de.telnetec.modes;

import app.ui.DeleteElementsCommand;
import app.ui.DrawContext;
import app.ui.DrawableElement;
import app.ui.ActiveTextDialog;
import app.ui.TextElementBase;
import app.ui.PointConstructor;
import app.ui.SegmentTickRenderer;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AddFunction extends AddText {
  private static final Logger LOGGER = Logger.getLogger("de.telnetec.modes.AddText");

    // mode 1: the input dialog is open, mode 2: waiting for a click

    public final app.ui.ElementFilter
	pickResult = new app.ui.ElementFilter();
    /**
     * Text of the picked calculation, or null for a fresh one; a non-null value makes applyText
     * remove and replace pickedElement.
     */
    public String functionText;
    public de.telnetec.algorithms.Calculation calculation;
    private PGElement pickedElement;

    private int argIndex = 0;

    private DrawContext activePort = null;
    /**
     * The kernel's selection manager, taken in resetTool; the mouse handlers in mode 1 pick into
     * it, so resetTool must run before them.
     */
    private PointConstructor pickList;
    /**
     * startPoint is set by a release over exactly one point; endPoint follows the point under the
     * mouse until the next press.
     */
    private PGPoint startPoint, endPoint;
    public SegmentTickRenderer connector = SegmentTickRenderer.getInstance();



    public
    void mouseDragged( MouseEvent me, Vec pos, DrawContext view )
    {

	switch( mode )
	{
		case 1:
			showText( me, view );
			break;

		case 2:
		{
			// perform a normal pick at the current
			// mouse position:
			DrawableElement pick_result =
			    view.pickElement( pickResult, me.getX(), me.getY() );

			Calculation calc = null;
			pickedElement = null;

			// A hit on an element whose algorithm is not a Calculation breaks out of the switch,
			// so no dialog opens and the mode stays 2; a miss goes on and opens an empty dialog.
			if( pick_result != null )
			{
				if( pick_result.element.algorithm
				    instanceof Calculation )
				{
					pickedElement = pick_result.element;
					calc = (Calculation)pickedElement.algorithm;
				}
				else break;
			}

			if( calc != null ) {
				functionText = calc.getText();
			}
			else {
				functionText = null;
			}
			
			// A new Calculation is always built, even when editing; the old element is removed
			// only later in applyText.
			calculation = new Calculation();
			textElement =
					calculation.createOutput()[ 0 ];


			inputDialog =
					ActiveTextDialog.create(
					"enterFunction", functionText,
					view,
					me,
					this,
					multiLine );
			this.startX = me.getX();
			this.startY = me.getY();
			this.port = view;
			this.vec = pos;
			mode = 1;
		}
			break;
	}
    }

    
    
    
    
    /**
     * Loaded on the first showText call and cached in this static field for later picks.
     */
    public static Class pointClass;
    public
    void showText( MouseEvent me, DrawContext view )
    {
	// perform a normal pick at the current
	// mouse position:
	DrawableElement pick_result =
	    view.pickElement
	    ( pointClass == null ?
	      pointClass = loadClass("de.telnetec.geometry.PGElement" ) :
	      pointClass
	      , me.getX(), me.getY(), true );
	if( pick_result != null )
	{
	    PGElement element = pick_result.element;
	    if( element != null )
	    {
		if( element instanceof TextElementBase )
		{
		    if( element.algorithm
			instanceof Calculation )
		    {
			inputDialog.insert
			    ( ((Calculation)element.algorithm).getText() );
		    }
		    if( element.algorithm
			instanceof Text )
		    {
			PGElement labelName =
			    ((TextElementBase)element).findLabel();
			// Without a label, or with Shift held, the quoted text itself is inserted instead of
			// the label's name.
			if( labelName == null || me.isShiftDown() )
			    inputDialog.insert
				( "\""+((Text)element.algorithm).getText()+"\"" );
			else
			    inputDialog.insert( labelName.name );
		    }
		}
		else
		{
		    // Text for points or other objects.
		    inputDialog.insert( element.name );
		}
	    }
	}
    }

    public void resetEditor()
    {
	inputDialog = null;
	mode = 2;
    }

    /**
     * Called by the input dialog with the entered text.
     */
    public
    void onTextEntered( String text, int argIndex )
    {
	this.argIndex = argIndex;
	applyText( text );
    }


    public
    void applyText( String text )
    {
	DeleteElementsCommand deleteCommand = null;


	switch( mode )
	{
		case 1:
		{

			// When replacing, the new text docks where the old one was: vec takes the old dock
			// position and startX/startY its screen coordinates.
			if( pickedElement != null ) {
				vec.assign( ((TextElementBase)pickedElement).dockPosition );
				port.transform.toScreen( ((TextElementBase)pickedElement).dockPosition, point );
				startX = (int)point.xCoord;
				startY = (int)point.yCoord;
			}

			// functionText is non-null only after a Calculation was picked, so pickedElement is
			// set here; the new element takes over its name before the old one is removed.
			if( functionText != null ) {
				Vector sv = new Vector();
				sv.add( new StringPGPair(
						pickedElement.name,
						pickedElement ) );
				textElement.name = pickedElement.name;
				deleteCommand = new DeleteElementsCommand(
						dispatcher, sv );
				dispatcher.remove( pickedElement );
			}

			// The new element's dock position is the world point under startX/startY, which is
			// either the drag start or the old element's dock.
			port.transform.toWorld(
					(double)startX, (double)startY, ((TextElementBase)textElement).dockPosition );

			TextElementBase te =
					(TextElementBase)dispatcher.addElement(
							textElement );

			// The text and argument index are set and parsed before compute, which works on the
			// parsed form.
			calculation.setText( text );
			calculation.setArgIndex( argIndex );
			calculation.parse( text );

			calculation.compute();

			port.placeText( te, startX, startY, vec, dispatcher.kernel );
			dispatcher.recalculate();

			// deleteCommand is still null when no existing calculation was replaced.
			dispatcher.history.add( deleteCommand );
			dispatcher.history.commit();

			Dispatcher.instance.repaint( dispatcher );
		}
			break;
	}

	// Runs for every mode, so the dialog reference is dropped and the mode becomes 2 after any
	// call.
	resetEditor();
    }









    /**
     * Clears the selection and takes the kernel's pick list.
     */
    public
    void resetTool()
    {
	super.resetTool();

	dispatcher.kernel.clear();

	this.pickList = dispatcher.selectionManager;
    }

    /**
     * Forgets the picked points and removes the connector.
     */
    public void onStart()
    {
	super.onStart();
	startPoint = null;
	endPoint = null;
	// Clears any connector left on the last Euclidean view from an unfinished pair.
	if (this.activePort != null) activePort.removeOverlay(this.connector);
    }

    private
    void appendPair( PGPoint pFrom, PGPoint pTo )
    {
	// nothing to record without a start point or for a point joined to itself
	if( pFrom == null || pFrom == pTo )
	    return;

	// For points A and B this inserts |A,B| at the dialog's insertion point.
	inputDialog.insert( "|"+pFrom.name+","+pTo.name+"|" );
    }

    public
    void mouseReleased( MouseEvent me, Vec pos, DrawContext view ){


	// Pair picking works only while the dialog is open in mode 1.
	if (mode == 2) return;
	
	view.pick(pickList, me.getX(),me.getY());

	// A pair starts only on a release over exactly one point when no start point is held yet.
	if (pickList.countPoints()!=1 || startPoint != null)
		return;

	startPoint = pickList.getPoint(0);

	dispatcher.kernel.select(this.pickList,true);

	// The connector is drawn only in Euclidean views and starts with zero length at the start
	// point.
	if(view instanceof EuclideanPort)
	{
		activePort = view;
		this.activePort.addOverlay(this.connector);
		this.connector.setStart(this.startPoint.coords,this.activePort.transform);
		this.connector.setEnd(this.startPoint.coords,this.activePort.transform);
	}


	Dispatcher.instance.repaint( dispatcher );

    }

    public
    void mousePressed( MouseEvent me, Vec pos, DrawContext view )
    {
	if (mode == 2) return;


	view.pick(pickList, me.getX(),me.getY());
	dispatcher.kernel.select(this.pickList,true);
	
	if (pickList.countPoints()==1)
	{
		endPoint = pickList.getPoint(0);

		// appendPair inserts nothing when no start point was set or the same point was pressed
		// again.
		appendPair(startPoint,endPoint);
	}

	// Both ends are cleared after every press, so each new pair needs a fresh release and press.
	startPoint=null;
	endPoint=null;


	if (activePort != null) activePort.removeOverlay(this.connector);
	Dispatcher.instance.repaint( dispatcher );

    }

 public void mouseMoved( MouseEvent me,
                            Vec pos,
                            DrawContext view )
    {
	if (mode == 2) return;

	view.pick(pickList, me.getX(),me.getY());
	// Deselects the previous hover target unless it is the start point, which must stay selected.
	if( endPoint != null && endPoint != startPoint )
	    dispatcher.kernel.setSelected( endPoint, false );
	if( startPoint != null )
	{
	    // The assignment updates endPoint to the picked point; the connector snaps to it when it
	    // differs from the start, otherwise it follows the mouse position.
	    if (pickList.countPoints()==1
		&&
		(endPoint=pickList.getPoint(0))!=startPoint)
	    {
			this.connector.setEnd(endPoint.coords,view.transform);
			dispatcher.kernel.setSelected( endPoint, true );
	    }
	    else this.connector.setEnd(pos,view.transform);
	    Dispatcher.instance.repaint( dispatcher );
	}
    }

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
	 * same message.
	 */
	public static Class loadClass(String pClassName){
       try{
            return Class.forName(pClassName);
        }catch(ClassNotFoundException cnf){
            throw new NoClassDefFoundError(cnf.getMessage());
    }
  }



}
