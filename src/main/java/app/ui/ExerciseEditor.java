/*
 * Builds and shows the editor window for one dispatcher's exercise and inserts new steps into it.
 * show builds the frame only on its first call: a drawing canvas, a task text editor, step buttons
 * whose listeners call addHint, a tool chooser, an export control and a help button. It then packs
 * and shows the frame and queues the current exercise tool to be shown. The listeners reach the
 * editor's private state through the static getFrame, getDispatcher and addHint accessors. The
 * current exercise tool is static, so it is created once and shared by every editor.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

public class ExerciseEditor {

  public ExerciseEditor(Dispatcher t) {
    dispatcher = t;
  }

  public void show() {
    // Guarding on editorFrame means later show calls only pack and show the existing window again.
    if (editorFrame == null) {
      editorFrame = AppFactory.createWindow(dispatcher.titleFor(Localizer
          .lookup("exerciseeditor")), "exerciseeditor");
      dispatcher.addDispatcherListener(new EditorTitleListener(this));

      LayoutContainer p = AppFactory.getCurrent();
      p.setLayout(new EasyLayout());

      AppFactory.createCache(Localizer.lookup("exercise.task.title"));

      canvas = new DrawingPanel(dispatcher.getExercise());
      System.out.println("canvas = " + canvas);
      p.addPanel("CN", canvas);
      FormulaEditor sn = AppFactory.createTextNode(dispatcher
          .getExercise().getText(), 5, 40, 1);
      // Each edit of the task text is copied into the exercise by FormulaTextListener.
      sn.addTextListener(new FormulaTextListener(this, sn));
      eastPanel = AppFactory.getCurrent();
      System.out.println("eastPanel = " + eastPanel);
      editorFrame.addPanel("East", eastPanel);
      editorFrame.addComponent(canvas, "Center");

      Button2 addDelayButton = AppFactory.createNamed("Add Delay", Localizer
          .getIcon("exercise.addDelay"));
      addDelayButton.addActionListener(new AddDelayListener(this));

      Button2 addTextHintButton = AppFactory.createNamed("Add Text Hint",
          Localizer.getIcon("exercise.addText"));
      addTextHintButton.addActionListener(new AddTextHintListener(this));

      Button2 addElementHintButton = AppFactory
          .createNamed("Add Element Hint", Localizer
              .getIcon("exercise.addElements"));
      addElementHintButton.addActionListener(new AddElementHintListener(this));
      Button2 addScriptButton = AppFactory.createNamed("Add Script",
          Localizer.getIcon("exercise.addScript"));
      addScriptButton.addActionListener(new AddScriptListener(this));
      Button2 chooseTools = AppFactory.createByName(Localizer
          .lookup("exercise.choosetools"));

      CindyFunction exportB = dispatcher.functionLoader.getFunction("de.telnetec.actions.ExportExercise()");

      WindowPort panel2=AppFactory.getCurrent();

      panel2.addPanel("+c", AppFactory.createCache(Localizer
              .lookup("exercise.addstep")));
      panel2.addPanel("+c", addDelayButton);
      panel2.addPanel("c", addTextHintButton);
      panel2.addPanel("c", addElementHintButton);
      panel2.addPanel("c", addScriptButton);
      panel2.addPanel("*c", chooseTools);
      panel2.addPanel("+c+N", (ComponentLike) exportB.createControl());
      panel2.addPanel("+c",AppFactory.createCache(Localizer.lookup("exercise.instruction")));
      panel2.addPanel("*c+N", AppFactory.createButton("exerciseeditor"));

      // ChooseToolsListener ignores its second argument, so null is acceptable here.
      chooseTools.addActionListener(new ChooseToolsListener(this, null));
      editorFrame.addPanel("South", panel2);
    }

    // The shared tool is built on the eastPanel of the first editor that reaches this point; later
    // editors reuse it.
    if (getCurrentExercise() == null) {
      currentExercise = new DispatcherTool(AppContext.getInstance(),
          eastPanel, dispatcher.getExercise());
    }

    editorFrame.pack();
    editorFrame.show();

    // The tool is shown through SwingUtil.invokeLater, queued after the frame has been packed and
    // shown.
    SwingUtil.invokeLater(new ShowCurrentExerciseTask(this));
  }

  /**
   * The connection is made from the element selected before this call, so current must be read
   * before selectElement moves the selection to the new step.
   */
  private void insertObject(ExerciseStep2 step) {
    Exercise ex = dispatcher.getExercise();
    // Inserting at getStepCount places the step last.
    ex.insertStep(step, ex.getStepCount());
    canvas.addShape(step);
    ExerciseStep2 current = canvas.getCurrentElement();
    if (current != null)
      canvas.addObject(ex.connect(current, step));
    canvas.placeShape(step);
    canvas.selectElement(step);
    canvas.repaint();
  }

  public static DispatcherTool getCurrentExercise() {
    return currentExercise;
  }

  private static DispatcherTool currentExercise;

  private Dispatcher dispatcher;

  private AppWindow editorFrame;

  public DrawingPanel canvas;

  private WindowPort eastPanel;

  public static AppWindow getFrame(ExerciseEditor e) {
    return e.editorFrame;
  }

  public static Dispatcher getDispatcher(ExerciseEditor e) {
    return e.dispatcher;
  }

  /**
   * Requires show to have run first, since insertObject uses the canvas that show creates.
   */
  public static void addHint(ExerciseEditor e, ExerciseStep2 step) {
    e.insertObject(step);
  }
}
