/*
 * Records a capture session. execute clears the dispatcher's recorder, asks for a .cap file, saves
 * the current document beside it as .cdy, and opens the capture writer as plain text or gzip. It
 * then shows a small window with an audio checkbox, the highlight tool and a save button. Save
 * writes the recorded events and an HTML page next to the file; closing the window stops audio and
 * closes the writer. Fields hold the state the listeners share.
 */
package de.telnetec.actions;

import app.ui.AppFactory;
import app.ui.AppWindow;
import app.ui.Button2;
import app.ui.CaptureRecorder;
import app.ui.DispatchAction;
import app.ui.Dialogs;
import app.ui.EasyLayout;
import app.ui.FileOps;
import app.ui.ObservableFlag;
import app.ui.AudioManager;
import app.ui.DrawContext;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.Logger;

public class OpenCaptureWindow extends DispatchAction{
  private static final Logger  logger = Logger.getLogger("de.telnetec.actions.OpenCaptureWindow"); //$NON-NLS-1$

  /**
   * Toggled by the window's checkbox; its observer starts or stops audio recording alongside the
   * capture.
   */
  private ObservableFlag recordingOption = new ObservableFlag("audio.recording", false); //$NON-NLS-1$
  /**
   * The answer to the compress dialog: 1 writes plain text, and any other value writes gzip.
   */
  private int compressMode;

  private File captureFile;
  private CaptureRecorder capturingListener;
  private PrintWriter writer;
  private String basePath;
  private Observer recordingObserver;

  public void execute(DrawContext cc, boolean modifier) {
    capturingListener = (CaptureRecorder)CaptureRecorder.forDispatcher(dispatcher);
    if (capturingListener == null) {
      logger.error("no capturing listener found."); //$NON-NLS-1$
      return;
    }
    // Cleared before the file dialog so this capture starts with no earlier events.
    capturingListener.clearCapture();

    captureFile = FileOps.showLoadDialogForExt(dispatcher, ".cap"); //$NON-NLS-1$
    if (captureFile == null)
      return;


    basePath = captureFile.getAbsolutePath();
    // cut .cap
    basePath = basePath.substring(0,basePath.lastIndexOf('.'));
    FileOps.writeDocument(dispatcher,
                          new File(basePath.concat(".cdy")));//$NON-NLS-1$

    compressMode = Dialogs.showChoice
      ("capture.compress.title","capture.compress.msg", //$NON-NLS-1$ //$NON-NLS-2$
       "capture.compress.yes","capture.compress.no", 0, 0); //$NON-NLS-1$ //$NON-NLS-2$

    try {
      if (compressMode == 1) {
        writer = new PrintWriter(new FileWriter(captureFile));
      } else {
        writer = new PrintWriter(new OutputStreamWriter(new GZIPOutputStream
                                                        (new FileOutputStream(captureFile))));
      }
    } catch (IOException e) {
      logger.error("could not open file"); //$NON-NLS-1$
      return;
    }

    final AppWindow window = AppFactory.createHandle("Aufnahme"); //$NON-NLS-1$
    window.setLayoutManager(new EasyLayout());
    window.addPanel("c", AppFactory.createCheckbox(recordingOption));  //$NON-NLS-1$
    // The same action object can run again; removing the previous observer keeps a single audio
    // observer on the flag instead of one per run.
    if (recordingObserver != null)
      recordingOption.deleteObserver(recordingObserver);
    recordingObserver = new Observer() {
        public void update(Observable o, Object arg) {
          if (recordingOption.getValue()) {
            String audioName = AudioManager.startRecording(basePath);
            capturingListener.onAudioStart(audioName);
          } else {
            capturingListener.onAudioStop();
            AudioManager.stopRecording();
          }
        }
      };
    recordingOption.addObserver(recordingObserver);

    window.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e){
          if (recordingOption.getValue()) {
            capturingListener.onAudioStop();
            AudioManager.stopRecording();
          }
          writer.close();
          ((Window) e.getSource()).setVisible(false);
          ((Window) e.getSource()).dispose();
        }
      });

    Button2 saveButton = AppFactory.createNamed("save","save.png");  //$NON-NLS-1$ //$NON-NLS-2$
    saveButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          if (recordingOption.getValue()) {
            capturingListener.onAudioStop();
            AudioManager.stopRecording();
          }
          window.setVisible(false);
          // The events are written to the capture file before writer is reassigned to the HTML
          // file.
          capturingListener.writeCapture(writer, cc);
          writer.close();
          try {
            writer = new PrintWriter(new FileWriter(basePath + ".html")); //$NON-NLS-1$
          } catch (IOException ex) {
            logger.error(ex);
            return;
          }
          dispatcher.writeCaptureHtml(writer, basePath + ".cap"); //$NON-NLS-1$
          writer.close();
          Dialogs.showMessage
            (FileOps.expandFileMacros("savesuccessTitle","",captureFile), //$NON-NLS-1$ //$NON-NLS-2$
             FileOps.expandFileMacros("savesuccessMsg","",captureFile),true,null,1);   //$NON-NLS-1$ //$NON-NLS-2$
          return;
        }
      });

    // Adds the highlight mode's tool button so highlighting can be used while recording.
    window.addPanel("c", dispatcher.functionLoader.findMode("modes.Highlight()",null).createToolButton());//$NON-NLS-1$ //$NON-NLS-2$
    window.addPanel("c",saveButton);  //$NON-NLS-1$
    window.pack();
    window.setResizable(false);
    window.setLocation(100, 100);
    window.setVisible(true);
    return;
  }
}
