/*
 * Opens a dialog that turns the current construction into a macro button. The kernel writes the
 * whole figure, plus any simulation extras, as script text, and that text is shown as a preview
 * image. On OK the text gets tooltip and name calls added and goes to the task queue, which
 * compiles it and adds the button to the dispatcher. Cancel or closing the window discards it.
 */
package de.telnetec.actions;

import app.ui.AppFactory;
import app.ui.Button2;
import app.ui.ChatWindow;
import app.ui.DispatchAction;
import app.ui.FormulaEditor;
import app.ui.Localizer;
import app.ui.MacroScript;
import app.ui.DrawContext;
import app.ui.ResettableComponent;
import app.ui.ResourceImages;
import app.ui.Preferences;
import app.ui.SplashCanvas;
import app.ui.TextHolder;
import app.ui.TextWidget;
import app.ui.ScriptWriter;
import app.ui.WindowCloseHandler;

import de.telnetec.api.Main;
import de.telnetec.ports.Dispatcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

/** create a button from the current construction
 */
public class MakeButtonFromClipboard extends  DispatchAction {
  private static final Logger logger =  Logger.getLogger("de.telnetec.actions.MakeButtonFromClipboard"); //$NON-NLS-1$


  /**
   * Multiplies the 32×24 base size, so the preview image is 64×48 pixels.
   */
  private double scale = 2.0;

  /**
   * Backslashes are escaped before quotes so the text can sit inside a double-quoted script
   * string; for a"b the result is a\"b. Escaping in the other order would double the backslashes
   * added for the quotes.
   */
  private static String escapeScript(String s) {
    return s.replace("\\", "\\\\").replace("\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  }
  public void execute(final DrawContext cc,boolean modifier){
    final StringWriter sw =new StringWriter();
    final PrintWriter  pw =new PrintWriter(sw);
    Vector waits = new Vector();
    // The figure and any simulation extras are both written through pw into sw, sharing the waits
    // vector; sw.toString() below is the full script.
    dispatcher.kernel.writeFigure(pw, true, Preferences.getBoolean("cinderella.copyLikeSketchpad"), //$NON-NLS-1$
                              new ScriptWriter(pw), waits);
    if (dispatcher.simulation != null) dispatcher.simulation.writeExtras(pw, waits);

    // Without a DrawContext the owner frame is left unchanged for this dialog.
    if (cc != null) ResourceImages.setOwnerFrame(cc.getFrame());

    final ChatWindow     f    =
      AppFactory.createNamed
      (ResourceImages.ownerFrame(),"MakeButtonFromSelection"); //$NON-NLS-1$
    f.setTitle(Localizer.lookup("makebutton.dialogtitle")); //$NON-NLS-1$

    final TextHolder         detail =
      AppFactory.createCache(Localizer.lookup("makebutton.details")); //$NON-NLS-1$

    final String         text   = sw.toString();
    final FormulaEditor  area   =
      AppFactory.createTextNode(text,10,60,1);

    final Button2             b1   =
      AppFactory.createByName(Localizer.lookup("cancel"));  //$NON-NLS-1$
    TextHolder label=AppFactory.createCache(Localizer.lookup("makebutton.tooltip")); //$NON-NLS-1$
    final TextWidget tooltip=AppFactory.createTextField(30);
    TextHolder lab2=AppFactory.createCache(Localizer.lookup("makebutton.modename")); //$NON-NLS-1$
    final TextWidget name=AppFactory.createTextField(30);
    b1.addActionListener
      (new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            f.hide();f.dispose();
          }});
    Button2     b2   =AppFactory.createByName(Localizer.lookup("OK"));  //$NON-NLS-1$
    b2.addActionListener
      (new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The area is read even when it is hidden, so the generated script is used unchanged
            // unless the details preference lets the user edit it.
            StringBuffer sb=new StringBuffer(area.getText());
            // An empty tooltip or name field adds no call to the script.
            if(tooltip.getText().length()>0){
              sb.append("kernel.setMacroTooltip(\"").append(escapeScript(tooltip.getText())).append("\");"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            final String text=name.getText();
            if(text.length()>0){
              sb.append("kernel.setMacroName(\"").append(escapeScript(text)).append("\");"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Compiling and addMacroButton run later through the task queue; execute only calls
            // run.
            ResettableComponent bu=new ResettableComponent(){
                public void execute() {
                  run();
                }
                public void run() {
                  new MacroScript
                    (sb.toString(),
                     dispatcher.loadEngine
                     ("de.telnetec.geometry.formula.CindyScriptCompiler")).setLabel(text); //$NON-NLS-1$
                  dispatcher.addMacroButton(sb.toString(),text);
                }};
            Dispatcher.taskQueue.post(bu);
            f.hide();f.dispose();
          }
        });

    // A separate kernel loads the script text, so the preview shows what the macro will build, not
    // the live view.
    Main api = Main.getApi(Main.startKernel());
    api.load(new StringReader(text));
    if(!Preferences.getBooleanOrDefault("cinderella.showlabelsinbuttons", false))api.clearLabels();
    BufferedImage img = api.getConstructionAsEuclideanImage((int)(scale*32),(int)(scale*24),true);
    img=ResourceImages.toOffBuffered(img);
    f.addComponent("c+",new SplashCanvas(img,false)); //$NON-NLS-1$
    f.addComponent("c+",lab2); //$NON-NLS-1$
    f.addComponent("Cn",name); //$NON-NLS-1$
    f.addComponent("c+",label); //$NON-NLS-1$
    f.addComponent("Cn",tooltip); //$NON-NLS-1$

    // With the details preference false, the script is neither shown nor editable.
    if (Preferences.getBooleanOrDefault("cinderella.makebutton.details",false)) { //$NON-NLS-1$
      f.addComponent("c*n",detail); //$NON-NLS-1$
      f.addComponent("Mn",area); //$NON-NLS-1$
    }
    f.addComponent("+c*",b1); //$NON-NLS-1$
    f.addComponent("c+n",b2); //$NON-NLS-1$

    f.addWindowListener(WindowCloseHandler.getDisposing());
    f.addKeyListener(WindowCloseHandler.getDisposing());
    f.pack();
    f.show();
  }
}
