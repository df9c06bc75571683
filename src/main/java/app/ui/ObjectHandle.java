/*
 * Wraps a CindyObject and passes colour, label, attribute and position calls through to it.
 * Through a Dispatcher it also builds a segment or a connector between two wrapped elements.
 */
package app.ui;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Point;

/**
 * A handle to a Cinderella object.
 */
public class ObjectHandle
{
	private CindyObject object;
	private double weight = 0.0;
	
	public ObjectHandle(CindyObject obj)
	{
		object = obj;
	}
	
	public boolean equals(Object other)
	{
		if (!(other instanceof ObjectHandle))
			return false;
		
		ObjectHandle oh = (ObjectHandle)other;
		// Equality is by label only, with a null label read as empty, so two unlabelled handles
		// are equal.
		return getLabel().equals(oh.getLabel());
	}
	
	public void flash(Color c, long time)
	{
		object.flash(c, time, 3);
	}
	
	public Color getColor()
	{
		return object.getColor();
	}
	
	public void setColor(Color c)
	{
		object.setColor(c);
	}
	
	public String getLabel()
	{
		String lab = object.getLabel();
		return (lab == null) ? "" : lab;
	}
	
	public void setAttribute(String key, String value)
	{
		object.setUserAttribute(key, value);
	}
	
	public String getAttribute(String key)
	{
		return object.getUserAttribute(key);
	}

	public Point getPointPosition()
	{
		return object.getPointPosition();
	}
	
	public String toString()
	{
		// Uses the raw label, so a null label prints as (null), unlike getLabel.
		return "(" + object.getLabel() + ")";
	}
	
	public CindyObject getObject()
	{
		return object;
	}
	
	public boolean isStart()
	{
		// Start and finish are marked by the user attribute specialvertex; a missing attribute
		// gives false.
		return "start".equals(getAttribute("specialvertex"));
	}
	
	public boolean isFinish()
	{
		return "finish".equals(getAttribute("specialvertex"));
	}
	
	public boolean isPoint()
	{ return object.isPoint(); }
	
	public SegmentElement createSegment(Dispatcher dispatcher, ObjectHandle p2)
	{
		return (SegmentElement)dispatcher.createOutput(new Segment(), new PGElement[] {object.getElement(), p2.object.getElement()}, true);
	}
	
	public PGElement createConnector(Dispatcher dispatcher, ObjectHandle p2)
	{
		PGElement elem = AnimatedAlgorithm.connect(object.getElement(), p2.object.getElement(), dispatcher.kernel.getGeometry(), dispatcher);
		return elem;
	}
	
	public void setPointSize(int x)
	{
		object.getElement().appearance.setPointSize(x);
		// Calls update on the element's algorithm after setting the appearance size.
		object.getElement().algorithm.update();
	}
	
	public boolean wraps(PGElement elem)
	{
		// Compares by identity with the wrapped object's element.
		return (object.getElement() == elem);
	}
}
