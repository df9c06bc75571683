/*
 * A toolbar action built from a macro text. setArgument stores the text, adds it to a static
 * per-dispatcher list, and renders the macro in a temporary kernel to get a 64×48 icon, a label
 * and a tooltip. createButton and getIcon then use those values. Running the action replaces the
 * current construction with the macro's content.
 */
package de.telnetec.actions;

import app.ui.AppFactory;
import app.ui.Button2;
import app.ui.Command;
import app.ui.DispatchAction;
import app.ui.FileOps;
import app.ui.Localizer;
import app.ui.DrawContext;
import app.ui.ResourceImages;
import app.ui.Preferences;
import app.ui.ToolButton;

import de.telnetec.api.Main;
import de.telnetec.ports.Dispatcher;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

  public class MacroButton extends DispatchAction{
    private String macroText;
    private BufferedImage icon;

    /**
     * Maps each dispatcher to the macro texts passed to setArgument on its actions, in call order;
     * duplicates are kept.
     */
    private static HashMap parameterLists = new HashMap();
    private String label;
    private String tooltip = ""; //$NON-NLS-1$

    public String describe(){
      return "actions.MacroButton("+FileOps.quoteString(macroText)+")";//$NON-NLS-1$ //$NON-NLS-2$
    }

    public static String[] legalParameters() {
      return CustomizeToolbar.noParameters;
    }

    /**
     * Copies that list into a new array, or returns null when no macro was set for this
     * dispatcher.
     */
    public static String[] dynamicLegalParameters(Dispatcher d){
      ArrayList l= (ArrayList)parameterLists.get(d);
      if(l==null)return null;
      String[] res=new String[l.size()];
      for(int i=0;i<l.size();i++)
        res[i]=(String)l.get(i);
      return res;
    }

    public String getKind(){
      return "Macro";
    }

    public String getLabel(){
      return label;
    }

    public void setArgument(Object arg){
      macroText=(String)arg;
      ArrayList l=(ArrayList)parameterLists.get(dispatcher);
      if(l==null){
        l=new ArrayList();
        parameterLists.put(dispatcher,l);
      }
      l.add(macroText);
      // The macro is loaded into its own kernel only to take its picture, name and tooltip;
      // dispose releases that kernel afterwards.
      Main api = Main.getApi(Main.startKernel());
      api.load(new StringReader(macroText));
      // Labels stay in the icon only when the showlabelsinbuttons preference is true.
      if(!Preferences.getBooleanOrDefault("cinderella.showlabelsinbuttons", false))api.clearLabels();
      icon = api.getConstructionAsEuclideanImage(64,48,true);
      label= api.getName();
      tooltip = api.getTooltip();
      api.dispose();
    }

    public Class getStringClass(){
      return String.class;
    }

    /**
     * The factory hands the macro text over as a String.
     */
    public Class getArgumentType(){
      return getStringClass();
    }

    /**
     * Names this button to its Remove Tool action: the macro text as one line, quoted.
     */
    public String getToolId(){
      return FileOps.quoteString(Dispatcher.normalizeName(macroText));
    }

    public ToolButton createButton(boolean addListener){
      ToolButton res=AppFactory.createNamed(macroText,icon);
      if(addListener)
        res.addActionListener(this);
      if(tooltip!=null){
        String tt = Localizer.getTooltip(tooltip);
        // no localized tooltip found: use the raw text
        if(tt==null||tt.endsWith(".tooltip"))tt=tooltip;
        res.setToolTipText(tt);
      }
      return res;
    }

    /**
     * Resetting the kernel and clearing the ports before loading makes the macro's objects replace
     * the current construction instead of adding to it. The load and the reattachment of cc both
     * happen inside beginBatch/endBatch.
     */
    public void execute(DrawContext cc, boolean modifier){
      dispatcher.lockDisplay();
      dispatcher.kernel.reset();
      dispatcher.ports.clearAll();
      dispatcher.kernel.beginBatch();
      FileOps.loadDocumentWithMapper(dispatcher, macroText,false,new Hashtable());
      dispatcher.attachPort(cc);
      dispatcher.kernel.endBatch();
      // After the batch, the construction is flagged as modified, redrawn, and a history entry
      // with no command is recorded.
      dispatcher.kernel.modified=true;
      dispatcher.refresh();
      dispatcher.history.record((Command) null);
    }

    public boolean isReversible(){
      return true;
    }

    public Image getIcon(boolean highlight){
      if (highlight)
        return ResourceImages.toFrameBuffered(icon);
      return ResourceImages.toOffBuffered(icon);
    }

  }
