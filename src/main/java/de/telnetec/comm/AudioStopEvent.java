/*
 * Event for stopping sound, with type and name both set to "soundstop".
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;

public class AudioStopEvent extends CinderellaEvent
{

	public AudioStopEvent(Dispatcher s)
	{
		super(s);
		type="soundstop";
		name=type;
	}

	public String toString()
	{
		return "type=soundstop;when=" + eventTime;
	}
}
