/*
 * Checks saving and loading through FileOps. In the round trip, a short construction text is
 * loaded, point A is given a point size, a colour and a user attribute, and the construction is
 * written to a temporary file and read into a new dispatcher; each element's class, place and
 * appearance is then compared. The other tests cover the question asked before closing, damaged
 * files, an unknown algorithm line, the HTML export, backslash unquoting and token types. The
 * FileOps calls here are expected to return 1 on success, 3 for a damaged file, and 0 when closing
 * a changed construction is cancelled.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A construction written to a file and read back holds the same elements, names, positions and
 * properties; a damaged file is reported; the HTML export writes a page naming the construction.
 */
public class DocumentFileTest {

    /**
     * A Euclidean construction with two free points in homogeneous form (third coordinate 1.0),
     * the line a through them and their midpoint M.
     */
    private static final String CONSTRUCTION =
        "//Cindy-2.0\n"
        + "Geometry := Euclidean;\n"
        + "(\"A\") := FreePoint([1.5,2.0,1.0]);\n"
        + "(\"B\") := FreePoint([-3.0,0.5,1.0]);\n"
        + "(\"a\") := Join(\"A\",\"B\");\n"
        + "(\"M\") := Mid(\"A\",\"B\");\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void settings() throws Exception {
        Preferences.loadDefaults();
        Localizer.setLocaleByName("en");
        // saving also writes the user settings: keep them in a folder of the test's own
        System.setProperty("user.home", Files.createTempDirectory("cindy-home").toString());
        Preferences.loadUser("documenttest");
        new AppContext();
    }

    /**
     * A linear search by name that returns null when no element has that name.
     */
    private static PGElement element(Dispatcher d, String name) {
        for (int i = 0; i < d.kernel.elements.size(); i++) {
            PGElement e = (PGElement) d.kernel.elements.elementAt(i);
            if (name.equals(e.name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The names are sorted so that two constructions compare equal whatever order their elements
     * are kept in.
     */
    private static String[] names(Dispatcher d) {
        String[] names = new String[d.kernel.elements.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((PGElement) d.kernel.elements.elementAt(i)).name;
        }
        Arrays.sort(names);
        return names;
    }

    /** Homogeneous coordinates describe the same point or line when they are proportional. */
    private static void assertSamePlace(Vec a, Vec b) {
        // These are the components of the cross product, which is zero exactly when the vectors
        // are proportional; for (1,2,1) and (2,4,2) each component is 0. The tolerance scales with
        // the product of the lengths, and a zero vector passes against any vector.
        double x = a.real2 * b.real3 - a.real3 * b.real2;
        double y = a.real3 * b.real1 - a.real1 * b.real3;
        double z = a.real1 * b.real2 - a.real2 * b.real1;
        double scale = Math.sqrt(a.real1 * a.real1 + a.real2 * a.real2 + a.real3 * a.real3)
            * Math.sqrt(b.real1 * b.real1 + b.real2 * b.real2 + b.real3 * b.real3);
        assertTrue(a + " vs " + b, Math.sqrt(x * x + y * y + z * z) <= 1e-6 * scale);
    }

    @Test
    public void savedAndLoadedConstructionIsTheSame() throws Exception {
        Dispatcher original = new Dispatcher();
        assertEquals(1, FileOps.loadDocument(original, CONSTRUCTION));
        PGElement a = element(original, "A");
        assertNotNull(a);
        a.setAppearanceValue(new StyleProperties(a.appearance));
        a.appearance.setPointSize(7);
        a.appearance.setColorCode(2);
        a.setUserAttribute("note", "round trip");

        File file = folder.newFile("triangle.cdy");
        // Writing is expected to return 1, as loading does.
        assertEquals(1, FileOps.writeDocument(original, file));

        Dispatcher loaded = new Dispatcher();
        assertEquals(1, FileOps.loadDocument(loaded, file));
        assertEquals(Arrays.asList(names(original)), Arrays.asList(names(loaded)));
        for (int i = 0; i < original.kernel.elements.size(); i++) {
            PGElement before = (PGElement) original.kernel.elements.elementAt(i);
            PGElement after = element(loaded, before.name);
            assertEquals(before.getClass(), after.getClass());
            // Only flat elements have coordinates to compare, and they are compared up to a common
            // factor.
            if (before instanceof FlatElement) {
                assertSamePlace(((FlatElement) before).coords, ((FlatElement) after).coords);
            }
            // The element's name is the assertion message, so a failure names the element that
            // differs.
            assertEquals(before.name, before.appearance.colorCode, after.appearance.colorCode);
            assertEquals(before.name, before.appearance.pointSize, after.appearance.pointSize);
            assertEquals(before.name, before.appearance.visibility, after.appearance.visibility);
        }
        assertEquals("round trip", element(loaded, "A").getUserAttribute("note"));
        assertEquals(7, element(loaded, "A").appearance.getPointSize());
        assertEquals(2, element(loaded, "A").appearance.colorCode);
        // After loading, the kernel's currentTool is expected to hold the file name.
        assertEquals(file.getName(), loaded.kernel.currentTool);
    }

    /**
     * Closing asks about a construction changed by hand (headless, the question is answered with
     * Cancel and the window stays), not about a new one or one just loaded or saved.
     */
    @Test
    public void changedConstructionIsAskedAboutBeforeClosing() throws Exception {
        Dispatcher d = new Dispatcher();
        // A new construction and one just loaded both return 1; adding a free point makes the
        // answer 0, and saving brings it back to 1.
        assertEquals(1, FileOps.askSaveBeforeClose("close", d, null));
        assertEquals(1, FileOps.loadDocument(d, CONSTRUCTION));
        assertEquals(1, FileOps.askSaveBeforeClose("close", d, null));
        ToolTestBase.freePoint(d, 4, 2);
        assertEquals(0, FileOps.askSaveBeforeClose("close", d, null));
        assertEquals(1, FileOps.writeDocument(d, folder.newFile("changed.cdy")));
        assertEquals(1, FileOps.askSaveBeforeClose("close", d, null));
    }

    @Test
    public void damagedFileIsReported() throws Exception {
        File garbled = folder.newFile("garbled.cdy");
        // A line with a broken right-hand side follows a valid construction; the load is expected
        // to report 3.
        Files.write(garbled.toPath(), (CONSTRUCTION + "(\"C\") := # ;\n").getBytes("UTF8"));
        assertEquals(3, FileOps.loadDocument(new Dispatcher(), garbled));

        File cut = folder.newFile("cut.cdy");
        // The file is gzip-compressed and padded with 2000 comment lines whose numbers vary each
        // line's text, then cut to half its bytes, so the stream lacks its end; this load is also
        // expected to report 3.
        Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(cut)), "UTF8");
        w.write(CONSTRUCTION);
        for (int i = 0; i < 2000; i++) {
            w.write("// line " + i * 7919 + "\n");
        }
        w.close();
        byte[] whole = Files.readAllBytes(cut.toPath());
        Files.write(cut.toPath(), Arrays.copyOf(whole, whole.length / 2));
        assertEquals(3, FileOps.loadDocument(new Dispatcher(), cut));
    }

    /** A line naming an algorithm this program does not know (say, from a later version). */
    @Test
    public void elementsAfterAnUnknownAlgorithmAreStillLoaded() throws Exception {
        Dispatcher d = new Dispatcher();
        // The return value is not checked here; the test passes as long as M, which follows the
        // unknown line, is loaded.
        FileOps.loadDocument(d, "//Cindy-2.0\n"
            + "Geometry := Euclidean;\n"
            + "(\"A\") := FreePoint([1.5,2.0,1.0]);\n"
            + "(\"B\") := FreePoint([-3.0,0.5,1.0]);\n"
            + "(\"X\") := LaterAlgorithm(\"A\",\"B\");\n"
            + "(\"M\") := Mid(\"A\",\"B\");\n");
        assertNotNull(element(d, "M"));
    }

    @Test
    public void htmlPageNamesTheConstruction() throws Exception {
        Dispatcher d = new Dispatcher();
        assertEquals(1, FileOps.loadDocument(d, CONSTRUCTION));
        // currentTool is set by hand, and the page title is expected to carry it between single
        // spaces.
        d.kernel.currentTool = "triangle.cdy";
        File page = folder.newFile("triangle.html");
        assertEquals(1, FileOps.exportHtml(d, page, false));
        // ISO-8859-1 maps every byte to a character, so reading the page cannot fail on its bytes.
        String html = new String(Files.readAllBytes(page.toPath()), "ISO-8859-1");
        assertTrue(html, html.startsWith("<HTML>"));
        assertTrue(html, html.contains("<TITLE> triangle.cdy </TITLE>"));
        assertTrue(html, html.contains("</HTML>"));
    }

    @Test
    public void escapedBackslashesInARowEachBecomeOne() {
        // The argument is a, four backslashes and b inside quotes; the expected result is a, two
        // backslashes and b, so each escaped pair becomes one backslash and the quotes are
        // removed.
        assertEquals("a\\\\b", FileOps.unquote("\"a\\\\\\\\b\""));
    }

    @Test
    public void tokensOfAConstructionLine() throws Exception {
        TokenReader r = new TokenReader(new java.io.StringReader("{\"A\\\"\",[1.5E-3,-2]} := P();"));
        // One expected type for each token read in order from a line that holds braces, a string
        // with an escaped quote, a bracketed list with an exponent and a negative number, the :=
        // sign, a call and the closing semicolon.
        int[] expected = { 9, 26, 25, 34, 32, 25, 31, 32, 35, 10, 24, 6, 7, 8, 4, 1 };
        for (int i = 0; i < expected.length; i++) {
            assertEquals("token " + i, expected[i], r.nextToken().getType());
        }
    }
}
