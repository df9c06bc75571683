/*
 * Turns a three-valued state from an animation collection into actions on the dispatcher's move
 * mode. bind makes this object an observer of the collection's state, and update compares each new
 * value with currentMode to pick a transition: 0 starts or resumes the move mode's timer, 1 pauses
 * it, and 2 stops and restores it. Four overlay buttons (three radio buttons over the state, one
 * slider over the speed) sit in the dispatcher's drawables while more than one animation is
 * selected or the move mode's selection is large. Transitions also swap toolbar toolsets and reset
 * the dispatcher's animation time.
 */
package app.ui;

import de.telnetec.geometry.StringPGPair;
import de.telnetec.modes.Move;
import de.telnetec.ports.Dispatcher;

import java.awt.Point;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Controls the animation mode buttons and switches between the animation states
 */
public final class ModeController implements ScriptableElement, Observer{

	/**
	 * Middle radio button of the top row, setting the state to 1.
	 */
	public final ControlButton modeButton1=new ControlButton(){
		

		public InteractionHandler getHandler() {
			return new ModeToolButton(ModeController.this, dispatcher.moveMode.state, 1);
		}

		public Point getOffset() {
			// A fresh handler is built just to read its preferred width. With width w this button
			// sits at x=5+w, between button 0 at x=5 and button 2 at x=5+2w.
			return new Point(5+(int) getHandler().getEventTarget().getPreferredSize().getWidth(),5);
		}

		public int getPriority() {
			return 1;
		}
	};
	public final ControlButton modeButton0=new ControlButton(){
		

		public InteractionHandler getHandler() {
			return new ModeToolButton(ModeController.this, dispatcher.moveMode.state, 0);
		}

		public Point getOffset() {
			return new Point(5,5);
		}

		public int getPriority() {
			return 1;
		}
	};
	public final ControlButton modeButton2=new ControlButton(){
		

		public InteractionHandler getHandler() {
			return new ModeToolButton(ModeController.this, dispatcher.moveMode.state, 2);
		}

		public Point getOffset() {
			return new Point(5+2*(int) getHandler().getEventTarget().getPreferredSize().getWidth(),5);
		}

		public int getPriority() {
			return 1;
		}
	};

	public final ControlButton pointButton=new ControlButton(){
		

		public InteractionHandler getHandler() {
			return new PointToolButton(ModeController.this, dispatcher.moveMode.speed);
		}

		public Point getOffset() {
			// Placed below the top row, at y=5 plus the height of a button, measured from a new
			// handler of modeButton2.
			return new Point(5,(int)(5+modeButton2.getHandler().getEventTarget().getPreferredSize().getHeight()));
		}

		public int getPriority() {
			return 1;
		}
	};
	/**
	 * A control button laid over the view; the buttons above name the overlay's parts getHandler,
	 * getOffset and getPriority (the corner, 1 is bottom left).
	 */
	public abstract static class ControlButton implements OverlayControl {
		public abstract InteractionHandler getHandler();

		public abstract Point getOffset();

		public abstract int getPriority();

		/**
		 * Each call returns a new handler, because every subclass constructs one in getHandler.
		 */
		public InteractionHandler createView() {
			return getHandler();
		}

		public Point getLocation() {
			return getOffset();
		}

		public int getAnchor() {
			return getPriority();
		}
	}

	/**
	 * Stays null until bind runs; setMode(int) does nothing while it is null.
	 */
	public ObservableInt modeSelector=null;
	/**
	 * Starts at 2, so the first change of the state to 0 goes through enterMoveMode.
	 */
	public int currentMode=2;
	public Dispatcher dispatcher;
	public static Vector allModes=new Vector();
	public Vector elementList=new Vector();
	/**
	 * Animations added through addSelected, without duplicates. Its size decides needsButtons and
	 * whether enterMoveMode does anything.
	 */
	public Vector selectedObjects=new Vector();

	/**
	 * Set only through setMoveMode or setMode(DispatcherMode). enterMoveMode needs it set; the
	 * other transitions check it for null.
	 */
	private DispatcherMode moveMode=null;
	public void removeListener(Listener f) {
		listeners.removeListener(f);
	}

	public void addListener(Listener f) {
			listeners.addListener(f);
	}
	public static final Undoable defaultStyle=new DoubleRangeParameter(4, 1, 1, 42, -10, 10);
	public Vector getAttributeList(){
		return attributeList;
	}
	public static Vector attributeList=new Vector();
	private ScriptableElement[] children = new ScriptableElement[0];

	public void setAttribute(StringPGPair p, StringPGPair styleValue) {
		throw new UnsupportedOperationException();
	}
	public void putAttribute(String name, String value) {
		throw new UnsupportedOperationException();
	}

	private ListenerList listeners = new ListenerList();
	public ObservableDouble modeValue=null;

