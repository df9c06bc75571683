/*
 * Event for starting a sound, holding the file name and printing it in a type=sound record.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

public class AudioStartEvent extends CinderellaEvent
{
	private String filename;

	public AudioStartEvent(Dispatcher s, String filename)
	{
		super(s);
		this.filename=filename;
		// type and name both become "sound".
		type="sound";
		name=type;
	}

	public String toString()
	{
		return "type=sound;filename=" + getFilename() + ";when=" + eventTime;
	}

	public String getFilename()
	{
		return filename;
	}
}
