/*
 * Swing factory that creates lists and buttons and tags them with Quaqua client properties for
 * their look. Buttons with an image fall back to plain text buttons when the image is absent.
 */
package app.geometry;

import app.ui.Button2;
import app.ui.TextButton;
import app.ui.ToolButton;
import app.ui.UiComponentFactory;
import app.ui.WidgetFactory;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;

public class QuaquaComponentFactory2 extends UiComponentFactory implements WidgetFactory
{
  public QuaquaComponentFactory2()
  {
    super();
  }

  public JList createList(ListModel model)
  {
    JList list = new JList(model);
    list.putClientProperty("Quaqua.List.style", "striped");
    return list;
  }

  public Button2 getButton(String name)
  {
    // getMenuItem must return a JButton here, or the cast on the next line throws.
    Button2 mi = getMenuItem("?");
    ((JButton)mi).putClientProperty("Quaqua.Button.style", "help");
    bindAction(mi, name);
    return mi;
  }

  public ToolButton getLabeled(String label, String base)
  {
    // A null base means text only; otherwise an image button is tried first.
    if(base == null)
    {
      TextButton mi = new TextButton(label);
      mi.putClientProperty("Quaqua.Button.style", "square");
      return mi;
    }
    else
    {
      ImageButton mi = new ImageButton(label, base);
      if(mi.hasNormalImage())
        return mi;
      {
        // Reached whenever the image button has no normal image, so the caller always gets a
        // usable button.
        TextButton mi2 = new TextButton(label);
        mi2.putClientProperty("Quaqua.Button.style", "square");
        return mi2;
      }
    }
  }
}
