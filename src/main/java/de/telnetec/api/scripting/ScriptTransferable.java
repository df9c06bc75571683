/*
 * Carries a Script through the clipboard or drag and drop as one of three flavors: a flavor built
 * from the Script class, a JVM-local object reference, or plain text. The flavor table is built
 * once in the static initializer. Callers set the script field, and it is cleared when the
 * clipboard gives the contents to another owner.
 */
package de.telnetec.api.scripting;

import app.ui.Script;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ScriptTransferable implements Transferable,ClipboardOwner
{
	public Script script;

	static public DataFlavor scriptFlavor = null, localScriptFlavor = null;
 public static Class scriptClass;
    static{
	try {
	    // scriptClass is loaded once and cached; loadClass turns a missing class into
	    // NoClassDefFoundError.
	    scriptFlavor = new DataFlavor(scriptClass==null?(scriptClass=loadClass("app.ui.Script")):scriptClass, "Cinderella Script");
 
	    localScriptFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=app.ui.Script", "Local Cinderella Script");

	} catch (Exception ex){
	      // If building a flavor fails, the message is printed and that flavor stays null in the
	      // table.
	      System.err.println(ex);
	}
	
	// The array lists the richest flavor first and plain text last.
	flavors=new DataFlavor[]
	{scriptFlavor,
	localScriptFlavor,

	DataFlavor.stringFlavor};
    }
	/**
	 * The declaration has no initializer, so it keeps the array assigned in the static block
	 * above.
	 */
	private static DataFlavor[] flavors;

	public ScriptTransferable()
	{

	}

	
	  public void lostOwnership(Clipboard clipboard, Transferable contents)
          {
              script=null;
          }

	public DataFlavor[] getTransferDataFlavors()
	{
		// Returns the shared static array itself, not a copy.
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor dataFlavor)
	{
		// Linear scan using DataFlavor.equals, which compares MIME type and representation class.
		for (int i=0;i<flavors.length;i++)
			if (flavors[i].equals(dataFlavor))
				return true;
		return false;
	}

	public Object getTransferData(DataFlavor dataFlavor)
			throws UnsupportedFlavorException, IOException
	{
		System.out.println("dataFlavor = " + dataFlavor);

		// Both script flavors hand out the same Script object.
		if (dataFlavor.equals(localScriptFlavor)||
			dataFlavor.equals(scriptFlavor))
			return script;
		if (dataFlavor.equals(DataFlavor.stringFlavor))
			return script.getDisplayName();

		throw new UnsupportedFlavorException(dataFlavor);

	}
	
	
  /**
   * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError with the same
   * message, so it can be called inside a field expression.
   */
  public static Class loadClass(String className) {
	try {
	  return Class.forName(className);
	} catch(ClassNotFoundException e) {
	  throw new NoClassDefFoundError(e.getMessage());
	}
  }
}
