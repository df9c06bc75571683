/*
 * A Swing component that draws an exercise's steps as bubbles and its arrows as adapters, and lets
 * the mouse select, move, connect and delete them. A press picks the topmost bubble under the
 * pointer and sets the handler's mode: a plain drag moves the bubble, and a shift drag draws a
 * connection that becomes an arrow if released over a bubble. Clicking empty space deletes the
 * arrow under the pointer, and clicking a bubble's handle deletes its step and rebuilds the
 * arrows. Document selection changes run later through SwingUtil.invokeLater, while the selected
 * and hovered fields change at once.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

public class DrawingPanel extends JComponent implements ComponentLike {
    private SizeBase scene = new SizeBase();
    private ArrayList shapes = new ArrayList();
    /**
     * The bubble found by the last press, or the one chosen by selectElement; paint draws it again
     * last so it appears on top, and getCurrentElement returns its step.
     */
    private InfoBubble hovered;
    private ArrayList objects = new ArrayList();
    private Exercise document;
    /**
     * Integer.MIN_VALUE marks that placeShape has not placed anything yet.
     */
    private int lastX = Integer.MIN_VALUE;
    private int lastY;
    /**
     * The bubble whose selection was last requested; it is set before the queued document update
     * has run.
     */
    private InfoBubble selected;

    /**
     * One bubble per step and one adapter per arrow, in document order; this order fixes paint
     * order and, searched in reverse, hit priority.
     */
    public DrawingPanel(Exercise ex2) {
        document = ex2;
        int ni = ex2.getStepCount();
        for (int i = 0; i < ni; ++i) {
            addShape(ex2.getStep(i));
        }

        int na = ex2.getArrowCount();
        for (int i = 0; i < na; ++i) {
            addObject(ex2.getArrow(i));
        }

        setPreferredSize(new Dimension(400, 400));

        MouseHandler mh = new MouseHandler();

        addMouseListener(mh);
        addMouseMotionListener(mh);
    }

    public boolean isManagingFocus() {
        return true;
    }

    // Deselektiert den Knopf
    private void deselect(final InfoBubble bubble) {
        // Unselects bubble at once but clears its step later on the event queue. The selected field
        // is reset immediately.
        if (bubble.isSelected()) {
            bubble.setSelected(false);
            SwingUtil.invokeLater(new ResettableComponent() {
                public void execute() {
                    document.clearCurrentStep(bubble.getItem());
                }
            });
            selected = null;
        }
    }

    // aktualisiert die selektierten Knoepfe
    private void select(final InfoBubble bubble) {
        if (!bubble.isSelected()) {
            bubble.setSelected(true);

            // The previous selection is captured now because selected is overwritten below, before
            // the deferred task runs. That task clears the old step before making bubble's step
            // current.
            final InfoBubble previous = selected;

            SwingUtil.invokeLater(new ResettableComponent() {
                public void execute() {
                    if (previous != null && previous.isSelected()) {
                        previous.setSelected(false);
                        document.clearCurrentStep(previous.getItem());
                    }
                    document.setCurrentStep(bubble.getItem());

                    ExerciseEditor.getCurrentExercise().getStep(1);
                }
            });
            selected = bubble;
        }
    }

    public void addObject(LYPair arrow) {
        objects.add(new SizeAdapter(arrow));
    }

    /**
     * The drawing order is border, selection text at (10, 10), arrows, bubbles, the scene and then
     * the hovered bubble, so later items cover earlier ones.
     */
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setColor(Color.black);

        g2.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
        g2.drawString(document.getSelection().toString(), 10, 10);
        for (int i = 0; i < objects.size(); ++i) {
            SizeAdapter adapter = (SizeAdapter) objects.get(i);
            adapter.draw(g2);
        }

        for (int i = 0; i < shapes.size(); ++i) {
            InfoBubble shape = (InfoBubble) shapes.get(i);
            shape.paint(g2);
        }

        scene.draw(g2);

        if (hovered != null)
            hovered.paint(g2);
    }

    public ExerciseStep2 getCurrentElement() {
        if (hovered == null)
            return null;
        else
            return hovered.getItem();
    }

    public void addShape(ExerciseStep2 value) {
        shapes.add(new InfoBubble(value));

    }

    /**
     * A step with a next step is placed 65 pixels below it. Otherwise, the first free placement
     * goes to (width/2, 32) and each later one is offset by 10 right and 13 down. For example,
     * with a width of 400 this gives (200, 32) and then (210, 45). Both branches then store the
     * position, so the next free placement continues from the most recently placed step.
     */
    public void placeShape(ExerciseStep2 value) {
        ExerciseStep2 next = value.getFirstNextStep();

        if (next != null) {
            value.setPosX(next.getPosX());
            value.setPosY(next.getPosY() + 65);
        } else {
            if (lastX == Integer.MIN_VALUE) {
                lastX = getWidth() / 2;
                lastY = 32;
            } else {
                lastX += 10;
                lastY += 13;
            }
            value.setPosX(lastX);
            value.setPosY(lastY);
        }
        lastX = value.getPosX();
        lastY = value.getPosY();

    }

    /**
     * Every bubble showing the step is selected; because the scan runs from last to first, hovered
     * ends on the earliest matching bubble in the list.
     */
    public void selectElement(ExerciseStep2 value) {
        for (int i = shapes.size() - 1; i >= 0; --i) {
            InfoBubble shape = (InfoBubble) shapes.get(i);
            if (shape.getItem() == value) {
                select(shape);
                hovered = shape;
            }
        }
    }

    /**
     * Searches from back to front so that the bubble painted last, which is on top, wins; returns
     * null when no bubble contains the point.
     */
    private InfoBubble findShapeAt(MouseEvent e) {
        InfoBubble shape = null;
        for (int i = shapes.size() - 1; i >= 0; --i) {
            InfoBubble tmp = (InfoBubble) shapes.get(i);
            if (tmp.contains(e.getX(), e.getY())) {
                shape = tmp;
                break;
            }
        }
        return shape;
    }

    private class MouseHandler implements MouseListener, MouseMotionListener {
        // 0: idle, 1: moving a shape, 2: dragging a connection
        private int mode;
        private int mouseX;
        private int mouseY;
        /**
         * The step of the bubble where a press began; it is the source of the connection that
         * mouseReleased creates in mode 2.
         */
        private ExerciseStep2 pressedItem;

        /**
         * With shift held, bubbles under the pointer show their handle and arrows under it are
         * highlighted; without shift, every handle and highlight is cleared.
         */
        public void mouseMoved(MouseEvent e) {
            recordMouse(e);

            for (int i = 0; i < shapes.size(); ++i) {
                InfoBubble shape = (InfoBubble) shapes.get(i);
                shape.setShowHandle(e.isShiftDown()
                        && shape.contains(e.getX(), e.getY()));
            }

            for (int i = 0; i < objects.size(); ++i) {
                SizeAdapter adapter = (SizeAdapter) objects.get(i);

                adapter.setHighlighted(e.isShiftDown()
                        && adapter.hitTest(e.getX(), e.getY()));
            }
            repaint();
        }

        private void recordMouse(MouseEvent e) {
            mouseX = e.getX();
            mouseY = e.getY();
        }

        /**
         * In mode 1, hovered follows the pointer and hides its handle. In mode 2, the scene's end
         * point snaps to the coordinates of a bubble under the pointer, or follows the pointer
         * when there is none.
         */
        public void mouseDragged(MouseEvent e) {
            recordMouse(e);
            Point loc;
            switch (mode) {
            case 0:
                return;
            case 1:
                loc = e.getPoint();
                hovered.moveTo(loc);
                hovered.setShowHandle(false);
                repaint();
                break;
            case 2:
                loc = e.getPoint();
                InfoBubble shape = findShapeAt(e);
                if (shape != null)
                    loc.setLocation(shape.getX(), shape.getY());

                scene.setPosition(loc);
                repaint();
                break;
            }
        }

        /**
         * This relies on hovered having been set by the preceding mousePressed. In empty space, at
         * most one arrow is removed, namely the last in the list that contains the point.
         */
        public void mouseClicked(MouseEvent e) {
            if (hovered == null) {
                // Deselektiert den vorherigen Knopf
                if (selected != null)
                    deselect(selected);
                selected = null;

                for (int i = objects.size() - 1; i >= 0; --i) {
                    SizeAdapter adapter = (SizeAdapter) objects.get(i);

                    if (adapter.containsPoint(e.getPoint())) {
                        System.out.println("delete " + adapter);
                        document.removeArrow(adapter.getArrow());
                        objects.remove(i);
                        break;
                    }
                }
            } else if (hovered.hitHandle(e.getPoint())) {
                System.out.println("delete " + hovered);
                deleteBubble(hovered);
            } else {
                select(hovered);
            }

            repaint();

            // After any click, only arrows under the pointer are enabled.
            for (int i = 0; i < objects.size(); ++i) {
                SizeAdapter adapter = (SizeAdapter) objects.get(i);

                adapter.setEnabled(adapter.hitTest(e.getX(), e.getY()));
            }

        }

        /**
         * The adapter list is rebuilt from the document's arrows after the step is removed, so it
         * matches the arrows the document still holds.
         */
        private void deleteBubble(InfoBubble hovered2) {
            shapes.remove(hovered2);
            document.removeStep(hovered2.getItem());
            objects.clear();
            int na = document.getArrowCount();
            for (int i = 0; i < na; ++i)
                addObject(document.getArrow(i));
            hovered = null;
        }

        /**
         * The bubble is selected before the mode is chosen; with shift held, the scene is made
         * active with that bubble as the start of a connection.
         */
        public void mousePressed(MouseEvent e) {
            requestFocus();

            recordMouse(e);

            hovered = findShapeAt(e);
            if (hovered != null) {
                select(hovered);
                pressedItem = hovered.getItem();

                if (e.isShiftDown()) {
                    mode = 2;
                    scene.setActive(hovered);
                } else
                    mode = 1;
            } else {
                mode = 0;
            }
        }

        /**
         * Only mode 2 does work here; mode is not reset and keeps its value until the next press
         * sets it.
         */
        public void mouseReleased(MouseEvent e) {
            recordMouse(e);

            switch (mode) {
            case 2:
                if (hovered != null)
                    deselect(hovered);

                hovered = findShapeAt(e);

                if (hovered != null) {
                    // The target comes from findShapeAt and can be the source bubble itself; a
                    // null result from connect adds no adapter.
                    LYPair a = document.connect(pressedItem, hovered
                            .getItem());

                    if (a != null)
                        addObject(a);
                } else
                    ExerciseEditor.getCurrentExercise().getStep(0);
                scene.setActive((InfoBubble) null);
                break;
            }
            repaint();
        }

        public void mouseEntered(MouseEvent e) {}

        public void mouseExited(MouseEvent e) {}
    }
}
