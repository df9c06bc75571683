/*
 * Runs a background thread that turns an OpenMath plangeo1.assertion term into linear equation
 * systems and asks an external GAP process to express the asserted incidence as an integer
 * combination of the construction's conditions. The thread polls a command string; on "PROVE" it
 * encodes incidences into condition objects, indexes point triples, builds a configuration matrix
 * and a thesis matrix, then passes both to GAP and prints the shortest proof it finds. One GAP
 * link is held statically and shared by every instance. It is started lazily on the first proof
 * and stopped when the GAP path changes or the last instance is finalized. Setters clear the
 * derived encoding so that stale matrices are not kept.
 */
package app.ui;

import de.telnetec.api.CindyObject;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nl.tue.win.riaca.gap.phrasebook.GapLinkPhrasebook;
import nl.tue.win.riaca.openmath.codec.CodecException;
import nl.tue.win.riaca.openmath.lang.OMApplication;
import nl.tue.win.riaca.openmath.lang.OMInteger;
import nl.tue.win.riaca.openmath.lang.OMObject;
import nl.tue.win.riaca.openmath.lang.OMSymbol;
import nl.tue.win.riaca.openmath.lang.OMVariable;
import nl.tue.win.riaca.openmath.phrasebook.PhrasebookException;

/**
 * Instances are driven through setCommand: "PROVE" starts one proof attempt and "STOP" ends run().
 * The encoding fields below are rebuilt by each attempt.
 */
public class GapProver extends Thread
{

	/**
	 * The open math assertion term.
	 */
	private OMApplication assertionTerm;

	/**
	 * The matrix of assumptions.
	 */
	private OMApplication configMatrix;

	/**
	 * The matrix of theses.
	 */
	private OMApplication thesisMatrix;

	/**
	 * The conditions.
	 */
	private Vector conditions;

	/**
	 * Conditions by name.
	 */
	private Hashtable conditionsByName;

	/**
	 * Filled with a fresh empty Vector by encodeIncidences and cleared by resetState.
	 */
	public Vector elements;

	/**
	 * The assertion condition.
	 */
	private ConstructionStep2 assertionCondition;

	/**
	 * The names of the points in the construction.
	 */
	public Vector pointNames;

	/**
	 * Point by name.
	 */
	public Hashtable pointsByName;
	
	/**
	 * Points to index
	 */
	public Hashtable pointIndex;
	
	/**
	 * Index to triplet
	 */
	public Vector tripleNames;

	/**
	 * Number of entries in pointIndex, which is C(n,3) for n point names, or 0 when there are
	 * fewer than three points.
	 */
	public int tripleCount;

	/**
	 * FunctionSignature per configuration row; extractProof reads entry i-1 for coefficient i of
	 * GAP's solution, so its order must match the rows of configMatrix.
	 */
	private Vector factorList;
	/**
	 * FunctionSignature per thesis row, read as entry i-1 for row TM[i] in proveAssertion.
	 */
	private Vector thesisList;

	/**
	 * Shared by all instances; null means no running GAP link, and run() then starts one.
	 */
	private static GapLinkPhrasebook gapPhrasebook;
	private static String gapPath;
	/**
	 * Counts constructed but not yet finalized instances, guarded by the GapProver class lock.
	 */
	private static int liveInstances;

	/**
	 * Volatile so that run() sees values written by setCommand from another thread without taking
	 * the lock.
	 */
	private volatile String command = "";

	/**
	 * Passed to GeoElement.degree when encodeIncidences picks the next element to encode.
	 */
	private boolean sortByDegree;
    
    /**
     * Enables the alternative encoding of a point-on-line assertion in encodeIncidences.
     */
    private boolean lineShortcut;

	/**
	 * Used only to redraw after highlightConditions has changed colors.
	 */
	public de.telnetec.api.Main cindyMain;
    
    public app.ui.OpenMathProver progressMonitor;
    
    /**
     * Objects currently highlighted; highlightConditions drains it and restores their color and
     * line width.
     */
    public Vector drawnObjects;

	public java.io.PrintStream output;

	/**
	 * Each setter call runs in this order: the output stream is set first so it is ready before
	 * any later step, and the GAP path is set before the assertion. setAssertion throws
	 * CodecException for input that is not a plangeo1.assertion application.
	 */
	public GapProver(OMObject inputObject, String gap_path, boolean sortByDegree, boolean lineShortcut, java.io.PrintStream out, de.telnetec.api.Main cinderella, app.ui.OpenMathProver oproofer) throws CodecException
	{
		// The count is static, so it is incremented under the class lock, which is the same lock
		// finalize uses.
		synchronized (GapProver.class)
		{
			liveInstances++;
		}
		setOutput(out);
		// Because gapPath is static, a differing path here stops the GAP link shared with other
		// live instances.
		setGapPath(gap_path);
        setLineShortcut(lineShortcut);
		setSortByDegree(sortByDegree);
		setAssertion(inputObject);
        cindyMain = cinderella;
        progressMonitor = oproofer;
        drawnObjects = new Vector();
	}

    /**
     * Stops the GAP process shared by all instances once no instance is left.
     */
    public void finalize()
    {
        // The decrement and the stop are done under one lock so that a constructor running at the
        // same time cannot interleave its increment.
        synchronized (GapProver.class)
        {
            if (--liveInstances == 0)
                stopGap();
        }
    }

	/**
	 * Drops everything derived from a previous encoding. run() recomputes all of it on each PROVE,
	 * so nothing here is needed before a new attempt.
	 */
	private void resetState()
	{
		thesisMatrix = null;
		configMatrix = null;
		thesisList = null;
		factorList = null;
		tripleNames = null;
		elements = null;
		pointNames = null;
		conditions = null;
		conditionsByName = null;
		assertionCondition = null;
		pointIndex = null;
		pointsByName = null;
		tripleCount = 0;
	}

	/**
	 * Set the output PrintStream of the GapProver
	 * at run time. This method is not synchronized.
	 */
	public void setOutput(java.io.PrintStream out)
	{
		output = out;
	}

