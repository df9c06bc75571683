/*
 * Adapts a Writer to ScriptAssignments: every written character range becomes one printLine call,
 * and close and flush do nothing.
 */
package app.geometry;

import app.ui.ScriptAssignments;

import java.io.IOException;
import java.io.Writer;

public class ForwardingWriter
        extends Writer {

    private ScriptAssignments target;

    public ForwardingWriter(ScriptAssignments target) {
        this.target = target;
    }

    /**
     * @see java.io.Writer#close()
     */
    public void close() throws IOException {
    }

    /**
     * @see java.io.Writer#flush()
     */
    public void flush() throws IOException {
    }

    /**
     * @see java.io.Writer#write(char[], int, int)
     */
    public void write(char[] cbuf, int off, int len) throws IOException {
        String s = new String(cbuf, off, len);
        // Nothing is buffered, so each write goes out as one printLine call, and the line breaks
        // follow how the caller splits its writes.
        target.printLine(s);
    }
}
