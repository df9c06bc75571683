/*
 * Opens a window that turns a geometric construction into an OpenMath assertion and lets the user
 * import, export or coordinatize that assertion, or hand it to a GAP-driven prover. The
 * constructor reads the GAP command and two m(..) options from Preferences and builds the window;
 * run, when the thread is started, converts the script and prints its thesis. Listeners reach
 * private state through the static run, get, set and is helpers. All messages go to a PrintStream
 * that writes into the window's text area. run and importAssertion replace the shared assertion,
 * and the export methods and startProver read it.
 */
package app.ui;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;

import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.io.OMXMLReader;
import nl.tue.win.riaca.openmath.io.OMXMLWriter;
import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;

public class OpenMathProver extends Thread {
    /**
     * Source construction; run converts it to OpenMath, and startProver passes its construction to
     * a new GapProver.
     */
    private ConstructionResult script;
    /**
     * Command line used to start GAP. The GAP text field overwrites it on every key release and
     * writes it back to the gap.command preference.
     */
    private String gapCommand;
    private boolean useMeetConfig;
    private boolean useMeetThesis;
    /**
     * Autoflushing stream into the output text area, created by buildWindow during construction;
     * all status and error text is printed here.
     */
    private PrintStream output;
    /**
     * Current OpenMath assertion; it stays null until run or a successful import sets it.
     */
    private OMObject assertion;
    private AppWindow frame;
    /**
     * Created on the first proof request and reused afterwards; while it is null, selections in
     * the output area trigger no highlighting.
     */
    private GapProver prover;

    public OpenMathProver(ConstructionResult script) {
        this.script = script;
        String osName = System.getProperty("os.name");
        // The default depends on the platform: an os.name beginning with "win" in any letter case
        // picks the batch script, and every other name picks the shell script. A stored
        // gap.command preference overrides both. The length check keeps substring from failing on
        // names shorter than three characters.
        if (osName.length() >= 3 && osName.substring(0, 3).equalsIgnoreCase("win")) {
            this.gapCommand = Preferences.getPropertyOrDefault("gap.command", "gap.bat -p -q");
        } else {
            this.gapCommand = Preferences.getPropertyOrDefault("gap.command", "gap.sh -p -q");
        }

        this.useMeetConfig = Preferences.getBooleanOrDefault("omproof.usemeet.config", false);
        this.useMeetThesis = Preferences.getBooleanOrDefault("omproof.usemeet.thesis", true);
        this.buildWindow();
    }