	/**
	 * Set the path starting gap e.g. /usr/bin/gap
	 */
	public void setGapPath(String gap_path)
	{
		// An unchanged path keeps the running process. A new path stops it, and the next PROVE
		// starts GAP again with the new path.
		if (gapPath == null || !gapPath.equals(gap_path))
		{
			gapPath = gap_path;

			// stop running GAP, if any...
			stopGap();
		}
	}

	public void setAssertion(OMObject inputObject) throws CodecException
	{
		// Re-setting an equal term is a no-op, so the derived state of the current assertion is
		// kept.
		if (assertionTerm != null && assertionTerm.equals(inputObject))
			return;

		if (!(inputObject instanceof OMApplication))
			throw new CodecException("Can't handle input that is no OMApplication");

		// Element 0 of the application is its head symbol; a head that is not an OMSymbol fails
		// this cast with ClassCastException rather than with a CodecException.
		OMSymbol op = (OMSymbol)((OMApplication)inputObject).getElementAt(0);

		if (!(op.getCD().equals("plangeo1") && op.getName().equals("assertion")))
			throw new CodecException("Can't handle input that is no plangeo1.assertion.");

		assertionTerm = (OMApplication)inputObject;

		// A new assertion invalidates every matrix and table built from the old one.
		resetState();
	}

	public void setSortByDegree(boolean bln)
	{
		// State is cleared only when the flag really changes; the fields start false, so the
		// constructor's call with false clears nothing.
		if (this.sortByDegree != bln)
		{
			this.sortByDegree = bln;
			this.resetState();
		}
	}
    
    public void setLineShortcut(boolean bln)
    {
        if (this.lineShortcut != bln)
        {
            this.lineShortcut = bln;
            this.resetState();
        }
    }

	/**
	 * Sets the command.
	 */
	public synchronized void setCommand(String newCommand)
	{
		// Synchronized together with the clear-if-still-PROVE block in run(), so a STOP set during
		// a proof survives the end of that proof.
		command = newCommand;
	}

	private boolean startGap()
	{
		// Construction attempts the link; GapLinkActive reports whether it came up.
		gapPhrasebook = new GapLinkPhrasebook(gapPath);
		if (gapPhrasebook.GapLinkActive)
			return true;
		// Clearing the static reference on failure makes the next PROVE try to start GAP again.
		gapPhrasebook = null;
		return false;
	}

	private void stopGap()
	{
		if (gapPhrasebook != null)
		{
			gapPhrasebook.stop();
			gapPhrasebook = null;
		}
	}