	/**
	 * Only the attribute whose getBottom() is 42 can be read; it reports the speed value as a
	 * Double. Every other attribute throws. This needs bind to have set modeValue.
	 */
	public Object evaluateWith(Undoable attribute, AttributeContext cont) throws UnsupportedAttributeException {
		switch (attribute.getBottom()) {
		case 42:
			return new Double(modeValue.getValue()); 
		}

		throw new UnsupportedAttributeException(this, attribute, null);
	}

	/**
	 * Mirror of evaluateWith: attribute 42 writes the value as a double into modeValue and
	 * returns. The default branch falls through to the throw.
	 */
	public void runWith(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
		switch (attribute.getBottom()) {
		case 42:
			modeValue.setValue(value.asDouble());
			return;
		default:

		}

		throw new UnsupportedAttributeException(this, attribute, value);
	}





	public ScriptableElement[] getChildren() {
		return children;
	}


	public void setMoveMode(DispatcherMode m){
		moveMode=m;
	}



	/**
	 * The state and speed values come later, through bind. Until then setMode(int) changes nothing
	 * and update reacts to no observable.
	 */
	public ModeController(Dispatcher dispatcher){
		this.dispatcher=dispatcher;
	}

	/**
	 * Sets the state of the mode buttons (0, 1 or 2); update() then makes the transition. Before
	 * bind() there are no buttons and nothing changes.
	 */
	public void setMode(int mode){
		if(modeSelector!=null)
			modeSelector.setValue(mode);
	}
	/**
	 * Takes the animations of the collection under this control.
	 */
	public void setAnimations(AnimationCollection coll){
		bind(coll);
		coll.control=this;
	}

	/**
	 * An animation joins the collection, which steps it, and the animations the buttons control.
	 */
	public void addAnimation(AnimationPanel ap){
		// The animation gets the dispatcher first. It joins the move mode only when the dispatcher
		// has one, and it is selected either way, which may add the buttons.
		ap.setDispatcher(dispatcher);
		if(dispatcher.moveMode!=null)
			dispatcher.moveMode.addAnimation(ap);
		addSelected(ap);
	}

	/**
	 * This overload picks its target by argument type: it sets the move mode, while setMode(int)
	 * changes the button state.
	 */
	public void setMode(DispatcherMode m){
		setMoveMode(m);
	}

	public void setState(int mode){
		setMode(mode);
	}

	/**
	 * Forgets the animations and takes the buttons away.
	 */
	public void stop(){
		clearSelected();
		removeButtons();
	}

	/**
	 * Observers on an earlier state stay registered after a second bind, but update ignores every
	 * observable other than the current modeSelector.
	 */
	public void bind(AnimationCollection coll){
		modeValue=coll.speed;
		modeSelector=coll.state;
		modeSelector.addObserver(this);
	}





	private void resetDispatcherValue(){
		dispatcher.animationTime=0;
	}


	/**
	 *  Things to do when the change is
	 *  2 -> 1
	 */
	private void resetToPlain(){
		setupLayoutA();
		resetDispatcherValue();
	}
	/**
	 * Runs on 2 -> 0 and returns at once when no animation is selected; update still stores 0 as
	 * currentMode. Otherwise it fires event 4, sets the toolbars and steps point animations. It
	 * then makes sure the mode parameter holds a Move before preparing. The time is reset before
	 * the timer starts, so the run counts from 0.
	 */
	private void enterMoveMode(){
		// can't enter the move mode without selected objects
		if(selectedObjects.size()==0) return;

		dispatcher.fire(4);
		setupLayoutA();
		stepPointAnimations();
		dispatcher.modeChanges++;
		// If the mode parameter is not already a Move, it is replaced by what the function loader
		// finds for the given name, before moveMode takes it as a Move.
		if(!(dispatcher.modeParameter.getValue() instanceof Move))
		dispatcher.modeParameter.setValue(dispatcher.functionLoader.findMode("modes.Move()", null));
		moveMode.move=(Move) dispatcher.modeParameter.getValue();
		moveMode.prepare();
		resetDispatcherValue();
		moveMode.startTimer();
	}
	/**
	 * Things to do when the change is
	 * 0 -> 2
	 */
	private void exitMode(){
		dispatcher.fire(5);
		if(moveMode!=null){
			moveMode.stop();
			moveMode.stopTimer();
		}
		resetDispatcherValue();
		setupLayoutB();
		if(moveMode!=null)
		moveMode.restore();
		Dispatcher.viewRefresher.refresh(dispatcher);
	}
	/**
	 * Runs on 0 -> 1. It pauses without restore or a time reset, so a later 1 -> 0 resumes where
	 * the run stopped.
	 */
	private void pauseMode(){
		if(moveMode!=null){
			moveMode.pause();
			moveMode.stopTimer();
		}
	}
	/**
	 * Runs on 1 -> 2. It takes the same steps as exitMode, but fires no event 5 and restores the
	 * move mode before the toolbars are switched back.
	 */
	private void stopMode(){
		if(moveMode!=null){
			moveMode.stop();
			moveMode.stopTimer();
		}
		if(moveMode!=null)
			moveMode.restore();
		resetDispatcherValue();
		setupLayoutB();
		Dispatcher.viewRefresher.refresh(dispatcher);
	}
	/**
	 * Runs on 1 -> 0. It steps the point-on-conic animations once and resumes the existing run,
	 * with no prepare and no time reset.
	 */
	private void restartMode() {
		stepPointAnimations();
		if(moveMode!=null) {
			moveMode.resume();
			moveMode.startTimer();
		}
	}
	
