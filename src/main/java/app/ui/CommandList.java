/*
 * Keeps an ordered list of Command objects in a Vector. Commands are either appended or inserted
 * just ahead of the first command that depends on a given text constraint. copy builds a new list
 * from each command's copyCommand, and toString numbers the entries from 0.
 */
package app.ui;

import app.geometry.Command;

import java.util.Iterator;
import java.util.Vector;

public class CommandList {
	private Vector commands = new Vector();
	public void add(Command command) {
		commands.add(command);
	}
	public Iterator iterator() {
		return commands.iterator();
	}
	public Command last() {
		if(commands.size()==0) return null;
		return (Command)commands.lastElement(); 
	}
	public int size() {
		return commands.size();
	}
	public CommandList copy() {
		CommandList copy = new CommandList();
		for (Iterator it = commands.iterator();it.hasNext();) {
			Command cmd =  (Command)it.next();
			copy.add(cmd.copyCommand());
		}
		return copy;
 	} 
	public String toString() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (Iterator it = commands.iterator(); it.hasNext();) {
			Command cmd = (Command) it.next();
			sb.append("\ncommand " + i + ": ");
			sb.append(cmd.toString());
			i++;
		}
		return sb.toString();
	}
	/**
	 * Scans from the front, so the new command lands just before the earliest dependent. If no
	 * command depends on the constraint, a RuntimeException is thrown and the list stays
	 * unchanged.
	 */
	public void insertBefore(Command command, TextConstraint textConstraint) {
		for(int i = 0; i< commands.size(); i++) {
			if(((Command)commands.get(i)).dependsOn(textConstraint)) {
				commands.insertElementAt(command, i);
				return;
			}
		}
		throw new RuntimeException("should be unreachable");
	}
}
