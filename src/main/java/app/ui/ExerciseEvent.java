/*
 * Dispatcher event with a message and an integer kind, kept in type2. The constructor also sets
 * the inherited type string to "exerciseevent" plus that number, so kind 3 gives "exerciseevent3".
 * toString prints both values under the label "type=".
 */
package app.ui;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.ports.Dispatcher;

public class ExerciseEvent extends CinderellaEvent 
{
	private String message;
	public int type2;

	public ExerciseEvent(Dispatcher source, String message, int type) {
		super(source);
		setMessage(message);
		setType(type);
		this.type = "exerciseevent" + type;
	}
	
	public int getType() {
		return type2;
	}
	public void setType(int type) {
		this.type2 = type;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	public String toString() {
		String res = "";
		res += "type=" + type + ";";
		res += "type=" + type2 + ";";
		res += "message=" + message;
		return res;
	}
}
