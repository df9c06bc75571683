/*
 * Interactive select-and-drag mode. mouseReleased starts a gesture: it picks what lies under the
 * pointer, builds the selection and chooses one MoveHandler (text editor, slider, redock, group
 * move, label move or single move). mouseMoved then drives that handler's drag phase and
 * mousePressed drives its end phase. Separately, mouseDragged selects by collecting the drawables
 * under the pointer, and mouseClicked marks the hovered element dirty. Handlers read the shared
 * selected element, hit drawable, target command, offsets and moved flag through static accessors.
 */
package de.telnetec.modes;

import app.ui.AbstractMode;
import app.ui.Command;
import app.ui.DrawableElement;
import app.ui.EditableTextElement;
import app.ui.ElementHandler;
import app.ui.LogicButtonFilter;
import app.ui.Vector2D;
import app.ui.PointConstructor;
import app.ui.DrawContext;
import app.ui.TextElementBase;
import app.ui.TextInputElement;
import app.ui.TextLabel3;
import app.ui.ToggleButtonElement;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Move extends AbstractMode {
    private static final Logger logger = Logger
        .getLogger("de.telnetec.modes.Move");

    /**
     * Filter passed to pickElement to find a logic button under the pointer.
     */
    public final LogicButtonFilter hitFilter = new LogicButtonFilter();

    /**
     * moved is set true at each gesture start and cleared by LabelMoveHandler after it reselects
     * the element.
     */
    private boolean moved = false;
    /**
     * Undoable command of the current gesture. Handlers set it on press and record it in history
     * on release.
     */
    private Command target;

    private PGElement selectedElement;
    private ElementHandler dragObject;
    private DrawableElement hit;
    // Offset from the mouse to the grabbed handle, and the last mouse position
    private int offsetX = 0, offsetY = 0, startX = 0, startY = 0;
    /**
     * Filled from the dispatcher's selection manager on the first mouseClicked.
     */
    private PointConstructor history;

    /**
     * Handler chosen at gesture start; while it is null, no handler receives events.
     */
    private MoveHandler activeHandler;

    /**
     * Element last marked dirty by mouseClicked, kept so the mark can be removed when the pointer
     * picks something else.
     */
    private PGElement hoveredElement;

    private final MoveHandler singleMoveHandler = new SingleMoveHandler(this);

    private final MoveHandler groupMoveHandler = new GroupMoveHandler(this);

    private final MoveHandler labelMoveHandler = new LabelMoveHandler(this);

    /**
     * Passes key and mouse events to the TextInputElement picked at gesture start and redispatches
     * after each step except mouseDragged.
     */
    private final MoveHandler textHandler = new MoveHandler() {
        public TextInputElement editor = null;

        public void keyPressed(KeyEvent e) {
            if (editor != null) {
                editor.onKeyReleased(e);
                Dispatcher.instance.dispatchName(dispatcher);
            }
        }

        public void keyReleased(KeyEvent e) {
            if (editor != null) {
                editor.onKeyPressed(e);
                Dispatcher.instance.dispatchName(dispatcher);
            }
        }

        public void keyTyped(KeyEvent e) {
            if (editor != null) {
                editor.onKeyTyped(e);
                Dispatcher.instance.dispatchName(dispatcher);
            }
        }

        public void mousePressed(MouseEvent e, Vec loc, DrawContext port) {
            dispatcher.kernel.select(selectedElement, false);
            // The cast relies on the hit drawable being a TextInputElement, which the textField
            // assignment at gesture start also assumes.
            editor = (TextInputElement) hit;
            editor.onMousePressed(e);
            Dispatcher.instance.dispatchName(dispatcher);
        }

        public void mouseDragged(MouseEvent e, Vec loc, DrawContext port) {
            editor.onMouseDragged(e);
        }

        public void mouseReleased(MouseEvent e, Vec loc, DrawContext port) {
            editor.onMouseReleased(e);
            Dispatcher.instance.dispatchName(dispatcher);
        }
    };

    public TextLabel3 slider = null;

    /**
     * Forwards the mouse phases to the picked TextLabel3 and deselects the selected element at
     * each step; key events are ignored.
     */
    private final MoveHandler sliderHandler = new MoveHandler() {
        public void keyPressed(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        public void mousePressed(MouseEvent e, Vec loc, DrawContext port) {
            dispatcher.kernel.select(selectedElement, false);
            slider = (TextLabel3) hit;
            slider.onMousePressed(e);
            Dispatcher.instance.dispatchName(dispatcher);
        }

        public void mouseDragged(MouseEvent e, Vec loc, DrawContext port) {
            dispatcher.kernel.select(selectedElement, false);
            slider.onMouseDragged(e);
        }

        public void mouseReleased(MouseEvent e, Vec loc, DrawContext port) {
            slider.onMouseReleased(e);
            dispatcher.kernel.select(selectedElement, false);
            dispatcher.fire(3);
            Dispatcher.instance.dispatchName(dispatcher);
        }
    };

    final private MoveHandler redockHandler = new RedockHandler(this);

    // if the user presses a logical button, remember it to be able to
    // handle it properly on release
    public LogicButton button = null;

    public TextInputElement textField = null;

    /**
     * The free, unpinned elements collected at gesture start; more than one of them selects the
     * group move handler.
     */
    public Vector selection = new Vector();
    /**
     * Scratch list that mouseDragged reuses for the drawables under the pointer.
     */
    private Vector hitList = new Vector();

    /**
     * The AbstractDockablePG class, loaded by name on first use and cached here.
     */
    public static Class abstractDockableClass;

    public boolean isTransient() {
        return true;
    }

    public void mouseReleased(MouseEvent e, Vec loc, DrawContext p) {
        // A gesture starting inside the active text field goes to the text handler again. A
        // gesture starting outside it resets the field, fires 3 and ends text capture before
        // normal picking.
        if (textField != null) {
            if (textField.hitTest(e.getX(), e.getY())) {
                activeHandler.mousePressed(e, loc, p);
                return;
            } else {
                textField.reset();
                dispatcher.fire(3);
                Dispatcher.instance.dispatchName(dispatcher);
                textField = null;
            }
        }
        // The slider follows the same capture rule, but without a reset or fire.
        if (slider != null) {
            if (slider.hitTest(e.getX(), e.getY())) {
                activeHandler.mousePressed(e, loc, p);
                return;
            } else {
                Dispatcher.instance.dispatchName(dispatcher);
                slider = null;
            }
        }

        // Each gesture starts with no pressed button and no handler.
        button = null;
        activeHandler = null;

        moved = true;

        int px = e.getX();
        int py = e.getY();

        // Shift picks an element for label moving; this branch leaves the previous selection in
        // place.
        if (e.isShiftDown()) {
            hit = p.pickElement(px, py);
            if (hit != null) {
                activeHandler = labelMoveHandler;
                hit.onMouseDragged(px, py);
                hit.changed = true;
            }
        } else {
            // A logic button whose first output toggle is off is pressed, and the gesture ends
            // there without choosing a handler.
            DrawableElement buttonHit = p.pickElement(hitFilter, px, py);
            if (buttonHit != null)
                button = (LogicButton) buttonHit.element.algorithm;

            if (button != null && !((ToggleButtonElement) button.getOutput()[0]).isOn()) {
                button.press();
                dispatcher.fire(3);
                Dispatcher.instance.dispatchName(dispatcher);
                return;
            }

            hit = p.pickAny(px, py);

            // When nothing else is hit, picking falls back to dockable elements.
            if (hit == null)
                hit = p.pickElement((abstractDockableClass == null) ?
                                    (abstractDockableClass =
                                     loadClass("de.telnetec.geometry.AbstractDockablePG"))
                                    : abstractDockableClass,
                                    px, py, false);

            selection.clear();
            // If the hit element is free and is one of the kernel's elements, every free, unpinned
            // element in the kernel joins the selection, not only the hit one.
            if (hit != null && hit.element.algorithm.isFree()) {
                ArrayList dragList = dispatcher.kernel.getElements();
                if (dragList.contains(hit.element)) {
                    for (int i = 0; i < dragList.size(); i++) {
                        PGElement el = (PGElement) dragList.get(i);
                        if (el.algorithm.isFree() && !el.appearance.getPinned())
                            selection.add(el);
                    }
                }
            }
        }


        if (hit != null) {
            selectedElement = hit.element;
            // A handle under the pointer replaces loc with the handle's world position and records
            // the pixel offset from the pointer to the handle. Example: a handle at (120, 80) and
            // a press at (115, 84) give offsetX 5 and offsetY -4.
            Vector2D handle = hit.getHandle(px, py);
            if (handle != null) {
                p.transform.toWorld((int)handle.getXCoord(),
                               (int)handle.getYCoord(), loc);
                startX = px;
                startY = py;
                offsetX = (int)handle.getXCoord() - startX;
                offsetY = (int)handle.getYCoord() - startY;
            } else {
                offsetX = 0;
                offsetY = 0;
            }
            // Handlers are tried in order: editable text, fixed-width text as a slider, dockable,
            // group move when more than one element is selected, and single move only if none was
            // chosen yet. The first three apply only without Shift, and the two text cases only
            // when the element is not already selected.
            if (selectedElement instanceof EditableTextElement &&
                !e.isShiftDown() && !selectedElement.isSelected()) {
                activeHandler = textHandler;
                ((Component)e.getSource()).requestFocus();
                textField = (TextInputElement) hit;
            } else if (selectedElement instanceof TextElementBase
                       && !e.isShiftDown()
                       && !selectedElement.isSelected() &&
                       ((TextElementBase) selectedElement).isFixedWidth()) {
                activeHandler = sliderHandler;
                slider = (TextLabel3) hit;
            } else if (selectedElement instanceof AbstractDockablePG
                       && !e.isShiftDown()) {
                activeHandler = redockHandler;
            } else if (hit != null && selection.size() > 1) {
                dragObject = (ElementHandler) hit.element.algorithm;
                activeHandler = groupMoveHandler;
            } else if (hit != null && activeHandler == null) {
                dragObject = (ElementHandler) hit.element.algorithm;
                activeHandler = singleMoveHandler;
            }
        }
        // The handler's press phase runs only when an element is selected and the context is not
        // busy.
        if (selectedElement != null && 
            !p.isBusy() && 
            activeHandler != null) {
            activeHandler.mousePressed(e, loc, p);
        }
        dispatcher.update(loc, p);
        dispatcher.fire(6);
    }

    public void mouseMoved(MouseEvent e, Vec loc, DrawContext p) {
        // While a text field or slider is active, pointer motion goes straight to its drag phase.
        if (textField != null) {
            activeHandler.mouseDragged(e, loc, p);
            return;
        }
        if (slider != null) {
            activeHandler.mouseDragged(e, loc, p);
            return;
        }
        if (selectedElement != null && !p.isBusy()) {
            int px = e.getX();
            int py = e.getY();

            // The handle offset shrinks toward the pointer before loc is computed from the pointer
            // plus the offset.
            updateOffsets(px, py);

            p.transform.toWorld(offsetX + px, offsetY + py, loc);

            dispatcher.drawMode.mode = 1;

            if (activeHandler != null)
                activeHandler.mouseDragged(e, loc, p);
            // The start position follows the pointer, so updateOffsets measures motion per event.
            startX = px;
            startY = py;
        }

        dispatcher.update(loc, p);
        dispatcher.fire(7);
    }

    /**
     * Moves each offset one pixel toward zero when the pointer moved more than 5 pixels on that
     * axis since the last event. Example: offsetX 8, startX 100 and px 107 give 49 > 25, so
     * offsetX becomes 7. A 5-pixel step gives exactly 25 and leaves the offset at 8. Zero offsets
     * stay zero.
     */
    private void updateOffsets(int px, int py) {
        if (offsetX > 0) {
            if ((startX - px) * (startX - px) > 25)
                offsetX--;
        } else {
            if (offsetX < 0) {
                if ((startX - px) * (startX - px) > 25)
                    offsetX++;
            }
        }

        if (offsetY > 0) {
            if ((startY - py) * (startY - py) > 25)
                offsetY--;
        } else {
            if (offsetY < 0) {
                if ((startY - py) * (startY - py) > 25)
                    offsetY++;
            }
        }
    }

    /**
     * Ends a gesture. An active text field or slider gets its release phase and stays active, and
     * a logic button whose first output is off is released. Otherwise the handler's release phase
     * runs with loc taken from the pointer plus the offset, and the selected element and drag
     * object are cleared.
     */
    public void mousePressed(MouseEvent e, Vec loc, DrawContext p) {
        if (textField != null) {
            activeHandler.mouseReleased(e, loc, p);
            return;
        }
        if (slider != null) {
            activeHandler.mouseReleased(e, loc, p);
            return;
        }
        if (button != null && !((ToggleButtonElement) button.getOutput()[0]).isOn()) {
            button.release();
            dispatcher.fire(3);
            Dispatcher.instance.dispatchName(dispatcher);
            return;
        }
        if (selectedElement != null && !p.isBusy()) {
            p.transform.toWorld(offsetX + e.getX(), 
                           offsetY + e.getY(), loc);
            if (activeHandler != null) {
                activeHandler.mouseReleased(e, loc, p);
            }
            selectedElement = null;
            dragObject = null;
        }
        dispatcher.update(loc, p);
        dispatcher.fire(9);
    }

    /**
     * Selects by pointer: it collects the drawables under the pointer. Without Shift, the first
     * drawable whose onDispatch returns true consumes the event; if none does, the selection is
     * cleared when nothing was hit or replaced by the hits. With Shift, the hits are toggled.
     */
    public void mouseDragged(MouseEvent e, Vec loc, DrawContext p) {
        if (textField != null || slider != null)
            return;

        hitList.removeAllElements();
        p.collect(hitList, e.getX(), e.getY());
        if (!e.isShiftDown()) {
            for (int i = 0; i < hitList.size(); i++) {
                if (((DrawableElement) hitList.elementAt(i)).onDispatch(dispatcher,
                                                                        e.getX(),
                                                                        e.getY()))
                    return;
            }

            if (hitList.size() == 0)
                dispatcher.kernel.clearSelection();
            else
                dispatcher.kernel.setSelection(hitList);
        } else {
            logger.debug("toggle");
            dispatcher.kernel.toggleSelection(hitList);
        }

        dispatcher.update(loc, p);
        dispatcher.fire(8);
        Dispatcher.instance.dispatchName(dispatcher);
    }

    /**
     * Marks the hovered element: the previously hovered element loses its dirty flag and the
     * element picked now gains it, each change followed by a redispatch. It does nothing while a
     * text field is active.
     */
    public void mouseClicked(MouseEvent e, Vec loc, DrawContext p) {
        if (textField != null)
            return;
        if (history == null)
            history = dispatcher.selectionManager;

        int py = e.getY();
        int px = e.getX();

        if(hoveredElement != null) {
            hoveredElement.setDirty(false);
            Dispatcher.instance.dispatchName(dispatcher);
        }

        // This local hit shadows the field, so the gesture's hit drawable is left unchanged.
        DrawableElement hit = p.pickAny(px, py);
        if (hit != null)
            hoveredElement = hit.element;
        else
            hoveredElement = null;

        if(hoveredElement != null) {
            hoveredElement.setDirty(true);
            Dispatcher.instance.dispatchName(dispatcher);
        }
    }


    /**
     * Key events reach only the active handler; with no handler, key presses and typed keys are
     * dropped.
     */
    public void keyPressed(KeyEvent e) {
        if (activeHandler != null)
            activeHandler.keyPressed(e);
    }

    /**
     * The handler sees the key before the Escape and Enter checks below.
     */
    public void keyReleased(KeyEvent e) {
        if (activeHandler != null)
            activeHandler.keyReleased(e);

        // Escape ends only text editing, while Enter ends any handler. Both clear the text field
        // and the slider without passing the key on.
        if (((activeHandler == textHandler) &&
             e.getKeyCode() == KeyEvent.VK_ESCAPE) ||
            e.getKeyCode() == KeyEvent.VK_ENTER) {
            textField = null;
            slider = null;
            dispatcher.fire(3);
            Dispatcher.instance.dispatchName(dispatcher);
            activeHandler = null;
            return;
        }

        // Any other key is appended to the dispatcher as a one-character string.
        dispatcher.appendKey("" + e.getKeyChar());
        dispatcher.fire(10);
        Dispatcher.instance.dispatchName(dispatcher);
    }

    public void keyTyped(KeyEvent e) {
        if (activeHandler != null)
            activeHandler.keyTyped(e);
    }

    public PGElement getSelectedElement() {
        return selectedElement;
    }

    public void onStart() {
        super.onStart();
        dispatcher.fire(2);
    }

    // Accessors used by the move handlers
    public static PGElement selectedElementOf(Move move) {
        return move.selectedElement;
    }

    public static Dispatcher dispatcherOf(Move move) {
        return move.dispatcher;
    }

    /**
     * Returns the command it was given, so a caller can use the value directly.
     */
    public static Command setTarget(Move move, Command target) {
        move.target = target;
        return target;
    }

    public static ElementHandler dragObjectOf(Move move) {
        return move.dragObject;
    }

    public static Command targetOf(Move move) {
        return move.target;
    }

    public static DrawableElement hitOf(Move move) {
        return move.hit;
    }

    public static boolean isMoved(Move move) {
        return move.moved;
    }

    /**
     * Returns the flag it was given.
     */
    public static boolean setMoved(Move move, boolean moved) {
        move.moved = moved;
        return moved;
    }

    public static int offsetXOf(Move move) {
        return move.offsetX;
    }

    public static int offsetYOf(Move move) {
        return move.offsetY;
    }

    /**
     * A missing class becomes a NoClassDefFoundError, which is unchecked, so callers need no try
     * block.
     */
    public static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
