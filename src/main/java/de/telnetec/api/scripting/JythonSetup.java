package de.telnetec.api.scripting;

import org.python.util.PythonInterpreter;

/**
 * Prepares each new Python interpreter of a construction before its scripts run, for example by
 * binding objects of a program that uses the API. The dispatcher holds at most one.
 */
public interface JythonSetup {

	/**
	 * Called with the fresh interpreter, after cindylink is bound.
	 */
	void setup(PythonInterpreter interpreter);
}
