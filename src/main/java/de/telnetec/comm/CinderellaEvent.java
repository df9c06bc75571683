/*
 * Base event for this package: it stamps its creation time in milliseconds and holds the public
 * fields type, name, key, mode, when and endTime that subclasses fill in as needed.
 */
package de.telnetec.comm;

import app.ui.AbstractMode;
import app.ui.Preferences;

import de.telnetec.ports.Dispatcher;

import java.util.EventObject;

public class CinderellaEvent extends EventObject
{
	public String key;

	public String type;

	public AbstractMode mode;

	public long endTime;

	public long eventTime;

	public String name;

	public long when;

	/**
	 * Read once when the class loads and defaults to false, so later changes to the preference
	 * have no effect here.
	 */
	private static boolean captureEnabled = Preferences
			.getBooleanOrDefault("cinderella.capture",false);

	public CinderellaEvent(Dispatcher s)
	{
		super(s);
		// eventTime is set at construction, while when and endTime stay 0 until their setters run.
		this.eventTime = System.currentTimeMillis();
	}

	public void setWhen(long newWhen)
	{
		when = newWhen;
	}
	public void setEndTime(long newEndTime)
	{
		endTime = newEndTime;
	}
	public static boolean isCaptureEnabled()
	{
		return captureEnabled;
	}
	/** The same as isCaptureEnabled. */
	public static boolean isActive()
	{
		return captureEnabled;
	}
	public long getEventTime()
	{
		return eventTime;
	}
}
