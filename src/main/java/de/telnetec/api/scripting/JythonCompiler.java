/*
 * Compiles Python source into JythonScript elements that share one Jython interpreter, which is
 * created on demand and loaded with drawing helpers. deactivate builds a new interpreter and
 * installBindings fills it with a cindylink object, an optional setup hook from the dispatcher, an
 * empty allpoints list and short wrapper functions. setDispatcher must run before any error is
 * reported, because it creates the errorWriter that reportError writes to. reset drops the
 * interpreter, so the next createElement starts with fresh Python globals.
 */
package de.telnetec.api.scripting;

import app.geometry.ForwardingWriter;
import app.ui.Evaluable2;
import app.ui.JythonScript;
import app.ui.BracketHighlighter;
import app.ui.EditorMode;
import app.ui.PaneEditorSupport;

import de.telnetec.api.CindyLink;
import de.telnetec.ports.Dispatcher;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;
import org.python.core.Py;
import org.python.core.PyCode;
import org.python.parser.PythonGrammar;
import org.python.parser.ReaderCharStream;
import org.python.util.PythonInterpreter;

public class JythonCompiler extends EditorMode
{
	private final static Logger log = Logger
			.getLogger("de.telnetec.api.scripting.JythonCompiler");

	public PythonInterpreter interpreter;

	private String lastError;

	public ForwardingWriter errorWriter;

	public Evaluable2 createElement(String source,String name)
	{
		if (interpreter==null)
			deactivate();

		log.debug("compiling in Jython");

		try
		{
			// Parses the whole source as a file first, so any syntax error throws here and is
			// reported before compile_flags is reached. The grammar needs the interpreter's maker
			// of literals, which Jython's parser hands it.
			org.python.core.parser.parse(source, "exec");

			// Compiles without running the code, in "exec" mode with no extra compiler flags; the
			// script object runs it later against the shared interpreter.
			PyCode code = Py.compile_flags(source, name, "exec", null);

			// A successful compile clears any error text left from an earlier attempt.
			lastError = null;
			return new JythonScript(interpreter, source, this, code);
		} catch (Throwable e)
		{
			// Catching Throwable means any failure, including a Java Error, is reported and the
			// method returns null.
			reportError(e);
		}
		return null;
	}

	private void reportError(Throwable e)
	{
		// a Python error (PyException) has no message of its own; its text names the error
		lastError = e.getMessage() != null ? e.getMessage() : e.toString();
		try
		{
			// The two writes add no separator, so a syntax error shows as "Python error:" followed
			// directly by the error text.
			errorWriter.write(getHelpText()+" error:");
			errorWriter.write(lastError);
		} catch (IOException e1)
		{
			// If the writer fails, lastError still keeps the text.
			e1.printStackTrace();
		}
	}

	public String getDescription()
	{
		return "de.telnetec.api.scripting.JythonCompiler";
	}

	public void reset()
	{
		interpreter = null;
	}

	public String getHelpText()
	{
		return "Python";
	}

	public void deactivate()
	{
		// Each call replaces the interpreter, so variables and functions defined by earlier
		// scripts are lost.
		interpreter = new PythonInterpreter();
		installBindings(dispatcher);
	}

	public BracketHighlighter createOptions(JTextPane pane)
	{
		return new PaneEditorSupport(pane);
	}

	public void setDispatcher(Dispatcher d)
	{
		super.setDispatcher(d);
		errorWriter = new ForwardingWriter(d.getOutput());
	}

	private void installBindings(Dispatcher d)
	{

		interpreter.set("cindylink", new CindyLink(d));

		// The setup hook runs after cindylink is bound, so it can use it, and before the helpers
		// below, which replace any setup function with the same name.
		if (d.getJythonSetup()!=null)
			d.getJythonSetup().setup(interpreter);
		
		interpreter.exec("allpoints=[]");
		
		// more convenient names for common operations
		interpreter.exec("def setlinecolor(_r,_g,_b): cindylink.setLineColor(_r,_g,_b)");
		interpreter.exec("def setpointcolor(_r,_g,_b): cindylink.setPointColor(_r,_g,_b)");
		interpreter.exec("def setfillcolor(_r,_g,_b): cindylink.setFillColor(_r,_g,_b)");
		interpreter.exec("def settextcolor(_r,_g,_b): cindylink.setTextColor(_r,_g,_b)");
		interpreter.exec("def drawsegment(_a,_b): cindylink.drawSegment(_a,_b)");
		interpreter.exec("def drawline(_x1,_y1,_x2,_y2): cindylink.drawLine(_x1,_y1,_x2,_y2)");
		interpreter.exec("def drawrect(_x,_y,_w,_h): cindylink.drawRect(_x,_y,_w,_h)");
		interpreter.exec("def fillrect(_x,_y,_w,_h): cindylink.fillRect(_x,_y,_w,_h)");
		interpreter.exec("def drawtext(_s,_x,_y): cindylink.drawText(_s,_x,_y)");
		interpreter.exec("def sleep(_t): cindylink.sleep(_t)");
		interpreter.exec("def getMouseX(): return cindylink.getMouseX()");
		interpreter.exec("def getMouseY(): return cindylink.getMouseY()");
		// Dispatches on argument count: drawpoint((1,2)) passes the tuple to drawPointTuple,
		// drawpoint(1,2) calls drawPointXY, and any other count does nothing.
		interpreter.exec("def drawpoint(*args):\n" + 
				"  l = len(args)\n" + 
				"  if l == 1:\n" + 
				"    cindylink.drawPointTuple(args[0])\n" + 
				"  elif l == 2:\n" + 
				"    cindylink.drawPointXY(args[0],args[1])");
		interpreter.exec("def setorigin(_a): cindylink.setOrigin(_a)");
		interpreter.exec("def err(_x): cindylink.err(_x)");
		interpreter.exec("def element(_x): return cindylink.getElementByLabel(_x)");
	}
}
