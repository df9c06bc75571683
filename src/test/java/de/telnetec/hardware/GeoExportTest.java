package de.telnetec.hardware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.AppContext;
import app.ui.CircuitPanel;
import app.ui.ComponentGroup;
import app.ui.FileOps;
import app.ui.Localizer;
import app.ui.PointHandle;
import app.ui.Preferences;
import app.ui.ToggleButtonElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hardware view's parts, dragged from the palettes onto the board and wired there: the
 * GeoExport part puts a button into the construction that is on while the signal at the part's
 * input is; gates compute their function of the signals at their inputs.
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

    private static void click(CircuitPanel board, int x, int y) {
        mouse(board, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(board, MouseEvent.MOUSE_RELEASED, x, y);
    }

    /** Drags the part at (x, y) in the palette of the given number onto the board at (toX, toY). */
    private static void place(CircuitPanel board, int palette, int x, int y, int toX, int toY) {
        board.setActiveGroup((ComponentGroup) board.gateGroups.elementAt(palette));
        mouse(board, MouseEvent.MOUSE_PRESSED, x, y);
        mouse(board, MouseEvent.MOUSE_DRAGGED, toX, toY);
        mouse(board, MouseEvent.MOUSE_RELEASED, toX, toY);
    }

    private static CircuitPanel board(Dispatcher dispatcher, EuclideanPort port) {
        dispatcher.addPort(port);
        port.setSize(240, 160);
        port.setView(120, 80, 20.0);
        dispatcher.initSketchpad();
        CircuitPanel board = dispatcher.overlay;
        board.setSize(500, 500);
        board.buildGroups();
        return board;
    }

    @Test
    public void aGeoExportDraggedOntoTheBoardIsAButtonThatFollowsTheSignal() {
        Dispatcher dispatcher = new Dispatcher("hardware-test-" + System.nanoTime());
        EuclideanPort port = new EuclideanPort();
        CircuitPanel board = board(dispatcher, port);
        place(board, 3, 97, 60, 202, 250); // the GeoExport part from the IO palette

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

    /** Two switches wired through an And gate to a lamp. */
    private static CircuitPanel switchesAndLamp(Dispatcher dispatcher) {
        CircuitPanel board = board(dispatcher, new EuclideanPort());
        place(board, 3, 157, 45, 60, 180); // a Switch, its output at (105, 210)
        place(board, 3, 157, 45, 60, 270); // a Switch, its output at (105, 300)
        place(board, 3, 37, 45, 300, 225); // the Lamp, its input at (300, 255)
        place(board, 0, 37, 45, 180, 225); // the And gate, inputs at (180, 240) and (180, 270)
        int[][] wires = { { 105, 210, 180, 240 }, { 105, 300, 180, 270 }, { 225, 255, 300, 255 } };
        for (int[] wire : wires) {
            click(board, wire[0], wire[1]);
            click(board, wire[2], wire[3]);
        }
        return board;
    }

    /** Whether the lamp is lit at first and after the first switch, the second, the first again is clicked. */
    private static boolean[] lampAfterLevers(CircuitPanel board) {
        Lamp lamp = (Lamp) board.findObjectAt(320, 240);
        boolean[] lit = new boolean[4];
        int[] levers = { 82, 225, 82, 315, 82, 225 }; // the first switch on, the second on, the first off
        for (int i = 0; i < lit.length; i++) {
            if (i > 0) {
                click(board, levers[2 * i - 2], levers[2 * i - 1]);
            }
            for (int j = 0; j < 3; j++) {
                board.paint(new BufferedImage(500, 500, BufferedImage.TYPE_INT_RGB).getGraphics());
            }
            lit[i] = ((PointHandle) lamp.inputs.elementAt(0)).getValueAsVM().asBoolean();
        }
        return lit;
    }

    @Test
    public void twoSwitchesThroughAnAndGateLightTheLampOnlyWhenBothAreOn() {
        CircuitPanel board = switchesAndLamp(new Dispatcher("hardware-test-" + System.nanoTime()));
        assertArrayEquals(new boolean[] { false, false, true, false }, lampAfterLevers(board));
    }

    @Test
    public void aSavedBoardReadBackLightsTheLampWhenBothSwitchesAreOn() {
        StringWriter file = new StringWriter();
        file.write("//Cindy-2.0\n");
        switchesAndLamp(new Dispatcher("hardware-test-" + System.nanoTime())).write(new PrintWriter(file, true));

        Dispatcher loaded = new Dispatcher("hardware-test-" + System.nanoTime());
        assertEquals(1, FileOps.loadDocument(loaded, file.toString()));
        assertArrayEquals(new boolean[] { false, false, true, false }, lampAfterLevers(loaded.overlay));
    }

    /** A placed and wired board is not asked about once saved, and is again once a part is placed. */
    @Test
    public void aSavedBoardIsAskedAboutOnlyWhenAPartIsPlacedAfterTheSave() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("cindy-home").toString());
        Preferences.loadUser("hardwaretest");
        if (AppContext.getInstance() == null) {
            new AppContext();
        }
        Dispatcher dispatcher = new Dispatcher("hardware-test-" + System.nanoTime());
        CircuitPanel board = switchesAndLamp(dispatcher);
        assertEquals(1, FileOps.writeDocument(dispatcher, Files.createTempFile("board", ".cdy").toFile()));
        assertEquals(1, FileOps.askSaveBeforeClose("close", dispatcher, null));
        place(board, 3, 37, 45, 300, 100);
        assertEquals(0, FileOps.askSaveBeforeClose("close", dispatcher, null));
    }
}
