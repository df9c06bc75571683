/*
 * Compiles script source text into a tree of ScriptNode objects. createElement drops // comments
 * and whitespace outside double quotes, then parseExpression recursively splits the text at its
 * loosest operator outside all brackets, or else reads it as one bracket group, a function call or
 * an atom, and hands each piece to a helper that builds the node. A parse failure travels back up
 * as a LabeledPoint whose getType() is 12 and which carries a start and end position; each level
 * calls translate with the offset of its substring, and createElement finally maps the range onto
 * the unstripped source. Built-in functions come from the static functionTable keyed "name.arity",
 * filled once by the static initializer, while variables and user functions live in the
 * per-instance symbolTable, which setDispatcher creates and which must exist before any text is
 * parsed.
 */
package de.telnetec.geometry.formula;

import app.ui.AndPredicate;
import app.ui.ArgumentFormula;
import app.ui.AssignFunction2;
import app.ui.BracketHighlighter;
import app.ui.ChainNode;
import app.ui.CindyScriptHighlighter;
import app.ui.ComparisonOps;
import app.ui.ComplexComparisonFunction;
import app.ui.ComplexFromListFunction;
import app.ui.ConcatOperator;
import app.ui.Construction;
import app.geometry.DegreeToRadFormula;
import app.ui.EditorMode;
import app.ui.EmptyFunction;
import app.ui.EqualityFunction;
import app.ui.Formula;
import app.ui.FunctionDefinition;
import app.ui.GreaterOrEqualFilter;
import app.ui.GreaterThanFilter;
import app.ui.GreaterThanFunction;
import app.ui.IntRangeFunction;
import app.ui.LabeledPoint;
import app.ui.LessEqualOperator;
import app.ui.LessOrEqualFunction;
import app.ui.LessThanOperator;
import app.ui.ListAssignOp;
import app.ui.MapLookup;
import app.ui.NotEqualOp;
import app.ui.NotEqualOperator;
import app.ui.NotFunction;
import app.ui.NullValue;
import app.ui.NumberValue;
import app.ui.PairFormula;
import app.ui.PropertyFunction;
import app.ui.ScriptAssignments;
import app.ui.ScriptNamespace;
import app.ui.ScriptNode;
import app.ui.StringValue;
import app.ui.SubstituteFunction;
import app.ui.SwingUtil;
import app.ui.UserFunctionCall;
import app.ui.ValueSink;
import app.ui.MultiplyOperator;
import app.ui.CallStack;
import app.ui.ListIntersectFunction;
import app.ui.ComplexPowerFunction;
import app.ui.DivideOperator;
import app.ui.RemoveFunction;
import app.ui.PrependFunction;
import app.geometry.Parameter;
import app.geometry.ListConcat;
import app.ui.IndexFunction;
import app.ui.UnionPredicate;
import app.ui.ComplexArithmetic;
import app.ui.ConcatFunction;
import app.geometry.ArithmeticOperator;

import de.telnetec.api.DrawBuffer;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

/**
 * A compiler instance is an editor mode bound to one Dispatcher; scene, kernel and draw buffer are
 * read through that dispatcher on every call. The operator and function tables are static and
 * shared by every instance, whereas symbolTable and pendingItems belong to the instance.
 */
