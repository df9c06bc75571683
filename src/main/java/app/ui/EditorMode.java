package app.ui;

import de.telnetec.ports.Dispatcher;

import javax.swing.JTextPane;

public abstract class EditorMode {
  public boolean active;
  public boolean enabled;
  public Dispatcher dispatcher;
  private DrawContext context;

  public EditorMode() {
    // New modes start disabled; active keeps Java's default of false.
    enabled = false;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** While set, the compiler keeps its warnings to itself (scripts of attributes). */
  public boolean silent;

  public void setSilent(boolean silent) {
    this.silent = silent;
  }

  public void setDispatcher(Dispatcher d) {
    this.dispatcher = d;
  }

  /** Attaches the compiler to the dispatcher that keeps it. */
  public void init(Dispatcher d) {
    setDispatcher(d);
  }

  /** The name the dispatcher looks the compiler up by: its description. */
  public String getName() {
    return getDescription();
  }

  /** The compiler is done with, when the dispatcher makes its compilers anew. */
  public void dispose() {
    deactivate();
  }

  public abstract Evaluable2 createElement(String uri, String localName);

  /** The source compiled under the given name (createElement), as the parameter tool asks. */
  public Evaluable2 compile(String source, String name) {
    return createElement(source, name);
  }

  /** The source compiled under the given name (createElement), as the transformation tool asks. */
  public Evaluable2 parse(String source, String name) {
    return createElement(source, name);
  }
  public abstract String getDescription();
  public abstract void reset();
  public abstract void deactivate();

  public abstract String getHelpText();

  public Dispatcher getDispatcher() {
    return dispatcher;
  }

  public abstract BracketHighlighter createOptions(javax.swing.JTextPane pane);

  /**
   * Set the port that new elements are placed onto; without one the
   * dispatcher's first port is used.
   */
  public void setContext(DrawContext p) { context = p; }

  /**
   * Without a context this reads dispatcher.ports, so setDispatcher must have been called first.
   */
  public DrawContext getContext() {
    return context != null ? context : dispatcher.ports.getView(0);
  }
}
