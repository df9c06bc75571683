package app.geometry;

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

  public ButtonWidget getButton(String name)
  {
    // getMenuItem must return a JButton for the cast; the button gets the help style and then the
    // given name as its label.
    ButtonWidget mi = getMenuItem("?");
    ((JButton)mi).putClientProperty("Quaqua.Button.style", "help");
    setLabel(mi, name);
    return mi;
  }

  public ButtonWidget getLabeled(String label, String base)
  {
    // Without a base, a plain square text button.
    if(base == null)
    {
      LabelButton mi = new LabelButton(label);
      mi.putClientProperty("Quaqua.Button.style", "square");
      return mi;
    }
    else
    {
      ImageButton mi = new ImageButton(label, base);
      // If the image button has no normal image, fall back to the same square text button.
      if(mi.hasNormalImage())
        return mi;
      {
        LabelButton mi2 = new LabelButton(label);
        mi2.putClientProperty("Quaqua.Button.style", "square");
        return mi2;
      }
    }
  }
}
