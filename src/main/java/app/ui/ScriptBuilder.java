package app.ui;

import app.geometry.Command;

import de.telnetec.api.Main;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/** 
    Class that maintains a list of commands and their relations
    and constructs the equivalent CindyScript code.
*/
public class ScriptBuilder implements Anonymizable, Comparable {

	public static final Logger log = Logger
			.getLogger("cinderella.textinput.parsestatus");
	private Main mainApp;
	private ScriptBuilder parent;

	public ScriptBuilder(Main app) {
		this.mainApp = app;
	}

	public ScriptBuilder(ScriptBuilder theParent) {
		this.mainApp = theParent.mainApp;
		this.parent = theParent;
	}

	/**
	 * build a script from the commands of this ScriptBuilder.
	 */
	public ConstructionResult buildScript() {
		ConstructionResult result = new ConstructionResult(mainApp, "Scriptname"); 
		writeScript(result);
		return result;
	}

	/** write the script into a given ConstructionResult */
	public void writeScript(ConstructionResult result) {

		// give unused names to all commands that need one
		IdGenerator idgen = new IdGenerator();
		// All enabled commands get their names in this first pass, before any statement is built
		// in the second loop, so build() only ever sees the final identifiers.
		for (Iterator i = commands.iterator(); i.hasNext();) {
			Command line = (Command) i.next();
			ScriptValueWithIndex ci = line.getIdentifier();
			if (ci == null) {
				log.debug("unplausible command:" + line);
				// A command without an identifier aborts the whole script; result stays without
				// statements, but commands earlier in the list may already carry new identifiers.
				throw new UnsupportedOperationException(
						"can only generate Scripts for plausible commands.");
			} else {
				if (ci.isEnabled()) {
					String name = null;
					Integer type = ci.getType();
					if (type.equals(POINT)) {
						name = "P";
					}
					if (type.equals(LINE)) {
						name = "g";
					}
					if (type.equals(CONIC)) {
						name = "K";
					}
					// Candidate names are drawn until one is unused here and in every parent,
					// because findIdByName also searches ancestors.
					while (true) {
						String s = name + idgen.next(type);
						Integer found = findIdByName(s);
						if (found != null) {
							continue;
						} else {
							line.setIdentifier(new OperationNode(ci.getOperation(),
									type, s));
							break;
						}
					}
				}
			}
		}

		// build elements
		for (Iterator i = commands.iterator(); i.hasNext();) {
			Action statement = ((Command) i.next()).build();
			if (statement != null) {
				result.add(statement);
			}
		}

	}

	/**
	 * The copy shares mainApp and parent with this builder; only the command list goes through
	 * CommandList.copy.
	 */
	public ScriptBuilder copy() {
		ScriptBuilder result = new ScriptBuilder(mainApp);
		result.goodnessMod = this.goodnessMod;
		result.commands = commands.copy();
		result.parent = parent;
		return result;
	}

	private CommandList commands = new CommandList();

	/**
	 * add another command to the full builder script.
	 */
	public void addCommand(Command command) {
		commands.add(command);
	}

	/** activate the last command and apply all commands to this builder. */
	public void execute() {
		// Only the last command is switched active; earlier commands keep their state, and all of
		// them are then applied in list order.
		if (commands.size() > 0)
			lastCommand().setActive(true);
		for (Iterator i = commands.iterator(); i.hasNext();) {
			((Command) i.next()).apply(this);
		}
	}

	/** checks whether the last line in this command list can be updated */
	public boolean isLastIncomplete() {
		if (commands.size() == 0)
			return false;
		if (lastCommand().isActive())
			return false;
		// Reaching here means the last command is inactive; it counts as incomplete only while its
		// end index is -1.
		return lastCommand().getEndIndex() == -1;
	}

	/** checks whether the last line in this command list is already broken. */
	public boolean isLastBroken() {
		if (commands.size() == 0)
			return false;
		else
			return commands.last().getIdentifier() == null;
		
	}

	/** get the command object of the last call in the list */
	public Command lastCommand() {
		return commands.last();
	}

	/**
	 * collect the constraints of all commands in the list.
	 */
	public TextConstraint[] getElements() {
		Vector v = new Vector();
		for (Iterator i = commands.iterator(); i.hasNext();) {
			Command cmd = (Command) i.next();
			v.addAll(cmd.getDrawables());
		}
		return (TextConstraint[]) v.toArray(new TextConstraint[0]);
	}

	/** find the Commands for given set of elements, not including parents. */
	public Command[] getCommandsFor(Vector keys) {
		return (Command[]) findCommandsFor(keys).toArray(new Command[0]);
	}

	private Vector findCommandsFor(Vector keys) {
		Vector result = new Vector();
		for (Iterator it = commands.iterator(); it.hasNext();) {
			// Commands without a key never match, even if keys contains null.
			Command cmd = (Command) it.next();
			if ((cmd.key != null) && keys.contains(cmd.key)) {
				result.add(cmd);
			}
		}
		return result;
	}

	/** collect the Commands for given set of elements, including parents. */
	public Vector collectCommandsFor(Vector keys) {
		Vector result = new Vector();
		// Ancestor matches are added first, so the result runs from the outermost parent down to
		// this builder.
		if (parent != null) {
			result.addAll(parent.collectCommandsFor(keys));
		}
		result.addAll(findCommandsFor(keys));
		return result;
	}

	/** find the id of the command labelled with the given name, searching parents too. */
	public Integer findIdByName(String name) {
		if (name == null)
			return null;
		// Own commands are searched before the parent, so a label here shadows the same label
		// higher up.
		for (Iterator it = commands.iterator(); it.hasNext();) {
			Command cmd = (Command) it.next();
			if (cmd.getIdentifier() != null
					&& name.equals(cmd.getIdentifier().getLabel2())) {
				return cmd.key;
			}
		}
		if (parent != null)
			return parent.findIdByName(name);
		else {
			return null;
		}
	}

	/** for debugging purposes, log the content of commands. */
	public void logState() {
		log.debug("goodnessMod = " + goodnessMod + "; goodness()="
				+ goodness());
		log.debug(commands.toString());
	}

	private int goodnessMod = 0;

	/** the goodness modifier plus the sizes of all commands */
	public int goodness() {
		// For example, a modifier of -2 with command sizes 3 and 4 gives 5.
		int s = goodnessMod;
		for (Iterator it = commands.iterator(); it.hasNext();) {
			s += ((Command) it.next()).size();
		}
		return s;
	}

	/** adjust our goodness by some positive or negative amount. */
	public void adjustGoodness(int amount) {
		goodnessMod += amount;
	}

	public int compareTo(Object obj) {
		ScriptBuilder script = (ScriptBuilder) obj;
		// Higher goodness sorts first: comparing a builder of goodness 10 with one of 7 returns 7
		// - 10 = -3.
		return script.goodness() - this.goodness();
	}

	public boolean isEmpty() {
		return (commands.size() == 0);
	}

	public boolean allComplete() {
		for (Iterator i = commands.iterator(); i.hasNext();) {
			Command command = (Command) i.next();
			if (!command.isValid()) {
				return false;
			}
		}
		return true;
	}

	public void addCommandOf(Command command, TextConstraint owner) {
		// Unlike addCommand, this does not append; the command is placed before owner.
		commands.insertBefore(command, owner);
	}

	/** The goodness and the commands; equal texts mean equal readings. */
	public String toString() {
		return "goodness " + goodness() + ":" + commands;
	}
}
