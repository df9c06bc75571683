/*
 * Builds a row of mode controls for an applet. attach reads the "modes" parameter and has the
 * dispatcher's function loader create the functions. It also sets the dispatcher's mode parameter
 * from "defaultmode" when that is given and non-empty. On the Swing event thread, the components
 * are added in a gap-free centred flow layout and the control is placed in the container's centre,
 * followed by revalidation and repaint.
 */
package de.telnetec.ports;

import app.ui.AppletHost2;
import app.ui.Installer;
import app.ui.Preferences;
import app.ui.SwingUtil;

import de.telnetec.controls.CindyFunction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import org.apache.log4j.Logger;

public class ModeControl
    extends Container
    implements Installer
{
    private static final Logger
        logger = Logger.getLogger("de.telnetec.ports.ModeControl");

    public ModeControl()
    {
        setForeground(Preferences.getColor(
            "cinderella.controls.foreground",
            Color.black));
        setBackground(Preferences.getColor(
            "cinderella.controls.background",
            Color.gray));
    }

    public void attach(AppletHost2 app, Dispatcher dis, Container container)
    {
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

        CindyFunction[] cindyFunctions =
            dis.functionLoader.createFunctions(app.getParameter("modes"), false);
        String dm = app.getParameter("defaultmode");
        if(dm != null && !dm.equals("")){
            dis.modeParameter.setValue(dis.functionLoader.createFunction(dm));
        }
        SwingUtil.runOnEventThread(new Runnable()
        {
            public void run(){
                for (int i = 0; i < cindyFunctions.length; i++ ) {
                    CindyFunction cindyFunction = cindyFunctions[i];
                    getLogger().debug("cindyFunction.getKey() = " + cindyFunction.getKey());
                    add((Component) cindyFunction.getComponent());
                }
                // Inside the Runnable, this is the Runnable itself, so the log names it and not
                // the control.
                getLogger().debug("Adding " + this + " to  " + container);
                container.add(ModeControl.this, BorderLayout.CENTER);
                container.invalidate();
                container.validate();
                container.repaint();
            }
        });
    }

    public static Logger getLogger()
    {
        return logger;
    }

}
