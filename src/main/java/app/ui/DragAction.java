package app.ui;

import app.geometry.ToolAction;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DrawMode;

import java.util.Vector;

/** Records the points moved by a move action. */
public class DragAction extends ToolAction {

  private MoveHistory moveList;

  private PointSource points;

  private PGElement element;

  private DrawMode controller;
  private Dispatcher dispatcher;

  public DragAction(Dispatcher dispatcher, Checkable selection,
      Object target) {
    this(dispatcher, selection, target, "Move");
  }

  public DragAction(Dispatcher dispatcher, Checkable selection,
      Object target, String actionName) {
    super(selection, target);
    this.dispatcher = dispatcher;
    controller = dispatcher.drawMode;
    points = new PointSource(dispatcher);
    // The positions of the free elements are taken when the action is built; copy() builds one
    // too and then shares the original's.
    points.reset();
    this.setName(actionName);
    moveList = new MoveHistory();
  }

  /**
   * Record all moved Points and their new coordinates.
   */
  public void movePoints() {
    // record the change in the positions of the moved points

    Vector starts = points.getStarts();
    Vector ends = points.getEnds();
    // starts and ends are paired by index, so ends must hold at least as many entries as starts.
    for (int i = 0, last = starts.size(); i < last; i++) {

      ObjectStore mpStart = (ObjectStore)starts.elementAt(i);
      ObjectStore mpEnd = (ObjectStore)ends.elementAt(i);
      // if the movable points did not change, simply ignore them
      if (mpStart.contains(mpEnd)) {
        continue;
      }

      // copy the start point and assign its coordinates
      ObjectStore newCoords = mpStart.copy();
      newCoords.remove(mpStart);

      // create the record to store the move details
      MoveRecord rec = new MoveRecord(newCoords, mpEnd);

      // add the move record to the move list
      moveList.record(rec);
    }

  }

  public Command copy() {
    DragAction mt = new DragAction(dispatcher, construction, target);
    // The history is copied, while controller, points and element stay shared with the original.
    mt.moveList = (MoveHistory)moveList.copy();
    mt.controller = controller;
    mt.points = points;
    mt.element = element;
    return mt;
  }

  /**
   * Puts the moved points back where the records hold them, then runs the check, which brings
   * the construction and the views up to date.
   */
  public boolean execute() {
    moveList.restore();
    return checkConstruction();
  }

  public boolean finish() {
    movePoints();
    // The history is sealed before the base finish runs and before the controller returns to mode
    // 0.
    moveList.seal();
    super.finish();
    controller.setMode(0);
    return true;
  }

}
