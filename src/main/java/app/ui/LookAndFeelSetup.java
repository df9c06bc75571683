/*
 * Chooses the Swing look and feel at startup. On a Mac with unrestricted preferences, it installs
 * the Quaqua look and feel and registers MRJ handlers for About, Quit and opening documents. Each
 * of these handlers posts a Task to the shared Dispatcher queue instead of acting on the calling
 * thread. The Mac branch also sets a default PostScript previewer command. On any other setup it
 * switches to the platform's system look and feel.
 */
package app.ui;

import com.apple.mrj.MRJAboutHandler;
import com.apple.mrj.MRJApplicationUtils;
import com.apple.mrj.MRJOpenDocumentHandler;
import com.apple.mrj.MRJQuitHandler;

import de.telnetec.ports.Dispatcher;

import java.io.File;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import app.geometry.Settings2;

import org.apache.log4j.Logger;

/**
 * Helper to allow for Mac OS X specific behaviour 
 *  of Cinderella
 */
public class LookAndFeelSetup {

	private static final Logger logger = Logger.getLogger("de.telnetec.toolkit.OSHelper");

	public static void setupLookAndFeel() {
		if (Settings2.isMac && !Preferences.isRestricted()) {
			logger.debug("setting up for OS X");
			setupQuaqua();
			MRJApplicationUtils.registerAboutHandler(
				new MRJAboutHandler() {
		
					public void handleAbout() {
						Task t = new Task() {
			
							public void execute() {
								ApplicationWindow window = AppContext.getInstance().getWindow();
								Dispatcher disp = window.getDispatcher();
								disp.functionLoader.findPlugin("actions.About()").execute(window.getController(), false);
							}

							public void finish() {
								// nothing needs to be done here
							}
			
						};
						Dispatcher.taskQueue.post(t);
					}
				}
			);
		
		
			MRJApplicationUtils.registerQuitHandler(
				new MRJQuitHandler() {
		
					public void handleQuit() {
						Task t = new Task() {
			
							public void execute() {
								AppContext.getInstance().shutdown();
							}

							public void finish() {
								// nothing needs to be done here
							}
			
						};
						Dispatcher.taskQueue.post(t);
						// Throwing after posting keeps MRJ from quitting by itself, which leaves
						// shutdown to the posted task.
						throw new IllegalStateException();
					}
				}
			);
		
			MRJApplicationUtils.registerOpenDocumentHandler(
				new MRJOpenDocumentHandler() {
				
					public void handleOpenFile(final File file) {
						Task t = new Task() {

							private final File fileToOpen = file;

							public void execute() {
								AppContext.setPendingFile(fileToOpen);
							}

							public void finish() {
								// nothing needs to be done here
							}
			
						};
						// A document may arrive before the application context exists, so the
						// handler polls every 100 ms until it does; an interrupt is only printed
						// and polling goes on.
						while (AppContext.getInstance() == null) {
							// wait for AppContext initialization
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Dispatcher.taskQueue.post(t);
					}
				}
			);
		
			Preferences.setDefault("cinderella.ps.previewer","/usr/bin/open %s");
		}
		else {
			// Any failure here is only printed, and startup continues.
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void setupQuaqua() {
		try {
	    	System.setProperty("Quaqua.sizeStyle","small");
			UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
		}
		catch (Exception e) {
			// A failure is logged and startup continues without Quaqua.
			logger.error("quaqua could not be loaded ", e);
		}		
	}
}
