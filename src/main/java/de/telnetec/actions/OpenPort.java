package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.DispatchAction;
import app.ui.DrawContext;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Open a new Port, whose class in the package de.telnetec.ports
 * is given by the argument.
 *
 */
public class OpenPort extends DispatchAction {
	
	private static final Logger logger = Logger
	.getLogger("de.telnetec.actions.OpenPort");
	
	/**
	 * Parameters for possible dispatch Types
	 */
	private static final String[] portNames= { "EuclideanPort", "HyperbolicPort", "SphericalPort", "TextPort"};

	/**
	 * Returns the legal parameters: the names of the port classes that can be opened.
	 */
	public static String[] legalParameters() {
		return portNames;
	}
	
	/**
	 * argument documenting the shown DrawingContext.
	 */
	private String portArgument;
	
	/**
	 * Class for initiating our new DrawingContext.
	 */
	public Class portClass;
	/**
	 * Cached class object for java.lang.String.
	 */
	public static Class stringClass;
	
	/**
	 * Returns the cached stringClass. Only loads the class, if it is not part
	 * of the cache yet.
	 */
	public Class getStringClass() {
		// Loaded on the first call and then kept in the static field for all instances.
		return stringClass==null ? (stringClass=loadClass("java.lang.String")) : stringClass;
	}	
	
	/**
	 * The factory hands the port name over as a String.
	 */
	public Class getArgumentType() {
		return getStringClass();
	}

	/**
	 * The resource key names the port too, such as "de.telnetec.actions.OpenPort(EuclideanPort)".
	 */
	public String getKey() {
		return describeWithArgument();
	}

	/**
	 * Sets the argument for this function. Try to construct the class for generating the new DrawingContext.
	 */
	public void setArgument(Object o) {
		try {
			// The argument is a simple class name inside de.telnetec.ports. For example,
			// "EuclideanPort" loads de.telnetec.ports.EuclideanPort. If the class is not found,
			// the error is logged and both fields keep their earlier values.
			portClass= Class.forName("de.telnetec.ports."+o);
			portArgument= (String) o;
		} catch (ClassNotFoundException cnfe) {
			((Category)logger).error("error in string:"+o, cnfe );
		}
	}
	
	/**
	 * Main function to open the new DrawingContext.
	 */
	public void execute(DrawContext dc, boolean t) {
		DrawContext port; 
		try {
			// Needs a public no-argument constructor. Any failure, including a null portClass, is
			// only logged at debug level and the action does nothing.
			port= (DrawContext) portClass.newInstance();
		} catch (Exception ex) {
			((Category)logger).debug("Cannot find "+portClass);
			return;
		}
		// configure runs before addPort and start, so subclasses such as OpenPolarPort set up the
		// port before it is registered and started.
		configure(port);
		AppContext.getInstance().addPort(port, dispatcher);
		// the new view shows the construction as it stands
		dispatcher.drawAllElements(port);
		port.start();
	}
	
	/**
	 * Configures the new port before it is added. Does nothing here.
	 * @param dc
	 */
	public void configure(DrawContext dc) {
		
	}
	
	
	/**
	 * Returns a description of the action. In this case, this is the name of the action.
	 */
	public String describe() {
		return "openPort." + portClass.getName();
	}
	
	/**
	 * Returns a description of the action, including the arguments.
	 */
	public String describeWithArgument() {
		return getClass().getName()+"("+portArgument+")";
	}

	
	/**
	 * Loads the class of name s. 
	 * @param s - Fully qualified Name of the class to be loaded.
	 * @return - the loaded class
	 */
	public static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
