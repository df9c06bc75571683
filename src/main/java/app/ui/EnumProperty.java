package app.ui;

/**
 * Property whose value is one of a fixed set of strings.
 */
public class EnumProperty extends Undoable {
	/**
	 * Kept as passed in: getValues returns this same array, not a copy.
	 */
	private String[] values;
   /**
    * Constructs a new Enumeration property.
    *
    * @param elements an array of strings. These strings represent the fixed
    * set of allowed values.
    */
	public EnumProperty(int group1, int group2, int value, int txoID, String[] elements) {
        // Properties built this way are not visible.
        this(group1,group2,value,txoID,elements,false);
	}

	
    public EnumProperty(int group1, int group2, int value, int txoID, String[] elements, boolean isVisible) {
		super(group1,group2,value,txoID, isVisible);
        values = elements;
    }
    
     /**
      * Returns a list of all values valid for this property.
      */
    public String[] getValues() {
        return values;
    }
    
    /**
     * Returns a Value object holding the value as a Text property.
     */
    public Value createValue(Object valueOfProp) {
        // The value must be a String. Any other type fails the cast with a ClassCastException.
        return new TextValue((String) valueOfProp);
    }
    /**
     * Calls the appropriate <code>visit()</code> method on a given visitor.
     *
     *@param v The visitor itself
     */
     public void execute(ParameterVisitor v, String key) {
         // Double dispatch: the visitor's EnumProperty overload is chosen.
         v.visit(this);
     }
     
     /**
    * {@inheritDoc}
    */
     public String getDescription() {
         // For example, {"a","b"} gives "Enumeration[a,b]", and an empty array gives
         // "Enumeration[]".
         StringBuffer d = new StringBuffer();
         d.append("Enumeration[");
         boolean first = true;
         for(int i=0; i<values.length; i++) {
             String val = values[i];
             if(first) {
                 first=false;
             } else {
                 d.append(",");
             }
             d.append(val);
         }
         d.append("]");
         return d.toString();
     }
}
