/*
 * Redefines an existing point in two clicks. The first click (mouseReleased) picks the point and
 * serializes its dependents to XML. Unless shift is held, it also removes the point with those
 * dependents, keeping a DeleteElementsCommand as backup. It then reloads the XML through a name
 * map and looks the point up again by name. mouseMoved then drags that point with snapping. The
 * second click (mousePressed) either constructs a new point from the hits under the cursor or maps
 * the point's name onto a hit point. It serializes and removes again, adds the new point, reloads
 * the dependents with the map, and records the backup. The usedIn map sends old names to the names
 * the reloaded XML should bind to.
 */
package de.telnetec.modes;

import app.ui.Algorithm;
import app.ui.ElementExclusionFilter;
import app.ui.FileOps;
import app.ui.AbstractMode;
import app.ui.DeleteElementsCommand;
import app.ui.DrawContext;
import app.ui.ElementHandler;
import app.ui.DrawableElement;
import app.ui.ElementFilter;
import app.ui.PointConstructor;
import app.ui.PointSelectionFilter;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.math.Vec;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RedefinePoint extends AbstractMode {

	private static final Logger logger = Logger
			.getLogger("de.telnetec.modes.RedefinePoint");

	/**
	 * Screen offset between the picked point and the click, so the point keeps its grip while
	 * dragged.
	 */
	public int offsetX;

	public int offsetY;

	public final PointSelectionFilter hitFilter = new PointSelectionFilter();

	/**
	 * Null when the first click hit nothing; mouseMoved and mousePressed then do nothing.
	 */
	private PGPoint movingPoint;

	/**
	 * Hit filter built around the reloaded point and used while dragging.
	 */
	private ElementFilter pointDragger;

	private ArrayList hitElements = new ArrayList();

	/**
	 * Created on the first click unless shift is held, otherwise null; mousePressed records it in
	 * history.
	 */
	private DeleteElementsCommand dependentsBackup;

	/**
	 * Snap position filled by PointConstructor.canConstruct and bound to the point on each move.
	 */
	private Vec dragTarget = new Vec();

	public void mouseReleased(MouseEvent me, Vec pos, DrawContext port) {
		// get a point in the vicinity
		DrawableElement el = port.pickElement(hitFilter, me.getX(), me.getY());
		if (el != null) {
			movingPoint = (PGPoint) el.element;
			Point pt = new Point();
			port.transform.toPoint(movingPoint.coords, pt);
			// Example: point at screen (100,50), click at (96,53), offset (4,-3). A later cursor
			// at (200,200) is treated as (204,197).
			offsetX = pt.x - me.getX();
			offsetY = pt.y - me.getY();
			String pointName = movingPoint.name;
			if (logger.isDebugEnabled()) {
				logger.debug("mover = " + pointName);
			}
			Vector dependentsOfMover = dispatcher.kernel
					.dependentsOf(movingPoint);
			if (logger.isDebugEnabled()) {
				logger.debug("==== dependent on mover  ");
				for (int i = 0; i < dependentsOfMover.size(); i++) {
					Algorithm cg = (Algorithm) dependentsOfMover.elementAt(i);
					logger.debug(cg.toString());
				}
				logger.debug("====");
			}
			// check where these dependents use the mover
			Hashtable usedIn = collectNames(dependentsOfMover);

			// remove self reference
			usedIn.remove(movingPoint.name);
			logHash(usedIn);
			// Picking before serializing makes serializeDependents include index 0, the point's
			// own algorithm, and the pick is cleared right after writing.
			movingPoint.pick(dispatcher.kernel.getGeometry());
			String depentsXML = serializeDependents(dependentsOfMover,
					new Vector());

			movingPoint.clearPickResult();
			// with shift held the mover and its dependents are not removed
			if (!me.isShiftDown()) {
				// Without shift, the point's own algorithm leaves the list. The outputs of the
				// rest are collected, the point is removed and detached, and its name pair goes
				// first in the backup.
				dependentsOfMover.remove(movingPoint.algorithm);
				Vector c = dispatcher.collectOutputs(dependentsOfMover,
						usedIn);
				dispatcher.removeElement(movingPoint);
				dispatcher.detach(movingPoint);
				c.add(0, new StringPGPair(pointName, movingPoint));
				dependentsBackup = new DeleteElementsCommand(this.dispatcher, c);
			} else {
				dependentsBackup = null;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("loading dependentAsString = " + depentsXML);
			}
			// A load failure is only logged; the refresh and name lookup still run.
			try {
				FileOps.loadDocumentWithMapper(dispatcher, depentsXML, false,
						usedIn);
			} catch (Exception e) {
				logger.error("could not load dependentAsString", e);
				logger.error("dependentAsString = " + depentsXML);
			}
			dispatcher.refresh();
			// after loading, the mover has to be looked up again
			movingPoint = (PGPoint) dispatcher.kernel.findByName(pointName);
			pointDragger = new ElementExclusionFilter(movingPoint,
					dispatcher.kernel);

			if (logger.isDebugEnabled()) {
				logger.debug("===========END OF PRESSED============");
			}
		} else {
			movingPoint = null;
		}
	}

	/**
	 * debugging utility
	 * 
	 * @param usedIn
	 */
	public static void logHash(Hashtable usedIn) {
		// Walks the map only when debug logging is on, so it costs nothing otherwise.
		if (logger.isDebugEnabled()) {

			logger.debug("==== hash:");
			for (Enumeration en = usedIn.keys(); en.hasMoreElements();) {
				Object key = en.nextElement();
				logger.debug("in hash: " + key + "->" + usedIn.get(key));

			}
			logger.debug("====");
		}
	}

	public void mouseMoved(MouseEvent me, Vec position, DrawContext port) {
		if (movingPoint != null) {
			hitElements.clear();
			// Hits are gathered at the offset-corrected position and become the selection. The
			// point is pinned when no construction fits the hits, then bound to dragTarget and
			// propagated through handleMoved.
			port.collectHits(hitElements, pointDragger, offsetX + me.getX(),
					offsetY + me.getY());
			dispatcher.kernel.setSelection(hitElements);
			port.transform.toWorld(offsetX + me.getX(), offsetY + me.getY(), position);
			movingPoint.appearance
					.setPinned(!PointConstructor.canConstruct(hitElements,
							position, dragTarget));
			// snap
			((ElementHandler) movingPoint.algorithm).bindElement(movingPoint,
					dragTarget);
			dispatcher.handleMoved((ElementHandler) movingPoint.algorithm);
		}
	}

	public void mousePressed(MouseEvent me, Vec position, DrawContext port) {

		if (movingPoint != null) {
			// One last move call settles the final position and hit list before the new definition
			// is built.
			mouseMoved(me, position, port);
			dispatcher.kernel.setSelection(hitElements, false);
			Vector dependentsOfMover = dispatcher.kernel
					.dependentsOf(movingPoint);
			if (logger.isDebugEnabled()) {
				logger.debug("==== dependent on mover  ");
				for (int i = 0; i < dependentsOfMover.size(); i++) {
					Algorithm cg = (Algorithm) dependentsOfMover.elementAt(i);
					logger.debug(cg.toString());
				}
				logger.debug("====");
			}

			// check where these dependents use the mover
			Hashtable usedIn = collectNames(dependentsOfMover);
			logHash(usedIn);

			PGElement existingPoint = PointConstructor.firstPoint(hitElements);
			Vector writtenElements = new Vector();
			PGElement newPG = null;
			// With no existing point hit, a new point is constructed with the old point's name and
			// appearance, and the old point is written after the dependents. When a point is hit,
			// the old name is mapped to that point's name so the reloaded dependents attach to it.
			if (existingPoint == null) {
				newPG = PointConstructor.construct(hitElements, position,
						dispatcher.kernel.getGeometry());
				newPG.name = movingPoint.name;
				if (logger.isDebugEnabled()) {
					logger.debug("newPG = " + newPG);
					logger.debug("newPG.algorithm = " + newPG.algorithm);
				}
				newPG.appearance = movingPoint.appearance;
				writtenElements.add(movingPoint);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("existingPoint = " + existingPoint);
					logger.debug("existingPoint.algorithm = "
							+ existingPoint.algorithm);
				}
				usedIn.put(movingPoint.name, existingPoint.name);
			}

			// serialize dependents to XML
			String depentsXML = serializeDependents(dependentsOfMover,
					writtenElements);

			// remove the mover's own algorithm
			dependentsOfMover.remove(movingPoint.algorithm);

			logHash(usedIn);
			// clean up
			dispatcher.collectOutputs(dependentsOfMover, usedIn);
			dispatcher.removeElement(movingPoint);

			logHash(usedIn);

			dispatcher.history.clearAction();
			if (newPG != null) {
				String oldName = newPG.name;
				logger.debug("Adding to dispatcher " + oldName);
				PGElement redefReference = dispatcher.addElement(newPG);
				// If adding left the new point unnamed, it gets the old name. Otherwise the map
				// sends its name to the name the dispatcher returned.
				if (newPG.name == null) {
					dispatcher.kernel.assignName(redefReference, oldName);
					newPG.name = redefReference.name;
				} else {
					logger.debug("Adding to hash " + newPG.name + "->"
							+ redefReference.name);
					usedIn.put(newPG.name, redefReference.name);

				}
			}

			logHash(usedIn);

			if (logger.isDebugEnabled()) {
				logger.debug("loading dependentAsString = " + depentsXML);
			}

			FileOps.loadDocumentWithMapper(dispatcher, depentsXML, false, usedIn);

			// Records the backup from the first click, which is null when shift was held.
			dispatcher.history.record(dependentsBackup);
			dispatcher.refresh();

		}
	}

	/**
	 * Resets kernel flags, marks dependents for writing, and writes them and then writtenElements
	 * into one XML string.
	 */
	private String serializeDependents(Vector dependentsOfMover,
			Vector writtenElements) {
		String depentsXML;
		dispatcher.kernel.resetFlags();
		// set the write flag for all dependents after the first, and for the first (the mover's
		// own algorithm) too while the mover is picked, so that it is written as a free point
		for (int i = movingPoint.hasPickResult() ? 0 : 1; i < dependentsOfMover.size(); i++) {
			((Algorithm) dependentsOfMover.elementAt(i)).prepareFor(true,
					dispatcher.kernel);
		}

		StringWriter depentsSerialized = new StringWriter();

		PrintWriter pw = new PrintWriter(depentsSerialized);
		dispatcher.kernel.writeDependents(pw, dependentsOfMover,
				writtenElements);
		System.out.println("written elements writtenElements = "
				+ writtenElements);
		dispatcher.kernel.writeElements(pw, writtenElements);

		depentsXML = depentsSerialized.toString();
		return depentsXML;
	}

	/**
	 * 
	 * @param dependentsOfMover
	 * @return the names of all parents of the given algorithms, each mapped to
	 *         itself
	 */
	private Hashtable collectNames(Vector dependentsOfMover) {
		// Parents without a name are skipped, and a name used by several parents is stored once.
		Hashtable usedIn = new Hashtable();
		for (int i = 0; i < dependentsOfMover.size(); i++) {
			Algorithm cg = (Algorithm) dependentsOfMover.elementAt(i);
			PGElement[] parents = cg.getParents();
			for (int j = 0; j < parents.length; j++) {
				PGElement param = parents[j];
				String pname = param.name;
				if (pname != null) {
					usedIn.put(pname, pname);
				}
			}
		}
		return usedIn;
	}

}