public class CindyScriptCompiler
    extends EditorMode {

  /***************************************************************************
   * local Fields
   **************************************************************************/
  private static final Logger logger = Logger.getLogger("de.telnetec.geometry.formula.CindyScriptCompiler");

  // All allowed Functions stored with their name and Class
  // "'name'.'arity'"
  public static HashMap functionTable = new HashMap();

  // Functions whose table key always uses arity 0
  public static HashMap lazyFunctionNames = new HashMap();

  /**
   * Maps each operator to a binding number; a larger number binds more loosely, because
   * parseExpression splits at the top-level operator with the largest number. Equal numbers
   * resolve to the rightmost occurrence, so "1-2-3" splits before "3" into ("1-2")-3, which makes
   * operators of one level left-associative.
   */
  private static HashMap operatorPrecedence = new HashMap();

  /**
   * Opening bracket characters, tested with indexOf. The pipe appears here and in closeBrackets,
   * so every scanner decides its role from a pipe flag: a '|' opens when no pipe group is open and
   * closes the open one otherwise, which means pipe groups cannot nest inside each other.
   */
  private static String openBrackets = "([{|";

  private static String closeBrackets = ")]}|";

  /**
   * Valid open/close couples stored back to back; a closing bracket is accepted only if the
   * innermost pending opener followed by the closer is a substring here, so "(]" is rejected while
   * "()" and "||" pass.
   */
  private static String bracketPairs = "()[]{}||";

  /**
   * Characters accepted by isDigits; signs and exponents are not digits, so number literals are
   * plain unsigned decimals.
   */
  private static String digits = "0123456789";

  /**
   * The only decimal separator; isNumberLiteral accepts at most one of it per literal.
   */
  private static char decimalPoint = '.';

  /**
   * Every occurrence toggles the quote state in all scanners; there is no escape, so a string
   * literal cannot itself contain this character.
   */
  private static char quoteChar = '\"';

  /**
   * This and the next two characters are the whitespace that createElement and markErrorRange drop
   * outside string literals; carriage returns and other whitespace characters are kept.
   */
  private static char newlineChar = '\n';

  private static char tabChar = '\t';

  private static char spaceChar = ' ';

  // Variables and user-defined functions by name.
  public ScriptNamespace symbolTable;

  public Hashtable pendingItems = new Hashtable();

  /**
   * Static and created in the static initializer, so one vector is shared by all compiler
   * instances.
   */
  public static Vector pendingDefinitions;

  public static Vector pendingWarnings;

  /**
   * Message for the latest rejected definition; parseDefinition presets it and isValidVariableList
   * may overwrite it before it is copied into the error node. Being static, it is shared by all
   * instances.
   */
  private static String lastError;

  /***************************************************************************
   * class initializer
   **************************************************************************/
  static {
    // Runs after the static maps declared above are initialized, because static initializers
    // execute in textual order; moving this block above those declarations would meet null maps. A
    // class name that fails to load here makes loadClass throw an Error, and the whole class then
    // cannot be initialized.
    initPrecedences();
    initFunctionTable();
    pendingDefinitions = new Vector();
    pendingWarnings = new Vector();
  }

  /***************************************************************************
   * local initializer
   **************************************************************************/
  private static void initPrecedences() {
    // Lower numbers bind tighter. Worked example: in "a+b*c==d" the candidates are '+' (200), '*'
    // (100) and '==' (300), so the text splits at '==' into "a+b*c" and "d", and the left part
    // later splits at '+'.
    operatorPrecedence.put(":", new Integer(20));

    // '.' and the degree sign bind tightest, so "A.x+1" splits at '+' first, and "30°" becomes a
    // degree node whose right operand is the empty text after the sign.
    operatorPrecedence.put(".", new Integer(25));
    operatorPrecedence.put("\u00B0", new Integer(25));

    operatorPrecedence.put("_", new Integer(50));
    operatorPrecedence.put("^", new Integer(50));
    operatorPrecedence.put("*", new Integer(100));
    operatorPrecedence.put("/", new Integer(100));
    operatorPrecedence.put("+", new Integer(200));
    operatorPrecedence.put("-", new Integer(200));

    // '!' shares the additive level; written as a prefix, "!a" splits at index 0 and the empty
    // left side parses to NullValue.INSTANCE.
    operatorPrecedence.put("!", new Integer(200));

    operatorPrecedence.put("==", new Integer(300));
    operatorPrecedence.put("~=", new Integer(300));
    operatorPrecedence.put("~<", new Integer(300));
    operatorPrecedence.put("~>", new Integer(300));
    operatorPrecedence.put("=:=", new Integer(300));
    operatorPrecedence.put(">=", new Integer(300));
    operatorPrecedence.put("<=", new Integer(300));
    operatorPrecedence.put("~>=", new Integer(300));
    operatorPrecedence.put("~<=", new Integer(300));
    operatorPrecedence.put(">", new Integer(300));
    operatorPrecedence.put("<", new Integer(300));
    operatorPrecedence.put("<>", new Integer(300));

    // '&' and '%' sit above the comparisons, so "a<b&c<d" splits at '&' into two comparisons.
    operatorPrecedence.put("&", new Integer(350));
    operatorPrecedence.put("%", new Integer(350));

    operatorPrecedence.put("!=", new Integer(300));
    operatorPrecedence.put("~!=", new Integer(300));

    // '..' ties with '&' and '%', so in a mixed expression the rightmost of these three becomes
    // the split point.
    operatorPrecedence.put("..", new Integer(350));

    operatorPrecedence.put("++", new Integer(370));
    operatorPrecedence.put("--", new Integer(370));
    operatorPrecedence.put("~~", new Integer(370));

    operatorPrecedence.put(":>", new Integer(370));
    operatorPrecedence.put("<:", new Integer(370));

    // Assignments and definitions are looser than every operator except ',' and ';', so "x=a+b"
    // assigns the whole sum.
    operatorPrecedence.put("=", new Integer(400));
    operatorPrecedence.put(":=", new Integer(400));
    operatorPrecedence.put(":=_", new Integer(400));
    // '->' is routed to parseModifier instead of createOperator; at this level "size->a+1" keeps
    // "a+1" as the modifier's value.
    operatorPrecedence.put("->", new Integer(400));

    // Loosest level: "a=1;b=2" splits at ';' into two assignments, and a ',' outside all brackets
    // becomes an operator node of its own.
    operatorPrecedence.put(",", new Integer(500));
    operatorPrecedence.put(";", new Integer(500));
  }

  /**
   * Builds the node for a binary operator found by parseExpression: the operator text selects the
   * node class, and both operand nodes become its two-element child list. Operands may be
   * NullValue.INSTANCE when a side of the operator was empty, as with a prefix '-' or '!'.
   */
  private ScriptNode createOperator(String op, ScriptNode node1, ScriptNode node2) {
    ValueSink e = null;
    // The checks are not chained with else, but each compares against a different string, so at
    // most one branch assigns e.
    if (op.equals("+")) {
      e = new ArithmeticOperator(this);
    }
    if (op.equals("*")) {
      e = new MultiplyOperator(this);
    }
    if (op.equals("-")) {
      e = new ComplexArithmetic(this);
    }
    if (op.equals("/")) {
      e = new DivideOperator(this);
    }
    if (op.equals("^")) {
      e = new ComplexPowerFunction(this);
    }
    if (op.equals("\u00B0")) {
      e = new DegreeToRadFormula(this);
    }
    // Only a comma outside every bracket reaches here; commas inside brackets are consumed by
    // parseList or parseFunctionCall instead.
    if (op.equals(",")) {
      e = new EmptyFunction(this);
    }
    if (op.equals("==")) {
      e = new ConcatOperator(this);
    }
    if (op.equals("~=")) {
      e = new PairFormula(this);
    }
    if (op.equals("~<")) {
      e = new ComparisonOps(this);
    }
    if (op.equals("~>")) {
      e = new GreaterThanFilter(this);
    }
    if (op.equals("=:=")) {
      e = new EqualityFunction(this);
    }
    if (op.equals(">")) {
      e = new GreaterThanFunction(this);
    }
    if (op.equals("<")) {
      e = new LessThanOperator(this);
    }
    if (op.equals(">=")) {
      e = new ComplexComparisonFunction(this);
    }
    if (op.equals("~>=")) {
      e = new GreaterOrEqualFilter(this);
    }
    if (op.equals("<=")) {
      e = new LessEqualOperator(this);
    }
    if (op.equals("~<=")) {
      e = new LessOrEqualFunction(this);
    }
    if (op.equals("!=")) {
      e = new NotEqualOp(this);
    }
    if (op.equals("~!=")) {
      e = new NotEqualOperator(this);
    }
    // '<>' and '!=' build the same node class.
    if (op.equals("<>")) {
      e = new NotEqualOp(this);
    }
    if (op.equals("=")) {
      e = new AssignFunction2(this);
    }
    if (op.equals(":=")) {
      e = new SubstituteFunction(this);
    }
    if (op.equals(":=_")) {
      e = new ListAssignOp(this);
    }
    if (op.equals("&")) {
      e = new AndPredicate(this);
    }
    if (op.equals("%")) {
      e = new UnionPredicate(this);
    }
    // ';' joins two statements into one node; a longer sequence nests to the left because the
    // rightmost ';' is the split point.
    if (op.equals(";")) {
      e = new ChainNode(this);
    }
    if (op.equals("_")) {
      e = new IndexFunction(this);
    }
    if (op.equals(":")) {
      e = new MapLookup(this);
    }
    if (op.equals("!")) {
      e = new NotFunction(this);
    }
    if (op.equals("..")) {
      e = new IntRangeFunction(this);
    }
    if (op.equals("++")) {
      e = new ListConcat(this);
    }
    if (op.equals(":>")) {
      e = new ConcatFunction(this);
    }
    if (op.equals("<:")) {
      e = new PrependFunction(this);
    }
    if (op.equals("--")) {
      e = new RemoveFunction(this);
    }
    if (op.equals("~~")) {
      e = new ListIntersectFunction(this);
    }
    // Every created node gets the list [left, right] and the operator text, and is enabled before
    // it is returned.
    if (e != null) {
      ArrayList list = new ArrayList();
      list.add(node1);
      list.add(node2);
      e.setList(list);
      e.setText(op);
      e.setEnabled(true);
      return (ScriptNode) e;
    }

    // Operator text with no node class yields the shared NullValue.INSTANCE rather than null.
    return NullValue.INSTANCE;
  }

  /**
   * Fills functionTable with one entry per name and arity, mapping the key from functionKey to the
   * Class that implements the built-in. createFunction later instantiates these classes
   * reflectively, so each must declare a constructor taking this compiler's class. A later put
   * with the same key would replace an earlier one.
   */
  private static void initFunctionTable() {

    // Each entry loads its class through loadClass only when the cache field is still null and
    // stores it there, so names that share a field, such as randominteger and randomint, reuse one
    // lookup.
    functionTable.put(functionKey("sqrt", 1), (sqrtClass == null ? (sqrtClass = loadClass("app.ui.SqrtFunction")) : sqrtClass));
    functionTable.put(functionKey("abs", 1), (absClass == null ? (absClass = loadClass("app.ui.ComplexAssignFunction")) : absClass));
    functionTable.put(functionKey("exp", 1), (expClass == null ? (expClass = loadClass("app.ui.ExpFunction")) : expClass));
    functionTable.put(functionKey("log", 1), (logClass == null ? (logClass = loadClass("app.ui.LogFunction")) : logClass));
    functionTable.put(functionKey("sin", 1), (sinClass == null ? (sinClass = loadClass("app.ui.SinFunction")) : sinClass));
    functionTable.put(functionKey("cos", 1), (cosClass == null ? (cosClass = loadClass("app.ui.CosFunction")) : cosClass));
    functionTable.put(functionKey("tan", 1), (tanClass == null ? (tanClass = loadClass("app.ui.TanFunction")) : tanClass));
    functionTable.put(functionKey("arccos", 1), (arccosClass == null ? (arccosClass = loadClass("app.ui.ArccosFunction")) : arccosClass));
    functionTable.put(functionKey("arcsin", 1), (arcsinClass == null ? (arcsinClass = loadClass("app.ui.ArcsinFunction")) : arcsinClass));
    functionTable.put(functionKey("arctan", 1), (arctanClass == null ? (arctanClass = loadClass("app.ui.ArctanFunction")) : arctanClass));
    functionTable.put(functionKey("arctan2", 2), (arctan2Class == null ? (arctan2Class = loadClass("app.ui.Atan2Op")) : arctan2Class));
    // add, sub, mult, div and pow map to the same classes that createOperator uses for '+', '-',
    // '*', '/' and '^', so the function form and the operator form build the same kind of node.
    functionTable.put(functionKey("add", 2), (addClass == null ? (addClass = loadClass("app.geometry.ArithmeticOperator")) : addClass));
    functionTable.put(functionKey("sub", 2), (subClass == null ? (subClass = loadClass("app.ui.ComplexArithmetic")) : subClass));
    functionTable.put(functionKey("mult", 2), (multClass == null ? (multClass = loadClass("app.ui.MultiplyOperator")) : multClass));
    functionTable.put(functionKey("div", 2), (divClass == null ? (divClass = loadClass("app.ui.DivideOperator")) : divClass));
    functionTable.put(functionKey("pow", 2), (powClass == null ? (powClass = loadClass("app.ui.ComplexPowerFunction")) : powClass));
    functionTable.put(functionKey("re", 1), (reClass == null ? (reClass = loadClass("app.ui.RealPartFunction")) : reClass));
    functionTable.put(functionKey("conjugate", 1), (conjugateClass == null ? (conjugateClass = loadClass("app.ui.NegateFunction")) : conjugateClass));
    functionTable.put(functionKey("im", 1), (imClass == null ? (imClass = loadClass("app.ui.ImaginaryPartFunction")) : imClass));
    functionTable.put(functionKey("round", 1), (roundClass == null ? (roundClass = loadClass("app.ui.ElementFunction")) : roundClass));
    functionTable.put(functionKey("floor", 1), (floorClass == null ? (floorClass = loadClass("app.ui.ListCopyOperator")) : floorClass));
    functionTable.put(functionKey("ceil", 1), (ceilClass == null ? (ceilClass = loadClass("app.ui.UnwrapFunction")) : ceilClass));
    functionTable.put(functionKey("mod", 2), (modClass == null ? (modClass = loadClass("app.ui.ComplexModFunction")) : modClass));
    functionTable.put(functionKey("random", 1), (random1Class == null ? (random1Class = loadClass("app.ui.RandomRangeFunction")) : random1Class));
    functionTable.put(functionKey("randominteger", 1), (randomIntegerClass == null ? (randomIntegerClass = loadClass("app.ui.RandomIntegerFunction")) : randomIntegerClass));
    functionTable.put(functionKey("randomint", 1), (randomIntegerClass == null ? (randomIntegerClass = loadClass("app.ui.RandomIntegerFunction")) : randomIntegerClass));
    functionTable.put(functionKey("seedrandom", 1), (seedRandomClass == null ? (seedRandomClass = loadClass("app.ui.SeedRandomFunction")) : seedRandomClass));

    // Keys include the arity, so random() and random(x) are separate entries with separate
    // classes.
    functionTable.put(functionKey("random", 0), (random0Class == null ? (random0Class = loadClass("app.ui.RandomOperator")) : random0Class));
    functionTable.put(functionKey("randombool", 0), (randomBoolClass == null ? (randomBoolClass = loadClass("app.ui.RandomBoolFunction")) : randomBoolClass));
    functionTable.put(functionKey("randomnormal", 0), (randomNormalClass == null ? (randomNormalClass = loadClass("app.ui.RandomGaussian")) : randomNormalClass));
    functionTable.put(functionKey("dist", 2), (distClass == null ? (distClass = loadClass("app.ui.DistanceFunction")) : distClass));
    functionTable.put(functionKey("perp", 2), (perpClass == null ? (perpClass = loadClass("app.ui.PerpendicularFunction")) : perpClass));
    functionTable.put(functionKey("perpendicular", 2), (perpClass == null ? (perpClass = loadClass("app.ui.PerpendicularFunction")) : perpClass));
    functionTable.put(functionKey("parallel", 2), (parallelClass == null ? (parallelClass = loadClass("app.ui.JoinLine")) : parallelClass));
    functionTable.put(functionKey("para", 2), (parallelClass == null ? (parallelClass = loadClass("app.ui.JoinLine")) : parallelClass));
    functionTable.put(functionKey("meet", 2), (meetClass == null ? (meetClass = loadClass("app.ui.CrossFunction")) : meetClass));
    functionTable.put(functionKey("join", 2), (joinClass == null ? (joinClass = loadClass("app.ui.VectorOperation")) : joinClass));
    functionTable.put(functionKey("area", 3), (areaClass == null ? (areaClass = loadClass("app.ui.ComplexFromPointsFormula")) : areaClass));
    functionTable.put(functionKey("complex", 1), (complexClass == null ? (complexClass = loadClass("app.ui.ComplexFromVectorFunction")) : complexClass));
    functionTable.put(functionKey("gauss", 1), (gaussClass == null ? (gaussClass = loadClass("app.ui.ComplexVectorFunction")) : gaussClass));

    functionTable.put(functionKey("line", 1), (lineClass == null ? (lineClass = loadClass("app.ui.VectorFunction")) : lineClass));
    functionTable.put(functionKey("point", 1), (pointClass == null ? (pointClass = loadClass("app.ui.PointFunction")) : pointClass));
    functionTable.put(functionKey("geotype", 1), (geotypeClass == null ? (geotypeClass = loadClass("app.ui.ObjectTypeFunction")) : geotypeClass));
    // perp with one argument is a different entry from perp with two, with its own class and cache
    // field.
    functionTable.put(functionKey("perp", 1), (perpLineClass == null ? (perpLineClass = loadClass("app.ui.Rotate2D")) : perpLineClass));
    functionTable.put(functionKey("perpendicular", 1), (perpLineClass == null ? (perpLineClass = loadClass("app.ui.Rotate2D")) : perpLineClass));
    functionTable.put(functionKey("det", 3), (det3Class == null ? (det3Class = loadClass("app.ui.CircumcircleFunction")) : det3Class));
    functionTable.put(functionKey("cross", 2), (crossClass == null ? (crossClass = loadClass("app.ui.CrossFunction2")) : crossClass));
    functionTable.put(functionKey("crossratio", 4), (crossRatioClass == null ? (crossRatioClass = loadClass("app.ui.QuadComplexOp")) : crossRatioClass));

    functionTable.put(functionKey("isinteger", 1), (isIntegerClass == null ? (isIntegerClass = loadClass("app.ui.IntegerCheckFunction")) : isIntegerClass));
    functionTable.put(functionKey("isreal", 1), (isRealClass == null ? (isRealClass = loadClass("app.ui.IsRealFunction")) : isRealClass));
    functionTable.put(functionKey("iscomplex", 1), (isComplexClass == null ? (isComplexClass = loadClass("app.ui.BooleanAssignRule")) : isComplexClass));
    functionTable.put(functionKey("iseven", 1), (isEvenClass == null ? (isEvenClass = loadClass("app.ui.EvenCheck")) : isEvenClass));
    functionTable.put(functionKey("isodd", 1), (isOddClass == null ? (isOddClass = loadClass("app.ui.IsOddFunction")) : isOddClass));

    functionTable.put(functionKey("isstring", 1), (isStringClass == null ? (isStringClass = loadClass("app.ui.IsStringFunction")) : isStringClass));

    functionTable.put(functionKey("ismatrix", 1), (isMatrixClass == null ? (isMatrixClass = loadClass("app.ui.BooleanResultFunction")) : isMatrixClass));
    functionTable.put(functionKey("islist", 1), (isListClass == null ? (isListClass = loadClass("app.ui.IsListFunction")) : isListClass));
    functionTable.put(functionKey("isnumbervector", 1), (isNumberVectorClass == null ? (isNumberVectorClass = loadClass("app.ui.IsNumberVectorFunction")) : isNumberVectorClass));
    functionTable.put(functionKey("isnumbermatrix", 1), (isNumberMatrixClass == null ? (isNumberMatrixClass = loadClass("app.ui.IsNumberMatrixFunction")) : isNumberMatrixClass));

    functionTable.put(functionKey("isgeometric", 1), (isGeometricClass == null ? (isGeometricClass = loadClass("app.geometry.BooleanCheck")) : isGeometricClass));
    functionTable.put(functionKey("isselected", 1), (isSelectedClass == null ? (isSelectedClass = loadClass("app.ui.FlagReader")) : isSelectedClass));
    functionTable.put(functionKey("ispoint", 1), (isPointClass == null ? (isPointClass = loadClass("app.ui.IsPointFunction")) : isPointClass));
    functionTable.put(functionKey("isline", 1), (isLineClass == null ? (isLineClass = loadClass("app.ui.IsLineFunction")) : isLineClass));
    functionTable.put(functionKey("isconic", 1), (isConicClass == null ? (isConicClass = loadClass("app.ui.IsConicFunction")) : isConicClass));
    functionTable.put(functionKey("iscircle", 1), (isCircleClass == null ? (isCircleClass = loadClass("app.ui.ConicFlagUpdater")) : isCircleClass));
    functionTable.put(functionKey("ismass", 1), (isMassClass == null ? (isMassClass = loadClass("app.ui.MassPointCheck")) : isMassClass));
    functionTable.put(functionKey("issun", 1), (isSunClass == null ? (isSunClass = loadClass("app.ui.IsSunFunction")) : isSunClass));
    functionTable.put(functionKey("isspring", 1), (isSpringClass == null ? (isSpringClass = loadClass("app.ui.SpringLineCheck")) : isSpringClass));

    functionTable.put(functionKey("isundefined", 1), (isUndefinedClass == null ? (isUndefinedClass = loadClass("app.ui.ZeroCheckFormula")) : isUndefinedClass));
    functionTable.put(functionKey("isinport", 1), (isInPortClass == null ? (isInPortClass = loadClass("app.ui.VisibilityOp")) : isInPortClass));
    functionTable.put(functionKey("element", 1), (elementClass == null ? (elementClass = loadClass("app.ui.IndexedElementFunction")) : elementClass));
    functionTable.put(functionKey("incidences", 1), (incidencesClass == null ? (incidencesClass = loadClass("app.ui.IncidencesFunction")) : incidencesClass));

    functionTable.put(functionKey("text", 1), (textClass == null ? (textClass = loadClass("app.ui.ScriptConditional")) : textClass));
    functionTable.put(functionKey("parse", 1), (parseClass == null ? (parseClass = loadClass("app.ui.ParseFunction")) : parseClass));
    functionTable.put(functionKey("substring", 3), (substringClass == null ? (substringClass = loadClass("app.ui.StringSubstring")) : substringClass));

    functionTable.put(functionKey("replace", 3), (replace3Class == null ? (replace3Class = loadClass("app.ui.ReplaceFunction")) : replace3Class));
    // replace is overloaded: the two- and three-argument forms resolve to different classes.
    functionTable.put(functionKey("replace", 2), (replace2Class == null ? (replace2Class = loadClass("app.ui.ReplaceAllFunction")) : replace2Class));
    functionTable.put(functionKey("tokenize", 2), (tokenizeClass == null ? (tokenizeClass = loadClass("app.ui.TokenizeFunction")) : tokenizeClass));
    functionTable.put(functionKey("indexof", 2), (indexOf2Class == null ? (indexOf2Class = loadClass("app.ui.IndexOfString")) : indexOf2Class));
    // indexof with two and with three arguments load different classes through separate cache
    // fields.
    functionTable.put(functionKey("indexof", 3), (indexOf3Class == null ? (indexOf3Class = loadClass("app.geometry.IndexOfFunction2")) : indexOf3Class));

    functionTable.put(functionKey("not", 1), (notClass == null ? (notClass = loadClass("app.ui.NotFunction2")) : notClass));
    // and/or reuse the classes of the '&' and '%' operators.
    functionTable.put(functionKey("and", 2), (andClass == null ? (andClass = loadClass("app.ui.AndPredicate")) : andClass));
    functionTable.put(functionKey("or", 2), (orClass == null ? (orClass = loadClass("app.ui.UnionPredicate")) : orClass));
    functionTable.put(functionKey("xor", 2), (xorClass == null ? (xorClass = loadClass("app.ui.XorPredicate")) : xorClass));

    functionTable.put(functionKey("red", 1), (redClass == null ? (redClass = loadClass("app.geometry.ClampVectorFunction")) : redClass));
    functionTable.put(functionKey("green", 1), (greenClass == null ? (greenClass = loadClass("app.geometry.ClampFormula")) : greenClass));
    functionTable.put(functionKey("blue", 1), (blueClass == null ? (blueClass = loadClass("app.ui.ClampFunction")) : blueClass));
    functionTable.put(functionKey("gray", 1), (grayClass == null ? (grayClass = loadClass("app.ui.GrayFunction")) : grayClass));
    // grey is an alias of gray sharing the grayClass cache.
    functionTable.put(functionKey("grey", 1), (grayClass == null ? (grayClass = loadClass("app.ui.GrayFunction")) : grayClass));
    functionTable.put(functionKey("hue", 1), (hueClass == null ? (hueClass = loadClass("app.geometry.HsbToRgbFormula")) : hueClass));

    // Zero-arity entries match calls written with empty brackets, because parseFunctionCall drops
    // the single empty argument of name().
    functionTable.put(functionKey("repaint", 0), (repaintClass == null ? (repaintClass = loadClass("app.ui.SleepCommand")) : repaintClass));
    functionTable.put(functionKey("draw", 1), (draw1Class == null ? (draw1Class = loadClass("app.ui.StyleUpdater")) : draw1Class));
    functionTable.put(functionKey("drawall", 1), (drawAllClass == null ? (drawAllClass = loadClass("app.ui.ListVisitor")) : drawAllClass));
    functionTable.put(functionKey("connect", 1), (connectClass == null ? (connectClass = loadClass("app.ui.PolylineElement")) : connectClass));
    functionTable.put(functionKey("draw", 2), (draw2Class == null ? (draw2Class = loadClass("app.ui.ConnectFormula")) : draw2Class));
    functionTable.put(functionKey("drawpolygon", 1), (drawPolygonClass == null ? (drawPolygonClass = loadClass("app.ui.VectorListFunction")) : drawPolygonClass));
    functionTable.put(functionKey("drawpoly", 1), (drawPolygonClass == null ? (drawPolygonClass = loadClass("app.ui.VectorListFunction")) : drawPolygonClass));

    functionTable.put(functionKey("pointsize", 1), (pointSizeClass == null ? (pointSizeClass = loadClass("app.ui.SetValueFunction")) : pointSizeClass));
    functionTable.put(functionKey("linesize", 1), (lineSizeClass == null ? (lineSizeClass = loadClass("app.geometry.ValueFunction")) : lineSizeClass));
    functionTable.put(functionKey("textsize", 1), (textSizeClass == null ? (textSizeClass = loadClass("app.ui.ComplexValueFunction")) : textSizeClass));
    functionTable.put(functionKey("pointcolor", 1), (pointColorClass == null ? (pointColorClass = loadClass("app.ui.ScriptValueFunction")) : pointColorClass));
    functionTable.put(functionKey("linecolor", 1), (lineColorClass == null ? (lineColorClass = loadClass("app.ui.ListHead")) : lineColorClass));
    functionTable.put(functionKey("textcolor", 1), (textColorClass == null ? (textColorClass = loadClass("app.ui.TextColorFunction")) : textColorClass));
    functionTable.put(functionKey("color", 1), (colorClass == null ? (colorClass = loadClass("app.ui.StoreVector")) : colorClass));
    functionTable.put(functionKey("alpha", 1), (alphaClass == null ? (alphaClass = loadClass("app.ui.PointOutputElement")) : alphaClass));
    functionTable.put(functionKey("gsave", 0), (gsaveClass == null ? (gsaveClass = loadClass("app.ui.GsaveFunction")) : gsaveClass));
    functionTable.put(functionKey("grestore", 0), (grestoreClass == null ? (grestoreClass = loadClass("app.ui.GrestoreFunction")) : grestoreClass));

    functionTable.put(functionKey("plot", 1), (plot1Class == null ? (plot1Class = loadClass("app.geometry.CurvePlotter")) : plot1Class));
    functionTable.put(functionKey("plot", 2), (plot2Class == null ? (plot2Class = loadClass("app.ui.FunctionPlotter")) : plot2Class));
    functionTable.put(functionKey("colorplot", 3), (colorPlotClass == null ? (colorPlotClass = loadClass("app.ui.ShadedPlot")) : colorPlotClass));
    functionTable.put(functionKey("drawtext", 2), (drawTextClass == null ? (drawTextClass = loadClass("app.geometry.TextStyleFunction")) : drawTextClass));
    functionTable.put(functionKey("drawtable", 2), (drawTableClass == null ? (drawTableClass = loadClass("app.ui.GridElement")) : drawTableClass));
    functionTable.put(functionKey("drawcurves", 2), (drawCurvesClass == null ? (drawCurvesClass = loadClass("app.geometry.HistoryPlot")) : drawCurvesClass));
    functionTable.put(functionKey("drawforces", 1), (drawForces1Class == null ? (drawForces1Class = loadClass("app.ui.DrawForcesFunction")) : drawForces1Class));
    functionTable.put(functionKey("drawforces", 0), (drawForces0Class == null ? (drawForces0Class = loadClass("app.ui.DragMoveTool")) : drawForces0Class));
    functionTable.put(functionKey("drawfield", 1), (drawFieldClass == null ? (drawFieldClass = loadClass("app.ui.PointDragFormula")) : drawFieldClass));
    functionTable.put(functionKey("drawfieldcomplex", 1), (drawFieldComplexClass == null ? (drawFieldComplexClass = loadClass("app.ui.ComplexDragCommand")) : drawFieldComplexClass));
    functionTable.put(functionKey("translate", 1), (translateClass == null ? (translateClass = loadClass("app.ui.TranslateFunction")) : translateClass));
    functionTable.put(functionKey("rotate", 1), (rotateClass == null ? (rotateClass = loadClass("app.ui.RotateFunction")) : rotateClass));
    functionTable.put(functionKey("scale", 1), (scaleClass == null ? (scaleClass = loadClass("app.ui.ScaleFunction")) : scaleClass));

    // setbasis is overloaded on arity one to four, each arity with its own class.
    functionTable.put(functionKey("setbasis", 1), (setBasis1Class == null ? (setBasis1Class = loadClass("app.geometry.ReflectFunction")) : setBasis1Class));
    functionTable.put(functionKey("setbasis", 2), (setBasis2Class == null ? (setBasis2Class = loadClass("app.ui.TwoPointFunction")) : setBasis2Class));
    functionTable.put(functionKey("setbasis", 3), (setBasis3Class == null ? (setBasis3Class = loadClass("app.ui.ThreePointFunction")) : setBasis3Class));
    functionTable.put(functionKey("setbasis", 4), (setBasis4Class == null ? (setBasis4Class = loadClass("app.ui.FourPointFunction")) : setBasis4Class));

    // if with two arguments and with three resolve to different classes through their arity keys.
    functionTable.put(functionKey("if", 3), (if3Class == null ? (if3Class = loadClass("app.geometry.IfFormula")) : if3Class));
    functionTable.put(functionKey("if", 2), (if2Class == null ? (if2Class = loadClass("app.ui.IfThenFunction")) : if2Class));
    functionTable.put(functionKey("trigger", 2), (triggerClass == null ? (triggerClass = loadClass("app.ui.TriggerFunction")) : triggerClass));
    functionTable.put(functionKey("while", 2), (whileClass == null ? (whileClass = loadClass("app.geometry.LoopWhileFunction")) : whileClass));

    functionTable.put(functionKey("repeat", 2), (repeat2Class == null ? (repeat2Class = loadClass("app.ui.ForOperator")) : repeat2Class));

    functionTable.put(functionKey("repeat", 3), (repeat3Class == null ? (repeat3Class = loadClass("app.ui.RepeatVariableFunction")) : repeat3Class));
    functionTable.put(functionKey("forall", 2), (forall2Class == null ? (forall2Class = loadClass("app.ui.ForEachFunction")) : forall2Class));
    functionTable.put(functionKey("forall", 3), (forall3Class == null ? (forall3Class = loadClass("app.ui.ArgumentedPointTool")) : forall3Class));

    functionTable.put(functionKey("createvar", 1), (createVarClass == null ? (createVarClass = loadClass("app.ui.CellUpdater")) : createVarClass));
    functionTable.put(functionKey("removevar", 1), (removeVarClass == null ? (removeVarClass = loadClass("app.ui.DeferredFunction")) : removeVarClass));
    functionTable.put(functionKey("module", 2), (moduleClass == null ? (moduleClass = loadClass("app.ui.ModuleFunction")) : moduleClass));
    functionTable.put(functionKey("eval", 1), (evalClass == null ? (evalClass = loadClass("app.ui.EvalFunction")) : evalClass));
    functionTable.put(functionKey("d", 2), (d2Class == null ? (d2Class = loadClass("app.ui.IntersectionFunction2")) : d2Class));
    functionTable.put(functionKey("tangent", 2), (tangentClass == null ? (tangentClass = loadClass("app.ui.IntersectionFunction")) : tangentClass));

    functionTable.put(functionKey("moveto", 2), (moveToClass == null ? (moveToClass = loadClass("app.ui.MoveToFunction")) : moveToClass));
    functionTable.put(functionKey("clear", 1), (clear1Class == null ? (clear1Class = loadClass("app.ui.ClearVariableFunction")) : clear1Class));
    functionTable.put(functionKey("clear", 0), (clear0Class == null ? (clear0Class = loadClass("app.ui.ClearFunction")) : clear0Class));
    functionTable.put(functionKey("load", 1), (loadFunctionClass == null ? (loadFunctionClass = loadClass("app.ui.LoadFunction")) : loadFunctionClass));
    functionTable.put(functionKey("import", 1), (importClass == null ? (importClass = loadClass("app.ui.ImportFunction")) : importClass));
    functionTable.put(functionKey("setdirectory", 1), (setDirectoryClass == null ? (setDirectoryClass = loadClass("app.ui.SetDirectoryFunction")) : setDirectoryClass));

    functionTable.put(functionKey("resetclock", 0), (resetClockClass == null ? (resetClockClass = loadClass("app.geometry.TimestampFunction2")) : resetClockClass));
    functionTable.put(functionKey("seconds", 0), (secondsClass == null ? (secondsClass = loadClass("app.ui.TimestampFunction")) : secondsClass));
    functionTable.put(functionKey("simulationtime", 0), (simulationTimeClass == null ? (simulationTimeClass = loadClass("app.ui.SimulationTimeFunction")) : simulationTimeClass));
    functionTable.put(functionKey("time", 0), (timeClass == null ? (timeClass = loadClass("app.ui.TimeFunction")) : timeClass));
    functionTable.put(functionKey("date", 0), (dateClass == null ? (dateClass = loadClass("app.ui.DateFunction")) : dateClass));

    functionTable.put(functionKey("locusdata", 1), (locusDataClass == null ? (locusDataClass = loadClass("app.geometry.PointLocus")) : locusDataClass));
    functionTable.put(functionKey("amsdata", 0), (amsDataClass == null ? (amsDataClass = loadClass("app.ui.AmsDataFunction")) : amsDataClass));

    // local is stored only under arity 0 and then marked lazy, so createFunction resolves
    // local(a), local(a,b) and so on all to "local.0".
    functionTable.put(functionKey("local", 0), (localClass == null ? (localClass = loadClass("app.ui.CellUpdater")) : localClass));
    // Only the presence of a key in lazyFunctionNames matters; createFunction tests get(...) !=
    // null and never reads the stored value.
    lazyFunctionNames.put("local", "*");
    functionTable.put(functionKey("release", 0), (releaseClass == null ? (releaseClass = loadClass("app.ui.DeferredFunction")) : releaseClass));
    lazyFunctionNames.put("release", "*");

    functionTable.put(functionKey("addforce", 2), (addForceClass == null ? (addForceClass = loadClass("app.ui.AddForceFunction")) : addForceClass));
    functionTable.put(functionKey("setforce", 2), (setForceClass == null ? (setForceClass = loadClass("app.ui.SetForceFunction")) : setForceClass));

    functionTable.put(functionKey("format", 2), (formatClass == null ? (formatClass = loadClass("app.ui.FormatFunction")) : formatClass));
    functionTable.put(functionKey("guess", 1), (guessClass == null ? (guessClass = loadClass("app.ui.ComplexGuessCommand")) : guessClass));
    functionTable.put(functionKey("pslq", 1), (guessClass == null ? (guessClass = loadClass("app.ui.ComplexGuessCommand")) : guessClass));
    functionTable.put(functionKey("freevariables", 1), (freeVariablesClass == null ? (freeVariablesClass = loadClass("app.ui.ListFunction")) : freeVariablesClass));
    functionTable.put(functionKey("simulation", 0), (simulationClass == null ? (simulationClass = loadClass("app.ui.SimulationFunction")) : simulationClass));
    functionTable.put(functionKey("force", 1), (forceClass == null ? (forceClass = loadClass("app.ui.ForceFunction")) : forceClass));

    // append, prepend, concat, take, common and remove share their classes with the operators
    // ':>', '<:', '++', '_', '~~' and '--' built in createOperator.
    functionTable.put(functionKey("append", 2), (appendClass == null ? (appendClass = loadClass("app.ui.ConcatFunction")) : appendClass));
    functionTable.put(functionKey("prepend", 2), (prependClass == null ? (prependClass = loadClass("app.ui.PrependFunction")) : prependClass));
    functionTable.put(functionKey("concat", 2), (concatClass == null ? (concatClass = loadClass("app.geometry.ListConcat")) : concatClass));
    functionTable.put(functionKey("length", 1), (lengthClass == null ? (lengthClass = loadClass("app.geometry.CountFunction")) : lengthClass));
    functionTable.put(functionKey("take", 2), (takeClass == null ? (takeClass = loadClass("app.ui.IndexFunction")) : takeClass));

    functionTable.put(functionKey("common", 2), (commonClass == null ? (commonClass = loadClass("app.ui.ListIntersectFunction")) : commonClass));
    functionTable.put(functionKey("contains", 2), (containsClass == null ? (containsClass = loadClass("app.ui.ContainsFunction")) : containsClass));
    functionTable.put(functionKey("remove", 2), (removeClass == null ? (removeClass = loadClass("app.ui.RemoveFunction")) : removeClass));

    functionTable.put(functionKey("allpoints", 0), (allPointsClass == null ? (allPointsClass = loadClass("app.ui.AllPointsFunction")) : allPointsClass));
    functionTable.put(functionKey("allmasses", 0), (allMassesClass == null ? (allMassesClass = loadClass("app.ui.AllMassesFunction")) : allMassesClass));
    functionTable.put(functionKey("alllines", 0), (allLinesClass == null ? (allLinesClass = loadClass("app.ui.AllLinesFunction")) : allLinesClass));
    functionTable.put(functionKey("allelements", 0), (allElementsClass == null ? (allElementsClass = loadClass("app.ui.AllElementsFunction")) : allElementsClass));
    functionTable.put(functionKey("allconics", 0), (allConicsClass == null ? (allConicsClass = loadClass("app.ui.ConicCollector")) : allConicsClass));
    functionTable.put(functionKey("allcircles", 0), (allCirclesClass == null ? (allCirclesClass = loadClass("app.ui.ConicCollector2")) : allCirclesClass));
    functionTable.put(functionKey("allsegments", 0), (allSegmentsClass == null ? (allSegmentsClass = loadClass("app.ui.AllSegmentsFunction")) : allSegmentsClass));
    functionTable.put(functionKey("allsprings", 0), (allSpringsClass == null ? (allSpringsClass = loadClass("app.ui.SpringsFunction")) : allSpringsClass));

    functionTable.put(functionKey("select", 2), (select2Class == null ? (select2Class = loadClass("app.ui.FilterList")) : select2Class));
    functionTable.put(functionKey("select", 3), (select3Class == null ? (select3Class = loadClass("app.ui.SelectVariableFunction")) : select3Class));
    // apply.2 and apply.3 load the same class into separate cache fields; sort, inspect and min
    // below follow the same pattern.
    functionTable.put(functionKey("apply", 2), (apply2Class == null ? (apply2Class = loadClass("app.ui.ApplyFunction")) : apply2Class));
    functionTable.put(functionKey("apply", 3), (apply3Class == null ? (apply3Class = loadClass("app.ui.ApplyFunction")) : apply3Class));
    functionTable.put(functionKey("pairs", 1), (pairsClass == null ? (pairsClass = loadClass("app.ui.PairsFunction")) : pairsClass));
    functionTable.put(functionKey("triples", 1), (triplesClass == null ? (triplesClass = loadClass("app.ui.TriplesFunction")) : triplesClass));
    functionTable.put(functionKey("consecutive", 1), (consecutiveClass == null ? (consecutiveClass = loadClass("app.ui.PairwiseFormula")) : consecutiveClass));
    functionTable.put(functionKey("cycle", 1), (cycleClass == null ? (cycleClass = loadClass("app.ui.PolygonSegments")) : cycleClass));
    functionTable.put(functionKey("reverse", 1), (reverseClass == null ? (reverseClass = loadClass("app.geometry.ListReverse")) : reverseClass));
    functionTable.put(functionKey("set", 1), (setClass == null ? (setClass = loadClass("app.ui.UniqueSortFunction")) : setClass));
    functionTable.put(functionKey("sort", 1), (sort1Class == null ? (sort1Class = loadClass("app.ui.SortFunction")) : sort1Class));
    functionTable.put(functionKey("sort", 2), (sort2Class == null ? (sort2Class = loadClass("app.ui.SortFunction")) : sort2Class));
    functionTable.put(functionKey("nil", 0), (nilClass == null ? (nilClass = loadClass("app.ui.NilFunction")) : nilClass));

    functionTable.put(functionKey("sum", 1), (sum1Class == null ? (sum1Class = loadClass("app.ui.StringConcatFunction")) : sum1Class));
    functionTable.put(functionKey("sum", 2), (sum2Class == null ? (sum2Class = loadClass("app.ui.ArithmeticFunction")) : sum2Class));
    functionTable.put(functionKey("sum", 3), (sum3Class == null ? (sum3Class = loadClass("app.ui.BinaryFunction")) : sum3Class));
    functionTable.put(functionKey("product", 1), (product1Class == null ? (product1Class = loadClass("app.ui.TwoArgOperator")) : product1Class));
    functionTable.put(functionKey("product", 2), (product2Class == null ? (product2Class = loadClass("app.ui.BinaryOperatorFunction")) : product2Class));
    functionTable.put(functionKey("product", 3), (product3Class == null ? (product3Class = loadClass("app.ui.CindyScriptOperatorsExtension")) : product3Class));
    // max.1 and max.3 load the same class while max.2 uses a different one.
    functionTable.put(functionKey("max", 1), (max1Class == null ? (max1Class = loadClass("app.ui.ListMaxFunction")) : max1Class));
    functionTable.put(functionKey("max", 2), (max2Class == null ? (max2Class = loadClass("app.geometry.MergeFunction")) : max2Class));
    functionTable.put(functionKey("max", 3), (max3Class == null ? (max3Class = loadClass("app.ui.ListMaxFunction")) : max3Class));
    functionTable.put(functionKey("min", 1), (min1Class == null ? (min1Class = loadClass("app.ui.ListMinFunction")) : min1Class));
    functionTable.put(functionKey("min", 2), (min2Class == null ? (min2Class = loadClass("app.ui.ListMinFunction")) : min2Class));
    functionTable.put(functionKey("min", 3), (min3Class == null ? (min3Class = loadClass("app.ui.ListMinFunction")) : min3Class));

    functionTable.put(functionKey("keys", 1), (keysClass == null ? (keysClass = loadClass("app.geometry.MapKeysNode")) : keysClass));

    functionTable.put(functionKey("matrixrowcolumn", 1), (matrixRowColumnClass == null ? (matrixRowColumnClass = loadClass("app.ui.IndexOfFunction")) : matrixRowColumnClass));
    functionTable.put(functionKey("transpose", 1), (transposeClass == null ? (transposeClass = loadClass("app.ui.FirstPointFormula")) : transposeClass));
    functionTable.put(functionKey("adj", 1), (adjClass == null ? (adjClass = loadClass("app.ui.AdjugateFunction")) : adjClass));
    functionTable.put(functionKey("inverse", 1), (inverseClass == null ? (inverseClass = loadClass("app.ui.InverseFunction")) : inverseClass));
    functionTable.put(functionKey("eigenvectors", 1), (eigenvectorsClass == null ? (eigenvectorsClass = loadClass("app.ui.ListAccessFunction")) : eigenvectorsClass));
    functionTable.put(functionKey("eigenvalues", 1), (eigenvaluesClass == null ? (eigenvaluesClass = loadClass("app.ui.ListFirstFunction")) : eigenvaluesClass));
    functionTable.put(functionKey("linearsolve", 2), (linearSolveClass == null ? (linearSolveClass = loadClass("app.ui.LinearSolveFunction")) : linearSolveClass));

    functionTable.put(functionKey("row", 2), (rowClass == null ? (rowClass = loadClass("app.ui.IndexOperator")) : rowClass));
    functionTable.put(functionKey("column", 2), (columnClass == null ? (columnClass = loadClass("app.ui.ColumnFunction")) : columnClass));
    functionTable.put(functionKey("submatrix", 3), (subMatrixClass == null ? (subMatrixClass = loadClass("app.ui.SubmatrixFunction")) : subMatrixClass));

    functionTable.put(functionKey("zerovector", 1), (zeroVectorClass == null ? (zeroVectorClass = loadClass("app.ui.ZeroVectorFunction")) : zeroVectorClass));
    functionTable.put(functionKey("zeromatrix", 2), (zeroMatrixClass == null ? (zeroMatrixClass = loadClass("app.ui.ZeroMatrixFunction")) : zeroMatrixClass));
    functionTable.put(functionKey("det", 1), (det1Class == null ? (det1Class = loadClass("app.ui.ListGetFormula")) : det1Class));
    functionTable.put(functionKey("rowmatrix", 1), (rowMatrixClass == null ? (rowMatrixClass = loadClass("app.ui.RowMatrixFunction")) : rowMatrixClass));
    functionTable.put(functionKey("columnmatrix", 1), (columnMatrixClass == null ? (columnMatrixClass = loadClass("app.ui.ColumnMatrixFunction")) : columnMatrixClass));

    // map exists only for two, four, six and eight arguments; any other count finds no built-in
    // entry.
    functionTable.put(functionKey("map", 2), (map2Class == null ? (map2Class = loadClass("app.ui.Vector2Formula")) : map2Class));
    functionTable.put(functionKey("map", 4), (map4Class == null ? (map4Class = loadClass("app.ui.Vector4Formula")) : map4Class));
    functionTable.put(functionKey("map", 6), (map6Class == null ? (map6Class = loadClass("app.ui.Vector6Formula")) : map6Class));
    functionTable.put(functionKey("map", 8), (map8Class == null ? (map8Class = loadClass("app.ui.Vector8Formula")) : map8Class));
    functionTable.put(functionKey("pointreflect", 1), (pointReflectClass == null ? (pointReflectClass = loadClass("app.ui.ListToVectorFunction")) : pointReflectClass));
    functionTable.put(functionKey("linereflect", 1), (lineReflectClass == null ? (lineReflectClass = loadClass("app.ui.VectorConstructor")) : lineReflectClass));

    functionTable.put(functionKey("java", 1), (javaClass == null ? (javaClass = loadClass("app.ui.ReflectiveInstantiator")) : javaClass));

    functionTable.put(functionKey("curview", 0), (curViewClass == null ? (curViewClass = loadClass("app.ui.SelectionFunction")) : curViewClass));
    functionTable.put(functionKey("curkernel", 0), (curKernelClass == null ? (curKernelClass = loadClass("app.ui.PortAdapterFactory")) : curKernelClass));
    functionTable.put(functionKey("curgraphalgorithm", 0), (curGraphAlgorithmClass == null ? (curGraphAlgorithmClass = loadClass("app.ui.ValueWrapperFunction")) : curGraphAlgorithmClass));
    functionTable.put(functionKey("adjacencymatrix", 0), (adjacencyMatrixClass == null ? (adjacencyMatrixClass = loadClass("app.ui.AdjacencyMatrixFunction")) : adjacencyMatrixClass));
    functionTable.put(functionKey("hermitianproduct", 2), (hermitianProductClass == null ? (hermitianProductClass = loadClass("app.ui.ConjugateMultiply")) : hermitianProductClass));
    functionTable.put(functionKey("hermiteanproduct", 2), (hermitianProductClass == null ? (hermitianProductClass = loadClass("app.ui.ConjugateMultiply")) : hermitianProductClass));

    functionTable.put(functionKey("mover", 0), (moverClass == null ? (moverClass = loadClass("app.geometry.CompiledValue")) : moverClass));
    functionTable.put(functionKey("mouse", 0), (mouseClass == null ? (mouseClass = loadClass("app.ui.MouseFunction")) : mouseClass));
    functionTable.put(functionKey("key", 0), (keyClass == null ? (keyClass = loadClass("app.ui.ComplexLiteralFunction")) : keyClass));

    functionTable.put(functionKey("err", 1), (errClass == null ? (errClass = loadClass("app.ui.ExpressionWriter")) : errClass));
    functionTable.put(functionKey("clearconsole", 0), (clearConsoleClass == null ? (clearConsoleClass = loadClass("app.ui.ScriptHandler")) : clearConsoleClass));
    functionTable.put(functionKey("print", 1), (print1Class == null ? (print1Class = loadClass("app.ui.ScriptOutputFunction")) : print1Class));
    functionTable.put(functionKey("println", 1), (println1Class == null ? (println1Class = loadClass("app.ui.PrintlnFunction")) : println1Class));
    functionTable.put(functionKey("println", 0), (println0Class == null ? (println0Class = loadClass("app.ui.PrintlnFunction")) : println0Class));

    functionTable.put(functionKey("assert", 2), (assertClass == null ? (assertClass = loadClass("app.ui.AssertFunction")) : assertClass));
    functionTable.put(functionKey("pauseanimation", 0), (pauseAnimationClass == null ? (pauseAnimationClass = loadClass("app.ui.PauseAnimationFunction")) : pauseAnimationClass));
    functionTable.put(functionKey("playanimation", 0), (playAnimationClass == null ? (playAnimationClass = loadClass("app.ui.PlayAnimationFunction")) : playAnimationClass));
    functionTable.put(functionKey("stopanimation", 0), (stopAnimationClass == null ? (stopAnimationClass = loadClass("app.ui.SetMode")) : stopAnimationClass));
    functionTable.put(functionKey("attribute", 2), (attribute2Class == null ? (attribute2Class = loadClass("app.ui.ElementTextFormula")) : attribute2Class));
    // Unlike the other entries, this class is loaded from the compiler's own package.
    functionTable.put(functionKey("attribute", 3), (attribute3Class == null ? (attribute3Class = loadClass("de.telnetec.geometry.formula.OpSetUserAttribute")) : attribute3Class));

    functionTable.put(functionKey("inspect", 1), (inspect1Class == null ? (inspect1Class = loadClass("app.ui.InspectFunction")) : inspect1Class));
    functionTable.put(functionKey("inspect", 2), (inspect2Class == null ? (inspect2Class = loadClass("app.ui.InspectFunction")) : inspect2Class));
    functionTable.put(functionKey("inspect", 3), (inspect3Class == null ? (inspect3Class = loadClass("app.ui.InspectFunction")) : inspect3Class));
    functionTable.put(functionKey("inspectinfo", 2), (inspectInfoClass == null ? (inspectInfoClass = loadClass("app.ui.InspectorFunction")) : inspectInfoClass));
    functionTable.put(functionKey("preference", 1), (preference1Class == null ? (preference1Class = loadClass("app.geometry.LicenseCodeSetter")) : preference1Class));
    functionTable.put(functionKey("preference", 2), (preference2Class == null ? (preference2Class = loadClass("app.ui.AssignFunction")) : preference2Class));
    functionTable.put(functionKey("openurl", 1), (openUrlClass == null ? (openUrlClass = loadClass("app.ui.FrameCommand")) : openUrlClass));

  }

  /**
   * Cache fields for the classes loaded by initFunctionTable. They carry no initializer; adding "=
   * null" to one would run after the static block, since static initializers run in textual order,
   * and clear the value cached there.
   */
  public static Class sqrtClass;

  public static Class absClass;

  public static Class expClass;

  public static Class logClass;

  public static Class sinClass;

  public static Class cosClass;

  public static Class tanClass;

  public static Class arccosClass;

  public static Class arcsinClass;

  public static Class arctanClass;

  public static Class arctan2Class;

  public static Class addClass;

  public static Class subClass;

  public static Class multClass;

  public static Class divClass;

  public static Class powClass;

  public static Class reClass;

  public static Class conjugateClass;

  public static Class imClass;

  public static Class roundClass;

  public static Class floorClass;

  public static Class ceilClass;

  public static Class modClass;

  public static Class random1Class;

  public static Class randomIntegerClass;

  public static Class seedRandomClass;

  public static Class random0Class;

  public static Class randomBoolClass;

  public static Class randomNormalClass;

  public static Class distClass;

  public static Class perpClass;

  public static Class parallelClass;

  public static Class meetClass;

  public static Class joinClass;

  public static Class areaClass;

  public static Class complexClass;

  public static Class gaussClass;

  public static Class lineClass;

  public static Class pointClass;

  public static Class geotypeClass;

  public static Class perpLineClass;

  public static Class det3Class;

  public static Class crossClass;

  public static Class crossRatioClass;

  public static Class isIntegerClass;

  public static Class isRealClass;

  public static Class isComplexClass;

  public static Class isEvenClass;

  public static Class isOddClass;

  public static Class isStringClass;

  public static Class isMatrixClass;

  public static Class isListClass;

  public static Class isNumberVectorClass;

  public static Class isNumberMatrixClass;

  public static Class isGeometricClass;

  public static Class isSelectedClass;

  public static Class isPointClass;

  public static Class isLineClass;

  public static Class isConicClass;

  public static Class isCircleClass;

  public static Class isMassClass;

  public static Class isSunClass;

  public static Class isSpringClass;

  public static Class isUndefinedClass;

  public static Class isInPortClass;

  public static Class elementClass;

  public static Class incidencesClass;

  public static Class textClass;

  public static Class parseClass;

  public static Class substringClass;

  public static Class replace3Class;

  public static Class replace2Class;

  public static Class tokenizeClass;

  public static Class indexOf2Class;

  public static Class indexOf3Class;

  public static Class notClass;

  public static Class andClass;

  public static Class orClass;

  public static Class xorClass;

  public static Class redClass;

  public static Class greenClass;

  public static Class blueClass;

  public static Class grayClass;

  public static Class hueClass;

  public static Class repaintClass;

  public static Class draw1Class;

  public static Class drawAllClass;

  public static Class connectClass;

  public static Class draw2Class;

  public static Class drawPolygonClass;

  public static Class pointSizeClass;

  public static Class lineSizeClass;

  public static Class textSizeClass;

  public static Class pointColorClass;

  public static Class lineColorClass;

  public static Class textColorClass;

  public static Class colorClass;

  public static Class alphaClass;

  public static Class gsaveClass;

  public static Class grestoreClass;

  public static Class plot1Class;

  public static Class plot2Class;

  public static Class colorPlotClass;

  public static Class drawTextClass;

  public static Class drawTableClass;

  public static Class drawCurvesClass;

  public static Class drawForces1Class;

  public static Class drawForces0Class;

  public static Class drawFieldClass;

  public static Class drawFieldComplexClass;

  public static Class translateClass;

  public static Class rotateClass;

  public static Class scaleClass;

  public static Class setBasis1Class;

  public static Class setBasis2Class;

  public static Class setBasis3Class;

  public static Class setBasis4Class;

  public static Class if3Class;

  public static Class if2Class;

  public static Class triggerClass;

  public static Class whileClass;

  public static Class repeat2Class;

  public static Class repeat3Class;

  public static Class forall2Class;

  public static Class forall3Class;

  public static Class createVarClass;

  public static Class removeVarClass;

  public static Class moduleClass;

  public static Class evalClass;

  public static Class d2Class;

  public static Class tangentClass;

  public static Class moveToClass;

  public static Class clear1Class;

  public static Class clear0Class;

  public static Class loadFunctionClass;

  public static Class importClass;

  public static Class setDirectoryClass;

  public static Class resetClockClass;

  public static Class secondsClass;

  public static Class simulationTimeClass;

  public static Class timeClass;

  public static Class dateClass;

  public static Class locusDataClass;

  public static Class amsDataClass;

  public static Class localClass;

  public static Class releaseClass;

  public static Class addForceClass;

  public static Class setForceClass;

  public static Class formatClass;

  public static Class guessClass;

  public static Class freeVariablesClass;

  public static Class simulationClass;

  public static Class forceClass;

  public static Class appendClass;

  public static Class prependClass;

  public static Class concatClass;

  public static Class lengthClass;

  public static Class takeClass;

  public static Class commonClass;

  public static Class containsClass;

  public static Class removeClass;

  public static Class allPointsClass;

  public static Class allMassesClass;

  public static Class allLinesClass;

  public static Class allElementsClass;

  public static Class allConicsClass;

  public static Class allCirclesClass;

  public static Class allSegmentsClass;

  public static Class allSpringsClass;

  public static Class select2Class;

  public static Class select3Class;

  public static Class apply2Class;

  public static Class apply3Class;

  public static Class pairsClass;

  public static Class triplesClass;

  public static Class consecutiveClass;

  public static Class cycleClass;

  public static Class reverseClass;

  public static Class setClass;

  public static Class sort1Class;

  public static Class sort2Class;

  public static Class nilClass;

  public static Class sum1Class;

  public static Class sum2Class;

  public static Class sum3Class;

  public static Class product1Class;

  public static Class product2Class;

  public static Class product3Class;

  public static Class max1Class;

  public static Class max2Class;

  public static Class max3Class;

  public static Class min1Class;

  public static Class min2Class;

  public static Class min3Class;

  public static Class keysClass;

  public static Class matrixRowColumnClass;

  public static Class transposeClass;

  public static Class adjClass;

  public static Class inverseClass;

  public static Class eigenvectorsClass;

  public static Class eigenvaluesClass;

  public static Class linearSolveClass;

  public static Class rowClass;

  public static Class columnClass;

  public static Class subMatrixClass;

  public static Class zeroVectorClass;

  public static Class zeroMatrixClass;

  public static Class det1Class;

  public static Class rowMatrixClass;

  public static Class columnMatrixClass;

  public static Class map2Class;

  public static Class map4Class;

  public static Class map6Class;

  public static Class map8Class;

  public static Class pointReflectClass;

  public static Class lineReflectClass;

  public static Class javaClass;

  public static Class curViewClass;

  public static Class curKernelClass;

  public static Class curGraphAlgorithmClass;

  public static Class adjacencyMatrixClass;

  public static Class hermitianProductClass;

  public static Class moverClass;

  public static Class mouseClass;

  public static Class keyClass;

  public static Class errClass;

  public static Class clearConsoleClass;

  public static Class print1Class;

  public static Class println1Class;

  public static Class println0Class;

  public static Class assertClass;

  public static Class pauseAnimationClass;

  public static Class playAnimationClass;

  public static Class stopAnimationClass;

  public static Class attribute2Class;

  public static Class attribute3Class;

  public static Class inspect1Class;

  public static Class inspect2Class;

  public static Class inspect3Class;

  public static Class inspectInfoClass;

  public static Class preference1Class;

  public static Class preference2Class;

  public static Class openUrlClass;

  /**
   * Cache for the Parameter class that parseFunctionCall uses to separate name->value modifier
   * arguments; filled lazily on first use, not by the static initializer.
   */
  public static Class modifierClass;

  /**
   * Cache for the CallStack class, loaded lazily by parseDefinition to test whether a definition's
   * left side is a plain variable.
   */
  public static Class variableClass;

  /**
   * Parses one source text and returns either the root node or a LabeledPoint error whose range
   * refers to the original text. Whitespace and comments are removed first, so all inner parsing
   * positions refer to the stripped text until markErrorRange converts them.
   */
  public ScriptNode createElement(String expressionStr, String typeStr) {
    SwingUtil.init();
    ScriptNode root;
    StringBuffer strippedBuff;
    String localStr;
    char ch;
    // quote and comment are 0/1 flags; markErrorRange repeats the same state machine, and both
    // must stay identical or mapped error positions will drift.
    int quote = 0;
    int comment = 0;
    int length = expressionStr.length();

    strippedBuff = new StringBuffer(length);
    for (int i = 0; i < length; i++) {
      ch = expressionStr.charAt(i);

      // switch quoting states
      if (comment == 0 && ch == quoteChar) {
        quote = (quote == 0 ? 1 : 0);
      }

      // start comment at //
      if (quote == 0 && comment == 0 && ch == '/' && i < length - 1 && expressionStr.charAt(i + 1) == '/') {
        comment = 1;
      }

      // stop comment at EOL
      if (quote == 0 && comment != 0 && ch == newlineChar) {
        comment = 0;
      }

      // filter stripped non-quoted / non-commented text
      if (quote == 0 && comment == 0) {
        if (ch != spaceChar && ch != newlineChar && ch != tabChar) {
          strippedBuff.append(ch);
        }
      } else { // or quoted chars
        // Inside a string every character is kept, spaces, tabs and newlines included, as are both
        // quote characters themselves.
        if (comment == 0) {
          strippedBuff.append(ch);
        }
      }
    }

    // associate the stripped text with the original text
    localStr = strippedBuff.toString();
    // isDef is false at the root; only parseDefinition asks for definition mode, for a left-hand
    // side.
    root = parseExpression(localStr, false);
    // The node keeps the unstripped source as its name, while error positions still refer to the
    // stripped text until the mapping below.
    root.setName(expressionStr);
    root.log(localStr);

    // type 12 marks a parse error; map its range back to the original text
    if (root.getType() == 12) {
      // markErrorRange rewrites the error node's X and Y in place, replacing stripped-text
      // positions with positions in expressionStr.
      markErrorRange(expressionStr, (LabeledPoint) root);
    }

    return root;
  }

  public String getDescription() {
    return "de.telnetec.geometry.formula.CindyScriptCompiler";
  }

  /**
   * Converts an error range from positions in the stripped text to positions in the original text,
   * by replaying createElement's quote, comment and whitespace rules and counting the characters
   * that stripping keeps.
   */
  private static void markErrorRange(String expression, LabeledPoint a) {
    int i, x, y;
    char ch;
    int counter = 0;
    int lpos = 0;
    int rpos = 0;
    int quote = 0;
    int comment = 0;
    int length = expression.length();

    // positions in the stripped string
    x = a.getX();
    y = a.getY();

    // map them to positions in the original string
    for (i = 0; i < expression.length(); i++) {
      ch = expression.charAt(i);

      // switch quoting states
      if (comment == 0 && ch == quoteChar) {
        quote = (quote == 0 ? 1 : 0);
      }

      // start comment at //
      if (quote == 0 && comment == 0 && ch == '/' && i < length - 1 && expression.charAt(i + 1) == '/') {
        comment = 1;
      }

      // stop comment at EOL
      if (quote == 0 && comment != 0 && ch == newlineChar) {
        comment = 0;
      }

      if (quote == 0 && comment == 0) { // filter stripped text
        if (ch != spaceChar && ch != newlineChar && ch != tabChar) {
          counter++;
        }
      } else { // or quoted chars
        if (comment == 0) {
          counter++;
        }
      }

      // lpos is rewritten for every dropped character that follows the x-th kept one, so it ends
      // at the original index of the kept character at stripped index x. Example: original "a +
      // b", x = 2: counter reaches 2 at '+' (lpos 3), stays 2 over the space (lpos 4), then 'b'
      // makes it 3, leaving lpos 4, the index of 'b'.
      if (counter == x) {
        lpos = i + 1;
      }

      // The end position y is mapped the same way. For x = 0 only leading dropped characters match
      // counter 0, so lpos stays 0 unless such characters move it forward.
      if (counter == y) {
        rpos = i + 1;
      }
    }

    a.setX(lpos);
    a.setY(rpos);

  }

  /**
   * Compiles an expression.
   */
  private ScriptNode parseExpression(String s, boolean isDef) {
    // Finds the loosest operator outside every bracket and string and dispatches on it; with no
    // such operator the text must be one bracket group, possibly preceded by a function name, or
    // an atom. isDef is only forwarded to parseFunctionCall.
    int lpos = 0;
    int quote = 0;
    String partStr = "";

    // Best split found so far: its index, binding number and operator text. splitprec starts at -1
    // so that the first real operator always wins over it.
    int splitpos = -1;
    int splitprec = -1;
    String splitstr = "";
    String op;
    // d is the current bracket depth; brk counts the top-level bracket groups opened, which must
    // be exactly one for the bracket and call cases.
    int d = 0;
    int brk = 0;
    // First opening and last closing bracket character seen at any depth; later located with
    // indexOf and lastIndexOf to find where the single group begins and ends.
    char obchar = ' ';
    char cbchar = ' ';
    // Set to the length of a matched operator and counted down once per pass; operators are
    // matched only while it is zero, which stops the '=' of '<=' from being matched again as '='.
    int skip = 0;
    int l = s.length();
    // Decides whether a '|' opens or closes, following the rule described at openBrackets.
    int inPipes = 0;

    // Empty text, such as the missing side of a prefix operator or an empty argument, parses to
    // the shared NullValue.INSTANCE instead of an error.
    if (s.equals("")) {
      return NullValue.INSTANCE;
    }

    // find position of outermost operator (binary, modifier and definitional)
    char ch;
    char nx1, nx2;
    int prec;
    // One left-to-right pass; nx1 and nx2 are the next two characters, padded with spaces past the
    // end so the three-character lookup never indexes out of range, and a space matches no
    // operator.
    for (int i = 0; i < l; i++) {

      nx1 = ' ';
      nx2 = ' ';

      if (skip > 0) {
        skip--;
      }

      ch = s.charAt(i);
      if (i + 1 < l) {
        nx1 = s.charAt(i + 1);
      }
      if (i + 2 < l) {
        nx2 = s.charAt(i + 2);
      }

      if (ch == quoteChar) {
        quote = (quote == 0 ? 1 : 0);
      }

      if (quote == 0) {
        // partStr holds the currently open bracket characters as a stack; pushing one raises the
        // depth.
        if (openBrackets.indexOf(ch) != -1 && (ch != '|' || inPipes == 0)) {
          if (ch == '|') {
            inPipes = 1;
          }
          partStr = partStr + ch;
          d++;
          // Only a bracket opened at depth zero counts as a new top-level group.
          if (d == 1) {
            brk++;
            if (brk == 1) {
              lpos = i;
            }
            if (brk == 2) {
              lpos = i;
            }
          }
          // Only the first opening bracket is recorded.
          if (obchar == ' ') {
            obchar = ch;
          }
        } else {
          // A '|' reaches this branch only while a pipe group is open, so here it closes that
          // group.
          if (closeBrackets.indexOf(ch) != -1 && (ch != '|' || inPipes != 0)) {
            if (ch == '|') {
              inPipes = 0;
            }
            // A closer with nothing open is an error at that single position.
            if (d == 0) {
              return new LabeledPoint(i, i, "ERROR: close  without open", this);
            }
            // Compares the innermost pending opener with this closer; for "f((a]" findMatchingOpen
            // returns 2, so the error spans the '(' at index 2 through the ']' at index 4.
            String brtest = "" + partStr.charAt(partStr.length() - 1) + ch;
            if (bracketPairs.indexOf(brtest) == -1) {
              int op1 = findMatchingOpen(i, s);
              return new LabeledPoint(op1, i, "ERROR: non matched brackets", this);
            }
            d--;
            partStr = partStr.substring(0, partStr.length() - 1);
            if (brk == 1) {
              lpos = i;
            }
            if (brk == 2) {
              lpos = i;
            }
            cbchar = ch;
          }
        }

        // Operators are considered only when no bracket is open, so nothing inside (), [], {} or
        // |...| can become a split point.
        if (partStr.length() == 0) {
          prec = -1;
          op = "";
          // Longest match wins: three characters, then two, then one, so ":=_" beats ":=" and "<="
          // beats "<".
          if (operatorPrecedence.containsKey("" + ch + nx1 + nx2) && skip == 0) {
            op = "" + ch + nx1 + nx2;
            skip = 3;
          } else {
            if (operatorPrecedence.containsKey("" + ch + nx1) && skip == 0) {
              op = "" + ch + nx1;
              skip = 2;
            } else {
              if (operatorPrecedence.containsKey("" + ch) && skip == 0) {
                op = "" + ch;
                skip = 1;
              }
            }
          }
          if (!op.equals("")) {
            prec = ((Integer) operatorPrecedence.get(op)).intValue();
          }

          // Non-operator characters score -1 and may overwrite splitpos while no operator has been
          // seen, which is harmless because only splitprec > -1 leads to a split. The >=
          // comparison makes the rightmost of equally loose operators win.
          if (prec >= splitprec) {
            splitprec = prec;
            splitpos = i;
            splitstr = op;
            // Jumps to the operator's last character so the loop resumes right after it.
            if (prec >= 0) {
              i += op.length() - 1;
            }
          }
        }
      }
    }

    // Brackets still open at the end: findMatchingOpen, started from the end of the text, returns
    // the innermost unclosed opener, and the error points at that single position; for "(a" that
    // is index 0.
    if (d != 0) {
      int op1 = findMatchingOpen(s.length(), s);
      return new LabeledPoint(op1, op1, "ERROR: open without close", this);
    }

    // If s has no brackets, obchar is still a space and brk is 0, so the bracket branch below is
    // not taken whatever indexOf returns.
    int lb = s.indexOf(obchar);
    int r = s.lastIndexOf(cbchar);

    // d is always 0 here, because a nonzero depth already returned.
    if (d == 0 && splitprec > -1) {
      if (splitstr.equals("->")) {
        return parseModifier(s, splitpos, splitstr);
      } else if (splitstr.equals(":=")) {
        return parseDefinition(s, splitpos, splitstr);
      } else if (splitstr.equals(".")) {
        return parseDot(s, splitpos, splitstr);
      } else {
        return parseBinaryOperator(s, splitpos, splitstr);
      }
    } else if (d == 0 && brk == 1 && r == s.length() - 1) {
      if (lb == 0) {
        // The group starts at index 0, so the text is a bracket, list or pipe expression with
        // nothing before it.
        return parseBracketed(s, this);
      } else {
        // The text before the group is taken as the function name, whatever its characters;
        // createFunction decides whether it can be resolved.
        return parseFunctionCall(s, lb, isDef);
      }
    } else {
      // No operator and no single trailing group: the text must be an atom, or it is reported as
      // not parsable over its full length.
      return parseOrError(s);
    }
  }

  /**
   * Returns the index of the innermost opening bracket that is still unclosed just before start,
   * scanning backwards and ignoring characters inside quotes; if there is none, it returns start
   * itself.
   */
  private static int findMatchingOpen(int start, String s) {
    int r;
    char ch1;
    int level = -1;
    boolean quote = false;
    boolean inPipes = true;

    // A '|' left open before start makes the first '|' met backward its opener.
    for (r = 0; r < start; r++) {
      ch1 = s.charAt(r);
      if (ch1 == quoteChar) {
        quote = !quote;
      }
      if (!quote && ch1 == '|') {
        inPipes = !inPipes;
      }
    }
    quote = false;

    // level starts at -1 so that the first unmatched opener brings it to 0; each closer passed on
    // the way back must first be cancelled by an opener.
    for (r = start - 1; r >= 0; r--) {
      ch1 = s.charAt(r);
      if (ch1 == quoteChar) {
        quote = !quote;
      }
      if (!quote) {
        if (openBrackets.indexOf(ch1) != -1 && (ch1 != '|' || !inPipes)) {
          level++;
          if (ch1 == '|') {
            inPipes = true;
          }
        } else {
          if (closeBrackets.indexOf(ch1) != -1 && (ch1 != '|' || inPipes)) {
            level--;
            if (ch1 == '|') {
              inPipes = false;
            }
          }
        }

        // The level is tested only outside quotes, so a bracket inside a string never counts as
        // the opener.
        if (level == 0) {
          return r;
        }
      }
    }
    // No unmatched opener lies before start, so the error is reported at start itself.
    return start;
  }

  /**
   * Splits the argument text of name(...) at top-level commas, parses each argument, separates
   * modifier arguments from ordinary ones and asks createFunction for the node. pos is the index
   * of the opening bracket, and s is known to end with its matching closer.
   */
  private ScriptNode parseFunctionCall(String s, int pos, boolean isDef) {
    ArgumentFormula f;
    char ch;
    int sta;
    int pd;
    int quote;
    ArrayList args = new ArrayList();
    Vector argPositions = new Vector();
    ArrayList list = new ArrayList();
    ArrayList parameters = new ArrayList();
    int length;
    boolean inPipes;

    // The name keeps its original case; createFunction lowercases it only for the lookup, and a
    // built-in node stores this original text.
    String funcName = s.substring(0, pos);

    if (logger.isDebugEnabled()) {
      logger.debug("Funktion: " + funcName + ':' + "  " + s.substring(pos + 1, s.length() - 1));
    }

    // sta is the start of the current argument; pd is the depth relative to the call's own
    // bracket, so it reaches -1 exactly at the closing bracket.
    sta = pos + 1;
    pd = 0;
    quote = 0;
    ScriptNode arg;
    inPipes = false;
    length = s.length();
    for (int i = sta; i < length; i++) {
      ch = s.charAt(i);
      if (ch == quoteChar) {
        quote = (quote == 0 ? 1 : 0);
      }
      if (quote == 0) {
        // Same pipe rule as elsewhere: in "f(|a|,b)" the first bar opens and the second closes,
        // leaving the comma after it on the call's own level.
        if (openBrackets.indexOf(ch) != -1 && (ch != '|' || !inPipes)) {
          pd++;
          if (ch == '|') {
            inPipes = true;
          }
        } else {
          if (closeBrackets.indexOf(ch) != -1 && (ch != '|' || inPipes)) {
            pd--;
            if (ch == '|') {
              inPipes = false;
            }
          }
        }
        // An argument ends at a comma on the call's level or at the call's closing bracket.
        // Example: "f(a,g(b,c))" yields "a" and "g(b,c)", since the inner comma is at depth 1.
        if ((ch == ',' && pd == 0) || pd == -1) {
          args.add(s.substring(sta, i));
          argPositions.addElement(new Integer(sta));
          // A call with empty brackets produces one empty argument, which is discarded so that f()
          // has arity 0. An empty argument elsewhere, as in f(a,), stays and parses to
          // NullValue.INSTANCE.
          if (args.size() == 1 && pd == -1 && ((String) args.get(0)).equals("")) {
            args.clear();
            argPositions.clear();
          }
          sta = i + 1;
        }
      }
    }

    // Arguments are parsed left to right; the first error ends the parse, shifted by that
    // argument's start offset within s.
    for (int i = 0; i < args.size(); i++) {
      arg = parseExpression((String) args.get(i), false);
      if (arg.getType() == 12) {
        return ((LabeledPoint) arg).translate(((Integer) argPositions.elementAt(i)).intValue());
      } else if (arg.getClass() == (modifierClass == null ? (modifierClass = loadClass("app.geometry.Parameter")) : modifierClass)) {
        // modifier arguments (name->value) go to the parameter list
        parameters.add(arg);
      } else {
        list.add(arg);
      }
    }

    // Only ordinary arguments set the arity used for the lookup; modifiers do not count, so
    // draw(A, size->3) looks up "draw.1".
    f = (ArgumentFormula) createFunction(funcName, list, parameters, isDef);
    if (f == null) {
      // A null result means no built-in could be instantiated and no user function was created;
      // the error spans the function name, from 0 to pos - 1.
      return new LabeledPoint(0, pos - 1, "ERROR: unknown function", this);
    }
    return f;
  }

  /**
   * Handles text that starts with a bracket whose group ends at the last character. Pipes wrap
   * their content, square brackets and comma-containing parentheses build lists, and other
   * brackets only group and add no node.
   */
  private ScriptNode parseBracketed(String s, CindyScriptCompiler ed) {
    ScriptNode inner;
    ComplexFromListFunction ff;
    ArrayList list;
    if (logger.isDebugEnabled()) {
      logger.debug("Klammer: " + s.substring(1, s.length() - 1));
    }
    // The content of |...| is always parsed as a list and wrapped in one ComplexFromListFunction
    // node, so |a,b| passes a two-element list; errors are shifted by 1 for the opening bar.
    if (s.charAt(0) == '|') { // inner part of |...|
      inner = parseList(s.substring(1, s.length() - 1), ed);
      if (inner.getType() == 12) {
        return ((LabeledPoint) inner).translate(1);
      }
      ff = new ComplexFromListFunction(ed);
      list = new ArrayList();
      list.add(inner);
      ff.setList(list);
      return ff;
    } else if (s.equals("()") || s.equals("[]")) { // empty parentheses
      return new Formula(ed);
    } else if (s.charAt(0) == '[') { // square brackets mean a list
      inner = parseList(s.substring(1, s.length() - 1), ed);
      return inner.getType() == 12 ? ((LabeledPoint) inner).translate(1) : inner;
    } else {
      // Braces skip this comma test, so "{a,b}" parses its content as the expression a,b with the
      // comma operator.
      if (s.charAt(0) == '(') {
        String bracketContents = s.substring(1, s.length() - 1);
        // Parentheses with a top-level comma are a list too, so "(1,2)" and "[1,2]" build the same
        // Formula.
        if (hasTopLevelComma(bracketContents)) {
          inner = parseList(bracketContents, ed);
          return inner.getType() == 12 ? ((LabeledPoint) inner).translate(1) : inner;
        }
      }
      // Otherwise the brackets only group, and the inner node is returned as it is.
      inner = parseExpression(s.substring(1, s.length() - 1), false);
      return inner.getType() == 12 ? ((LabeledPoint) inner).translate(1) : inner;
    }
  }

  /**
   * Reports whether s has a comma outside every nested bracket and string, using the same bracket
   * and pipe rules as the other scanners; it also answers true if a closer drops the depth below
   * zero.
   */
  private static boolean hasTopLevelComma(String s) {
    boolean quote = false;
    boolean inPipes = false;
    int l = s.length();
    int pd = 0;
    char ch;
    int sta = 0;
    for (int i = sta; i < l; i++) {
      ch = s.charAt(i);
      if (ch == quoteChar) {
        quote = !quote;
      }
      if (!quote) {
        if (openBrackets.indexOf(ch) != -1 && (ch != '|' || !inPipes)) {
          pd++;
          if (ch == '|') {
            inPipes = true;
          }
        } else {
          if (closeBrackets.indexOf(ch) != -1 && (ch != '|' || inPipes)) {
            pd--;
            if (ch == '|') {
              inPipes = false;
            }
          }
        }
        if ((ch == ',' && pd == 0) || pd == -1) {
          return true;
        }

      }
    }
    return false;
  }

  /**
   * Parses the text between list brackets into a Formula whose elements are the parsed
   * comma-separated items, in order.
   */
  private ScriptNode parseList(String bracketContents, CindyScriptCompiler ed) {
    int sta;
    int pd;
    boolean inPipes;
    int l;
    int quote2;
    char ch;
    Vector subElements = new Vector();
    Vector positions = new Vector();
    Vector args = new Vector();
    String bracketContentsS;
    if (logger.isDebugEnabled()) {
      logger.debug("List: " + bracketContents);
    }
    // A trailing comma is appended so the last item also ends at a comma; "1,2" is scanned as
    // "1,2,", yielding "1" at offset 0 and "2" at offset 2.
    bracketContentsS = bracketContents + ',';

    l = bracketContentsS.length();
    pd = 0;
    sta = 0;
    inPipes = false;
    quote2 = 0;
    String elementText;
    for (int i = sta; i < l; i++) {
      ch = bracketContentsS.charAt(i);
      if (ch == quoteChar) {
        quote2 = (quote2 == 0 ? 1 : 0);
      }
      if (quote2 == 0) {
        if (openBrackets.indexOf(ch) != -1 && (ch != '|' || !inPipes)) {
          pd++;
          if (ch == '|') {
            inPipes = true;
          }
        } else {
          if (closeBrackets.indexOf(ch) != -1 && (ch != '|' || inPipes)) {
            pd--;
            if (ch == '|') {
              inPipes = false;
            }
          }
        }

        // Items end only at commas on the list's own level; commas inside nested brackets or
        // strings stay within their item.
        if ((ch == ',' && pd == 0) || pd == -1) {
          String s2 = bracketContentsS.substring(sta, i);
          // Empty items are kept as "" with their position, so "[1,,3]" has three elements.
          if (!"".equals(s2)) {
            subElements.addElement(s2);
            positions.addElement(new Integer(sta));
          }
          else {
            subElements.addElement("");
            positions.addElement(new Integer(sta));
          }
          sta = i + 1;
        }
      }
    }

    for (int i = 0; i < subElements.size(); i++) {
      elementText = (String) subElements.elementAt(i);
      ScriptNode element;
      // Empty items become NullValue.INSTANCE placeholders rather than errors.
      if ("".equals(elementText)) {
        element = NullValue.INSTANCE;
        args.addElement(element);
      } else {
        element = parseExpression(elementText, false);
        if (element.getType() == 12) {
          // The first failing item ends the parse; its error is shifted by the item's offset
          // within bracketContents, and the caller adds the bracket's own offset.
          return ((LabeledPoint) element).translate(((Integer) positions.elementAt(i)).intValue());
        } else {
          args.addElement(element);
        }
      }
    }

    // The result is always a Formula, whatever the number of elements.
    Formula f1 = new Formula(ed);
    f1.setElements(args);
    return f1;
  }

  /**
   * Builds the node for an ordinary binary operator from the text on each side of the split.
   * Either side may be empty, which yields NullValue.INSTANCE for that side.
   */
  private ScriptNode parseBinaryOperator(String s, int pos, String splitstr) {
    if (logger.isDebugEnabled()) {
      logger.debug("Operator: " + splitstr + ':' + s.substring(0, pos) + " : " + s.substring(pos + splitstr.length()));
    }
    // Both sides are parsed before either is checked; when both fail, the left error is the one
    // returned.
    ScriptNode f1 = parseExpression(s.substring(0, pos), false);
    ScriptNode f2 = parseExpression(s.substring(pos + splitstr.length()), false);

    // The left part starts at offset 0 of s, so its error range needs no shift.
    if (f1.getType() == 12) {
      return f1;
    } else if (f2.getType() == 12) {
      // The right part begins after the operator, so its error is shifted by pos plus the
      // operator's length.
      return ((LabeledPoint) f2).translate(pos + splitstr.length());
    } else {
      return createOperator(splitstr, f1, f2);
    }
  }

  /**
   * Builds a name->value modifier. The left text is used verbatim as the name and is never parsed,
   * so any characters before '->' are accepted; only the value is compiled.
   */
  private ScriptNode parseModifier(String s, int pos, String splitstr) {
    ScriptNode value;
    if (logger.isDebugEnabled()) {
      logger.debug("Modifier: " + splitstr + ':' + s.substring(0, pos) + " : " + s.substring(pos + splitstr.length()));
    }

    // Example: "size->3" gives the name "size" and a value parsed from "3".
    String name = s.substring(0, pos);
    value = parseExpression(s.substring(pos + splitstr.length()), false);
    if (value.getType() == 12) {
      // The value starts after '->', hence the shift by pos plus the operator length.
      return ((LabeledPoint) value).translate(pos + splitstr.length());
    } else {
      return createUnaryOperator(splitstr, name, value);
    }

  }

  /**
   * Accepts a UserFunctionCall whose arguments are all CallStack variables, pairwise distinct. On
   * failure it overwrites lastError. Distinctness is tested by object identity. This works because
   * parseAtom returns the same CallStack for a name already in the symbol table, so f(x,x) fails
   * with "variable used twice".
   */
  private static boolean isValidVariableList(ScriptNode lhs) {
    UserFunctionCall f;

    // A left side that is not a call is rejected without touching lastError, so parseDefinition's
    // preset message remains.
    if (!(lhs instanceof UserFunctionCall)) {
      return false;
    }
    f = (UserFunctionCall) lhs;

    // ensure function's parameters are variables
    for (int i = 0; i < f.variables.size(); i++) {
      if (!(f.variables.elementAt(i) instanceof CallStack)) {
        if (logger.isDebugEnabled()) {
          logger.debug("ERROR: not a variable");
        }
        lastError = "ERROR: not a variable";
        return false;
      }

    }

    // ensure no variable appears twice
    for (int i = 0; i < f.variables.size() - 1; i++) {
      Object variable = f.variables.elementAt(i);
      for (int j = i + 1; j < f.variables.size(); j++) {
        Object other = f.variables.elementAt(j);
        if (variable == other) {
          lastError = "ERROR: variable used twice";
          if (logger.isDebugEnabled()) {
            logger.debug("ERROR: variable used twice");
          }
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Handles text whose loosest top-level operator is '.': it is either a decimal number or an
   * attribute access object.attribute.
   */
  private ScriptNode parseDot(String s, int pos, String splitstr) {
    ScriptNode objectNode;
    if (logger.isDebugEnabled()) {
      logger.debug("Dot: " + splitstr + ':' + s.substring(0, pos) + " : " + s.substring(pos + splitstr.length()));
    }
    /* Misdetection.
     * Could be a number like .3
     */
    ScriptNode np;
    // parseNumber tests the whole text; "1.5" and ".3" return here, while "A.x" is no number
    // literal and continues.
    np = parseNumber(s);
    if (!np.isUndefined()) {
      return np;
    }

    // The split is at the rightmost top-level '.', so "A.b.c" reads attribute "c" of "A.b".
    String objectText = s.substring(0, pos);
    String attributeName = s.substring(pos + splitstr.length());

    objectNode = parseExpression(objectText, false);
    if (objectNode.getType() == 12) {
      return objectNode;
    }
    // Attribute names are case-insensitive: "A.X" and "A.x" both store "x". The attribute text is
    // not checked against any naming rule.
    attributeName = attributeName.toLowerCase();
    PropertyFunction ff = new PropertyFunction(this);
    ArrayList list = new ArrayList();
    list.add(objectNode);
    ff.setList(list);
    // The node holds the object as its single child and the lowercased attribute name separately.
    ff.setAttributeName(attributeName);
    return ff;
  }

  /**
   * Handles lhs := rhs. The left side is parsed in definition mode and must be a plain variable or
   * a call whose arguments are distinct variables; the right side is then parsed and both are
   * joined by the ':=' node from createOperator.
   */
  private ScriptNode parseDefinition(String s, int pos, String splitstr) {

    ScriptNode lhs;
    if (logger.isDebugEnabled()) {
      logger.debug("Definition: " + splitstr + ':' + s.substring(0, pos) + " : " + s.substring(pos + splitstr.length()));
    }
    String varName = s.substring(0, pos);
    // isDef = true makes createFunction create a user function even where a built-in has the same
    // name and arity, so "sin(x):=..." defines, or reuses, a user function keyed "sin.1".
    lhs = parseExpression(varName, true);

    if (lhs.getType() == 12) {
      return (lhs);
    }
    // Preset before the checks so that a rejection not covered by isValidVariableList's own
    // messages still names the left-hand text.
    lastError = "ERROR: not definable --> " + s.substring(0, pos);

    // The variable test compares the exact class CallStack, loaded once, cached in variableClass.
    if ((lhs.getClass() != (variableClass == null ? (variableClass = loadClass("app.ui.CallStack")) : variableClass))
        && !isValidVariableList(lhs)) {
      // The error spans the left-hand text, 0 to pos - 1. The class comparison is exact, so a
      // subclass of CallStack would not count as a plain variable.
      return new LabeledPoint(0, pos - 1, lastError, this);
    }

    if (logger.isDebugEnabled()) {
      logger.debug(">>> Defining " + lhs.text);
    }

    // The right side is parsed only after the left side was accepted; a right-side error is
    // shifted past the ':='.
    ScriptNode f= parseExpression(s.substring(pos + splitstr.length()), false);
    return(f.getType()==12) ? ((LabeledPoint)f).translate(pos + splitstr.length()) : createOperator(splitstr, lhs, f);
  }

  /**
   * Returns a NumberValue carrying the literal text when the whole string is an unsigned decimal,
   * otherwise NullValue.INSTANCE.
   */
  private ScriptNode parseNumber(String s) {
    NumberValue nu;
    if (isNumberLiteral(s)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Number: " + s);
      }
      nu = new NumberValue(this);
      nu.setNumberText(s);
      return nu;
    }

    // not understood
    return NullValue.INSTANCE;
  }

  /**
   * @param s1 The atom to be parsed is in this string.
   */
  private ScriptNode parseAtom(String s1) {
    StringValue sy;
    NumberValue nu;
    ScriptNode left = NullValue.INSTANCE;
    CallStack var;

    // A string literal must start and end with a quote and be at least two characters long; the
    // stored text excludes both quotes, and a single '"' fails the length test.
    if (s1.length() > 1 && s1.charAt(0) == '"' && s1.charAt(s1.length() - 1) == '"') {
      if (logger.isDebugEnabled()) {
        logger.debug("String: " + s1);
      }
      sy = new StringValue(this);
      sy.setText3(s1.substring(1, s1.length() - 1));
      return sy;
    }

    // Numbers are tried before names, so "12" is a number; because isIdentifier also accepts
    // leading digits, a token like "2x" becomes a variable name.
    if (isNumberLiteral(s1)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Number: " + s1);
      }
      nu = new NumberValue(this);
      nu.setNumberText(s1);
      return nu;
    }

    // A name already stored as a CallStack returns that same object. This identity is what makes
    // repeated uses of one variable, and the duplicate check in isValidVariableList, work.
    if (isVariableName(s1)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Variable: " + s1);
      }
      // The getScene check repeats the one inside isVariableName. If the stored node reports
      // itself undefined, left stays NullValue.INSTANCE and parseOrError reports the text as not
      // parsable.
      if (getScene() != null) {
        Object stored;

        stored = symbolTable.getVariable(s1);
        if (!(((ScriptNode) stored).isUndefined())) {
          left = (ScriptNode) stored;
        }
      }
    } else if (isIdentifier(s1)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Create Variable: " + s1);
      }
      // Without a scene the new variable is not registered. Every occurrence of the name then gets
      // its own CallStack.
      var = new CallStack(this);
      var.setName(s1);
      if (getScene() != null) {
        // Registering the new CallStack makes isVariableName true for this name afterwards, so
        // later occurrences take the branch above.
        symbolTable.setVariable(s1, var);
      }
      left = var;
    }

    if (!left.isUndefined()) {
      return left;
    }
    // not understood
    return NullValue.INSTANCE;
  }

  /**
   * Last resort for text with no operator and no trailing bracket group: an atom, or an error
   * covering the whole text.
   */
  private ScriptNode parseOrError(String s) {
    ScriptNode atom;
    atom = parseAtom(s);
    if (atom.isUndefined()) {
      if (logger.isDebugEnabled()) {
        logger.debug("Irgendwas: " + s);
      }
      return new LabeledPoint(0, s.length() - 1, "ERROR: not parsable", this);
    } else {
      return atom;
    }
  }

  /**
   * Accepts "#", "#1" to "#9", and otherwise any string made only of ASCII letters, digits,
   * apostrophes and two Greek code-point ranges. Digits may come first, and the empty string
   * passes because the loop never runs.
   */
  private static boolean isIdentifier(String s) {
    char ch;
    if ("#".equals(s)) {
      return true;
    }
    // Only one digit 1 to 9 may follow '#': "#10" has three characters, reaches the loop and fails
    // on '#'.
    if (s.length() == 2) {
      ch = s.charAt(1);
      if (s.charAt(0) == '#' && (ch >= '1' && ch <= '9')) {
        return true;
      }
    }
    for (int i = 0; i < s.length(); i++) {
      ch = s.charAt(i);
      // The ranges U+03B0 to U+03C9 and U+0390 to U+03A9 take in the Greek lower- and upper-case
      // letters; any other character, such as '_' or '$', makes the string invalid.
      if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && (ch < '0' || ch > '9') && (ch < '\u03B0' || ch > '\u03C9')
          && (ch < '\u0390' || ch > '\u03A9') && ch != '\'') {
        return false;
      }
    }
    return true;
  }

  /**
   * True when every character is an ASCII digit; an empty string also counts, which lets
   * isNumberLiteral accept "3." and ".5".
   */
  private static boolean isDigits(String xx) {
    for (int i = 0; i < xx.length(); ++i) {
      char ch = xx.charAt(i);
      if (digits.indexOf(ch) == -1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Accepts an unsigned decimal with at most one point: "12", "1.5", "3." and ".5" pass, while
   * "1.2.3", "-1" and "1e5" fail.
   */
  private static boolean isNumberLiteral(String b) {
    int p = b.indexOf(decimalPoint);
    // Two or more points make the first and last index of the point differ.
    if (p != b.lastIndexOf(decimalPoint)) {
      return false;
    }
    if (p == -1) {
      return isDigits(b);
    }
    return isDigits(b.substring(0, p)) && isDigits(b.substring(p + 1));
  }

  /**
   * Returns true only when a scene exists and its symbol table holds a CallStack under this name.
   */
  private boolean isVariableName(String b) {
    if (getScene() != null) {
      if (symbolTable.getVariable(b) instanceof CallStack) {
        return true;
      }
    }
    return false;
  }

  /**
   * creates a modifier node "name op value"
   */
  private ScriptNode createUnaryOperator(String op, String name, ScriptNode numberText) {
    // parseFunctionCall recognizes modifiers by this exact Parameter class and moves them to the
    // call's parameter list. The value node is the single child; name and operator text are stored
    // separately.
    Parameter param = new Parameter(this);
    ArrayList list = new ArrayList();
    list.add(numberText);
    param.setList(list);
    param.setName(name);
    param.setText(op);
    return param;
  }

  /**
   * create new Function fName
   */
  private FunctionDefinition createUserFunction(String fName, ArrayList list, String small) {
    // A user function is created only for an identifier-like name; otherwise null is returned and
    // createFunction falls back to the built-in table.
    if (isIdentifier(small)) {
      if (logger.isDebugEnabled()) {
        logger.debug("Create Function: " + fName);
      }

      FunctionDefinition newF = new FunctionDefinition(this);
      // The function is named by its key, such as "f.2", so f(x) and f(x,y) are separate
      // functions.
      newF.setName(fName);
      newF.arity = list.size();
      newF.setParameters(new Vector());
      newF.setLabel(fName);
      // Without a scene the definition is not registered, so a later call cannot find it through
      // symbolTable.getFunction.
      if (getScene() != null) {
        symbolTable.addFunction(fName, newF);
      }
      return newF;
    } else {
      return null;
    }
  }

  /**
   * Resolves a call to a node. A user function stored under the key wins; otherwise, when no
   * built-in exists or a definition is being parsed, a new user function is created and called;
   * otherwise the built-in class is instantiated. Returns null when nothing could be built.
   */
  private ValueSink createFunction(String functionName, ArrayList list, ArrayList parameter, boolean isDef) {
    String small = functionName.toLowerCase();

    // Example: "Sin" with one argument gives the key "sin.1".
    String key = functionKey(small, list.size());

    if (lazyFunctionNames.get(small) != null) {
      key = functionKey(small, 0);
    }


    // symbolTable is used without a scene check, so setDispatcher must have run before any call is
    // parsed. A user function under the same key shadows the built-in.
    FunctionDefinition ownFunction = symbolTable.getFunction(key);
    // With no built-in for the key, an unknown name such as foo(1) is not an error: it creates an
    // empty user function "foo.1" and returns a call to it.
    if ((functionTable.get(key) == null || isDef) && ownFunction == null) {
      ownFunction = createUserFunction(key, list, small);
      ScriptNode f = NullValue.INSTANCE;
      // A built-in can exist here only in definition mode; its instance becomes the body of the
      // new user function.
      if (functionTable.get(key) != null) {
        // small is rebuilt into the table key, applying the same lazy-name rule as key.
        if (lazyFunctionNames.get(small) != null) {
          small = functionKey(small, 0);
        } else {
          small = functionKey(small, list.size());
        }
        try {
          // getDeclaredConstructor matches the parameter type exactly, so each built-in must
          // declare a constructor whose parameter is the runtime class of this compiler. Any
          // reflection failure ends in the catch, which logs and leaves f as it was.
          f = (ArgumentFormula) (((Class) functionTable.get(small)).getDeclaredConstructor(getClass()).newInstance(this));
        } catch (Exception e11) {
          logger.error("could not find function " + small, e11);
        }
        ownFunction.setBody(f);
      }
    }
    if (ownFunction != null) {
      if (logger.isDebugEnabled()) {
        logger.debug("found ownFunction " + key + " >>> using it with" + list);
      }
      // The call node gets the definition and the ordinary arguments as children; modifier
      // parameters are not passed to user functions.
      UserFunctionCall udef = new UserFunctionCall(this);
      udef.setFunction(ownFunction);
      for (int i = 0; i < list.size(); i++) {
        ScriptNode n = (ScriptNode) list.get(i);
        udef.getChildren().addElement(n);
      }
      return udef;
    } else {
      // static function call
      ArgumentFormula f = null;
      // Reached when a built-in exists outside definition mode, or when the name is not an
      // identifier. For "$(1)", with no user function stored under "$.1", the table has no such
      // key, the lookup yields null, the NullPointerException is caught and logged, and null is
      // returned as an unknown function.
      if (lazyFunctionNames.get(small) != null) {
        small = functionKey(small, 0);
      } else {
        small = functionKey(small, list.size());
      }
      try {
        f = (ArgumentFormula) (((Class) functionTable.get(small)).getDeclaredConstructor(getClass()).newInstance(this));
      } catch (Exception e11) {
        logger.error("could not find function " + small, e11);
      }
      if (f != null) {
        // The built-in receives the ordinary arguments as its child list and the modifiers through
        // updateList; its text keeps the name as written, not lowercased.
        f.setList(list);
        f.updateList(parameter);
        f.setText(functionName);
      }
      return (ValueSink) f;
    }
  }

  /**
   * Builds the key name + "." + arity, so functionKey("sqrt", 1) is "sqrt.1"; both the static
   * table and user function names use this form.
   */
  public static String functionKey(String functionName, int list_size) {
    return functionName.concat(".") + list_size;
  }

  /**
   * Empty; variables are cleared through deactivate instead.
   */
  public void reset() {}

  public String getHelpText() {
    return "CindyScript";
  }

  /**
   * Each new dispatcher gets a fresh ScriptNamespace, so variables and user functions defined
   * before are dropped. This must run before parsing, since createFunction uses symbolTable
   * unconditionally.
   */
  public void setDispatcher(Dispatcher vp) {
    super.setDispatcher(vp);
    symbolTable = new ScriptNamespace(this);
  }

  /**
   * Delegates to the namespace's resetVariables; the namespace object itself is kept.
   */
  public void deactivate() {
    symbolTable.resetVariables();
  }

  /**
   * Read on every call; the parser treats a null result as having no scene and then skips
   * registering variables and user functions.
   */
  public ScriptAssignments getScene() {
    return dispatcher.getAssignments();
  }

  public Construction getKernel() {
    return dispatcher.kernel;
  }

  public DrawBuffer getDrawBuffer() {
    return dispatcher.drawBuffer;
  }

  public Dispatcher getDispatcher() {
    return dispatcher;
  }

  /**
   * Creates the bracket highlighter for a script editor pane and points it at this compiler.
   */
  public BracketHighlighter createOptions(JTextPane scriptEditor) {
    BracketHighlighter options = new CindyScriptHighlighter(scriptEditor);
    options.setTarget(this);
    return options;
  }

  /**
   * Wraps Class.forName, turning the checked ClassNotFoundException into an unchecked
   * NoClassDefFoundError with the same message.
   */
  public static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // An Error thrown during the static initializer propagates unchanged and the class then
      // fails to initialize, so one misspelled name in the function table disables the whole
      // compiler.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
