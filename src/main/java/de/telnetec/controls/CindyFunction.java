package de.telnetec.controls;

import app.ui.AppFactory;
import app.ui.AttributeContext;
import app.ui.CinderellaException;
import app.ui.DrawContext;
import app.ui.Listener;
import app.ui.Messages;
import app.ui.ObservableModeSwitch;
import app.ui.ScriptableElement;
import app.ui.ToolButton;
import app.ui.Undoable;
import app.ui.UnsupportedAttributeException;
import app.ui.Value;

import de.telnetec.ports.Dispatcher;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A function of the program that the user can call: a tool (mode) or an action. The function
 * factory makes it from a spec "package.Name(argument)", hands it the dispatcher through
 * initialize and then the argument through setArgument. Menus, tool bars and applet controls ask
 * it for the item or button that calls it. The resource keys of its name, icon and tool tip are
 * derived from getKey().
 */
public abstract class CindyFunction implements ScriptableElement {

  /**
   * The dispatcher this function works on; set by initialize.
   */
  public Dispatcher dispatcher;

  private Vector listeners = new Vector();

  private Vector menuItems = new Vector();

  private Object control;

  /**
   * The view whose menu this function was put in last (createMenuItem), or null; an action that
   * works on a view acts on it.
   */
  public DrawContext port;

  public void initialize(Dispatcher d) {
    dispatcher = d;
  }

  /**
   * The type of the argument in the spec, or null for a function that takes none.
   */
  public Class getArgumentType() {
    return null;
  }

  public void setArgument(Object argument) {
  }

  /**
   * A suppressed function is left out of the visible menus and tool bars.
   */
  public boolean isSuppressed() {
    return false;
  }

  /**
   * The resource key: the description, such as "de.telnetec.actions.Load"; a function that
   * describes itself with its argument (ExportPort, CustomizeToolbar) has a key of its own.
   */
  public String getKey() {
    return getDescription();
  }

  /**
   * The key of the display name.
   */
  public String getNameKey() {
    return getKey();
  }

  public String getName() {
    return Messages.getName(getNameKey());
  }

  /**
   * Describes this function: the full class name, such as "de.telnetec.actions.Load".
   */
  public String getDescription() {
    return getClass().getName();
  }

  // the spec this function was made from, kept by the function factory
  private String spec;

  /**
   * Keeps the spec the factory made this function from, argument included.
   */
  public void setIdentifier(String spec) {
    this.spec = spec;
  }

  /**
   * The spec the factory makes this function from, such as "actions.Load()" or
   * "modes.MultiAdd(algorithms.Join)".
   */
  public String getIdentifier() {
    if (spec != null) {
      return spec.startsWith("de.telnetec.") ? spec.substring("de.telnetec.".length()) : spec;
    }
    String key = getClass().getName();
    if (key.startsWith("de.telnetec.")) {
      key = key.substring("de.telnetec.".length());
    }
    return key + "()";
  }

  /**
   * The argument that names this function to the actions of its tool button.
   */
  public String getToolId() {
    return getKey();
  }

  /**
   * Makes this the function of the dispatcher: a tool becomes the current mode, an action runs.
   */
  private void select(ObservableModeSwitch ms) {
    if (ms != null) {
      ms.setValue(this);
    } else if (dispatcher != null) {
      dispatcher.modeParameter.setValue(this);
    }
  }

  /**
   * A tool bar button with the name, icon and tool tip of this function.
   */
  public ToolButton createButton(boolean addListener) {
    ToolButton b = AppFactory.createNamed(getName(), Messages.getIcon(getKey()));
    if (addListener) {
      b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          select(null);
        }
      });
    }
    String tip = Messages.getTooltip(getKey());
    if (tip != null) {
      b.setToolTipText(tip);
    }
    return b;
  }

  public ToolButton createToolButton() {
    return createButton(true);
  }

  /**
   * The control that stands for this function in an applet's control panel.
   */
  public Object createControl() {
    control = createToolButton();
    return control;
  }

  public Object getComponent() {
    if (control == null) {
      createControl();
    }
    return control;
  }

  /**
   * A menu item with the given label that selects this function through ms.
   */
  public MenuItem createMenuItem(String label, final ObservableModeSwitch ms, DrawContext port) {
    if (port != null) {
      this.port = port;
    }
    MenuItem mi = new MenuItem(label);
    mi.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        select(ms);
      }
    });
    registerMenuItem(mi);
    return mi;
  }

  /**
   * A menu item named after this function that selects it for the given view.
   */
  public MenuItem createMenuItemFor(DrawContext port) {
    return createMenuItem(getName(), dispatcher == null ? null : dispatcher.modeParameter, port);
  }

  /**
   * The group of the function in the tool bar chooser: the package of its class below
   * "de.telnetec", such as "actions" or "modes".
   */
  public String getGroup() {
    String key = getClass().getName();
    int end = key.lastIndexOf('.');
    int start = key.lastIndexOf('.', end - 1) + 1;
    return end < 0 ? key : key.substring(start, end);
  }

  /**
   * Keeps the menu items made for this function, so they can follow its state.
   */
  public void registerMenuItem(MenuItem mi) {
    menuItems.addElement(mi);
  }

  /**
   * Adds the menu item of this function to the menu of its group in groupMap and returns the
   * group's name; a function without a group goes to "none", the menu itself.
   */
  public String register(Hashtable groupMap, DrawContext dc) {
    Menu menu = (Menu) groupMap.get("none");
    ObservableModeSwitch ms = dispatcher == null ? null : dispatcher.modeParameter;
    menu.add(createMenuItem(getName(), ms, dc));
    return "none";
  }

  // == attributes of the inspector ============================================

  public Vector getAttributeList() {
    return new Vector();
  }

  public ScriptableElement[] getChildren() {
    return ScriptableElement.EMPTY;
  }

  public Object evaluateWith(Undoable attribute, AttributeContext context) throws UnsupportedAttributeException {
    throw new UnsupportedAttributeException(this, attribute, null);
  }

  public void runWith(Undoable attribute, Value value) throws CinderellaException, UnsupportedAttributeException {
    throw new UnsupportedAttributeException(this, attribute, value);
  }

  public void addListener(Listener listener) {
    listeners.addElement(listener);
  }

  public void removeListener(Listener listener) {
    listeners.removeElement(listener);
  }
}
