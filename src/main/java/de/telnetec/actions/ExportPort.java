package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.Dialogs;
import app.ui.FileOps;
import app.ui.Localizer;
import app.ui.DrawContext;

import com.sun.jimi.core.Jimi;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ExportPort extends DispatchAction
{
	private final static Logger log = Logger.getLogger(ExportPort.class);

	/**
	 * File extension taken from the argument; it also selects the error key and ends the
	 * description.
	 */
	private String extension;
	
	public Class getArgumentType() { 
	    return stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
	}

	public void setArgument(Object o) { extension = (String)o; }

	public void execute(DrawContext p,boolean incExpert)
	{
		BufferedImage bi = p.exportImage();
		if (bi == null) {
			Dialogs.showMessage("exportBitmapErrTitle","exportBitmapErrMsg",JOptionPane.ERROR_MESSAGE);
			return;
		}
			File file = FileOps.showLoadDialogForExt(dispatcher,extension);
			if (file==null) return;
			try {
				Jimi.putImage(bi,file.getAbsolutePath());
				Dialogs.showMessage("exportBitmapSuccessTitle","exportBitmapSuccessMsg",JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception ex) {
				// The error key is "exportBitmapFileErr" followed directly by the extension.
				Dialogs.showMessage(Localizer.lookup("exportBitmapErrTitle"), FileOps.expandFileMacros("exportBitmapFileErr"+extension,"exportBitmapFileErr",file), true, null, JOptionPane.ERROR_MESSAGE);
			}
	}
	
	public String getDescription() {
		// The description ends with the extension, so each export format shows its own text.
		return super.getDescription() + extension;
	}

	public static Class stringClass;

	/**
	 * Returns the <code>Class</code> object associated with the class or
	 * interface with the given string name, using the default class
	 * loader.  This is done with the same including conversions
	 * and exception handling as done by the <code>ldc</code> instruction.
	 *
	 * @param classname the fully qualified name of the class to load
	 * @return the <code>Class</code> object for the named class
	 * or interface
	 * @exception NoClassDefFoundError if the class cannot be found
	 */
	public static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
