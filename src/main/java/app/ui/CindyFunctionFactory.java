/*
 * Builds function objects from text specs and caches them per factory. A spec text is split into
 * statements at semicolons that are outside quotes and not escaped by a backslash. A statement
 * without a parenthesis names a public field of the dispatcher, and the field's value is wrapped
 * only when it is an ObservableFlag. A statement of the form Class(arg) loads the class by
 * reflection, initializes it with the dispatcher, sets its identifier and an argument converted to
 * its required type, then caches it under the prefixed spec. Static helpers count statements and
 * search AWT menus.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.awt.Menu;
import java.awt.MenuItem;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CindyFunctionFactory {
   private static final Logger log = Logger.getLogger("de.telnetec.controls.CindyFunctionFactory");
   /**
    * Maps a spec text to its statement count; it is static, so every factory shares it, and it is
    * never cleared.
    */
   private static HashMap parsedCache = new HashMap();
   private Dispatcher dispatcher;
   /**
    * Maps a spec with its class name prefixed, such as "de.telnetec.Foo(Bar)", to the one instance
    * made for it, so repeated specs return the same object.
    */
   private Hashtable instanceCache = new Hashtable();
   /**
    * True only while a reflected constructor runs; the finally block resets it even when the
    * constructor throws.
    */
   public static boolean creating = false;
   /**
    * These three class objects are filled lazily by loadClass on first use in collect.
    */
   public static Class stringClass;
   public static Class integerClass;
   public static Class classClass;

   public CindyFunctionFactory(Dispatcher dispatcher) {
      this.dispatcher = dispatcher;
   }

   /**
    * Each element is treated as one whole spec and is not split at semicolons; a failed spec adds
    * nothing, so the array can be shorter than the vector.
    */
   public CindyFunction[] createAll(Vector plugins) {
      Vector result = new Vector();

      for(int i = 0; i < plugins.size(); ++i) {
         this.collect((String)plugins.elementAt(i), result, false);
      }

      return toArray(result);
   }

   /**
    * With visible true, functions that report themselves suppressed are left out of the result.
    */
   public CindyFunction[] create(String functions, boolean visible) {
      Vector statements = splitStatements(functions);
      Vector result = new Vector();

      for(int i = 0; i < statements.size(); ++i) {
         String statement = (String)statements.elementAt(i);
         this.collect(statement, result, visible);
      }

      return toArray(result);
   }

   /**
    * Counts the non-empty statements, so "a;;b" gives 2 and null gives 0; the count is cached by
    * the exact text.
    */
   public static int countArguments(String functions) {
      Integer value = (Integer)parsedCache.get(functions);
      int count;
      if (value != null) {
         count = value;
      } else {
         count = splitStatements(functions).size();
         parsedCache.put(functions, new Integer(count));
      }

      return count;
   }

   /**
    * States: 0 is plain text, 1 follows a backslash outside quotes, 2 is inside quotes, 3 follows
    * a backslash inside quotes. The backslash is kept together with the next token, so an escaped
    * quote or semicolon neither toggles quoting nor splits. Example: A("x;y");B gives A("x;y") and
    * B. With an unclosed quote, the text after it never reaches a semicolon in state 0 and is
    * dropped.
    */
   private static Vector splitStatements(String s) {
      byte state = 0;
      if (s != null) {
         // The added trailing semicolon makes the loop flush the last statement, since a statement
         // is only added when a semicolon is seen.
         if (!s.endsWith(";")) {
            s = s.concat(";");
         }

         Vector result = new Vector();
         String acc = "";
         // The true flag returns the delimiters themselves as tokens, which the state machine
         // needs in order to see them.
         StringTokenizer st = new StringTokenizer(s, "\\\";", true);

         while(st.hasMoreTokens()) {
            String tok = st.nextToken();
            switch(state) {
            case 0:
               if (tok.equals("\\")) {
                  state = 1;
               } else if (tok.equals("\"")) {
                  state = 2;
                  acc = acc.concat("\"");
               } else if (tok.equals(";")) {
                  // Empty statements, as between two semicolons, are skipped.
                  if (!acc.equals("")) {
                     result.add(acc);
                  }

                  acc = "";
               } else {
                  acc = acc.concat(tok);
               }
               break;
            case 1:
               state = 0;
               acc = acc.concat("\\").concat(tok);
               break;
            case 2:
               if (tok.equals("\\")) {
                  state = 3;
               } else if (tok.equals("\"")) {
                  state = 0;
                  acc = acc.concat("\"");
               } else {
                  acc = acc.concat(tok);
               }
               break;
            case 3:
               state = 2;
               acc = acc.concat("\\").concat(tok);
            }
         }

         return result;
      } else {
         return new Vector(0);
      }
   }

   /**
    * Only the first created function is used; with none, or a non-mode, the default is returned
    * after logging.
    */
   public AbstractMode findMode(String name, AbstractMode dflt) {
      CindyFunction[] plugins = this.create(name, false);
      if (plugins.length == 0) {
         log.warn("mode " + name + " not available.");
         return dflt;
      } else if (!(plugins[0] instanceof AbstractMode)) {
         log.error(name + "is not a Mode");
         return dflt;
      } else {
         return (AbstractMode)plugins[0];
      }
   }

   /**
    * Returns null when nothing is created; a first function that is not a DispatchAction throws
    * ClassCastException.
    */
   public DispatchAction findPlugin(String name) {
      CindyFunction[] plugins = this.create(name, false);
      if (plugins.length == 0) {
         log.error("Please include " + name + "in dop. Trying anyway.");
         return null;
      } else {
         return (DispatchAction)plugins[0];
      }
   }

   /** The functions of the specs in the vector (createAll), as the exercise controls make them. */
   public CindyFunction[] createFunctions(Vector specs) {
      return this.createAll(specs);
   }

   /** The functions of the statements of the text (create), as the mode controls make them. */
   public CindyFunction[] createFunctions(String functions, boolean visible) {
      return this.create(functions, visible);
   }

   /** The function of one spec (getFunction). */
   public CindyFunction createFunction(String name) {
      return this.getFunction(name);
   }

   /**
    * Throws ArrayIndexOutOfBoundsException when the spec creates no function.
    */
   public CindyFunction getFunction(String name) {
      return this.create(name, false)[0];
   }

   /**
    * Empty, null and "null" specs add a null entry, so the returned array holds null at that
    * place.
    */
   private void collect(String clazz, Vector result, boolean visible) {
      if (clazz != null && !clazz.equals("") && !clazz.equals("null")) {
         String arg;
         // 40 and 41 are the character codes of the opening and closing parenthesis.
         if (clazz.indexOf(40) < 0) {
            try {
               // Failures such as a missing field, or a value that is not Observable, are caught
               // and logged at debug level, and nothing is added.
               Field f = this.dispatcher.getClass().getField(clazz);
               Observable value = (Observable)f.get(this.dispatcher);
               if (value instanceof ObservableFlag) {
                  result.addElement(AppFactory.wrap((ObservableFlag)value));
               }
            } catch (Exception e) {
               log.debug("Cannot get field " + clazz + " in " + this.dispatcher.getClass(), e);
            }
         } else {
            // For "Foo(Bar)" the class part is "Foo" and the argument is "Bar"; the argument runs
            // to the last closing parenthesis, and with none, substring throws outside the try.
            arg = clazz.substring(0, clazz.indexOf(40));
            String name = clazz.substring(clazz.indexOf(40) + 1, clazz.lastIndexOf(41));
            // A quoted argument has its backslash escapes undone before use as a cache key or
            // value.
            if (name.startsWith("\"")) {
               name = FileOps.unescapeBackslashes(name);
            }

            // An unprefixed class name gets "de.telnetec." added, and so does the cache key.
            if (!arg.startsWith("de.telnetec.")) {
               arg = "de.telnetec.".concat(arg);
               clazz = "de.telnetec.".concat(clazz);
            }

            CindyFunction found = (CindyFunction)this.instanceCache.get(clazz);
            if (found != null) {
               addIfVisible(visible, found, result);
            } else {
               // A second lookup covers an instance cached under the fully prefixed form, so
               // "Foo(Bar)" also finds "de.telnetec.Foo(de.telnetec.Bar)".
               if (!name.equals("") && !name.startsWith("de.telnetec.")) {
                  found = (CindyFunction)this.instanceCache.get(arg + "(de.telnetec." + name + ")");
                  if (found != null) {
                     addIfVisible(visible, found, result);
                     return;
                  }
               }

               try {
                  // The class needs a public no-argument constructor; any reflection error falls
                  // to the catch below, logs, and adds nothing.
                  Class constructor = Class.forName(arg);
                  creating = true;
                  try {
                     found = (CindyFunction)constructor.newInstance();
                  } finally {
                     creating = false;
                  }
                  log.debug("new instance: " + found);
                  // The instance is initialized, identified and given its argument before being
                  // cached, so a cached instance is always fully set up.
                  found.initialize(this.dispatcher);
                  found.setIdentifier(clazz);
                  Class requiredArg = found.getArgumentType();
                  if (requiredArg != null) {
                     // The argument text is converted by the required type: String is unquoted,
                     // Integer is parsed (a bad number throws and is logged), Class is loaded with
                     // the prefix, and any other type is loaded, checked for assignability and
                     // instantiated.
                     if (requiredArg.equals(stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)) {
                        found.setArgument(FileOps.unquote(name));
                     } else if (requiredArg.equals(integerClass == null ? (integerClass = loadClass("java.lang.Integer")) : integerClass)) {
                        found.setArgument(new Integer(name));
                     } else if (requiredArg.equals(classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass)) {
                        if (!name.startsWith("de.telnetec.")) {
                           name = "de.telnetec." + name;
                        }

                        found.setArgument(Class.forName(name));
                     } else {
                        String qualifiedName = name;
                        if (!name.startsWith("de.telnetec.")) {
                           qualifiedName = "de.telnetec." + name;
                        }

                        Class argClass = Class.forName(qualifiedName);
                        if (!requiredArg.isAssignableFrom(argClass)) {
                           log.debug("Type clash, " + arg + " needs " + requiredArg + " but " + name + " is not.");
                           // On a type clash the instance is neither returned nor cached, so the
                           // next request builds it anew.
                           return;
                        }

                        Object argument = argClass.newInstance();
                        found.setArgument(argument);
                     }
                  }

                  // A suppressed instance is still cached even when visibility filtering leaves it
                  // out of this result.
                  addIfVisible(visible, found, result);
                  this.instanceCache.put(clazz, found);
               } catch (Exception e) {
                  log.error("Cannot get instance for " + clazz, e);
               }
            }
         }
      } else {
         result.addElement(null);
      }

   }

   private void addIfVisible(boolean visible, Object plugin, Vector result) {
      // With visible false every function is added; with true only those that are not suppressed.
      if (!visible || !((CindyFunction)plugin).isSuppressed()) {
         result.addElement(plugin);
      }

   }

   private static CindyFunction[] toArray(Vector plugins) {
      CindyFunction[] result = new CindyFunction[plugins.size()];

      for(int i = 0; i < plugins.size(); ++i) {
         result[i] = (CindyFunction)plugins.elementAt(i);
      }

      return result;
   }

   /**
    * Scanning runs from the last item to the first and keeps overwriting the match, so the
    * lowest-index match wins; null means none, and a match that is not a Menu throws
    * ClassCastException.
    */
   public static Menu findSubmenu(Menu menu, String name) {
      Menu found = null;

      for(int i = menu.getItemCount() - 1; i >= 0; --i) {
         MenuItem mi = menu.getItem(i);
         if (mi.getActionCommand().equals(name)) {
            found = (Menu)mi;
         }
      }

      return found;
   }

   /**
    * Returns the highest matching index; with no match it returns 0, which looks the same as a
    * match at index 0.
    */
   public static int indexOfItem(Menu menu, String name) {
      for(int i = menu.getItemCount() - 1; i >= 0; --i) {
         MenuItem mi = menu.getItem(i);
         if (mi.getActionCommand().equals(name)) {
            return i;
         }
      }

      return 0;
   }

   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
    * caller's field initializers need no try.
    */
   public static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