	/**
	 * Each (changeTo, currentMode) pair is distinct, so at most one branch runs per change. Equal
	 * values such as 2 -> 2, and values outside 0 to 2, match no branch and are only stored.
	 * Example: 2 then 0 runs enterMoveMode, 0 then 1 runs pauseMode, and 1 then 0 runs
	 * restartMode.
	 */
	public void update(Observable o, Object arg) {
		if(o==modeSelector){

			int changeTo=((ObservableInt)o).value;

			if(changeTo==2 && currentMode==1){
				stopMode();
			}
			if(changeTo==2 && currentMode==0){
				exitMode();
			}

			if(changeTo==1 && currentMode==2){
				resetToPlain();
			}
			if(changeTo==1 && currentMode==0){
				pauseMode();
			}

			if(changeTo==0 && currentMode==2){
				enterMoveMode();
			}
			if(changeTo==0 && currentMode==1){
				restartMode();
			}
			currentMode=changeTo;
		}
	}

	/**
	 * While the animations run, the tool sets the construction brings change in the top tool bar:
	 * number 5 is hidden and number 6 stands in place of number 0. setupLayoutB undoes these
	 * toolbar changes and also refreshes and redraws.
	 */
	public void setupLayoutA(){
		ToolbarFactory.replaceToolset(dispatcher, "loaded.5", "magic.loaded.5");
		ToolbarFactory.replaceToolset(dispatcher, "loaded.0", "loaded.6");
	}
	public void setupLayoutB(){
		ToolbarFactory.replaceToolset(dispatcher, "magic.loaded.5", "loaded.5");
		ToolbarFactory.replaceToolset(dispatcher, "loaded.6", "loaded.0");
		Dispatcher.viewRefresher.refresh(dispatcher);
		dispatcher.ports.refreshAll();
	}

	/**
	 * Calls onStep once on each selected animation that is a PointOnConicAnimation; other
	 * animations are skipped.
	 */
	public void stepPointAnimations(){
		for (int i=0; i<selectedObjects.size(); i++){
			AnimationPanel ap=(AnimationPanel) selectedObjects.elementAt(i);
			if(ap instanceof PointOnConicAnimation)
				((PointOnConicAnimation)ap).onStep(); 
		}
	}


	public void addSelected(AnimationPanel ap){
		if(!selectedObjects.contains(ap))
			selectedObjects.addElement(ap);
		updateButtons();
}
	/**
	 * Adds all four buttons only when needsButtons holds and the dispatcher's animation controller
	 * is on. Every call that meets both conditions calls addDrawable for all four again.
	 */
	public void updateButtons(){
		if(needsButtons()){
			if(dispatcher.animationController.getValue()){
				dispatcher.addDrawable(pointButton);
				dispatcher.addDrawable(modeButton0);
				dispatcher.addDrawable(modeButton1);
				dispatcher.addDrawable(modeButton2);
			}
		}
	}

	/**
	 * Removing a selection can only take the buttons away, never add them, and it does so only
	 * once needsButtons turns false.
	 */
	public void removeSelected(AnimationPanel ap){
		if(selectedObjects.contains(ap))
			selectedObjects.removeElement(ap);
		removeButtonsIfNeeded();
}

	public void removeButtonsIfNeeded(){
		if(!needsButtons()){
			dispatcher.removeDrawable(pointButton);
			dispatcher.removeDrawable(modeButton0);
			dispatcher.removeDrawable(modeButton1);
			dispatcher.removeDrawable(modeButton2);
		}
	}
	
	/**
	 * Removes the buttons without condition, unlike removeButtonsIfNeeded; stop uses it.
	 */
	public void removeButtons(){
		dispatcher.removeDrawable(pointButton);
		dispatcher.removeDrawable(modeButton0);
		dispatcher.removeDrawable(modeButton1);
		dispatcher.removeDrawable(modeButton2);
	}

	public void clearSelected(){
		selectedObjects.removeAllElements();
		removeButtonsIfNeeded();
	}

	/**
	 * Example: two selected animations give true. One selected animation gives true only when the
	 * move mode's selection holds three or more entries.
	 */
	private boolean needsButtons() {
		return selectedObjects.size()>1 ||hasMoveSelection();
	}

	private boolean hasMoveSelection() {
		return moveMode!=null && moveMode.selection!=null && moveMode.selection.size()>2;
	}

	/**
	 * One shared instance, returned by the tool buttons' getAttributeList.
	 */
	private static Vector emptyList = new Vector(0);
	public static Vector getEmptyList() {
		return emptyList;
	}
}
