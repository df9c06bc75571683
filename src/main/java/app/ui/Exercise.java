/*
 * Runs an exercise as a graph of ExerciseStep2 objects joined by StepArrow links, tracking each
 * step's numeric state in the waiting, active, finished and dismissed lists. reset returns every
 * step to waiting and fills the waiting list that start relies on. start restores the stored
 * selection, sets running, then calls activateSteps and checkActiveForCompletion, and
 * elementAppeared, record and checkScripts repeat the check as the student builds. Reaching a
 * satisfied step whose isCompleted is true calls deactivate and ends the run. The object also
 * writes itself as script, serves attributes through runWith and evaluateWith, and forwards
 * messages and the chosen step to listeners and observers.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.exercises.DelayStep;
import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Stack;
import java.util.Vector;

public class Exercise implements ScriptableElement, MessageSink
{
    /**
     * Supplies the function loader, the kernel and the exercise host, and is the source of every
     * ExerciseEvent sent.
     */
    private Dispatcher dispatcher;
    
    public boolean hintsAllowed;
    public boolean running;
    
    /**
     * Stays null until addMode or getModes fills it.
     */
    private Vector modes;
    
    /**
     * Each step's index equals its position here. addStep, insertStep and removeStep keep this
     * true, and writeScript and addArrow rely on it to name steps by number.
     */
    private ArrayList steps=new ArrayList(10);
    /**
     * An arrow (first, second) exists exactly when connect has added second to first's previous
     * steps and first to second's next steps.
     */
    private ArrayList arrows = new ArrayList(10);
    private ElementSet selection=new ElementSet();
    
    private String name=Localizer.lookup("exercise.default.name");
    private String preText="";
    
    private String blockMessage="";
    
    private ExerciseEditor eventManager;
    
    /**
     * Counts added steps whose isCompleted was true and drives only the debug layout in addStep;
     * reset sets it back to zero.
     */
    private int completedStepCount;
    public boolean initialized;
    
    private ArrayList observers=new ArrayList(1);
    private boolean debugMode;
    
    /**
     * Falls back to the preference-defined tool set only when no addMode call came first.
     */
    public Vector getModes()
    {
        if (modes==null)
        {
            loadDefaultModes();
        }
        System.out.println("modes = "+modes);
        return modes;
    }
    
    /**
     * Creating the vector here means that once any mode is added, the defaults are never loaded.
     */
    public void addMode(StringPGPair msg)
    {
        System.out.println("addMode "+msg.text);
        if (modes==null)
        {
            modes=new Vector();
        }
        modes.addElement(msg.text);
    }

    /**
     * setWaitBefore must run first, because the delay step is only appended when waitBefore is
     * already positive. The step goes through addStep, so it takes the next index.
     */
    public void setBlockMessage(StringPGPair msg)
    {
        blockMessage=msg.text;
        if (waitBefore>0)
        {
            addStep(new DelayStep("Initial Wait", waitBefore, blockMessage.concat(AppFactory.LINE_SEPARATOR)));
        }
    }
    
    public Exercise(Dispatcher dispatcher)
    {        
        this.dispatcher=dispatcher;
    }
    
    /**
     * The menu id comes from Preferences, and the identifier of each created function becomes one
     * mode name.
     */
    private void loadDefaultModes()
    {
        
        String menuBarId=Preferences.getProperty(
            "cinderella.exercise.menu.default"
        );
        CindyFunction[] functions=
            dispatcher.functionLoader.create(menuBarId, false);
        modes=new Vector();
        for (int i=0;i<functions.length;++i)
        {
            modes.addElement(functions[i].getIdentifier());
        }
    }
    
    public void setName(StringPGPair name)
    {
        this.name=name.text;
    }
    
    public void setPreText(StringPGPair text)
    {
        // Unlike setPreText2, this appends a line separator.
        this.preText=text.text.concat(AppFactory.LINE_SEPARATOR);
    }
    
    public void setElements(Vector elements)
    {
        selection.clear();
        for (int i=0;i<elements.size();++i)
        {
            selection.add(((StringPGPair)elements.elementAt(i)).element);
        }
        
    }
    
    /**
     * Real parts are truncated to step indices. Example: (2.0, 0.0) makes step 0 a previous step
     * of step 2. An index outside the step list throws from ArrayList.get.
     */
    public void addArrow(Complex v1, Complex v2)
    {
        connectSteps((int)v1.getReal(), (int)v2.getReal());
    }

    public void setWaitBefore(Complex value)
    {
        waitBefore=value.real;
    }
    
    /**
     * Calls getModes first so modes is non-null. The output order is the input block (selection,
     * modes, attributes), then every step's own script, then the arrows as index pairs in the
     * (first, second) order that addArrow reads back.
     */
    public void writeScript(PrintWriter os, ScriptWriter extras)
    {
        getModes();
        os.println("exercise {");
        os.println("  input {");
        os.println("    setElements("+selection.toTupleString()+");");
        for (int i=0;i<modes.size();++i)
        {
            os.println("    addMode(\""+modes.elementAt(i)+"\");");
        }
        extras.writeAttributes(null, this);
        os.println("  }");
        for (int i=0;i<steps.size();++i)
        {
            ((ExerciseStep2)steps.get(i)).writeScript(os, extras);
        }
        os.println("  arrows {");
        for (int i=0;i<arrows.size();++i)
        {
            StepArrow currentPair=(StepArrow)arrows.get(i);
            os.println("    addArrow("
                        +currentPair.getFirst().getIndex()+","
                        +currentPair.getSecond().getIndex()
                        +");"
                      );
        }
        os.println("  }");               
        os.println("}");
    }
    
    public boolean acceptsElement(PGElement p)
    {
        // All three conditions must hold, so nothing is accepted after deactivate clears running.
        return running && p instanceof FlatElement && acceptingElements;
    }

    /**
     * Called when an element appeared.
     * Checks if this gives us new steps to perform.
     */
    public void elementAppeared(PGElement p)
    {
        // Completion is checked before activation, so a step activated by this call is tested only
        // on a later event.
        System.out.println("element Appeared in Ports");
        debugDump(" before checkActiveForCompletion");
        checkActiveForCompletion();
        debugDump(" after checkActiveForCompletion");
        activateSteps();
    }
    
    /*
    * Moves all active steps satisfied by the current configuration from
    * the activeSteps list to the finished steps list.
    * The exercise stops as soon as a finished step reports completion.
    */
    private void checkActiveForCompletion()
    {        
        // Satisfied steps are gathered here first and finished only after dismissPrevious has run
        // over all of them, so a step dismissed by another satisfied step is never finished.
        LinkedList satisfiedSteps = new LinkedList();
        Stack<ExerciseStep2> stack = new Stack<ExerciseStep2>();
        stack.addAll(activeSteps);        
        while (!stack.isEmpty())
        {
            ExerciseStep2 step=stack.pop();
            // A waiting step is reached only as a previous step of a satisfied one. It is promoted
            // to active here so it can be tested in the same pass.
            if (step.getDifficulty()==0) {
                waitingSteps.remove(step);
                activeSteps.add(step);
                step.setDifficulty(1);
            }
            // DEPENDS ON EXERCISESTEP2::ISSATISFIED FOR THE CURRENT CONFIGURATION
            if (step.getDifficulty()==1) {
                if (step.isSatisfied()) {
                    // Pushing the previous steps lets one configuration satisfy a chain. If A is
                    // satisfied and its previous step B also holds, both move to state 2 in this
                    // call.
                    stack.addAll(step.getPreviousSteps());
                    activeSteps.remove(step);
                    satisfiedSteps.add(step);
                    step.setDifficulty(2);
                }
            }
        }
        // The Poset starts from the satisfied steps, and dismissPrevious adds ordering relations
        // to it before it is iterated below.
        Poset poset = new Poset(satisfiedSteps) ;
        ListIterator it = satisfiedSteps.listIterator();
        while (it.hasNext()){
            dismissPrevious((ExerciseStep2) it.next(), poset);
        }
        it = poset.iterator();
        while (it.hasNext()){
            ExerciseStep2 aux = (ExerciseStep2) it.next();
            // A step that dismissPrevious set to state 3 is skipped here, so it lands only in
            // dismissedSteps.
            if (aux.getDifficulty()==2){
                System.out.println("moving to completed: "+aux);
                finishedSteps.add(aux);
                aux.activate();
                if (aux.isCompleted()) {
                    System.out.println("Exercise is completed");
                    // Returning here skips setting state 3 and skips offerHint. Satisfied steps
                    // later in the iteration stay in state 2 outside every list.
                    deactivate();
                    return;
                }
                aux.setDifficulty(3); 
            }
        }
        offerHint();
    }
    
    /**
     * Walks back from every active step through its previous steps, pushing a previous step only
     * when poset.precedes returns true. It then calls onStart on the first step in Poset order
     * whose shouldGiveHint is true, so at most one hint is started per call.
     */
    private void offerHint(){
        Stack<ExerciseStep2> stack = new Stack<ExerciseStep2>();        
        stack.addAll(activeSteps);
        Poset poset = new Poset(steps);
        ExerciseStep2 aux;        
        while (!stack.isEmpty())
        {
            aux=stack.pop();
            Iterator it = aux.getPreviousSteps().iterator();
            while (it.hasNext()){
                ExerciseStep2 aux2 = (ExerciseStep2) it.next();
                if (poset.precedes(aux,aux2)){
                    stack.add(aux2);
                }
            }
        }
        Iterator it = poset.iterator();
        while (it.hasNext()){
            aux=((ExerciseStep2) it.next());
            System.out.println(">>hint candidate:"+aux);
            if (aux.shouldGiveHint()) {
                aux.onStart();
                return;
            }
        }
    }
    
    /*
    * Dismisses (state 3) every next step of aux whose previous steps
    * are all satisfied or dismissed, and then its next steps in turn.
    * Waiting and satisfied next steps are ordered against aux in the poset.
    */
    private void dismissPrevious(ExerciseStep2 aux, Poset poset){
        // The recursion continues only through steps it dismisses, and it stops at steps already
        // in state 3.
        System.out.println("dismissing Previous for "+aux);
        Iterator it = aux.getNextSteps().iterator();
        while (it.hasNext()){
            ExerciseStep2 aux2 = (ExerciseStep2) it.next();
            System.out.println("examining "+aux2);
            // States 0 and 2 get an ordering relation against aux, state 1 is only tested, and
            // every other state is skipped.
            switch (aux2.getDifficulty()){
                case 0:
                    System.out.println("I wonder why a waiting step is previous to "+aux);
                    // falls through
                case 2:
                    poset.precedes(aux2,aux);
                    break;
                case 1:
                    break;
                case 3:
                    System.out.println("Stopping dismission at "+aux2);
                    continue;
                default:
                    continue;
            }
            // The test runs on the previous steps of aux2. It passes when every previous step is
            // in state 2 or 3, and also when there are none.
            if (allNextStepsDone(aux2.getPreviousSteps())){
                // A satisfied step is in neither list, so removing it from waitingSteps changes
                // nothing; it still becomes state 3.
                if (aux2.getDifficulty()==1) {
                    activeSteps.remove(aux2);
                } else {
                    waitingSteps.remove(aux2);
                }
                aux2.setDifficulty(3);
                dismissedSteps.add(aux2);
                dismissPrevious(aux2,poset);
            }
        }
        System.out.println("end of dismission for "+aux);
    }
    
    /**
     * Returns true for an empty collection and false at the first step not in state 2 or 3.
     */
    private boolean allNextStepsDone(Collection nextSteps){
        Iterator it = nextSteps.iterator();
        ExerciseStep2 aux; 
        while (it.hasNext()){
            aux = (ExerciseStep2) it.next();
            if ((aux.getDifficulty()!=2)
                    && (aux.getDifficulty()!=3)) {                
                System.out.println("nextStep = "+aux + " is important!");
                return false;
            }
        }
        return true;
    }
   
    /**
     * The completion check runs first so the walk sees current states. The walk is the same as in
     * offerHint, but the chosen step is deactivated instead of started. If the step is then
     * satisfied, it is set to state 3, which makes the state tests in checkActiveForCompletion
     * pass over it. If no step qualifies, only a console line results.
     */
    public void giveHint()
    {
        checkActiveForCompletion();        
        Stack<ExerciseStep2> stack = new Stack<ExerciseStep2>();        
        stack.addAll(activeSteps);
        Poset poset = new Poset(steps);
        ExerciseStep2 aux;        
        while (!stack.isEmpty())
        {
            aux=stack.pop();
            Iterator it = aux.getPreviousSteps().iterator();
            while (it.hasNext()){
                ExerciseStep2 aux2 = (ExerciseStep2) it.next();
                if (poset.precedes(aux,aux2)){
                    stack.add(aux2);
                }
            }
        }
        Iterator it = poset.iterator();
        while (it.hasNext()){
            aux=((ExerciseStep2)it.next());
            System.out.println(">>hint candidate:"+aux);
            if (aux.shouldGiveHint()){
                aux.deactivate();
                if (aux.isSatisfied()){
                    aux.setDifficulty(3);
                }
                checkActiveForCompletion();
                return;
            }
        }
        System.out.println("Unfortunately, no hint possible.");
    }


    /**
     * Uses flag 7, the same flag showInfo sends.
     */
    private void sendPreText(ChangeListener2 listener)
    {
        listener.onEvent(
            new ExerciseEvent(
                    dispatcher, 
                    preText,
                    7
                    )
        );
    }   

    public String getBlockMessage()
    {
        return blockMessage;
    }

    /**
     * Holds the real part given to setWaitBefore and is read only by setBlockMessage.
     */
    private double waitBefore;
    
    public void addStep(ExerciseStep2 step)
    {
        // Every step is linked back to this exercise, and its index is its append position.
        step.setHint(this);
        step.setIndex(steps.size());
        // The debug layout puts completed steps in new columns and the others in rows. x is 100 +
        // 200 × completed count and y is 30 + 65 × (index − completed count), using the count
        // before this step. Example: with none completed, step 1 sits at (100, 95). A completed
        // step at index 2 sits at (100, 160), and step 3 after it sits at (300, 160).
        if (debugMode) {
            int posy=30;
            int posx=100;
            posx += (completedStepCount*200);
            posy += (steps.size()-completedStepCount)*65;
            step.setPosX(posx);
            step.setPosY(posy);
        }

        if (step.isCompleted()) completedStepCount++; 

        steps.add(step);
        
        // Connecting next step(s) to previous step(s)
        if (debugMode && steps.size()>1){
            // connectSteps(i, j) makes step j a previous step of step i. Until two completed steps
            // exist, the new step becomes a previous step of the one added before it; after that,
            // it becomes a previous step of step 0.
            if (completedStepCount<2)
                connectSteps(steps.size()-2,steps.size()-1);
            else connectSteps(0,steps.size()-1);
        }
    }

    private void connectSteps(int i, int j){
        connect((ExerciseStep2)steps.get(i), (ExerciseStep2)steps.get(j));
    }
    
    /**
     * Makes second a previous step of first, unless either is already a previous step of the
     * other, which rules out duplicates and two-step cycles. A Poset of all steps is then rebuilt
     * from every arrow; if hasLinearOrder is false, the links are taken back. Returns the new
     * arrow, or null.
     */
    public StepArrow connect(ExerciseStep2 first, ExerciseStep2 second){
        StepArrow pair=null;
        if (!first.hasPreviousStep(second) && !second.hasPreviousStep(first)) {
            first.addPreviousStep(second);
            second.addNextStep(first);
            pair=new StepArrow(first,second);
            arrows.add(pair);
        }

        // Checking that the order construed is linear.
        Poset p = new Poset(steps);
        for (int i=0; i<arrows.size(); i++) {
            StepArrow pair_aux = (StepArrow)arrows.get(i);
            p.precedes(pair_aux.getFirst(),pair_aux.getSecond());
        }

        if (!p.hasLinearOrder()) {
            first.removePreviousStep(second);
            second.removeNextStep(first);
            arrows.remove(pair);
            pair=null;
        }

         return pair;      
    }

    public Dispatcher getDispatcher()
    {
        return dispatcher;
    }
        
    public ExerciseStep2 getStep(int i)
    {
        return (ExerciseStep2)steps.get(i);
    }

    public void start(Dispatcher ports, DrawContext clickTarget)
    {
        // restore previous selection
        for (int i=0;i<selection.countAll();++i)
        {
            // Re-selects in the kernel every element stored in the selection.
            ports.kernel.setSelected(selection.getByIndex(i), true);
        }
        running=true;
        // Activation comes before the completion check, so a step that is unlocked and already
        // satisfied at start completes at once.
        activateSteps();
        checkActiveForCompletion();        
    }
    
    public void deactivate()
    {
        // Clearing running stops acceptsElement and record, and each step is prepared again.
        running=false;
        for (Iterator it=steps.iterator(); it.hasNext(); ) 
        {
            ((ExerciseStep2)it.next()).prepare();
        }
    }

    public String getPreText()
    {
        return preText;
    }

    public void sendMessage(String message, int flags)
    {
        fireEvent(new ExerciseEvent(dispatcher, message, flags));
    }

    /**
     * Depth-first: each element is added to the dispatcher before its non-fixed algorithm
     * elements, and fixed ones are neither added nor descended into.
     */
    public void registerElement(PGElement p)
    {
        dispatcher.addElement(p);
        PGElement[] algorithmElements=p.getAlgorithmElements();
        for (int i=0; i<algorithmElements.length; ++i)
        {
            PGElement current=algorithmElements[i];
            if (!current.fixed)
            {
                registerElement(current);
            }
        } 
    }

    /**
     * Empties the four state lists and puts every step back in state 0 in the waiting list, in
     * step order. hasScripts becomes true if any step is optional and is never set back to false
     * here. Registering with the exercise host comes last, after the states are consistent.
     */
    public void reset()
    {
        waitingSteps.clear();
        activeSteps.clear();
        finishedSteps.clear();
        dismissedSteps.clear();
        Iterator iter = steps.iterator();        
        while (iter.hasNext()){
            ExerciseStep2 step = (ExerciseStep2) iter.next();
            hasScripts = hasScripts || step.isOptional();
            step.resetHint(this);
            step.setDifficulty(0);
            waitingSteps.add(step); 
        }
        completedStepCount=0;
        initialized=false;
        dispatcher.getExerciseHost().setExercise(this);
    }
    
    /**
     * A waiting step that is in state 0 and unlocked goes to state 1, and its previous steps are
     * pushed so a chain of unlocked steps activates together. The second pass moves all state-1
     * steps out of waitingSteps through the iterator, which avoids modifying the list while
     * iterating it.
     */
    private void activateSteps(){    
        debugDump("begin of activateSteps");
        Stack<ExerciseStep2> stack = new Stack<ExerciseStep2>();        
        stack.addAll(waitingSteps);
        while (!stack.isEmpty()) {
            ExerciseStep2 aux = stack.pop();
            if ((aux.getDifficulty()==0) && aux.isUnlocked(dispatcher)) { 
                aux.setDifficulty(1);
                stack.addAll(aux.getPreviousSteps());
            }
        }
        ListIterator it = waitingSteps.listIterator();
        while (it.hasNext()){
            ExerciseStep2 aux = (ExerciseStep2) it.next();
            if (aux.getDifficulty()==1){
                it.remove();
                activeSteps.add(aux);
            }
        }
        debugDump("end of activateSteps");
    }

    private void debugDump(String str) {
        System.out.println("======> DEBUG " + str);
        System.out.println("==> WAITING STEPS");
        for (int i=0; i<waitingSteps.size(); i++) {
            ExerciseStep2 es = (ExerciseStep2) waitingSteps.get(i);
            System.out.println(es);
        }
        System.out.println("==> ACTIVE STEPS");
        for (int i=0; i<activeSteps.size(); i++) {
            ExerciseStep2 es = (ExerciseStep2) activeSteps.get(i);
            System.out.println(es);
        }
        System.out.println("==> COMPLETED STEPS");
        for (int i=0; i<finishedSteps.size(); i++) {
            ExerciseStep2 es = (ExerciseStep2) finishedSteps.get(i);
            System.out.println(es);
        }
        System.out.println("==> DISMISSED STEPS");
        for (int i=0; i<dismissedSteps.size(); i++) {
            ExerciseStep2 es = (ExerciseStep2) dismissedSteps.get(i);
            System.out.println(es);
        }
    }

    public ElementSet getSelection()
    {
        return selection;
    }
    
    /**
     * ChangeListener2 receivers of ExerciseEvents, separate from exerciseListeners.
     */
    private ArrayList listeners=new ArrayList();

    /**
     * Gate for checkScripts, set by reset.
     */
    private boolean hasScripts;

    private boolean acceptingElements=true;
    
    /**
     * A new listener immediately receives the pre text.
     */
    public void addListener(ChangeListener2 listener)
    {
        listeners.add(listener);
        sendPreText(listener);
    }

    public void removeListener(ChangeListener2 listener)
    {
        listeners.remove(listener);
    }

    // step states: 0 waiting, 1 active, 2 satisfied, 3 done
    private ArrayList waitingSteps=new ArrayList();
    private ArrayList activeSteps=new ArrayList();
    private ArrayList finishedSteps=new ArrayList();
    private ArrayList dismissedSteps=new ArrayList();

    private void fireEvent(ExerciseEvent event)
    {
        for (int i=0; i<listeners.size();++i)
        {
            ((ChangeListener2)listeners.get(i)).onEvent(event);
        }
    }

    /**
     * Replaces the stored selection; the kernel selection is untouched.
     */
    public void setSelection(Collection aSelection)
    {
        selection.clear();
        for (Iterator iter=aSelection.iterator(); iter.hasNext();)
        {
            selection.add((PGElement)iter.next());
        }
    }
    
    public ExerciseEditor getEventManager()
    {
        if (eventManager==null)
        {
            eventManager=new ExerciseEditor(dispatcher);
        }
        return eventManager;
    }

    /**
     * Marks the kernel modified. An index of -1 appends through addStep, including debug layout
     * and linking. Any other index inserts without them and renumbers every step so indices match
     * positions; arrows hold step objects, so they stay attached while their written indices
     * shift. An index beyond the size throws from ArrayList.add.
     */
    public void insertStep(ExerciseStep2 step, int index)
    {
        dispatcher.kernel.modified = true;
        if (index!=-1)
        {
            step.setHint(this);
            steps.add(index, step);
            for (int i=0;i<steps.size();++i)
            {
                ((ExerciseStep2)steps.get(i)).setIndex(i);
            }
        }
        else
        {
            addStep(step);
        }
    }

    public void setPreText2(String text)
    {
        preText=text;
    }

    /**
     * Selected elements are never allowed. Otherwise every step must allow the probe, so with no
     * steps any unselected element passes.
     */
    public boolean allowsElement(PGElement probe)
    {
        if (selection.contains(probe))
        {
            return false;
        }
        int size=steps.size();
        for (int i=0;i<size;++i)
        {
            ExerciseStep2 next=(ExerciseStep2)steps.get(i);
            if (!next.allowsElement(probe))
            {
                return false;
            }
        }
        return true;
    }

    public int getStepCount()
    {        
        return steps.size();
    }

    public int getArrowCount()
    {
        return arrows.size();
    }

    public StepArrow getArrow(int i)
    {
        return (StepArrow)arrows.get(i);
    }

    /**
     * The removed observer is told about the current step so it can drop it.
     */
    public void removeObserver(ElementListener list)
    {
        observers.remove(list);
        if (currentStep!=null)
        {
            list.handleRemoved(currentStep);
        }
    }

    /**
     * A new observer learns the current step at once.
     */
    public void addObserver(ElementListener view)
    {
        observers.add(view);
        if (currentStep!=null)
        {
            view.handleAdded(currentStep);
        }
    }

    private ExerciseStep2 currentStep;

    /**
     * Observers are told about the step passed in, not the stored currentStep.
     */
    public void clearCurrentStep(ExerciseStep2 step)
    {
        for (int i=0; i<observers.size(); ++i)
        {
            ((ElementListener)observers.get(i)).handleRemoved(step);
        }
        currentStep=null;
    }

    public void setCurrentStep(ExerciseStep2 step)
    {
        for (int i=0; i<observers.size(); ++i)
        {
            ((ElementListener)observers.get(i)).handleAdded(step);
        }
        this.currentStep=step;
    }

    public void setDebugMode(boolean debug)
    {
        debugMode=debug;
    }
    
    /**
     * Shared by every Exercise and filled once by the static block below.
     */
    private static Vector attributes;

    public Vector getAttributeList()
    { 
        return attributes;
    } 

    public void setAttribute(StringPGPair att, StringPGPair val)
    {
        AttributeHelper.putAttribute(this, att, val);
    }
    
    private static final Undoable nameAttribute=
        new ExerciseNameAttribute(18, 0, 0, 261);
    
    private static final Undoable preTextAttribute=
        new ElementNode(18, 0, 0, 262);
    
    /**
     * runWith and evaluateWith switch on getBottom values 261, 262, 265 and 266, the same numbers
     * given as the fourth argument in these constructors.
     */
    private static final Undoable getSelectionAttribute=
        new SelectionAttribute(
            18, 
            1, 
            10, 
            265, 
            "exercise.getselection", 
            null
        );
    private static final Undoable setSelectionAttribute=
        new SelectionAttribute(
            18, 
            1, 
            20, 
            266, 
            "exercise.setselection", 
            null
        );
    
    /**
     * The static finals are declared above this block, so they are already built when added, in
     * the order name, pre text, get selection, set selection.
     */
    static
    {
        attributes=new Vector();
        attributes.add(nameAttribute);
        attributes.add(preTextAttribute);
        attributes.add(getSelectionAttribute);
        attributes.add(setSelectionAttribute);
    }
    
    public void runWith(Undoable ua, Value v) 
        throws CinderellaException, UnsupportedAttributeException
    {
        switch (ua.getBottom())
        {
            case 261:
                name=v.asString();
                break;
            case 262:
                setPreText2(v.asString());
                break;
            // Copies the kernel's current selection into the exercise.
            case 265:
                selection.clear();
                ArrayList l = getDispatcher().kernel.getSelection();
                for (int i=0;i<l.size();++i)
                {
                    PGElement p=(PGElement)l.get(i);
                    selection.add(p);
                }
                break;
            // Pushes the exercise's stored selection to the kernel.
            case 266:
                getDispatcher().kernel.selectSet(selection);
                break;
            default:
                throw
                    new UnsupportedAttributeException(this, ua,v);
        }
    }
    
    public Object evaluateWith(Undoable ua, AttributeContext context) 
        throws UnsupportedAttributeException
    { 
        switch(ua.getBottom())
        {
            case 261:
                return name;
            case 262:
                return preText;
            // Both selection codes yield Boolean.TRUE rather than selection data.
            case 265:
            case 266:
                return Boolean.TRUE;
        }
        throw
            new UnsupportedAttributeException(
                this, 
                ua, 
                null
            );
    }
    
    public ScriptableElement[] getChildren()
    {
        return ScriptableElement.EMPTY;
    }
    
    /**
     * Receives Listener objects. Overload resolution on the argument's static type decides whether
     * addListener uses this list or the ChangeListener2 list.
     */
    private ListenerList exerciseListeners=
        new ListenerList();

    public void removeListener(Listener listener)
    {
        exerciseListeners.removeListener(listener);
    }

    public void addListener(Listener listener)
    {
        exerciseListeners.addListener(listener);
    }

    public void putAttribute(String attribute, String value)
    {
        AttributeHelper.putAttribute(this, attribute, value);
    }

    /**
     * Removes every arrow touching step, along with the links at both ends, before the step itself
     * is dropped. The indices of the remaining steps are renumbered to match their positions.
     */
    public void removeStep(ExerciseStep2 step)
    {
        dispatcher.kernel.modified = true;
        for (int i=0; i<arrows.size(); ++i)
        {
            StepArrow ce=(StepArrow)arrows.get(i);
            if (ce.getSecond()==step || ce.getFirst()==step)
            {
                arrows.remove(i);
                // Stepping i back after a removal keeps the next arrow, which has shifted into
                // slot i, from being skipped.
                --i;
                ce.getSecond().getNextSteps().remove(ce.getFirst());
                ce.getFirst().getPreviousSteps().remove(ce.getSecond());
            }
        }
        steps.remove(step);
        waitingSteps.remove(step);
        activeSteps.remove(step);
        // Renumbering keeps every index equal to its position, which writeScript and addArrow rely
        // on.
        for (int i=0;i<steps.size();++i)
        {
            ((ExerciseStep2)steps.get(i)).setIndex(i);
        }
    }

    public void removeArrow(StepArrow y)
    {
        // Undoes both links that connect made for this arrow.
        arrows.remove(y);
        y.getSecond().getNextSteps().remove(y.getFirst());
        y.getFirst().getPreviousSteps().remove(y.getSecond());
    }

    /**
     * Check internal conditions, if there are requirements
     * that may have become ok now.
     */
    public void checkScripts()
    {
        System.out.println("check scripts");
        // Only after reset has found an optional step do script checks run. They check completion
        // before activation, as elementAppeared does.
        if (!hasScripts) 
        {
            System.out.println("no script");
            return;
        }
        checkActiveForCompletion();
        activateSteps();
    }

    /**
     * Sends a warning message to the listeners.
     */
    public void showWarning(String text)
    {
        System.out.println("append text "+text);
        sendMessage(text, 9);
    }
    
    /**
     * Sends an error message to the listeners.
     */
    public void showError(String text)
    {
        System.out.println("append error "+text);
        sendMessage(text, 10);        
    }

    /**
     * Sends an info text to the listeners, then the same text as a warning.
     */
    public void showInfo(String text)
    {
        sendMessage(text, 7);
        showWarning(text);
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * While the exercise runs, an element the student builds that the kernel merges with a hidden
     * element of the construction is recorded, and the element may not be vetoed on removal.
     */
    public boolean isRecording()
    {
        return running;
    }

    /**
     * A hidden element was built by the student: the steps are checked.
     */
    public void record(PGElement p)
    {
        if (running)
        {
            elementAppeared(p);
        }
    }

    public boolean canRemove(PGElement p)
    {
        return allowsElement(p);
    }

    /** The task text of the exercise editor. */
    public String getText()
    {
        return getPreText();
    }

    public void setText(String text)
    {
        setPreText2(text);
    }

    /** The tools the student gets, as the ';'-separated list an applet's modes parameter holds. */
    public String getModeNames()
    {
        // Example: modes a, b, c give "a;b;c", and an empty list gives "".
        StringBuffer names = new StringBuffer();
        Vector tools = getModes();
        for (int i = 0; i < tools.size(); i++)
        {
            if (i > 0) names.append(';');
            names.append(tools.elementAt(i));
        }
        return names.toString();
    }

    /** The tools the student gets, by name, as the exercise controls read them (getModes). */
    public Vector getElementList()
    {
        return getModes();
    }

    /** The tools the student gets, by name. */
    public Vector getTools()
    {
        return getModes();
    }

    /** Set while an old exercise file is read once a hint of it was queued completed. */
    public boolean hintShown;

    /** Steps of an old exercise file are laid out and linked in the order they are read. */
    public void setActive(boolean active)
    {
        setDebugMode(active);
    }

    /** The block message, shown when a hint is asked for during a wait. */
    public String getPrefix()
    {
        return getBlockMessage();
    }

    public ExerciseStep2 getCurrentStep()
    {
        return currentStep;
    }

    /** The inspector of the exercise editor follows the chosen step. */
    public void addElementListener(ElementListener listener)
    {
        addObserver(listener);
    }

    public void removeElementListener(ElementListener listener)
    {
        removeObserver(listener);
    }
}
