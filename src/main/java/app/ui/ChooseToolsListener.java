/*
 * Opens a tool-selection dialog for the edited exercise and writes the chosen tools back into it.
 * On an action it joins the exercise's current tool names into the "magic.exercise" toolset,
 * builds the candidate list from the functions named by the exercise menu preference, and opens a
 * FilterModes dialog whose apply listener replaces the exercise's tool vector with the dialog's
 * selection.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class ChooseToolsListener implements ActionListener {

  public void actionPerformed(ActionEvent e) {
    // The kernel is marked modified before the dialog opens, so opening it counts as a change even
    // if nothing is applied.
    ExerciseEditor.getDispatcher(editor).kernel.modified = true;

    Vector currentTools = ExerciseEditor.getDispatcher(editor).getExercise().getTools();
    StringBuffer sb = new StringBuffer();
    // Example: tools A and B give "A;B"; an empty vector gives an empty string.
    for (int i = 0; i < currentTools.size(); i++) {
      if (i > 0)
        sb.append(";");
      sb.append(currentTools.elementAt(i));
    }
    ToolbarFactory.setToolset("magic.exercise", sb
        .toString(), "", ExerciseEditor.getDispatcher(editor));
    ArrayList list = new ArrayList();

    CindyFunction[] actions = ExerciseEditor.getDispatcher(editor).functionLoader.create(Preferences
            .getProperty("cinderella.exercise.menu"), false);
    for (int i = 0; i < actions.length; i++)
      list.add(actions[i]);

    final FilterModes configDialog = new FilterModes(ExerciseEditor.getDispatcher(editor),
        "magic.exercise", list, Preferences
            .getProperty("cinderella.exercise.menu.default"));
    configDialog.setApplyListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Vector tools = ExerciseEditor.getDispatcher(editor).getExercise().getTools();
        // Clearing first makes apply a full replacement; the tokenizer skips empty tokens, so
        // ";;A" yields just A.
        tools.clear();
        StringTokenizer tool = new StringTokenizer(configDialog.getSelection(),
            ";", false);
        while (tool.hasMoreTokens()) {
          tools.add(tool.nextToken());
        }
      }
    });

  }

  private final ExerciseEditor editor;

  private ChooseToolsListener(ExerciseEditor editor) {
    this.editor = editor;
  }

  /**
   * The marker argument is not used; this only delegates to the private constructor.
   */
  public ChooseToolsListener(ExerciseEditor editor, EditorTitleListener marker) {
    this(editor);
  }

}
