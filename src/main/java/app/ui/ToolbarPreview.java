/*
 * Builds an editable toolbar preview. An ordered list of functions is shown as one button per
 * function, each followed by an empty drop slot, and buttons can be dragged to reorder the list.
 * Every change to the list goes through rebuild, which recreates all buttons, slots and their drag
 * and drop registrations, so the widget and slot lists stay index-aligned with functions. A drop
 * on a button or on the slot after it moves the dragged function to just after that position and
 * notifies the change listener. serializeFunctions writes the current order as identifiers.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class ToolbarPreview implements DragGestureListener, DragSourceListener {
    private final static Logger log = Logger
            .getLogger("de.telnetec.toolkit.awtimpl.ToolbarPreview");

    private final static Color transparentColor = new Color(0, 0, 0, 0);

    private final static Color selectedColor = Color.red.darker();

    /**
     * Panel that receives the buttons and slots; taken from AppFactory at construction.
     */
    private LayoutContainer toolbar;

    /**
     * Ordered CindyFunction list that fixes the button order.
     */
    private ArrayList functions;

    /**
     * The button for functions.get(i) sits at index i; the list is refilled on every rebuild.
     */
    private ArrayList functionWidgets = new ArrayList();

    /**
     * The drop slot following button i sits at index i.
     */
    private ArrayList dropSlots = new ArrayList();

    /**
     * Notified with a null event after each drag reorder only; add, remove and clear do not call
     * it.
     */
    private ActionListener changeListener;

    public ToolbarPreview() {
        toolbar = AppFactory.getCurrent();
        functions = new ArrayList();
    }

    // DROP LOGIC ///////////////////////////////////////////////////

    private DropTargetListener slotDropListener = new DropTargetListener() {

        // Entering a slot highlights it only when the drag carries a toolbar function; dragOver
        // and dropActionChanged keep checking the flavor.
        public void dragEnter(DropTargetDragEvent dtde) {
            if (acceptDragFor(ToolbarPreview.this, dtde)) {
                highlightSlotFor(ToolbarPreview.this, slotIndexOf(dtde));
            }
        }

        public void dragOver(DropTargetDragEvent dtde) {
            acceptDragFor(ToolbarPreview.this, dtde);
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
            acceptDragFor(ToolbarPreview.this, dtde);
        }

        public void dragExit(DropTargetEvent dte) {
            highlightSlotFor(ToolbarPreview.this, -1);
        }

        public void drop(DropTargetDropEvent dtde) {
            moveFunctionFor(ToolbarPreview.this, dtde, slotIndexOf(dtde));
        }

        // Index of the slot under the drop, which is also the index of the function it follows.
        private int slotIndexOf(DropTargetEvent dtde) {
            Component bi = dtde.getDropTargetContext().getComponent();
            return getDropSlots(ToolbarPreview.this).indexOf(bi);
        }

    };

    /**
     * Button drops use the button's index in functionWidgets, so hovering a button highlights the
     * slot after it.
     */
    private DropTargetListener widgetDropListener = new DropTargetListener() {

        public void dragEnter(DropTargetDragEvent dtde) {
            if (acceptDragFor(ToolbarPreview.this, dtde)) {
                highlightSlotFor(ToolbarPreview.this, slotIndexOf(dtde));
            }
        }

        public void dragOver(DropTargetDragEvent dtde) {
            acceptDragFor(ToolbarPreview.this, dtde);
        }

        public void dropActionChanged(DropTargetDragEvent dtde) {
            acceptDragFor(ToolbarPreview.this, dtde);
        }

        public void dragExit(DropTargetEvent dte) {
            highlightSlotFor(ToolbarPreview.this, -1);
        }

        public void drop(DropTargetDropEvent dtde) {
            moveFunctionFor(ToolbarPreview.this, dtde, slotIndexOf(dtde));
        }

        private int slotIndexOf(DropTargetEvent dtde) {
            Component bi = dtde.getDropTargetContext().getComponent();
            return getFunctionWidgets(ToolbarPreview.this).indexOf(bi);
        }

    };

    private boolean acceptFunctionDrag(DropTargetDragEvent dtde) {
        // Only drags that offer toolbarFlavor are accepted, with whatever action the drag
        // proposes.
        if (dtde.getCurrentDataFlavorsAsList().contains(toolbarFlavor)) {
            dtde.acceptDrag(dtde.getDropAction());
            return true;
        }
        dtde.rejectDrag();
        return false;
    }

    private void highlightSlot(int index) {
        // Resets every slot to transparent, then marks one slot in red; -1 marks none.
        for (Iterator i = dropSlots.iterator(); i.hasNext();) {
            ComponentLike bi = (TextHolder) i.next();
            bi.setBackground(transparentColor);
            bi.repaint();
        }
        if (index != -1) {
            ComponentLike bi = (TextHolder) dropSlots.get(index);
            bi.setBackground(selectedColor);
            bi.repaint();
        }
    }

    /**
     * Inserts the dragged function right after the target, then removes its old entry; inserting
     * before the old position shifts it up by one, hence the increment. With [A,B,C,D], dropping D
     * (3) on slot 0 inserts at 1 to give [A,D,B,C,D], source becomes 4, and the result is
     * [A,D,B,C]. Dropping A on its own slot 0 inserts at 1 and removes index 0, leaving the order
     * unchanged.
     */
    private void moveFunction(DropTargetDropEvent dtde, int targetIndex) {
        try {
            dtde.acceptDrop(dtde.getDropAction());
            Transferable t = dtde.getTransferable();
            Object transferData = t.getTransferData(toolbarFlavor);
            int sourceIndex = functions.indexOf(transferData);
            functions.add(targetIndex + 1, transferData);
            if (targetIndex < sourceIndex)
                sourceIndex++;
            functions.remove(sourceIndex);
            rebuild();
            if (changeListener != null) {
                changeListener.actionPerformed(null);
            }
            dtde.dropComplete(true);
        } catch (UnsupportedFlavorException e) {
            log.error("cannot happen", e);
        } catch (IOException e) {
            log.error("cannot happen", e);
        }
    }

    // INTERFACE /////////////////////////////////////////////////////

    public void addFunction(CindyFunction f) {
        functions.add(f);
        rebuild();
    }

    private void rebuild() {
        toolbar.removeAll();

        functionWidgets.clear();
        dropSlots.clear();

        toolbar.setLayout(new EasyLayout(0));
        // One DragSource serves every button, and each button starts its drags with this object as
        // both gesture and source listener.
        DragSource ds=new DragSource();
        for (int i = 0; i < functions.size(); i++) {
            CindyFunction f = (CindyFunction) functions.get(i);
            Button2 b = f.createButton(false);
            ComponentLike bi = b;
            toolbar.addPanel("c", bi);
            functionWidgets.add(bi);
            ds.createDefaultDragGestureRecognizer((Component) bi,
                    DnDConstants.ACTION_MOVE,this);
            new DropTarget((Component) bi,
                    DnDConstants.ACTION_MOVE,widgetDropListener);
            // A blank text holder after each button is the drop target for "after this function".
            TextHolder slot = AppFactory.createCache(" ");
            toolbar.addPanel("c", slot);
            dropSlots.add(slot);
            new DropTarget((Component) slot,
                    DnDConstants.ACTION_MOVE,slotDropListener);
        }
    }

    public void removeFunction(CindyFunction f) {
        functions.remove(f);
        rebuild();
    }

    public void clearFunctions() {
        functions.clear();
        rebuild();
    }

    public ComponentLike getPanel() {
        return toolbar;
    }

    public boolean containsFunction(CindyFunction f) {
        return functions.contains(f);
    }

    public String serializeFunctions() {
        // i only marks the first item, so ';' goes between identifiers: three functions give
        // "a;b;c", and an empty list gives an empty string.
        int i = 0;
        StringBuffer result = new StringBuffer();
        for (Iterator it = functions.iterator(); it.hasNext();) {
            CindyFunction toSerialize = (CindyFunction) it.next();
            if (i == 0) {
                i++;
            } else {
                result.append(";");
            }
            result.append(toSerialize.getIdentifier());
        }
        return result.toString();
    }

    public void setChangeListener(ActionListener l) {
        changeListener = l;
    }

    // DND BLOCK /////////////////////////////////////////////////////////////

    public void dragGestureRecognized(DragGestureEvent dge) {
        // The pressed button's index in functionWidgets selects the function to drag.
        int index = functionWidgets.indexOf(dge.getComponent());
        final CindyFunction function = (CindyFunction) functions.get(index);
        // The Transferable offers only toolbarFlavor and returns the captured function for
        // whatever flavor is requested.
        dge.startDrag(Cursor.getDefaultCursor(), new Transferable() {
            private CindyFunction draggedFunction = function;

            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { toolbarFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(toolbarFlavor);
            }

            public Object getTransferData(DataFlavor flavor)
                    throws UnsupportedFlavorException, IOException {
                return draggedFunction;
            }

        }, this);

    }

    /**
     * The drag source callbacks take no action; drop handling lives in the target listeners.
     */
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragExit(DragSourceEvent dse) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    /**
     * JVM-local object reference flavor: the dragged function is handed over as an object
     * reference within the same JVM, not serialized.
     */
    public static final DataFlavor toolbarFlavor = new DataFlavor(
            "application/x-java-jvm-local-objectref", "ToolbarPreview");

	/**
	 * Static bridges through which the anonymous drop listeners reach this preview's private
	 * members.
	 */
	public static boolean acceptDragFor(ToolbarPreview preview, DropTargetDragEvent dtde) {
		return preview.acceptFunctionDrag(dtde);
	}
	
	public static void highlightSlotFor(ToolbarPreview preview, int index) {
		preview.highlightSlot(index);
	}

	public static void moveFunctionFor(ToolbarPreview preview, DropTargetDropEvent dtde, int index) {
		preview.moveFunction(dtde,index);
	}

	public static ArrayList getDropSlots(ToolbarPreview preview) {
		return preview.dropSlots;
	}
	
	public static ArrayList getFunctionWidgets(ToolbarPreview preview) {
		return preview.functionWidgets;
	}
}
