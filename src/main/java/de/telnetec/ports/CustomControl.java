package de.telnetec.ports;

import app.ui.AbstractMode;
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

/**
 * Construct the controls from the app's structure.
 */
public class CustomControl extends Container implements Installer {
	private static final Logger logger = Logger
			.getLogger("de.telnetec.ports.CustomControl");

	public Dispatcher dispatcher;

	public CustomControl() {
		setForeground(Preferences.getColor(
				"cinderella.controls.foreground", Color.black));
		setBackground(Preferences.getColor(
				"cinderella.controls.background", Color.gray));
	}

	/**
	 * Builds the controls of the dispatcher's scene and adds them to the
	 * container.
	 */
	public void attach(AppletHost2 host, final Dispatcher dispatcher,
			final Container container) {
		setLayout(new FlowLayout());
		this.dispatcher = dispatcher;

		final CindyFunction[] functions = dispatcher.functionLoader
				.createFunctions(dispatcher.getScene().getElementList());
		
		/* We request the mode manager to use the first mode among the
		 * functions.
		 */
		AbstractMode initialMode = null;
		for (int i = 0; i < functions.length; i++) {
			CindyFunction func = functions[i];
			if (initialMode == null && func instanceof AbstractMode) {
				initialMode = (AbstractMode) func;
			}
		}
		// Only the first AbstractMode in the array becomes current, and only if there is one.
		// Otherwise the mode manager keeps its previous mode.
		if (initialMode != null) {
			dispatcher.modeParameter.setValue(initialMode);
		}

		/*
		 * The components are added later, through the UI event queue.
		 */
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < functions.length; i++) {
					CindyFunction func = functions[i];
					add((Component) func.getComponent());
				}
				// The container gets this control only after every function component is added, so
				// the first layout already sees the full set.
				container.add(BorderLayout.CENTER, CustomControl.this);
				CustomControl.this.invalidate();
				// The parent is the container just added to above, so it is non-null here.
				CustomControl.this.getParent().validate();
				// AWT throws IllegalComponentStateException from getLocationOnScreen unless the
				// container is showing.
				CustomControl.this.dispatcher.getExerciseHost().setLocation(container.getLocationOnScreen());
			}
		});
	}
}
