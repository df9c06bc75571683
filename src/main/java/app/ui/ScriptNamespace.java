/*
 * Symbol table for scripts, built on three name-keyed maps: variable stacks, the values last
 * stored by setVariableWithValue, and function definitions. initDefaults creates each predefined
 * symbol through createVariable, so pi, i, true, false, nil, tab, newline and the # slots exist
 * after construction and after either reset. reset discards everything and rebuilds the defaults.
 * resetVariables keeps the stacks and functions and resets each stack before reassigning the
 * defaults.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ScriptNamespace {

   private static final Logger log = Logger.getLogger("de.telnetec.geometry.formula.Namespace");

   // Hash from String to Stack
   private HashMap variables = new HashMap();

   // Hash from String to ScriptValue
   private HashMap values = new HashMap();

   // Hash from String to FunctionDefinition
   private HashMap functions = new HashMap();

   private CindyScriptCompiler compiler;

   public CallStack tabVariable;

   public CallStack newlineVariable;

   public CallStack hashVariable;

   public CallStack hash1Variable;

   public CallStack hash2Variable;

   public ScriptNamespace(CindyScriptCompiler compiler) {
      // compiler must be stored before initDefaults, which passes it to new CallStack and
      // StringValue objects.
      this.compiler = compiler;
      log.debug("New Namespace for dispatcher = " + compiler);
      initDefaults();
   }

   /*
    * "Resets" the namespace, i.e. removes all variables, but restores standard predefined symbols to a
    * default value.
    */
   public void reset() {
      functions.clear();
      variables.clear();
      values.clear();

      // With the maps cleared, initDefaults builds new CallStack objects, so the cached public
      // fields point to new objects after reset.
      initDefaults();
   }

   public FunctionDefinition getFunction(String name) {
      return (FunctionDefinition) functions.get(name);
   }

   public FunctionDefinition removeFunction(String name) {
      return (FunctionDefinition) functions.remove(name);
   }

   public void addFunction(String name, FunctionDefinition fct) {
      log.debug("adding function " + name);
      functions.put(name, fct);
   }

   public CallStack getVariable(String name) {
      return (CallStack) variables.get(name);
   }

   public void setVariable(String name, CallStack var) {
      variables.put(name, var);
   }

   /**
    * The values map changes only here. setVariable updates the stack alone, so getValue can return
    * an older value or null.
    */
   public void setVariableWithValue(String name, CallStack var, ScriptValue value) {
      variables.put(name, var);
      var.setTopCopy(value);
      values.put(name, value);
   }

   public ScriptValue getValue(String name) {
      return (ScriptValue) values.get(name);
   }

   public CallStack createVariable(String n, ScriptValue val) {
      // An existing stack is reused, so callers holding it, such as the cached fields, keep seeing
      // the same object.
      CallStack var = (CallStack) variables.get(n);
      if (var == null) {
         var = new CallStack(compiler);
      }
      var.setName(n);

      setVariableWithValue(n, var, val);

      return var;
   }

   public void resetVariables() {
      // The local values shadows the field. Only the stacks are reset; functions and the values
      // map keep their entries until initDefaults overwrites the predefined names.
      Collection values = variables.values();

      Iterator it = values.iterator();
      while (it.hasNext()) {
         CallStack var = (CallStack) it.next();
         var.reset();
      }
      initDefaults();
   }

   public void initDefaults() {
      createVariable("pi", new Complex(Math.PI)); // ASCII Name
      createVariable("\u03c0", new Complex(Math.PI)); // Greek pi
      createVariable("i", new Complex(0.0, 1.0));
      createVariable("true", new BoolValue(true));
      createVariable("false", new BoolValue(false));
      createVariable("nil", new ComplexList());
      createVariable("simulationspeed", new Complex(0.0));
      createVariable("timestamp", new Complex(0.0));
      createVariable("loaddirectory", new StringValue(compiler));

      // Escape characters: Tab, Newline
      StringValue tab = new StringValue(compiler);
      tab.text3 = "\t";
      tabVariable = createVariable("tab", tab);
      StringValue nl = new StringValue(compiler);
      // The newline variable holds a carriage return character.
      nl.text3 = "\r";
      newlineVariable = createVariable("newline", nl);

      hashVariable = createVariable("#", NullValue.INSTANCE);
      hash1Variable = createVariable("#1", NullValue.INSTANCE);
      hash2Variable = createVariable("#2", NullValue.INSTANCE);

   }
}
