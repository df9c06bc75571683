/*
 * Provides an editor mode that opens a nested menu where the mouse is released and lets the user
 * pick functions from it. The menu tree is built from preference entries keyed by the menu name
 * given to setArgument, and it is rebuilt when the locale changes. A release starts the navigator
 * at that point and adds the overlay to the canvas. Moves and clicks then go to the navigator
 * while it is active, and the overlay is removed once the navigator closes. Picking an item either
 * makes a mode the dispatcher's current mode parameter or runs an action on the canvas of the last
 * release.
 */
package de.telnetec.toolkit.flowmenu;

import app.ui.AbstractMode;
import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.NodeVisitor;
import app.ui.LocaleListener;
import app.ui.Localizer;
import app.ui.ModelProvider;
import app.ui.NodeNavigator;
import app.ui.Preferences;
import app.ui.TreeNode;

import de.telnetec.controls.CindyFunction;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class FlowMenuMode
  extends AbstractMode
  implements LocaleListener
{
  private NodeNavigator menu;
  /**
   * Set when a release opens the menu. While the menu stays open it makes further releases do
   * nothing, and isExclusive clears it after the menu closes.
   */
  private boolean dragging = false;
  /**
   * Context of the most recent release that opened the menu; item actions run against it.
   */
  private DrawContext canvas;
  private String menuName;
  /**
   * Gets this mode so that it can reach the navigator through getMenu when it paints.
   */
  private FlowMenuOverlay overlay = new FlowMenuOverlay(this);

  public static String[] legalParameters()
  {
    return legalParameterNames;
  }

  private static final String[] legalParameterNames = { "scribble" };

  public Class getStringClass() {
    // Loads the class on first call and caches it in the shared static field.
    return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass; } 
  public static Class stringClass;

  /** The factory sets the menu name as a String argument. */
  public Class getArgumentType() {
    return getStringClass();
  }

  public void setArgument(Object  argument)
  {
    this.menuName = ((String)argument);
    // menuName has to be set before the rebuild, because buildItems uses it in every preference
    // key.
    initMenu();
  }

  private void initMenu()
  {
    // The navigator is created before buildItems runs, because separator items take
    // this.menu.clickListener.
    this.menu = new NodeNavigator();
    this.menu.setNodes(buildItems("top"));
  }

  public FlowMenuMode() {
    // Registration makes onLocaleChanged rebuild the tree, so labels follow the current locale.
    Localizer.addListener(this);
  }

  public void onLocaleChanged(Locale locale)
  {
    initMenu();
  }

  private TreeNode[] buildItems(String menuKey)
  {
    // The key joins the menu name and the level, e.g. "flowmenu.main.top" for menu "main". Its
    // value is a ';'-separated list of tokens such as "Line;-;+draw".
    String entries = Preferences.getProperty("flowmenu." + this.menuName + "." + menuKey);

    StringTokenizer tokenizer = new StringTokenizer(entries, ";", false);
    Vector items = new Vector();
    // The first node of each level is its title, localized from "flowmenu." plus the level key.
    items.addElement(new TreeNode(Localizer.lookup("flowmenu." + menuKey)));
    while (tokenizer.hasMoreTokens()) {
      items.addElement(createItem(tokenizer.nextToken()));
    }
    return (TreeNode[])items.toArray(new TreeNode[items.size()]);
  }

  private TreeNode createItem(String token)
  {
    TreeNode item;
    // "-" becomes an unlabeled separator item.
    if (token.equals("-")) {
      item = new TreeNode("", this.menu.clickListener);
    }
    else if (token.startsWith("+")) {
      String label = Localizer.lookup("flowmenu." + token.substring(1));
      int index = label.lastIndexOf(".");
      if (index != -1)
        label = label.substring(index + 1);
      item = new TreeNode(label, buildItems(token.substring(1)));
    } else {
      // Any other token names a function that the dispatcher's loader resolves.
      final CindyFunction function = dispatcher.functionLoader.getFunction(token);

      String label = Localizer.getName(function.getNameKey());
      // Only the part after the last slash is shown, e.g. "Geometry/Line" gives "Line".
      int index = label.lastIndexOf("/");
      if (index != -1)
        label = label.substring(index + 1);
      NodeVisitor action = new NodeVisitor()
      {
        public void visit(TreeNode node) {
          // A mode becomes the current mode parameter and an action runs on the saved canvas.
          // Other function types do nothing when picked.
          if ((function instanceof AbstractMode))
            FlowMenuMode.getDispatcher(FlowMenuMode.this).modeParameter.setValue(function);
          else if ((function instanceof DispatchAction))
            ((DispatchAction)function).execute(canvas, false);
        }
      };
      item = new TreeNode(label, action);
      if ((function instanceof ModelProvider))
        item.setIcon(((ModelProvider)function).getModel());
    }
    return item;
  }

  public void mousePressed(MouseEvent event, Vec position, DrawContext  ctx)
  {
    // A press while no menu is open removes any overlay that is still shown.
    if (!this.menu.isActive()) {
      ctx.removeDrawable(this.overlay);
      ctx.repaint();
    }
  }

  public void mouseReleased(MouseEvent e, Vec position, DrawContext  ctx)
  {
    // While an opened menu is still active, a release does not restart it.
    if (dragging) {
      if (menu.isActive()) return;
    }
    canvas=ctx;
    overlay.mouseX = e.getX();
    overlay.mouseY = e.getY();
    ctx.addDrawable(overlay);
    menu.start(e.getX(), e.getY());
    dragging = true;
    ctx.repaint();
  }

  public void mouseMoved(MouseEvent event, Vec position, DrawContext  ctx)
  {
    // Input is forwarded only after a release has opened the menu and only while it remains
    // active.
    if (!(dragging&&menu.isActive())) return;
    menu.handleMouse(event);
    // If this event closed the navigator, its overlay is taken off the canvas.
    if (!menu.isActive()) ctx.removeDrawable(overlay);
    ctx.repaint();
  }

  public void mouseClicked(MouseEvent event, Vec position, DrawContext  ctx)
  {
    // Clicks are handled in the same way as moves.
    mouseMoved(event,position, ctx);
  }

  public boolean isSelectable() {
    return true;
  }

  /**
   * Exclusive before any menu opens and while one is open. The first call after the menu closes
   * resets dragging and returns false.
   */
  public boolean isExclusive() {
    if (!dragging) return true;
    if (!menu.isActive()) { dragging=false; return false; }
    return true;
  }

  public String toString2() {
    return getClass().getName() + "(" + this.menuName + ")";
  }

  static Class classForName(String  objectName) {
    try {
      return Class.forName(objectName);
    }
    catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  /**
   * Static accessors let the anonymous item action and the overlay read private state.
   */
  static Dispatcher getDispatcher(FlowMenuMode  mode) {
    return mode.dispatcher; } 
  static DrawContext getCanvas(FlowMenuMode  mode) {
    return mode.canvas; } 
  static NodeNavigator getMenu(FlowMenuMode  mode) {
    return mode.menu; 
  }
}
