/*
 * Turns mouse and key events into circuit edits through a small state machine held in state: free,
 * adding wires, moving an element, or dragging a wire node. Pointer positions are snapped through
 * the panel. A release in the same snapped cell as the press counts as a click and goes to
 * onPress; any other release goes to onRelease. The first snapped move of a pressed drag calls
 * onDragStart once before onDrag. Escape and Backspace reset the state to free.
 */
package app.ui;

import app.geometry.InputHandler;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class MouseController implements InputHandler
{
  public MouseController(CircuitPanel panel)
  { this.canvas = panel; }

  static private final int free=0; 
  static private final int addingWires=2;
  static private final int jamming=1;
    static private final int dragging=3;
    static private final int removing=4;
  public int state=free;
  public boolean shiftDown=false;
  public HardwareElement activeItem=null;

  private CircuitPanel canvas;

  /**
   * dx,dy are snapped coordinates and ax,ay raw ones; free-state hits are searched at the raw
   * point, wiring hits at the snapped one.
   */
  private void onPress(int dx, int dy, int ax, int ay)
  {
        Object found;
    switch (state)
    {
    case free:
      found= canvas.findObjectAt(ax,ay);
          // The type checks are not exclusive, so an object of several types passes through each
          // matching block.
          if (found!=null && found instanceof ComponentGroup)
            canvas.setActiveGroup((ComponentGroup)found);
      if (found!=null && found instanceof WireNode)
      {
        // Starts a wire at the clicked node; the saved count is what Escape restores.
        state=addingWires;
        canvas.saveWireCount();
        WireNode nwire=new WireNode();
        nwire.moveTo(dx,dy);
        canvas.addWire( (WireNode)found, nwire);
      }

                        if (found!=null && found instanceof ToggleTool)
                        {
                            // An element that can be dropped here becomes the active item instead
                            // of being toggled.
                            if (found instanceof HardwareElement && ((HardwareElement)found).canDropAt(ax, ay))
                            {
                                state=free;
                                activeItem=(HardwareElement)found;
                                activeItem.onCreated();
                            }
                            else
                            {
                                if (!shiftDown)
                            canvas.resetFlags();
                if (found instanceof LineSegment)
                  canvas.updatePath((LineSegment)found);
                else
                  ((ToggleTool)found).toggle();
                            }
                        }
      // A click on empty space clears flags unless Shift is held.
      if (found==null && !shiftDown)
        canvas.resetFlags();
      break;

    case addingWires:
      found= canvas.findObjectAt(dx,dy);
      // Clicking a node ends the wire unless both it and the current wire already have a junction;
      // otherwise the end takes the wire's junction and the wires are connected.
      if (found!=null && found instanceof WireNode)
      {
        // ends here
        if (((WireNode)found).getJunction()!=null &&
            canvas.currentWire.getJunction()!=null
            )
        {
          // both ends already have a junction: the wire stays open
        }
        else
        {
          state=free;
          canvas.currentWire.end=(WireNode)found;
          canvas.currentWire.end.setJunction(canvas.currentWire.getJunction());
          canvas.connectWires();
          canvas.modified=true;
        }
      }
      else
      {
        // goes on
        // wire to next destinies
        canvas.nodes.addElement(canvas.selectedNode);
        // The loose node just appended to nodes gets a new segment to a fresh node at the click
        // point, so wiring goes on.
        WireNode nwire=new WireNode();
        nwire.moveTo(dx,dy);
        canvas.addWire(canvas.selectedNode,nwire);
        canvas.modified=true;
      }
      break;

    case jamming:
      break;
    }
    canvas.repaint();
  }

  private void onDragStart(int dx, int dy, int ax, int ay)
  {
    switch (state)
    {
    case free:
      // Searches at the press position, since dx,dy here are downX,downY.
      Object found=canvas.findObjectAt(dx,dy);
      if (found!=null && found instanceof HardwareElement)
      {
        canvas.exportElement=(HardwareElement)found;
        // Dragging a marked element moves a new copy, which is added and exported, leaving the
        // original in place.
        if (canvas.exportElement.isMarked())
        {
          HardwareElement me=canvas.exportElement.copy();
          canvas.elements.addElement(me);
          canvas.exportElement=me;
          canvas.exportToGeometry();
          canvas.modified=true;
        }
        state = jamming;
      }
      // PointHandle nodes are excluded from free node dragging.
      if (found!=null && found instanceof WireNode && !(found instanceof PointHandle))
      {
        canvas.selectedNode= ((WireNode)found);
        state=dragging;
        canvas.modified=true;
      }
      break;
    }
    canvas.repaint();
  }

  private void onHover(int dx, int dy, int ax, int ay)
  {
    switch (state)
    {
    case addingWires:
      // While wiring, the loose end follows the pointer.
      canvas.selectedNode.moveTo(dx, dy);
      break;
    case dragging:
      break;
    case free:
      break;
    }
    canvas.repaint();
  }


  private void onDrag(int dx, int dy, int ax, int ay)
  {
    switch (state)
    {
    case jamming:
      canvas.exportElement.moveTo(dx,dy);
      canvas.repaint();
      break;
    case dragging:
      canvas.selectedNode.moveTo(dx,dy);
      canvas.repaint();
      break;
    case free:
      break;
    }
  }

  private void onRelease(int dx, int dy, int ax, int ay)
  {
    switch (state)
    {
    case free:
      break;
    case jamming:
      canvas.exportElement=null;
      state=free;
      break;
    // Releasing after a drag keeps a wire in progress open.
    case addingWires:
      break;
    case dragging:
      canvas.selectedNode=null;
      state=free;
      break;
        case removing:
            activeItem.onDeleted();
            activeItem=null;
            state=free;
            break;
    }
    canvas.repaint();
    }

    public int downX=0;
    public int downY=0;
    public int curX=0;
    public int curY=0;
    public int prevX=0;
    public int prevY=0;
    public int relX=0;
    public int relY=0;
    public boolean pressed=false;

  public void mouseDragged(MouseEvent e)
  {
    shiftDown=e.isShiftDown();
    curX = canvas.snapX(e.getX());
        curY =  canvas.snapY(e.getY());
        // Only a change of snapped cell counts; the pressed flag makes onDragStart fire once per
        // press, with the press position.
        if (curX != prevX || curY!=prevY)
        {
            if (pressed)
            {
                onDragStart(downX, downY, e.getX(), e.getY());
                pressed=false;
                 }
            onDrag(curX,curY, e.getX(), e.getY());
            
            prevX=curX;
            prevY=curY;
        }

  }

  public void mouseMoved(MouseEvent e)
  {
      shiftDown=e.isShiftDown();
      curX = canvas.snapX(e.getX());
      curY =  canvas.snapY(e.getY());
        if (curX!=prevX || curY != prevY)
        {
            onHover(curX,curY, e.getX(), e.getY());
            prevX=curX;
            prevY=curY;
        }
  }

  public void mousePressed(MouseEvent e)
  {
        shiftDown=e.isShiftDown();
      this.downX = canvas.snapX(e.getX());
       this.downY =  canvas.snapY(e.getY());
      pressed=true;

      // Setting prev to the press cell makes the first drag event count only once the pointer
      // leaves that cell.
      this.prevX=downX;
     this.prevY = downY;         // if dragged, drawn wire starts here
  }

  public void mouseClicked(MouseEvent e)
  {      
  }

  public void mouseReleased(MouseEvent e)
  {
    shiftDown=e.isShiftDown();
    this.relX = canvas.snapX(e.getX());
    this.relY = canvas.snapY(e.getY());

    // Same snapped cell as the press means a click, even if the pointer moved in between.
    if (relX==downX && relY==downY)
    {
      onPress(relX,relY, e.getX(), e.getY());
    }
    else
    {
      onRelease(relX,relY, e.getX(), e.getY());
    }
    prevX=relX;
    prevY=relY;
    pressed=false;
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
    // Escape drops wires added since the last saved count and returns to free.
    if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
    {
      canvas.restoreWireCount();
      canvas.repaint();
      state=free;
    }
    if (e.getKeyCode()==KeyEvent.VK_BACK_SPACE)
    {
      canvas.removeMarked();
      canvas.repaint();
      state=free;
    }
  }
}
