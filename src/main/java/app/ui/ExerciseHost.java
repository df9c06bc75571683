package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ExerciseConsole;

import java.awt.GraphicsEnvironment;

/**
 * Runs the exercise of a dispatcher for the student: an exercise read from a file is started once
 * the whole file is read, with a console window that shows its texts; hints are given on request.
 * Opening the exercise editor stops a running exercise, so the teacher sees the whole construction.
 */
public class ExerciseHost implements DispatcherListener {

    private final Dispatcher dispatcher;

    /** An exercise that was read and waits for the end of its file. */
    private Exercise pending;

    private ExerciseConsole console;

    private AppWindow consoleWindow;

    public ExerciseHost(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        dispatcher.addDispatcherListener(this);
    }

    /**
     * The exercise was reset after it was read; it starts when the file is read to its end.
     */
    public void setExercise(Exercise exercise) {
        pending = exercise;
    }

    /**
     * The file is read (the dispatcher tells its listeners at the end of loading).
     */
    public void dispatcherChanged(Dispatcher d) {
        Exercise exercise = pending;
        pending = null;
        if (exercise != null && exercise == dispatcher.getExercise() && exercise.getStepCount() > 0
                && !exercise.isRunning()) {
            start(exercise);
        }
    }

    public void start(Exercise exercise) {
        if (!GraphicsEnvironment.isHeadless()) {
            showConsole(exercise);
        }
        DrawContext port = dispatcher.ports.size() > 0 ? dispatcher.ports.getView(0) : null;
        exercise.start(dispatcher, port);
    }

    private void showConsole(Exercise exercise) {
        if (console == null) {
            console = new ExerciseConsole();
            consoleWindow = AppFactory.createWindow(Localizer.lookup("exercise.default.name"), "exerciseconsole");
            consoleWindow.addComponent(console, "Center");
            consoleWindow.setSize(400, 160);
        }
        exercise.addListener((ChangeListener2) console);
        consoleWindow.show();
    }

    /**
     * The editor of the dispatcher's exercise; a running exercise stops first.
     */
    public ExerciseEditor getEditor() {
        Exercise exercise = dispatcher.getExercise();
        if (exercise.isRunning()) {
            exercise.deactivate();
        }
        return exercise.getEventManager();
    }

    /**
     * Moves the exercise's console window to the given place on the screen (an exercise page puts
     * it over the tools it shows).
     */
    public void setLocation(java.awt.Point place) {
        if (consoleWindow != null) {
            consoleWindow.setLocation(place.x, place.y);
        }
    }

    public boolean hasHint() {
        Exercise exercise = dispatcher.getExercise();
        return exercise.isRunning() && exercise.hintsAllowed;
    }

    public void giveHint() {
        dispatcher.getExercise().giveHint();
    }
}
