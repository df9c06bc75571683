package de.telnetec.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.CircuitPanel;
import app.ui.ComponentGroup;
import app.ui.Localizer;
import app.ui.PointHandle;
import app.ui.Preferences;
import app.ui.ToggleButtonElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware view's GeoExport part, dragged from the IO palette onto the board, puts a button
 * into the construction; the button is on while the signal at the part's input is.
 */
public class GeoExportTest {

    @BeforeClass
    public static void settings() {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
    }

    private static void mouse(CircuitPanel board, int id, int x, int y) {
        board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(),
            id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void aGeoExportDraggedOntoTheBoardIsAButtonThatFollowsTheSignal() {
        Dispatcher dispatcher = new Dispatcher("hardware-test-" + System.nanoTime());
        EuclideanPort port = new EuclideanPort();
        dispatcher.addPort(port);
        port.setSize(240, 160);
        port.setView(120, 80, 20.0);
        dispatcher.initSketchpad();
        CircuitPanel board = dispatcher.overlay;
        board.setSize(500, 500);
        board.buildGroups();
        board.setActiveGroup((ComponentGroup) board.gateGroups.elementAt(3));

        // press on the part in the open IO palette and drag it onto the board
        mouse(board, MouseEvent.MOUSE_PRESSED, 37, 60);
        for (int i = 1; i <= 5; i++) {
            mouse(board, MouseEvent.MOUSE_DRAGGED, 37 + 33 * i, 60 + 38 * i);
        }
        mouse(board, MouseEvent.MOUSE_RELEASED, 202, 250);

        assertEquals(1, dispatcher.kernel.elements.size());
        PGElement made = (PGElement) dispatcher.kernel.elements.elementAt(0);
        assertTrue(made instanceof ToggleButtonElement);
        // the copy on the board hands its signal to the button; the palette's part stays as it was
        GeoExport part = null;
        for (int i = 0; i < board.elements.size(); i++) {
            Object e = board.elements.elementAt(i);
            if (e instanceof GeoExport && ((GeoExport) e).converter != null) {
                part = (GeoExport) e;
            }
        }
        assertTrue(part.converter == made.algorithm);
        assertFalse(((ToggleButtonElement) made).state.value);
        // the view draws the button
        port.exportImage();

        ((PointHandle) part.inputs.elementAt(0)).setBoolValue(true);
        part.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), board);
        assertTrue(((ToggleButtonElement) made).state.value);
        ((PointHandle) part.inputs.elementAt(0)).setBoolValue(false);
        part.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics(), board);
        assertFalse(((ToggleButtonElement) made).state.value);
    }
}
