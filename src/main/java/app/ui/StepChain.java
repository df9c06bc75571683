package app.ui;

import de.telnetec.api.Main;

import java.util.Vector;

/**
 * The stages of a text input: each stage is a text the user entered, the chain of words it was
 * read into and the script builder of its best reading, which builds on the stage before. The
 * script of all stages is built anew on request, ending in a stop statement; for each stage it
 * records how many statements the stages up to it make.
 */
public class StepChain {
    private final Main api;
    private final CommandParser parser;
    /** The builder the first stage builds on. */
    private final ScriptBuilder root;
    private final Vector texts = new Vector();
    private final Vector chains = new Vector();
    private final Vector builders = new Vector();
    /** For each stage, the number of statements of the script up to it. */
    private final Vector sizes = new Vector();
    private ConstructionResult last;

    /**
     * @param applicationID the kernel ID of the construction the script is built for
     */
    public StepChain(String applicationID) {
        api = Main.getApi(applicationID);
        parser = new CommandParser(api);
        root = new ScriptBuilder(api);
        rebuild();
    }

    /** The number of stages. */
    public int size() {
        return texts.size();
    }

    /**
     * Reads the text as the stage at index, on the stages before it; the stages from index on are
     * replaced by it. Text without a reading changes nothing.
     * @return whether the text was read
     */
    public boolean extend(int index, String text) {
        index = Math.max(0, Math.min(index, size()));
        ScriptBuilder before = index == 0 ? root : (ScriptBuilder) builders.elementAt(index - 1);
        TextChain chain = parser.parse(text);
        ScriptBuilder reading = parser.transform(before, chain);
        if (reading == null) {
            return false;
        }
        texts.setSize(index);
        chains.setSize(index);
        builders.setSize(index);
        sizes.setSize(Math.min(index, sizes.size()));
        texts.add(text);
        chains.add(chain);
        builders.add(reading);
        return true;
    }

    /**
     * Builds the script of all stages. Where a stage cannot be written as a script, the last stage
     * is taken back and the exception passed on.
     */
    public void rebuild() {
        ConstructionResult result = new ConstructionResult(api, "Texteingabe");
        Vector counts = new Vector();
        try {
            for (int i = 0; i < builders.size(); i++) {
                ((ScriptBuilder) builders.elementAt(i)).writeScript(result);
                counts.add(Integer.valueOf(result.getElements().size()));
            }
        } catch (UnsupportedOperationException e) {
            int n = size() - 1;
            texts.setSize(n);
            chains.setSize(n);
            builders.setSize(n);
            sizes.setSize(Math.min(n, sizes.size()));
            throw e;
        }
        result.add(new StopStatement());
        sizes.clear();
        sizes.addAll(counts);
        last = result;
    }

    /** The number of statements of the script up to stage i: 0 before the first stage. */
    public int getSize(int i) {
        if (i < 0 || sizes.isEmpty()) {
            return 0;
        }
        return ((Integer) sizes.elementAt(Math.min(i, sizes.size() - 1))).intValue();
    }

    /** The text of stage i; empty after the last stage. */
    public String getLabel(int i) {
        return i >= 0 && i < texts.size() ? (String) texts.elementAt(i) : "";
    }

    /** The chain of words of stage i. */
    public TextChain getState(int i) {
        return (TextChain) chains.elementAt(i);
    }

    /** The script built last. */
    public ConstructionResult getLast() {
        return last;
    }
}