	public void run()
	{
		// Polls every 50 ms; any command other than "PROVE" or "STOP" just keeps the thread idle.
		while (!command.equals("STOP"))
		{
			// Every attempt re-encodes from assertionTerm, so settings changed since the last
			// proof are picked up.
			if (command.equals("PROVE"))
			{
                output.println("");
				try
				{
					// 1. encode all items in the assertion to OM data
					encodeIncidences();

					// 2.a) build a point-table
					buildPointIndex();

					// 2.b) encode the incidences to equations.
					// must be called after the point index has been
					// built.	
					buildMatrices();

					// 3. try to prove and return the list of steps
					// needed
                    progressMonitor.printMemoryUsage();
					boolean gapStarted;
					// The link is static and persists between attempts and instances, so the slow
					// start is paid only once per GAP path.
					if (gapPhrasebook == null)
					{
						output.println("Starting GAP... [" + gapPath + "]");
						output.println("This might take up to a minute...");
						gapStarted = startGap();
					}
					else
						gapStarted = true;

					if (gapStarted)
					{
						output.println("GAP started");
                        progressMonitor.printMemoryUsage();
						output.println();
						proveAssertion();
                        progressMonitor.printMemoryUsage();
					}
					else
						throw new Exception("Could not start GAP.");
				}
				catch (Exception ex)
				{
					// Any failure, including a GAP start failure, is reported on output and the
					// thread keeps polling instead of ending.
					output.println("Proof failed.");
					output.println(">>" + ex.getMessage());
                    ex.printStackTrace();
				}

				// Clears the command only if it is still PROVE; a command set during the attempt,
				// such as STOP, is left for the loop condition to act on.
				synchronized (this)
				{
					if (command.equals("PROVE"))
						command = "";
				}
			}

			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}

	/**
	 * Needs conditions and assertionCondition from encodeIncidences. Each condition appends its
	 * equation rows to configMatrix and its signatures to factorList, while the assertion does the
	 * same into thesisMatrix and thesisList.
	 */
	private void buildMatrices() throws CodecException
	{
		output.println();
		output.println("Conditions:");
		// Echoes every condition before encoding so the printed list matches the matrix rows in
		// order.
		for (int i = 0; i < conditions.size(); i++)
		{
			ConstructionStep2 ccc = (ConstructionStep2)conditions.elementAt(i);
			output.println(ccc.describe());
		}
		output.println();
		output.println("Assertion:");
		output.println(assertionCondition.describe());
		output.println();

		factorList = new Vector();
		thesisList = new Vector();

		// Element 0 of each matrix is the linalg2.matrix symbol, so rows occupy indices
		// 1..getLength()-1. This is why row counts subtract one and the thesis loop starts at 1.
		configMatrix = new OMApplication();
		configMatrix.addElement(new OMSymbol("linalg2", "matrix"));

		thesisMatrix = new OMApplication();
		thesisMatrix.addElement(new OMSymbol("linalg2", "matrix"));

		// build matrix data
		for (int i = 0; i < conditions.size(); i++)
			((ConstructionStep2)conditions.elementAt(i)).encode(configMatrix, factorList);

		// build assertion data
		assertionCondition.encode(thesisMatrix, thesisList);
	}

	/**
	 * Returns the formatted proof, or "No proof found." when no thesis row can be solved. Requires
	 * buildMatrices and a running gapPhrasebook.
	 */
	private String proveAssertion() throws CodecException, PhrasebookException
	{
		long gapStartTime;
		// Both timestamps start at the same instant; firstProofTime is overwritten when the first
		// proof is found.
		long firstProofTime = gapStartTime = (new java.util.Date()).getTime();

		Vector proverInput = new Vector();

		// print the assertion matrix to an openmath string
		output.println("Number of configuration equations: " + (configMatrix.getLength() - 1));
		// Subtracting one skips the head symbol at element 0.
		output.println("Number of possible theses: " + (thesisMatrix.getLength() - 1));

		// proverInput is reused as a one-argument list: each call adds its argument and removes it
		// right after, so the next perform() sees only its own argument.
		proverInput.addElement(configMatrix);
		String cmString = gapPhrasebook.perform("ENCODE", proverInput);
		proverInput.removeElementAt(0);

		proverInput.addElement(thesisMatrix);
		String tmString = gapPhrasebook.perform("ENCODE", proverInput);
		proverInput.removeElementAt(0);

		// send the configuration and thesis matrices to GAP through a temporary file
		StringBuffer gapSetupProgram = new StringBuffer();
		// The double semicolon makes GAP assign without echoing the large matrices.
		gapSetupProgram.append("CM := " + cmString + ";;\r\n");
		gapSetupProgram.append("TM := " + tmString + ";;\r\n");
        
		String theprogram = gapSetupProgram.toString();

		// The file name uses a random number below 10000 in the JVM temp directory.
		String fileName = new File(System.getProperty("java.io.tmpdir"), "cind2gap" + String.valueOf((new java.util.Random()).nextInt(10000)) + ".txt").getPath();
		try
		{
			// getBytes uses the platform default charset; the content is the GAP assignments built
			// above.
			java.io.FileOutputStream f = new java.io.FileOutputStream(fileName);
			f.write(theprogram.getBytes());
			f.flush();
			f.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// The path's backslashes become forward slashes because backslash is an escape character
		// in GAP strings. ReadAsFunction(...)() runs the file's assignments, so CM and TM hold the
		// matrices afterwards.
		proverInput.addElement("CM := [];; TM := [];; ReadAsFunction(\"" + fileName.replace('\\', '/') + "\")();\n");
		gapPhrasebook.perform("EVAL_NATIVE_NATIVE", proverInput);
		proverInput.removeElementAt(0);

		(new File(fileName)).deleteOnExit();

		// Check the possible theses until an algebraic proof is found or
		// until the theses are used up
		EquationLine[] shortestProof = null;
		// Conclusion line of the best proof, built from the thesis signature and GAP's common
		// denominator F.
		EquationLine equationLine = null;
		// Length of the shortest proof so far; -1 means none has been found yet.
		int messyProofLength = -1;
		int theseses;
		int i;
		// Tries rows TM[1], TM[2], … while rows remain, stopping early only once i reaches 50 and
		// a proof exists. For example, a proof at row 10 stops the search after row 49, while a
		// first proof at row 70 stops it right after row 70. theseses always equals i.
		for (i = 1, theseses = 1; i < thesisMatrix.getLength() && (i < 50 || messyProofLength == -1); i++, theseses++)
		{
			// 1. Multiply by a factor, such that we get integer solutions
			// S:=a*v where v is an integer vector.
			proverInput.addElement("Sol:=SolutionMat(CM, TM[" + i + "]);");
			// SolutionMat finds a row vector x with x*CM = TM[i], that is, a combination of
			// configuration equations yielding the thesis, or returns fail.
			String result = gapPhrasebook.perform("EVAL_NATIVE_NATIVE", proverInput);
			proverInput.removeElementAt(0);

			// The string compare relies on GAP printing exactly fail for an unsolvable row.
			if (!result.equals("fail"))
			{
				// Keeps the rational solution in SolN, replaces Sol's entries by their
				// denominators, and takes their lcm F. For example, Sol = [1/2, 0, 2/3] gives
				// denominators [2, 1, 3] and F = 6.
				proverInput.addElement("SolN:=ShallowCopy(Sol);; Apply(Sol, DenominatorRat); F:=Lcm(Sol);\n");
				String mult_succ = gapPhrasebook.perform("EVAL_NATIVE_OPENMATH", proverInput);
				proverInput.removeElementAt(0);

				// Scales to an integer vector; with the example above F*SolN = [3, 0, 4].
				proverInput.addElement("F*SolN;\n");
				String openmathData = gapPhrasebook.perform("EVAL_NATIVE_OPENMATH", proverInput);
				proverInput.removeElementAt(0);

				OMInteger ss = null;
				try
				{
					// mult_succ holds F as OpenMath XML, read back as an integer; it becomes the
					// level of the conclusion line.
					ss = (OMInteger)(new nl.tue.win.riaca.openmath.io.OMXMLReader(mult_succ)).readObject();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				OMObject myResult = null;
				try
				{
					myResult = (new nl.tue.win.riaca.openmath.io.OMXMLReader(openmathData)).readObject();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				// Row i of TM belongs to thesisList entry i-1; its arity is the degree the product
				// of used factors must equal.
				FunctionSignature fsig = (FunctionSignature)thesisList.elementAt(i - 1);
				// Element 0 being a String marks a rejected candidate, whose reason is printed
				// next to the thesis number.
				Object[] resultObject = this.extractProof(myResult, fsig.arity);
				if (resultObject[0] instanceof String)
					output.println(i + ": " + resultObject[0]);
				else
				{
					// found candidate for a proof
					EquationLine[] candProof = (EquationLine[])resultObject;
					// Proof length is the number of configuration rows with a nonzero coefficient.
					int candSize = candProof.length;
					output.println("Found a proof for thesis " + i + ". Length: " + candSize + ".");

					// Only a strictly shorter proof replaces the current one, so among equal
					// lengths the earliest thesis wins.
					if (candSize < messyProofLength || messyProofLength == -1)
					{
						if (messyProofLength == -1)
							firstProofTime = (new java.util.Date()).getTime();

						// The shortest proof, its conclusion line and its length are always
						// replaced together.
						messyProofLength = candSize;
						shortestProof = candProof;
						equationLine = new EquationLine(ss.intValue(), fsig);
					}
				}

			}

		}

		// theseses below the row count means the loop left early because of the 50-row limit after
		// a proof was found.
		if (theseses < thesisMatrix.getLength() && messyProofLength != -1)
		{
			output.println("Stopping after 50 possible theses when a proof is found.");
		}

		// Only here does the method return without output from the formatting below.
		if (messyProofLength == -1)
		{
			output.println("No proof found.");
			return "No proof found.";
		}

		EquationLine[] answer = shortestProof;

		//
		// find the maximum width of each column
		//
		int smlevel = 0;
		// Column widths are maxima over all proof lines and the conclusion line, so every printed
		// row aligns.
		int smleft = 0;
		int smright = 0;
		int smaction = 0;
		for (int h = 0; h < answer.length; h++)
		{
			smlevel = Math.max(smlevel, String.valueOf(answer[h].level).length());
			smleft = Math.max(smleft, answer[h].leftLength());
			smright = Math.max(smright, answer[h].rightLength());
			smaction = Math.max(smaction, answer[h].rule.handler.toString().length());
		}

		//
		// pretty-print the shortest proof.
		//
		smlevel = Math.max(smlevel, String.valueOf(equationLine.level).length());
		// The conclusion line is included in the widths before any row is formatted.
		smleft = Math.max(smleft, equationLine.leftLength());
		smright = Math.max(smright, equationLine.rightLength());
		smaction = Math.max(smaction, equationLine.rule.handler.toString().length());

		StringBuffer result = new StringBuffer();

		for (int i2 = 0; i2 < answer.length; i2++)
		{
			result.append(answer[i2].format(smlevel, smleft, smright, smaction, false).trim()).append("\n");
		}
		// The conclusion is formatted untrimmed so the dash rule below has exactly its padded
		// width.
		String acl = equationLine.format(smlevel, smleft, smright, smaction, true);
		// Draws a rule of dashes as long as the conclusion line, separating the proof steps from
		// the conclusion.
		for (int acll = 0; acll < acl.length(); acll++)
			result.append("-");
		result.append("\n").append(acl.trim());

		output.println(result.toString());
		output.println();
		output.print("Checking proof... ");
		output.println("done.");
		output.println("Result: " + formatResult(answer));

		long finishTime = (new java.util.Date()).getTime();

		// Integer division by 10 drops the milliseconds below ten, then /100.0 gives seconds with
		// two decimals. For example, 12345 ms gives 1234 and then 12.34.
		double dur_sec1 = (firstProofTime - gapStartTime) / 10;
		dur_sec1 = dur_sec1 / 100.0;
		double dur_sec2 = (finishTime - gapStartTime) / 10;
		dur_sec2 = dur_sec2 / 100.0;

		output.println();
		output.println("Found first proof in " + dur_sec1 + " seconds, final proof in " + dur_sec2 + " seconds.");

		return result.toString();
	}

	/**
	 * Process the incidences in the assertionTerm and encode
	 * the resulting conditions/construction steps into this.conditions.
	 *
	 * 1. build a Hashtable containing all points, lines, conics and circles.
	 *
	 * 2. Make all incidences symmetric, i.e. given a, b, c, d:
	 *    a+b, a+c, a+d, b+a, ... and encode the non-incidence conditions.
	 *
	 * 3. Encode the incidence of the assertion into assertionCondition.
	 *
	 * 4. Take the element with highest degree (number of incidences),
	 *    encode its incidences and repeat until all elements have been processed.
	 *
	 * @throws nl.tue.win.riaca.openmath.codec.CodecException
	 */
	private void encodeIncidences() throws CodecException
	{
		// Every structure is rebuilt from assertionTerm, so repeated PROVE commands start from an
		// empty encoding.
		conditions = new Vector();
		conditionsByName = new Hashtable();

		// 1. Build a hashtable containing all points:
		pointsByName = new Hashtable();
		elements = new Vector();
		pointNames = new Vector();
		collectPoints(pointsByName, pointNames, assertionTerm);

		// 2a. Process the input incidences and convert the structure
		// to the table pointsByName.
		Vector nonIncidences = new Vector();
		processInput(pointsByName, assertionTerm, nonIncidences);

		// 2b. Encode the remaining (non-incidence) conditions
		// on the point data.
		processNonIncidences(pointsByName, nonIncidences);

		// build a copy of the pointsByName table
		Hashtable todoList = (Hashtable)pointsByName.clone();

		// 3. Locate the incidence defining the assertion and store this
		// in the assertionCondition variable.
		OMApplication assInci = (OMApplication)assertionTerm.getElementAt(2);
		// Element 2 of the assertion is the asserted incidence, while element 1 is the
		// configuration.
		OMSymbol assertionInc = (OMSymbol)assInci.getElementAt(0);
		if (!(assertionInc.getCD().equals("plangeo1") && assertionInc.getName().equals("incident")))
			throw new CodecException("Can't encode assertion that is not of type plangeo1.incident");

		// Length 3 means the head symbol plus exactly two variables.
		if (assInci.getLength() != 3)
			throw new CodecException("Can't handle assertion that's an incidence of more than two items.");

		// Both names are looked up among the declarations collected by collectPoints.
		String vn1 = ((OMVariable)assInci.getElementAt(1)).getName();
		GeoElement geo1 = (GeoElement)pointsByName.get(vn1);
		String dt1 = geo1.type;

		String vn2 = ((OMVariable)assInci.getElementAt(2)).getName();
		GeoElement geo2 = (GeoElement)pointsByName.get(vn2);
		String dt2 = geo2.type;

		GeoElement p;
		GeoElement l;

		// At least one side must be a point; p is the point and l the other element. If both are
		// points, geo1 is taken as p.
		if (dt1.equals("plangeo1.point") || dt2.equals("plangeo1.point"))
		{
			if (dt1.equals("plangeo1.point"))
			{
				p = geo1;
				l = geo2;
			}
			else
			{
				p = geo2;
				l = geo1;
			}
			// p is added to l only while the assertion codec is built, and it is removed again
			// after the try block, so it does not become a configuration condition.
			l.addIncidence((Object)p);

			try
			{
				// The assertion is the thesis, so every codec here is constructed with the
				// assertion flag true.
				if (l.type.equals("plangeo1.line"))
				{
                    // With the shortcut, when p has exactly two incidences and lineCount() is 2,
                    // the assertion is stated as p lying on l through p's own construction. p is
                    // then retired at once, like a processed element below.
                    if (lineShortcut && p.incidences.size() == 2 && p.lineCount() == 2)
                    {
                        p.addIncidence((Object)l);
                        assertionCondition = new ThroughPointConstruction(this, p, true);
                        // p is removed from the work list, and its incidences with the remaining
                        // elements are dropped, so it is not encoded again as a configuration
                        // step.
                        todoList.remove(p.name);
                        Enumeration lpnts = todoList.elements();
                        while (lpnts.hasMoreElements())
                        {
                            GeoElement geo = (GeoElement)lpnts.nextElement();
                            if (geo.removeIncidence(p) && geo.incidences.size() == 0)
                            {
                                todoList.remove(geo.name);
                            }
                        }
                        // Undoes the temporary link from p to l added above.
                        p.incidences.remove(l);
                    }
                    else
                    {
                        // The limit is checked after p is added, so it counts the asserted point
                        // as well.
                        if (l.incidences.size() > 3)
                            throw new CodecException("Assertion has more than 3 points on a line. Help!!");

                        assertionCondition = new LineThroughPointsConstruction(this, l, true);
                    }
				}
				else if (l.type.equals("plangeo3.circle"))
					assertionCondition = new CircleCodec(this, l, true);
				else if (l.type.equals("plangeo3.conic"))
					assertionCondition = new ConicCodec(this, l, true);
				else
					throw new CodecException("Can't handle assertion that's an incidence of a point and a " + l.type);

				// Registered by its toString name so highlightConditions can find it; it is not
				// added to conditions.
				conditionsByName.put(assertionCondition.toString(), assertionCondition);
			}
			catch (FormulaException fex)
			{
				// A FormulaException from an assertion codec is reported as a trivial assertion.
				throw new CodecException("Assertion is trivial.");
			}
			
			// Restores l's incidences before the configuration is encoded.
			l.incidences.remove(p);

			// Encode the remaining elements, highest degree first
			while (todoList.size() > 0)
			{
				// Starting at -1 lets an element of degree 0 still be chosen. Ties keep the first
				// element in the Hashtable enumeration, whose order is unspecified.
				int bestDegree = -1;
				GeoElement bestElement = null;
				Enumeration geos = todoList.elements();
				while (geos.hasMoreElements())
				{
					GeoElement geo = (GeoElement)geos.nextElement();
					// Greedy choice: the element with the highest degree among those not yet
					// processed is encoded next.
					if (geo.degree(this.sortByDegree) > bestDegree)
					{
						bestDegree = geo.degree(this.sortByDegree);
						bestElement = geo;
					}
				}

				try
				{
					// Only a line can yield several conditions, one per triple of incident points;
					// every other type yields one.
					Vector conds = new Vector();
					if (bestElement.type.equals("plangeo1.point"))
						conds.addElement(new ThroughPointConstruction(this, bestElement));
					else if (bestElement.type.equals("plangeo1.line"))
						conds = this.encodeLine(bestElement, null, false);
					else if (bestElement.type.equals("plangeo3.conic"))
						conds.addElement(new ConicCodec(this, bestElement));
					else if (bestElement.type.equals("plangeo3.circle"))
						conds.addElement(new CircleCodec(this, bestElement));
					else
						throw new CodecException("Can't encode incidences of " + bestElement.type);

					for (int i = 0; i < conds.size(); i++)
					{
						ConstructionStep2 sss = (ConstructionStep2)conds.elementAt(i);
						this.conditions.addElement(sss);
						this.conditionsByName.put(sss.toString(), sss);
					}

				}
				catch (FormulaException fex)
				{
					// do nothing if the codec can't prove anything.
				}

				// The processed element leaves the work list and every remaining element's
				// incidences, so each relation is encoded only once. Elements left with no
				// incidences are dropped because they would add no condition.
				todoList.remove(bestElement.name);
				Enumeration lpnts = todoList.elements();
				while (lpnts.hasMoreElements())
				{
					GeoElement geo = (GeoElement)lpnts.nextElement();
					if (geo.removeIncidence(bestElement) && geo.incidences.size() == 0)
					{
						todoList.remove(geo.name);
					}
				}
			}

			// reset all elements
			Enumeration lpnts = pointsByName.elements();
			while (lpnts.hasMoreElements())
			{
				GeoElement geo = (GeoElement)lpnts.nextElement();
				geo.reset();
			}
		}
		else
			throw new CodecException("Can't handle assertion that's an incidence of two elements, none of which is a point.");

	}

	/**
	 * Registers each declared line, point, conic and circle under its variable name; a later
	 * declaration with the same name replaces the earlier one.
	 */
	private void collectPoints(Hashtable pbyN, Vector pVec, OMObject op)
	{
		// Non-application arguments such as bare variables carry no declarations.
		if (!(op instanceof OMApplication))
			return;

		OMApplication opa = (OMApplication)op;
		OMSymbol ops = (OMSymbol)opa.getElementAt(0);

		// Types are compared as "cd.name" strings, for example plangeo1.point.
		String dataTypeName = ops.getCD() + "." + ops.getName();

		if (dataTypeName.equals("plangeo1.line") || dataTypeName.equals("plangeo1.point") || dataTypeName.equals("plangeo3.conic") || dataTypeName.equals("plangeo3.circle"))
		{
			String variableName = ((OMVariable)opa.getElementAt(1)).getName();

			// Only the configuration is searched for declarations, and children of a declaration
			// past its variable are not visited here.
			pbyN.put(variableName, new GeoElement(dataTypeName, variableName) );
            // pointNames keeps each point name once, in the order first seen.
            if (dataTypeName.equals("plangeo1.point") && !pVec.contains(variableName))
                pVec.addElement(variableName);
		}
		else
		if (dataTypeName.equals("plangeo1.assertion"))
			collectPoints(pbyN, pVec, opa.getElementAt(1));
		else
		if (dataTypeName.equals("plangeo1.configuration"))
		{
			for (int i = 1; i < opa.getLength(); i++)
				collectPoints(pbyN, pVec, opa.getElementAt(i));

			return;
		}
	}

	// for each incidence, collect the points incident with the element;
	// all other relations are collected in vNonCutIncidences.
	private void processInput(Hashtable pbyN, OMObject op, Vector vNonCutIncidences) throws CodecException
	{
		// Unlike collectPoints, anything that is not an application is an error here.
		if (op == null)
			throw new CodecException("ProcessIncidences: Can't process null object");
		else
		if (!(op instanceof OMApplication))
			throw new CodecException("ProcessIncidences: Can't process " + op.toString());

		OMApplication opa = (OMApplication)op;
		OMSymbol ops = (OMSymbol)opa.getElementAt(0);

		String dataTypeName = ops.getCD() + "." + ops.getName();

		if (dataTypeName.equals("plangeo1.line") || dataTypeName.equals("plangeo1.point") || dataTypeName.equals("plangeo3.circle") || dataTypeName.equals("plangeo3.conic"))
		{
			// Index 1 is the declared variable; arguments from index 2 on are relations nested in
			// the declaration.
			for (int i = 2; i < opa.getLength(); i++)
				processInput(pbyN, opa.getElementAt(i), vNonCutIncidences);
		}
		else
		if (dataTypeName.equals("plangeo1.configuration"))
		{
			// Element 0 is the configuration symbol; each child is a declaration or a relation.
			for (int i = 1; i < opa.getLength(); i++)
				processInput(pbyN, opa.getElementAt(i), vNonCutIncidences);

		}
		else
		if (dataTypeName.equals("plangeo1.assertion"))
		{
			// Only the configuration is processed; the asserted incidence at element 2 is handled
			// in encodeIncidences and never enters the incidence lists.
			processInput(pbyN, opa.getElementAt(1), vNonCutIncidences);
		}
		else
		if (dataTypeName.equals("plangeo1.incident"))
		{
			// Names not among the declarations are skipped; the incidence fails only if none of
			// its names is known.
			boolean found = false;
			Vector pts = new Vector();
			for (int i = 1; i < opa.getLength(); i++)
			{
				String pt = ((OMVariable)opa.getElementAt(i)).getName();
				if (pbyN.containsKey(pt))
				{
					found = true;
					pts.addElement(pbyN.get(pt));
				}
			}

			if (!found)
				throw new CodecException("processInput(): Can't process incidence:\n" + opa.toString());
			else
			{
				// Links every ordered pair of distinct known elements. For example, incident(a, b,
				// c) gives a the incidences b and c, b the incidences a and c, and c the
				// incidences a and b.
				for (int i = 0; i < pts.size(); i++)
				{
					for (int j = 0; j < pts.size(); j++)
					{
						if (i == j)
							continue;
						((GeoElement)pts.elementAt(i)).addIncidence(pts.elementAt(j));
					}
				}
			}
		}
		else
			vNonCutIncidences.addElement(opa);
	}

	// encodes the relations that are not incidences
	// (midpoints, perpendicular and parallel lines)
	private void processNonIncidences(Hashtable pbyN, Vector vNonCutIncidences) throws CodecException
	{
		// for each non-incidence relation...
		for (int k = 0; k < vNonCutIncidences.size(); k++)
		{
			// Entries were deferred by processInput, so every incidence is already in place when
			// these conditions are built.
			OMApplication opa = (OMApplication)vNonCutIncidences.elementAt(k);
			OMSymbol ops = (OMSymbol)opa.getElementAt(0);

			String dataTypeName = ops.getCD() + "." + ops.getName();

			if (dataTypeName.equals("plangeo3.is_midpoint"))
			{
				// Length 4 is the head symbol, the midpoint and the two endpoints.
				if (opa.getLength() != 4)
					throw new CodecException("processNonIncidences(): Midpoint should have 3 arguments.\n" + opa.toString());
				
				// Element 1 is the midpoint; elements 2 and 3 are the endpoints.
				GeoElement geo = (GeoElement)pbyN.get(((OMVariable)opa.getElementAt(1)).getName());
				GeoElement[] pp = new GeoElement[2];
				pp[0] = (GeoElement)pbyN.get(((OMVariable)opa.getElementAt(2)).getName());
				pp[1] = (GeoElement)pbyN.get(((OMVariable)opa.getElementAt(3)).getName());
				ConstructionStep2 ccc = new MidpointConstruction(this, geo, pp);
				conditions.addElement(ccc);
				conditionsByName.put(ccc.toString(), ccc);
			}
			else
			if (dataTypeName.equals("plangeo3.perpendicular"))
			{
				if (opa.getLength() != 3)
					throw new CodecException("processNonIncidences(): Perpendicular should have 2 arguments.\n" + opa.toString());
				
				GeoElement[] pp = new GeoElement[2];
				pp[0] = (GeoElement)pbyN.get(((OMVariable)opa.getElementAt(1)).getName());
				pp[1] = (GeoElement)pbyN.get(((OMVariable)opa.getElementAt(2)).getName());
				try
				{
					ConstructionStep2 ccc = new PerpendicularLinesCodec(this, pp);
					conditions.addElement(ccc);
					conditionsByName.put(ccc.toString(), ccc);
				}
				catch (FormulaException fex)
				{
					// A relation whose codec throws FormulaException is left out without adding a
					// condition.
					continue;	
				}
			}
			else
			if (dataTypeName.equals("plangeo3.parallel"))
			{
				if (opa.getLength() != 3)
					throw new CodecException("processNonIncidences(): Parallel should have 2 arguments.\n" + opa.toString());
				
				GeoElement[] pp = new GeoElement[2];
				pp[0] = (GeoElement)pbyN.get(((OMVariable)opa.getElementAt(1)).getName());
				pp[1] = (GeoElement)pbyN.get(((OMVariable)opa.getElementAt(2)).getName());
				try
				{
					ConstructionStep2 ccc = new ParallelLinesCondition(this, pp);
					conditions.addElement(ccc);
					conditionsByName.put(ccc.toString(), ccc);
				}
				catch (FormulaException fex)
				{
					continue;	
				}
			}
			else
				throw new CodecException("ProcessNonIncidences: Can't process " + dataTypeName);
        }
	}

	/**
	 * Requires pointNames from encodeIncidences. Assigns each unordered triple of point names a
	 * consecutive id from 0.
	 */
	private void buildPointIndex()
	{
		String[] pnts = new String[this.pointNames.size()];
		for (int i = 0; i < pointNames.size(); i++)
			pnts[i] = (String)pointNames.elementAt(i);

		// Sorting makes each key list its names in ascending order, so a triple has one key
		// whatever order its points were declared in.
		Arrays.sort(pnts);

		// index every triple of the sorted point names
        pointIndex = new Hashtable();
        tripleNames = new Vector();
		// Pre-incremented, so the first triple gets id 0 and ids match positions in tripleNames.
		int x = -1;
		for (int a = 0; a < pnts.length; a++) //points
			for (int b = a + 1; b < pnts.length; b++)
				for (int c = b + 1; c < pnts.length; c++)
				{
					// For points A, B, C, D the keys are [A.B.C]=0, [A.B.D]=1, [A.C.D]=2 and
					// [B.C.D]=3.
					String pnt = "[" + pnts[a] + "." + pnts[b] + "." + pnts[c] + "]";
					Integer id = new Integer(++x);
                    pointIndex.put(pnt, id);
                    tripleNames.addElement(pnt);
				}

        // Fewer than three points leave both tables empty and tripleCount 0.
        tripleCount = pointIndex.size();
	}

	/**
	 * Returns a one-element String[] with a reason on failure, or an EquationLine[] of the nonzero
	 * coefficients in row order.
	 */
	private Object[] extractProof(OMObject myResult, int iThesisDegree) throws PhrasebookException
	{
		// A null result comes from an OpenMath parse failure in proveAssertion.
		if (myResult == null)
			return new String[] { "Failed! (OMResultIn is null)" };
		else
		if (!(myResult instanceof OMApplication))
			return new String[] { "Failed! (Result is no OMApplication: " + myResult.toString() + ")" };

		OMApplication answer = (OMApplication)myResult;

		Vector v = new Vector();
		int nz = 0;
		int signatureDegree = 1;
		// Entry i of the GAP vector is the coefficient of configuration row i, whose signature is
		// factorList entry i-1.
		for (int i = 1; i < answer.getLength(); i++)
		{
			if (!(answer.getElementAt(i) instanceof OMInteger))
				return new String[] { "Failed: Factor is no integer..." };
			else
			{
				int xx = ((OMInteger)answer.getElementAt(i)).intValue();
				if (xx != 0)
				{
					// Each used row multiplies signatureDegree by its arity |xx| times. For
					// example, coefficient 2 on arity 3 and -1 on arity 2 give 3·3·2 = 18.
					FunctionSignature fsig = (FunctionSignature)factorList.elementAt(i - 1);
					v.add(new EquationLine(xx, fsig));
					nz++;
					for (int h = 0; h < Math.abs(xx); h++)
						signatureDegree *= fsig.arity;
				}
			}
		}

		// The combination counts only if its degree equals the thesis signature's arity.
		if (signatureDegree != iThesisDegree)
			return new String[] { "Sign doesn't match." };

		// Copies the lines into an array so the caller can tell success from failure by the
		// array's element type.
		EquationLine[] result = new EquationLine[v.size()];
		for (int i = 0; i < v.size(); i++)
			result[i] = (EquationLine)v.elementAt(i);

		return result;
	}

	/**
	 * Splits a line's incidences into LineThroughPointsConstruction conditions, each with at most
	 * three points. pnt, when given, is placed in every triple.
	 */
	private Vector encodeLine(GeoElement line, GeoElement pnt, boolean assertionCutMode) throws FormulaException, CodecException
	{
		Vector vector_of_conds = new Vector();
		// Up to three points fit one condition; more are split into every 3-subset, so 5 points
		// give 10 conditions.
		if (pnt == null && line.incidences.size() <= 3)
		{
			// specialized lineline codec
			vector_of_conds.addElement(new LineThroughPointsConstruction(this, line, assertionCutMode));
		}
		else if (pnt == null && line.incidences.size() > 3)
		{
			for (int k0 = 0; k0 < line.incidences.size(); k0++)
				for (int k1 = k0 + 1; k1 < line.incidences.size(); k1++)
					for (int k2 = k1 + 1; k2 < line.incidences.size(); k2++)
					{
						GeoElement ge = new GeoElement(line.type, line.name);
						ge.incidences.addElement(line.incidences.elementAt(k0));
						ge.incidences.addElement(line.incidences.elementAt(k1));
						ge.incidences.addElement(line.incidences.elementAt(k2));
						vector_of_conds.addElement(new LineThroughPointsConstruction(this, ge, assertionCutMode));
					}
		}
		else if (pnt != null && line.incidences.size() <= 2)
		{
			// specialized pointpointline codec
			line.incidences.addElement(pnt);

			// pnt is appended only while the condition is built and removed right after, leaving
			// the line's own list unchanged.
			vector_of_conds.addElement(new LineThroughPointsConstruction(this, line, assertionCutMode));

			line.incidences.remove(line.incidences.size() - 1);
		}
		else if (pnt != null && line.incidences.size() > 2)
		{
			// pnt is combined with every pair of incident points, so 4 incidences give 6
			// conditions.
			for (int k1 = 0; k1 < line.incidences.size(); k1++)
				for (int k2 = k1 + 1; k2 < line.incidences.size(); k2++)
				{
					GeoElement ge = new GeoElement(line.type, line.name);
					ge.incidences.addElement(pnt);
					ge.incidences.addElement(line.incidences.elementAt(k1));
					ge.incidences.addElement(line.incidences.elementAt(k2));

					vector_of_conds.addElement(new LineThroughPointsConstruction(this, ge, assertionCutMode));
				}
		}
		else
			throw new CodecException("Non-covered case in EncodeMultipleH");

		return vector_of_conds;
	}

	/**
	 * Accumulates, for one term string, the summed levels of the lines where it appears on the
	 * left and on the right.
	 */
	private class Term
	{
		public int leftTotal = 0;
		public int rightTotal = 0;
		public String name;

		Term(String termName)
		{
			this.name = termName;
		}
	}

	// returns a string of the form
	// (gcd) left terms == [-]right terms
	private String formatResult(EquationLine[] answer)
	{
		// Keyed by the term string, so a term used in several lines accumulates into one entry.
		Hashtable terms = new Hashtable();
		int iDegree = 1;
		// iDegree is the product of each rule's arity raised to its line's level; it only selects
		// the sign printed before the right side.
		for (int i = 0; i < answer.length; i++)
		{
			for (int ip = 0; ip < answer[i].level; ip++)
				iDegree *= answer[i].rule.arity;
			for (int j = 0; j < answer[i].leftSide.length; j++)
			{
				String line = answer[i].leftSide[j];
				Term term = (Term)terms.get(line);
				if (term == null)
				{
					term = new Term(line);
					terms.put(line, term);
				}
				// A term counts once per line level on the side where it occurs.
				term.leftTotal += answer[i].level;
			}
			for (int j = 0; j < answer[i].rightSide.length; j++)
			{
				String line = answer[i].rightSide[j];
				Term term = (Term)terms.get(line);
				if (term == null)
				{
					term = new Term(line);
					terms.put(line, term);
				}
				term.rightTotal += answer[i].level;
			}
		}

		Vector left = new Vector();
		Vector right = new Vector();
		// g becomes the gcd of the absolute net counts and stays null when every term cancels.
		java.math.BigInteger g = null;
		int common = -1;
		Enumeration termObjects = terms.elements();
		while (termObjects.hasMoreElements())
		{
			Term termObject = (Term)termObjects.nextElement();
			// The net count is positive for left-heavy terms, negative for right-heavy ones, and
			// zero when the term cancels and is omitted.
			int common2 = termObject.leftTotal - termObject.rightTotal;
			if (common2 > 0)
				left.addElement(new Object[] { new Integer(common2), termObject.name });
			else if (common2 < 0)
				right.addElement(new Object[] { new Integer(-common2), termObject.name });

			// Example: net counts 4 and -2 give g = 2, so the output reads (2) XX == YY… with each
			// term repeated net/2 times.
			if (common2 != 0)
				if (g == null)
					g = new java.math.BigInteger(String.valueOf(common2)).abs();
				else
					g = g.gcd(new java.math.BigInteger(String.valueOf(common2)));

		}
		// common is 0 only when both lists are empty, so the divisions below never run with 0.
		if (g == null)
			common = 0;
		else
			common = g.intValue();

		// Terms appear in Hashtable enumeration order, which is unspecified.
		StringBuffer lh = new StringBuffer("(" + common + ") ");
		for (int j = 0; j < left.size(); j++)
		{
			Object[] ecs = (Object[])left.elementAt(j);
			// Each term is repeated its net count divided by the common gcd.
			for (int l = 0; l < ((Integer)ecs[0]).intValue() / common; l++)
				lh.append(ecs[1]);
		}

		lh.append(" == ");
		// A minus is printed unless the arity product is exactly 1.
		lh.append(iDegree == 1 ? "" : "-");

		for (int j = 0; j < right.size(); j++)
		{
			Object[] ecs = (Object[])right.elementAt(j);
			for (int l = 0; l < ((Integer)ecs[0]).intValue() / common; l++)
				lh.append(ecs[1]);
		}

		return lh.toString();
	}

	/**
	 * Marks every condition named in braces in the formula, after undoing the previous marking.
	 */
	public void highlightConditions(String insertedFormula)
	{
        // Undoes the earlier highlight: each drained object gets its indexed color back, and
        // non-points lose the extra line width.
        while (drawnObjects.size() > 0)
        {
            CindyObject drawn = (CindyObject)drawnObjects.remove(0);
            drawn.resetColorToIndexed();
            if (!drawn.isPoint())
            {
                drawn.setLineSize(drawn.getLineSize() - 1);
            }
        }
        
		int parPos = -1;
		// Each {name} is taken as a key of conditionsByName, meaning a condition's toString value.
		while ((parPos = insertedFormula.indexOf("{", parPos + 1)) != -1)
		{
			// A '{' with no later '}' is skipped and scanning moves on.
			int closing = insertedFormula.indexOf("}", parPos);
			if (closing == -1)
				continue;

			// The name runs up to the first '}', so "{a{b}}" yields "a{b".
			String name = insertedFormula.substring(parPos + 1, closing);
			ConstructionStep2 cond = (ConstructionStep2)conditionsByName.get(name);
			if (cond == null)
			{
				System.out.println("OMAssertionToMatrix(): Could not find condition for " + name);
			}
			else
			{
                cond.highlightPoints();
			}
		}
        
        // Redraws once after all changes instead of after each condition.
        cindyMain.redraw();
	}

}
