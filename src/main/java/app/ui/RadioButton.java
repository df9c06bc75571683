/*
 * Image button that selects one value of an observed model: clicking writes its value into the
 * model, and as an observer it latches when the model's value equals its own. It can bind to an
 * ObservableValue with an object value, an ObservableInt with an int value, or an ObservableFlag
 * through booleanTarget and selected. The model-and-value constructors look up icon, name and
 * tooltip under the model name joined with the value.
 */
package app.ui;

import app.geometry.ImageButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class RadioButton extends ImageButton
  implements ActionListener, Observer, ComponentLike
{
  private static final Logger LOG=
    Logger.getLogger("de.telnetec.toolkit.awtimpl.RadioButton");

  public RadioButton()
  {
    super();
  }

  public RadioButton( ObservableValue model, Object value )
  {
    super();
    String imageFileName = Localizer.getIcon(model.getName()+value);
    String name = Localizer.getName(model.getName()+value);
    setToolTipText(Localizer.getTooltip(model.getName()+value));
    bindSubject(model, value, name, imageFileName);
  }

  public RadioButton( ObservableInt model, int value )
  {
    super();
    String imageFileName = Localizer.getIcon(model.getName()+value);
    String name = Localizer.getName(model.getName()+value);
    setToolTipText(Localizer.getTooltip(model.getName()+value));
    bindGroup(model, value, name, imageFileName);
  }

  public RadioButton( ObservableValue model, Object value, String name, String imageFilename )
  {
    super();
    bindSubject(model, value, name, imageFilename);
  }

  public void bindSubject(ObservableValue model, Object value, String name, String imageFileName)
  {
    LOG.debug(name);
    LOG.debug(imageFileName);
    // An image name of "NONE" shows that text, another non-empty name loads images, and null or
    // empty falls back to the name as label.
    if ((imageFileName != null) && imageFileName.equals("NONE"))
    {
      setLabel("NONE");
    }
    else if ((imageFileName != null)&&!imageFileName.equals(""))
    {
      loadImages(imageFileName);
    }
    else
    {
      setLabel(name);
    }
    addActionListener( this );
    subject = model;
    this.value = value;
    subject.addObserver( this );
    // Object values are compared by reference, not equals.
    setLatched( subject.value == this.value );
  }

  public void bindGroup( ObservableInt model, int value, String name, String imageFileName )
  {
    if ((imageFileName != null)&&!imageFileName.equals(""))
      loadImages(imageFileName);
    else
      setLabel(name);

    addActionListener( this );
    groupSubject = model;
    groupValue = value;
    groupSubject.addObserver( this );
    setLatched( groupSubject.value == groupValue );
  }

  /**
   * With nothing bound, a click changes no model.
   */
  public void actionPerformed( ActionEvent e )
  {
    if (subject != null)
      subject.setValue( value );
    if (groupSubject != null)
      groupSubject.setValue(groupValue);
    if (booleanTarget != null)
      booleanTarget.setValue(selected);
  }

  /**
   * Each bound model is checked in turn; if several are bound, the last check decides the latch.
   */
  public void update( Observable mod, Object val )
  {
    if (subject != null)
      setLatched( subject.value == value );
    if (groupSubject != null)
      setLatched( (groupSubject.value == groupValue) );
    if (booleanTarget != null)
      setLatched( booleanTarget.value == selected );      
  }

  public ObservableValue subject;
  public java.lang.Object value;
  public ObservableInt groupSubject;
  public int groupValue;
  public ObservableFlag booleanTarget;
  public boolean selected;
}
