/*
 * Tracks a point that is being placed and works out what it hits. The point's coordinates are
 * mapped to the screen, and the drawn elements near that pixel become highlighted candidates.
 * PointConstructor then judges whether a point can be built on them and supplies the coordinates.
 * getElements must run first, because it creates the point that the other methods use. compute
 * acts only once a view and a dispatcher are set. pickElement, createFreePoint and getHitPoint
 * deselect the candidates afterwards.
 */
package app.ui;

import app.geometry.Finishable;
import app.geometry.VisibleElementFilter;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.Point;
import java.util.ArrayList;

public final class PointHitTester extends AlgorithmBase implements Finishable {

  private ArrayList candidates;
  private Construction elementSelector;
  /**
   * Decides which drawn elements count as hits in collectHits; it is replaced through setTracker
   * or setFilter.
   */
  public ElementFilter tracker;

  private Vec vector;
  /**
   * Result of the last updateHit, reported by isDone.
   */
  private boolean found;
  private DrawContext view;
  private Point hitPoint;
  private PGPoint point;

  public PointHitTester() {
    hitPoint=new Point();
    candidates=new ArrayList();
    // The elements shown while a tool is dragged are marked; the point must not snap to them.
    tracker=VisibleElementFilter.INSTANCE;
    vector=new Vec();
  }

  public void setTracker(ElementFilter t) {
    tracker = t;
  }

  public void addCandidate(PGElement e) {
    candidates.add(e);
  }

  public void setView(DrawContext v) {
    view=v;
  }

  public boolean isDone() {
    return found;
  }

  public PGElement[] createOutputs() {
    return getElements();
  }

  /**
   * The hit test runs whenever the construction brings this algorithm up to date, once the view
   * and the dispatcher are known.
   */
  public void compute() {
    if (view != null && elementSelector != null)
      updateHit();
  }

  public PGElement[] getElements() {
    // Each call replaces outputs and point with a new PGPoint, so later updates no longer reach
    // the previous point.
    outputs=
      new PGElement [] { new PGPoint() };
    outputs[0].algorithm=this;
    point=(PGPoint)outputs[0];
    return outputs;
  }

  public void setPosition(Vec v) {
    point.coords.assign(v);
  }

  public void updateHit() {
    // The old candidates are deselected before the list is cleared, so no element stays
    // highlighted from an earlier position.
    view.transform.toScreen(point.coords, hitPoint);
    elementSelector.deselect(candidates);
    candidates.clear();
    view.collectHits(candidates, tracker, hitPoint.x, hitPoint.y);
    elementSelector.select(candidates);
    // The point then takes the value of vector, which is passed to canConstruct together with the
    // candidates.
    found=PointConstructor.canConstruct(candidates, point.coords, vector); 
    point.coords.assign(vector);
  }

  /**
   * Unlike getHitPoint, this leaves the candidates highlighted.
   */
  public boolean hasHit() {
    return PointConstructor.firstPoint(candidates)!=null;
  }

  public PGPoint getHitPoint() {
    elementSelector.deselect(candidates);
    return PointConstructor.firstPoint(candidates);
  }

  public PGElement pickElement(GeometryModel m) {
    PGElement e=PointConstructor.construct(candidates, point.coords, m);
    elementSelector.deselect(candidates);
    return e;
  }

  /**
   * Builds the same element as pickElement but keeps the highlight.
   */
  public PGElement constructElement(GeometryModel m) {
    return PointConstructor.construct(candidates, point.coords, m);
  }

  public void setDispatcher(Dispatcher d) {
    elementSelector=d.kernel;
  }

  public PGElement createFreePoint(GeometryModel model) {
    PGElement p=PointConstructor.createFreePoint(model, point.coords);
    elementSelector.deselect(candidates);
    return p;
  }

  public void clearCandidates() {
    elementSelector.deselect(candidates);    
    candidates.clear();
  }


  // The tools call these steps by other names.

  public void setFilter(ElementFilter t) {
    setTracker(t);
  }

  public void setDrawContext(DrawContext v) {
    setView(v);
  }

  public void setPort(DrawContext v) {
    setView(v);
  }

  public void setKernel(Dispatcher d) {
    setDispatcher(d);
  }

  public boolean isHit() {
    return hasHit();
  }

  public PGElement createPoint(GeometryModel m) {
    return pickElement(m);
  }

  public PGElement pick(GeometryModel m) {
    return pickElement(m);
  }

  /**
   * Deselects and empties the candidates, exactly as clearCandidates does.
   */
  public void reset() {
    clearCandidates();
  }

  public void add(PGElement e) {
    addCandidate(e);
  }

  /**
   * The regular polygon tool puts the point on the circle of its radius: the circle becomes a
   * candidate, so the point built here lies on it.
   */
  public void setRadiusPoint(PGElement circle) {
    addCandidate(circle);
  }

  public void setPoint(Vec v) {
    setPosition(v);
  }

  public PGPoint getResult() {
    return getHitPoint();
  }

  public PGElement create(GeometryModel m) {
    return pickElement(m);
  }

  public PGElement createFree(GeometryModel m) {
    return createFreePoint(m);
  }

}
