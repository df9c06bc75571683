/*
 * Swing label for inspector text at 11 point: plain at first and bold after any setEditable call,
 * whatever its argument. setValue shows toString, or empty text for null, and bind ignores its
 * callback.
 */
package app.ui;

import java.awt.Font;

import javax.swing.JLabel;

public class InspectorLabel extends JLabel implements  TextHolder {

   public InspectorLabel(String s) {
      super();
      setFont(new Font(this.getFont().getName(), Font.PLAIN, 11));
      setText(s);
   }

   public void setEditable(boolean v) {
      setFont(new Font(this.getFont().getName(), Font.BOLD, 11));
   }

   public void bind(Callback c) {
   }

   public void setValue(Object val) {
      if (val==null)
         setText("");
      else
         setText(val.toString());
   }
}