    /**
     * Lays out four action buttons, the GAP command field, the two m(..) checkboxes and the
     * read-only output area, each added with an EasyLayout constraint string. Each control is
     * wired to the matching private field through the static helpers.
     */
    public void buildWindow() {
        this.frame = AppFactory.createHandle("OpenMath");
        this.frame.setLayoutManager(new EasyLayout());
        Button2 button = AppFactory.createByName("Import assertion");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                OpenMathProver.runImport(OpenMathProver.this);
            }
        });
        this.frame.addPanel("c", button);
        button = AppFactory.createByName("Export assertion");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                OpenMathProver.runExport(OpenMathProver.this);
            }
        });
        this.frame.addPanel("c", button);
        button = AppFactory.createByName("Export coordinatized assertion");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                OpenMathProver.runExportCoordinatized(OpenMathProver.this);
            }
        });
        this.frame.addPanel("c", button);
        button = AppFactory.createByName("Proof using brackets");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                OpenMathProver.runProver(OpenMathProver.this);
            }
        });
        this.frame.addPanel("*cn", button);
        TextHolder gapLabel = AppFactory.createCache("GAP: ");
        this.frame.addPanel("c+", gapLabel);
        final TextWidget gapField = AppFactory.createTextField(this.gapCommand, 30);
        // Copies the whole field text on every key release, so the next proof request uses the
        // edited command.
        gapField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                OpenMathProver.setGapCommand(OpenMathProver.this, gapField.getText());
                Preferences.setValue("gap.command", OpenMathProver.getGapCommand(OpenMathProver.this));
            }
        });
        this.frame.addPanel("Cn", gapField);
        TextHolder meetLabel = AppFactory.createCache("Use m(..)-assertions: ");
        final CheckboxPort configCheckbox = AppFactory.createCheckbox("in configuration");
        configCheckbox.setState(this.useMeetConfig);
        // Each checkbox updates its flag and stores it under the same preference key the
        // constructor reads it from.
        configCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                OpenMathProver.setUseMeetConfig(OpenMathProver.this, configCheckbox.getState());
                Preferences.setBoolean("omproof.usemeet.config", OpenMathProver.isUseMeetConfig(OpenMathProver.this));
            }
        });
        final CheckboxPort thesisCheckbox = AppFactory.createCheckbox("in thesis");
        thesisCheckbox.setState(this.useMeetThesis);
        thesisCheckbox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                OpenMathProver.setUseMeetThesis(OpenMathProver.this, thesisCheckbox.getState());
                Preferences.setBoolean("omproof.usemeet.thesis", OpenMathProver.isUseMeetThesis(OpenMathProver.this));
            }
        });
        this.frame.addPanel("c+", meetLabel);
        this.frame.addPanel("c+", configCheckbox);
        this.frame.addPanel("c*n", thesisCheckbox);
        // Read-only output area; selecting text in it with keys or the mouse passes the selection
        // to an existing prover's highlightConditions, and any exception from that call is
        // ignored.
        final TextAreaWrapper outputArea = (TextAreaWrapper) AppFactory.createTextNode("", 30, 120, 0);
        outputArea.setWritable(false);
        outputArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
        outputArea.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                if (OpenMathProver.getProver(OpenMathProver.this) != null) {
                    try {
                        OpenMathProver.getProver(OpenMathProver.this).highlightConditions(outputArea.getSelectedText());
                    } catch (Exception e) {
                    }
                }

            }
        });
        ((Component)outputArea).addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent event) {
                if (OpenMathProver.getProver(OpenMathProver.this) != null) {
                    try {
                        OpenMathProver.getProver(OpenMathProver.this).highlightConditions(outputArea.getSelectedText());
                    } catch (Exception e) {
                    }
                }

            }

            // A click is handled like a release, so a selection changed by clicking is passed on
            // as well.
            public void mouseClicked(MouseEvent event) {
                this.mouseReleased(event);
            }
        });
        this.frame.addPanel("cn", outputArea);
        // The true argument makes the PrintStream flush on println, so progress text appears while
        // longer work is still running.
        this.output = new PrintStream(new TextAreaStream(outputArea.getTextArea()), true);
        this.frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                // Closing the window passes an empty selection to the prover, clearing whatever it
                // highlighted.
                if (OpenMathProver.getProver(OpenMathProver.this) != null) {
                    OpenMathProver.getProver(OpenMathProver.this).highlightConditions("");
                }

            }
        });
        this.frame.addWindowListener(WindowCloseHandler.getDisposing());
        // Packing and showing are deferred through SwingUtil.invokeLater rather than done inside
        // the constructor.
        SwingUtil.invokeLater(new Runnable() {
            public void run() {
                OpenMathProver.getFrame(OpenMathProver.this).pack();
                OpenMathProver.getFrame(OpenMathProver.this).show();
            }
        });
    }

    /**
     * Thread body: converts the script into the shared assertion, then prints a summary of the
     * thesis and the heap figures to the output area.
     */
    public void run() {
        this.output.print("Converting script to OpenMath...");
        this.assertion = this.script.toOpenMath();
        this.output.println("    done.");
        this.output.println("Thesis: " + this.describeThesis());
        this.printMemoryUsage();
    }

    /**
     * Treats the assertion as an application whose element 2 is the thesis. When the thesis's head
     * symbol is incident from the plangeo1 content dictionary, it lists the names of the variables
     * that follow. Any other shape, including a failed cast or a null assertion, is caught; its
     * stack trace is printed and Unknown is returned.
     */
    private String describeThesis() {
        try {
            OMApplication thesis = (OMApplication)this.assertion;
            thesis = (OMApplication)thesis.getElementAt(2);
            OMSymbol symbol = (OMSymbol)thesis.getElementAt(0);
            if (symbol.getCD().equals("plangeo1") && symbol.getName().equals("incident")) {
                int length = thesis.getLength();
                StringBuffer buffer = new StringBuffer("Incidence of: ");

                // Names at positions 1 to length-3 are comma-separated, and the last two are
                // joined with "and". For a thesis of incident A B C (length 4) the text is
                // "Incidence of: A, B and C." With a single variable, element 0 is cast to
                // OMVariable, that cast fails, and Unknown results.
                for(int i = 1; i < length - 2; ++i) {
                    buffer.append(((OMVariable)thesis.getElementAt(i)).getName());
                    buffer.append(", ");
                }

                buffer.append(((OMVariable)thesis.getElementAt(length - 2)).getName());
                buffer.append(" and ");
                buffer.append(((OMVariable)thesis.getElementAt(length - 1)).getName());
                buffer.append(".");
                return buffer.toString();
            } else {
                throw new Exception("No plangeo1.incident.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * The first request builds a GapProver from the current settings and starts it; later requests
     * pass the current command, both flags and the assertion into that same prover through its
     * setters. Either way the prover then gets the PROVE command. Any exception is reported in the
     * output area instead of reaching the button handler.
     */
    private void startProver() {
        try {
            if (this.prover == null) {
                this.prover = new GapProver(this.assertion, this.gapCommand, this.useMeetConfig, this.useMeetThesis, this.output, this.script.construction, this);
                this.prover.start();
            } else {
                this.prover.setGapPath(this.gapCommand);
                this.prover.setSortByDegree(this.useMeetConfig);
                this.prover.setLineShortcut(this.useMeetThesis);
                this.prover.setAssertion(this.assertion);
            }

            this.prover.setCommand("PROVE");
        } catch (Exception e) {
            this.output.println("Something failed while initializing the prover.");
            this.output.println("Maybe GAP can't be started (" + this.gapCommand + "),");
            this.output.println("or there is nothing to prove.");
            this.output.println(">>" + e.getMessage());
        }

    }

    /**
     * Shows a file dialog that starts in the default-directory preference. It returns directory
     * plus file name, or null when the user cancels or the name is empty. mode is the FileDialog
     * constant: 0 loads and 1 saves.
     */
    private String chooseFile(String title, String fileName, int mode) {
        FileDialog dialog = new FileDialog((Frame)this.frame, title, mode);
        dialog.setFile(fileName);
        dialog.setDirectory(Preferences.getProperty("cinderella.defaultDir"));
        dialog.pack();
        dialog.show();
        return dialog.getFile() != null && dialog.getFile().length() > 0 ? dialog.getDirectory() + dialog.getFile() : null;
    }

    /**
     * Writes the current assertion as OpenMath XML to a file the user picks, suggesting
     * assertion.txt. A cancelled dialog does nothing, and IO errors are reported in the output
     * area.
     */
    private void exportAssertion() {
        try {
            String path = this.chooseFile("Export assertion", "assertion.txt", 1);
            if (path != null) {
                this.output.println("");
                this.output.print("Exporting to: " + path + "....  ");
                OMXMLWriter writer = new OMXMLWriter(new OutputStreamWriter(new FileOutputStream(path)));
                writer.writeObject(this.assertion);
                writer.flush();
                writer.close();
                this.output.println("done.");
            }
        } catch (IOException e) {
            this.output.println("");
            this.output.println("Export failed on IOException.");
            this.output.println(">>" + e.getMessage());
        }

    }

    /**
     * Reads a chosen file completely and parses it as OpenMath XML, replacing the shared
     * assertion; it then prints the new thesis. A cancelled dialog leaves the assertion unchanged.
     */
    private void importAssertion() {
        try {
            String path = this.chooseFile("Import assertion", "", 0);
            if (path != null) {
                this.output.println("");
                this.output.print("Reading file " + path + "....  ");
                StringBuffer buffer = new StringBuffer();
                // Reads in chunks of 1024 characters until read returns -1; the finally block
                // closes the reader even when a read fails.
                char[] chunk = new char[1024];
                int count = 0;
                Reader reader = new FileReader(path);

                try {
                    do {
                        count = reader.read(chunk);
                        if (count != -1) {
                            buffer.append(chunk, 0, count);
                        }
                    } while(count != -1);
                } finally {
                    reader.close();
                }

                this.output.println(" done.");
                this.output.print("Converting to OpenMath....  ");
                // Parsing starts only after the file has been fully read and closed.
                OMXMLReader omReader = new OMXMLReader(buffer.toString());
                this.assertion = omReader.readObject();
                this.output.println("done.");
                this.output.println("Thesis: " + this.describeThesis());
                return;
            }
        } catch (IOException e) {
            this.output.println("");
            this.output.println("Export failed on IOException.");
            this.output.println(">>" + e.getMessage());
        }

    }

    /**
     * Follows the same flow as exportAssertion but writes the result of OpenMathCoordinatizer run
     * on the current assertion. A CodecException inside the inner block is reported as a
     * coordinatization failure, while IO errors go to the outer handler.
     */
    private void exportCoordinatized() {
        try {
            String path = this.chooseFile("Export coordinatized assertion", "coordinatized.txt", 1);
            if (path != null) {
                this.output.println("");
                this.output.print("Exporting to: " + path + "....  ");
                // coordinatize runs before the file is opened, so a CodecException there leaves
                // no file written.
                OpenMathCoordinatizer coordinatizer = new OpenMathCoordinatizer(this.assertion, this.output);

                try {
                    OMObject coordinatized = coordinatizer.coordinatize();
                    OMXMLWriter writer = new OMXMLWriter(new OutputStreamWriter(new FileOutputStream(path)));
                    writer.writeObject(coordinatized);
                    writer.flush();
                    writer.close();
                    this.output.println("done.");
                } catch (CodecException e) {
                    this.output.println("");
                    this.output.println("Coordinatization failed.");
                    this.output.println(">>" + e.getMessage());
                }
            }
        } catch (IOException e) {
            this.output.println("");
            this.output.println("Export failed on IOException.");
            this.output.println(">>" + e.getMessage());
        }

    }

    /**
     * Prints total heap, free heap and their difference, each reduced to whole kilobytes by
     * integer division; with 67108864 bytes total and 16777216 free it prints 65536/16384/49152.
     */
    public void printMemoryUsage() {
        long total = Runtime.getRuntime().totalMemory() / 1024L;
        long free = Runtime.getRuntime().freeMemory() / 1024L;
        this.output.println(">>Memory Max / Total / Free / Used (KB): " + total + "/" + free + "/" + (total - free));
    }

    /**
     * These static helpers let the anonymous listeners in buildWindow reach private members of the
     * instance passed in; each one just forwards to or reads the matching member.
     */
    public static void runImport(OpenMathProver prover) {
        prover.importAssertion();
    }

    public static void runExport(OpenMathProver prover) {
        prover.exportAssertion();
    }

    public static void runExportCoordinatized(OpenMathProver prover) {
        prover.exportCoordinatized();
    }

    public static void runProver(OpenMathProver prover) {
        prover.startProver();
    }

    /**
     * Each setter returns the value it just assigned, because a Java assignment expression yields
     * that value.
     */
    public static String setGapCommand(OpenMathProver prover, String gapCommand) {
        return prover.gapCommand = gapCommand;
    }

    public static String getGapCommand(OpenMathProver prover) {
        return prover.gapCommand;
    }

    public static boolean setUseMeetConfig(OpenMathProver prover, boolean useMeetConfig) {
        return prover.useMeetConfig = useMeetConfig;
    }

    public static boolean isUseMeetConfig(OpenMathProver prover) {
        return prover.useMeetConfig;
    }

    public static boolean setUseMeetThesis(OpenMathProver prover, boolean useMeetThesis) {
        return prover.useMeetThesis = useMeetThesis;
    }

    public static boolean isUseMeetThesis(OpenMathProver prover) {
        return prover.useMeetThesis;
    }

    public static GapProver getProver(OpenMathProver prover) {
        return prover.prover;
    }

    public static AppWindow getFrame(OpenMathProver prover) {
        return prover.frame;
    }
}
