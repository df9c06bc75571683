/*
 * Mouse event that formats as a semicolon-separated key=value record. It can be built from a live
 * AWT MouseEvent and mode, or rebuilt from stored fields, which creates a new MouseEvent and a
 * six-part Vec. toString chooses which of the two sets of fields to use.
 */
package de.telnetec.comm;

import app.ui.AbstractMode;
import app.ui.DrawContext;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;

public class CindyMouseEvent extends CinderellaEvent
{

	private MouseEvent sourceEvent;

	/**
	 * Filled only by the field-based constructor; sourceEvent is filled only by the other one.
	 */
	public MouseEvent awtEvent;

	public Vec position;

	private DrawContext canvas;

	public CindyMouseEvent(Dispatcher s, String type, AbstractMode mode,
			Vec position, DrawContext canvas, MouseEvent e)
	{
		super(s);
		this.position = position;
		this.canvas = canvas;
		this.type = type;
		this.mode = mode;
		this.sourceEvent = e;
	}
	public CindyMouseEvent(Dispatcher s, DrawContext canvas, int id, int modifiers,
			int x, int y, int clickCount, boolean popupTrigger, String type,
			String mode, double p_a1, double p_a2, double p_b1, double p_b2,
			double p_c1, double p_c2)
	{
		super(s);
		this.canvas = canvas;
		// This constructor stores the type in name and the mode text in key, so toString falls
		// back to them because type and mode stay null.
		this.name = type;
		this.key = mode;
		// when is still 0 here unless set before, so the rebuilt MouseEvent gets time 0.
		awtEvent = new MouseEvent(canvas, id, when, modifiers, x, y, clickCount,
				popupTrigger);
		// The six doubles form three complex coordinates, each given as real part then imaginary
		// part.
		this.position = new Vec(p_a1, p_a2, p_b1, p_b2, p_c1, p_c2);
	}
	public static void appendVec(Vec p, StringBuffer a)
	{
		// The six components follow as ;xr=…;zi= pairs.
		a.append(";xr=");
		a.append(p.real1);
		a.append(";xi=");
		a.append(p.imag1);
		a.append(";yr=");
		a.append(p.real2);
		a.append(";yi=");
		a.append(p.imag2);
		a.append(";zr=");
		a.append(p.real3);
		a.append(";zi=");
		a.append(p.imag3);
	}
	public static void appendMouse(MouseEvent e, StringBuffer sb)
	{
		sb.append(";x=");
		sb.append(e.getX());
		sb.append(";y=");
		sb.append(e.getY());
		sb.append(";clickcount=");
		sb.append(e.getClickCount());
		sb.append(";popuptrigger=");
		sb.append(e.isPopupTrigger());
		sb.append(";modifiers=");
		sb.append(e.getModifiers());
		sb.append(";when=");
		sb.append(e.getWhen());
		sb.append(";id=");
		sb.append(e.getID());
	}
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("type=");
		// For example, a rebuilt event with type "press" and mode "move" prints
		// type=press;mode=move, taken from name and key.
		sb.append(type != null ? type : name);
		sb.append(";mode=");
		sb.append(mode != null ? mode.getModeName() : key);
		sb.append(";port=");
		sb.append(canvas.getPortName());
		// Uses the live event when there is one, otherwise the rebuilt one.
		appendMouse(sourceEvent != null ? sourceEvent : awtEvent, sb);
		appendVec(position, sb);
		return sb.toString();
	}
}
