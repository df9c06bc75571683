/*
 * Evaluates CindyScript source through a CindyScriptCompiler that is bound to a fresh dispatcher
 * and switched on. eval() parses the source into a node, fails the test on a parse-error node and
 * otherwise evaluates it. number() and bool() go further: each demands the type its message names
 * and unwraps the real part of the Complex or the BoolValue. Functions and variables defined by
 * one eval stay known to later evals in the same test. Helpers add free points to the
 * construction, reduce printed equations and coordinates to comparable numbers, and rasterise the
 * draw buffer to measure where drawing commands land.
 */
package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.AttributeContext;
import app.ui.BoolValue;
import app.ui.GeometryState;
import app.ui.ComplexList;
import app.ui.LabeledPoint;
import app.ui.Localizer;
import app.ui.Preferences;
import app.ui.ScriptNode;
import app.ui.ScriptValue;

import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Join;
import de.telnetec.api.DrawBuffer;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripts compiled by CindyScriptCompiler and evaluated: numbers, lists, comparisons, list
 * functions, user functions, undefined values and parse errors.
 */
public class CindyScriptCompilerTest {

  /**
   * setUp builds a new compiler for every test, so definitions from one test cannot reach another.
   */
  private CindyScriptCompiler compiler;

  @BeforeClass
  public static void loadSettings() {
    Preferences.loadDefaults();
    Localizer.setLocaleByName("en");
  }

  @Before
  public void setUp() {
    compiler = new CindyScriptCompiler();
    compiler.setDispatcher(new Dispatcher("script-test-" + System.nanoTime()));
    compiler.setActive(true);
  }

  private ScriptValue eval(String source) {
    ScriptNode code = compiler.createElement(source, "test");
    // Type 12 is the node a parse error produces, as parseErrorReportsItsRange asserts, so the
    // check names the failing source instead of evaluating an error node.
    assertFalse("parse error in " + source, code.getType() == 12);
    return code.evaluate();
  }

  private double number(String source) {
    ScriptValue v = eval(source);
    assertEquals("a number from " + source, 2, v.getType());
    // Only the real part is returned; tests that need the imaginary part cast the value
    // themselves, as complexNumbers does.
    return ((Complex) v).real;
  }

  private boolean bool(String source) {
    ScriptValue v = eval(source);
    assertEquals("a boolean from " + source, 1, v.getType());
    return ((BoolValue) v).isTrue();
  }

  @Test
  public void arithmeticFollowsPrecedence() {
    // 1+2*3 = 7 shows * binding before +, while (1+2)*3 = 9 shows brackets overriding that.
    assertEquals(7.0, number("1+2*3"), 1e-12);
    assertEquals(9.0, number("(1+2)*3"), 1e-12);
    assertEquals(1024.0, number("2^10"), 1e-9);
    assertEquals(3.5, number("7/2"), 1e-12);
    assertEquals(2.0, number("5-3"), 1e-12);
    assertEquals(-4.0, number("-4"), 1e-12);
    assertEquals(2.0, number("sqrt(4)"), 1e-12);
  }

  @Test
  public void complexNumbers() {
    // (1+i)(1-i) = 1 - i^2 = 2 with no imaginary part.
    ScriptValue v = eval("(1+i)*(1-i)");
    assertEquals(2.0, ((Complex) v).real, 1e-12);
    assertEquals(0.0, ((Complex) v).imag, 1e-12);
    // The root of a negative real comes back as a positive imaginary number: sqrt(-4) = 0 + 2i.
    ScriptValue root = eval("sqrt(-4)");
    assertEquals(0.0, ((Complex) root).real, 1e-12);
    assertEquals(2.0, ((Complex) root).imag, 1e-12);
  }

  @Test
  public void arithmeticOnLists() {
    // + on two lists works elementwise, 2*[...] scales every entry, and ++ concatenates.
    assertEquals("[4,6]", eval("[1,2]+[3,4]").toText());
    assertEquals("[2,4,6]", eval("2*[1,2,3]").toText());
    // * on two lists is the dot product: 1*3 + 2*4 = 11.
    assertEquals(11.0, number("[1,2]*[3,4]"), 1e-12);
    assertEquals("[1,2,3,4]", eval("[1,2]++[3,4]").toText());
  }

  @Test
  public void comparisons() {
    assertTrue(bool("3<4"));
    assertFalse(bool("3>4"));
    assertTrue(bool("2+2==4"));
    assertTrue(bool("[1,2]==[1,2]"));
    assertTrue(bool("\"a\"<\"b\""));
    // ~= compares with a tolerance, so 0.1+0.2 counts as equal to 0.3 even though the doubles
    // differ.
    assertTrue(bool("0.1+0.2~=0.3"));
    assertTrue(bool("!(1==2)"));
    // <> means not equal, so it gives false on two equal lists.
    assertTrue(bool("1<>2"));
    assertFalse(bool("[1,2]<>[1,2]"));
  }

  @Test
  public void listFunctions() {
    assertEquals(3.0, number("length([7,8,9])"), 0.0);
    assertEquals("[3,2,1]", eval("reverse([1,2,3])").toText());
    assertEquals("[1,2,3]", eval("sort([3,1,2])").toText());
    assertEquals(6.0, number("sum([1,2,3])"), 1e-12);
    // # stands for the current element in apply and select, so #*2 doubles and #>2 keeps 3 and 4.
    assertEquals("[2,4,6]", eval("apply([1,2,3],#*2)").toText());
    assertEquals("[3,4]", eval("select([1,2,3,4],#>2)").toText());
    // 1..3 is the range with both ends included.
    assertEquals("[1,2,3]", eval("1..3").toText());
    assertTrue(bool("contains([1,2,3],2)"));
  }

  @Test
  public void userFunction() {
    assertEquals(9.0, number("f(x):=x^2;f(3)"), 1e-12);
    // f was defined by the previous eval and is still known here, so f(5) = 25.
    assertEquals(25.0, number("f(5)"), 1e-12);
    assertEquals(7.0, number("g(a,b):=a+b;g(3,4)"), 1e-12);
  }

  @Test
  public void aRecursionStoppedAtTheLimitIsStoppedThereAgain() {
    // f(300) recurses 300 calls deep. The test only demands that a second call, with f already
    // defined, prints the same text, so any depth limit must stop at the same place each time.
    String first = eval("f(n):=if(n>0,f(n-1)+1,0);f(300)").toText();
    assertEquals(first, eval("f(300)").toText());
  }

  @Test
  public void variablesAndLoops() {
    // repeat(4, ...) binds # to 1, 2, 3, 4 in turn, so s = 1+2+3+4 = 10; in the forall, l:>#
    // appends to l.
    assertEquals(10.0, number("s=0;repeat(4,s=s+#);s"), 1e-12);
    assertEquals("[1,4,9]", eval("l=[];forall([1,2,3],l=l:>#^2);l").toText());
  }

  @Test
  public void repeatOnceFromStartToStopRunsAtStart() {
    // With a count of 1 between start 2 and stop 5, the single pass binds # to the start, so s
    // ends as 2, neither its old 7 nor the stop 5.
    assertEquals(2.0, number("s=7;repeat(1,start->2,stop->5,s=#);s"), 1e-12);
  }

  @Test
  public void undefinedValue() {
    // An unknown variable evaluates to the undefined value rather than producing a parse error.
    assertTrue(bool("isundefined(undefinedvariable)"));
    assertTrue(eval("sqrt(\"text\")").isUndefined());
    // A list plus a number is undefined, unlike 2*[1,2,3], which scales the list.
    assertTrue(eval("[1,2]+3").isUndefined());
  }

  @Test
  public void parseErrorReportsItsRange() {
    ScriptNode code = compiler.createElement("1 + (2", "test");
    assertEquals(12, code.getType());
    // An error node is a LabeledPoint whose text is the message and whose x is the offset. In "1 +
    // (2" the unclosed bracket sits at zero-based index 4.
    LabeledPoint error = (LabeledPoint) code;
    assertEquals("ERROR: open without close", error.toText());
    // the range points at the unclosed bracket in the original text
    assertEquals(4, error.getX());
  }

  @Test
  public void notEqualBindsTighterThanAnd() {
    // The expression parses as (1!=1) & (2!=3), which is false & true, so the result is false.
    assertFalse(bool("1!=1 & 2!=3"));
  }

  @Test
  public void aCallOfANameThatIsNoIdentifierOrALoneQuoteIsAParseError() {
    // A name containing a non-ASCII letter is not an identifier, and "x=\"" opens a string that
    // never closes; both yield the error node.
    assertEquals(12, compiler.createElement("f\u00e4(2)", "test").getType());
    assertEquals(12, compiler.createElement("x=\"", "test").getType());
  }

  @Test
  public void listResultIsAList() {
    ScriptValue v = eval("[1,[2,3]]");
    // 14 is the type of a list, which is cast to ComplexList. The inner [2,3] counts as one entry,
    // giving size 2.
    assertEquals(14, v.getType());
    assertEquals(2, ((ComplexList) v).size());
  }

  @Test
  public void stringFunctions() {
    // + with a string concatenates and turns 3 into text. substring("hello",1,3) takes zero-based
    // positions 1 and 2, giving "el". indexof reports "l" at 3, a one-based position, and "abc"_2
    // is "b", also one-based.
    assertEquals("ab3", eval("\"a\"+\"b\"+3").toText());
    assertEquals("el", eval("substring(\"hello\",1,3)").toText());
    assertEquals("heLLo", eval("replace(\"hello\",\"l\",\"L\")").toText());
    assertEquals("[a,b,c]", eval("tokenize(\"a,b,c\",\",\")").toText());
    assertEquals(3.0, number("indexof(\"hello\",\"l\")"), 0.0);
    assertEquals(5.0, number("length(\"hello\")"), 0.0);
    assertEquals(3.0, number("parse(\"1+2\")"), 0.0);
    assertEquals("b", eval("\"abc\"_2").toText());
    assertEquals("3.14", eval("format(3.14159,2)").toText());
  }

  @Test
  public void indexOfSearchesFromTheStart() {
    // In "banana" (b1 a2 n3 a4 n5 a6), searching from position 3 finds "an" at 4. That number
    // counts from the start of the string, not from where the search began.
    assertEquals(4.0, number("indexof(\"banana\",\"an\",3)"), 0.0);
  }

  @Test
  public void logicAndControlFlow() {
    assertFalse(bool("true & false"));
    assertTrue(bool("or(true,false)"));
    assertFalse(bool("xor(true,true)"));
    assertFalse(bool("not(true)"));
    assertEquals("y", eval("if(1<2,\"y\",\"n\")").toText());
    assertTrue(eval("if(1>2,\"y\")").isUndefined());
    assertEquals(5.0, number("x=0;while(x<5,x=x+1);x"), 0.0);
    // repeat and sum can name their loop variable, k here: 1+2+3 = 6 and 1+4+9 = 14.
    assertEquals(6.0, number("s=0;repeat(3,k,s=s+k);s"), 0.0);
    assertEquals(14.0, number("sum(1..3,k,k^2)"), 0.0);
    assertEquals("[10,20]", eval("apply([1,2],k,k*10)").toText());
    // Sorting by the key -# puts the list in descending order.
    assertEquals("[3,2,1]", eval("sort([3,1,2],-#)").toText());
    assertEquals("[[1,2],[2,3]]", eval("consecutive([1,2,3])").toText());
    // a_1=5 assigns in place to the first (one-based) entry.
    assertEquals("[5,2]", eval("a=[1,2];a_1=5;a").toText());
  }

  @Test
  public void aNumberIsNoVectorOfACrossProduct() {
    // join and cross need two vectors; a number in the first place gives undefined rather than an
    // error.
    assertTrue(eval("join(2,[1,0,1])").isUndefined());
    assertTrue(eval("cross(2,[1,0,1])").isUndefined());
  }

  @Test
  public void matrices() {
    assertEquals("[[1,3],[2,4]]", eval("transpose([[1,2],[3,4]])").toText());
    assertEquals(-2.0, number("det([[1,2],[3,4]])"), 1e-12);
    // The inverse of [[1,2],[3,4]] is (1/-2)[[4,-2],[-3,1]], which is [[-2,1],[1.5,-0.5]].
    assertEquals("[[-2,1],[1.5,-0.5]]", eval("inverse([[1,2],[3,4]])").toText());
    assertEquals("[3,7]", eval("[[1,2],[3,4]]*[1,1]").toText());
    // The diagonal system 2x = 2, 3y = 3 gives [1,1].
    assertEquals("[1,1]", eval("linearsolve([[2,0],[0,3]],[2,3])").toText());
    assertEquals("[2,4]", eval("column([[1,2],[3,4]],2)").toText());
    // the reflection in a point, and in the line y = x, as matrices acting on [x, y, 1]
    assertEquals("[[-1,0,2],[0,-1,4],[0,0,1]]", eval("pointreflect([1,2])").toText());
    // join([0,0],[1,1]) is the line y = x, and reflecting (1, 0) in it gives (0, 1). The printed
    // [0,2,2] is that point in homogeneous form, scaled by 2.
    assertEquals("[0,2,2]", eval("linereflect(join([0,0],[1,1]))*[1,0,1]").toText());
  }

  @Test
  public void eigenvaluesAndEigenvectors() {
    assertEquals("[2,3]", eval("eigenvalues([[2,0],[0,3]])").toText());
    assertEquals("[[1,0],[0,1]]", eval("eigenvectors([[2,0],[0,3]])").toText());
    assertEquals("[1,3]", eval("sort(eigenvalues([[2,1],[1,2]]))").toText());
    // column k of eigenvectors(A) has length 1 and goes with eigenvalue k: A v = l v, also for a
    // rotation, whose eigenvalues are i and -i
    String[] matrices = {"[[2,1],[1,2]]", "[[0,-1],[1,0]]"};
    for (int m = 0; m < matrices.length; m++) {
      // One eval stores A, V, l, v and w, and the next evals read them. For the rotation the
      // eigenvalues are complex, so abs is used to measure the residuals.
      eval("A=" + matrices[m] + ";V=eigenvectors(A);l=eigenvalues(A);v=column(V,1);w=column(V,2)");
      // A v - l v must vanish for each column with its own eigenvalue.
      assertEquals(0, number("abs(A*v-l_1*v)+abs(A*w-l_2*w)"), 1e-12);
      // Each column has length 1, so the two lengths sum to 2.
      assertEquals(2, number("abs(v)+abs(w)"), 1e-12);
    }
  }

  private PGPoint point(double x, double y) {
    Dispatcher d = compiler.getDispatcher();
    FreePoint free = new FreePoint();
    free.setGeometry(d.kernel.getGeometry());
    free.createOutputs();
    // the construction keeps y downwards: the script reads (x, -y)
    free.bindElement(free.getOutput()[0], new Vec(x, -y, 1.0));
    free.stopDrag();
    free.refresh();
    free.compute();
    free.updateOutputs();
    free.finish();
    // Scripts refer to the returned element through getName.
    return (PGPoint) d.addElement(free.getOutput()[0]);
  }

  @Test
  public void geometryOnElements() {
    PGPoint a = point(1, 2);
    PGPoint b = point(4, 6);
    String ab = a.getName() + "," + b.getName();
    // .xy reads the point as placed, [1,2]. The distance to (4,6) is sqrt(3^2 + 4^2) = 5, and
    // |a,b| is another way to write it.
    assertEquals("[1,2]", eval(a.getName() + ".xy").toText());
    assertEquals(5.0, number("dist(" + ab + ")"), 1e-12);
    assertEquals(5.0, number("|" + ab + "|"), 1e-12);
    // A point lies on any line through it, so the line times its homogeneous coordinates is near
    // 0.
    assertTrue(bool("l=join(" + ab + "); abs(l*(" + a.getName() + ".homog)) < 0.000001"));
    // AB is 4x - 3y + 2 = 0 and meets the x axis at (-1/2, 0). [2,0,-4] is that point as a
    // homogeneous multiple, -4 times (-1/2, 0, 1).
    assertEquals("[2,0,-4]", eval("meet(join(" + ab + "),join([0,0],[1,0]))").toText());
    // The right triangle with legs 1 and 1 has area 0.5.
    assertEquals(0.5, number("area([0,0],[1,0],[0,1])"), 1e-12);
    assertTrue(bool("ispoint(" + a.getName() + ")"));
    // element properties: read, and written back into the construction
    assertEquals(a.getName(), eval(a.getName() + ".label").toText());
    assertTrue(bool(a.getName() + ".isshowing"));
    // Writing .xy moves the point in the construction, where [2,3] is stored as (2, -3).
    eval(a.getName() + ".xy=[2,3]");
    Vec at = new Vec(a.coords).dehomogenize();
    assertEquals(2.0, at.real1, 1e-9);
    assertEquals(-3.0, at.real2, 1e-9);
    // allpoints lists both points in the order they were added.
    assertEquals("[" + ab + "]", eval("allpoints()").toText());
  }

  @Test
  public void oneCoordinateOfAPointIsWrittenBack() {
    PGPoint a = point(1, 2);
    // Assigning the single entry xy_1 changes x alone; y keeps its stored -2.
    eval(a.getName() + ".xy_1=5");
    Vec at = new Vec(a.coords).dehomogenize();
    assertEquals(5.0, at.real1, 1e-9);
    assertEquals(-2.0, at.real2, 1e-9);
  }

  @Test
  public void theFillColourIsReadAsHsbToo() {
    String a = point(1, 2).getName();
    // Blue, [0,0,1], in HSB is hue 240/360 ≈ 0.667 at full saturation and brightness. Setting
    // .color to red first must not change what fillcolorhsb reads.
    eval(a + ".color=[1,0,0];" + a + ".fillcolor=[0,0,1]");
    assertEquals("[0.667,1,1]", eval("format(" + a + ".fillcolorhsb,3)").toText());
  }

  /** The numbers in a text, in order. */
  private static String numbers(String text, int digits) {
    StringBuilder out = new StringBuilder();
    // Every run of digits and points, with an optional minus, is reprinted with six decimals and a
    // '.' separator, so script output and location text compare by value. For example, "-0.5"
    // becomes "-0.500000 ".
    Matcher m = Pattern.compile("-?[0-9.]+").matcher(text);
    while (m.find()) {
      out.append(String.format(java.util.Locale.US, "%." + digits + "f ", Double.parseDouble(m.group())));
    }
    return out.toString();
  }

  /** The left side less the right side of an equation in x and y, evaluated by the script. */
  private double shownAt(String equation, String xy) {
    // Turns a shown equation into a script expression: "xy" becomes "x*y", a digit before x or y
    // gets a *, and "=" opens "-(", which the ")" appended below closes. For example, "3x+2y=5"
    // becomes "3*x+2*y-(5".
    String lhs = equation.replace("xy", "x*y").replaceAll("([0-9])([xy])", "$1*$2").replace("=", "-(");
    // x and y are taken from the first and second entries of the point expression, so the result
    // is 0 exactly where that point satisfies the equation.
    return number("x=(" + xy + ")_1;y=(" + xy + ")_2;" + lhs + ")");
  }

  @Test
  public void everyFormatShowsTheValuesOfTheScript() {
    Dispatcher d = compiler.getDispatcher();
    PGPoint a = point(4, 2);
    PGPoint b = point(1, 3);
    PGElement l = d.createOutput(new Join(), new PGElement[] {a, b}, true);
    PGElement c = d.createOutput(new CircleMP(), new PGElement[] {a, b}, true);
    String an = a.getName(), bn = b.getName(), cn = c.getName();
    AttributeContext f = d.formats;
    f.distanceFormat.setValue(8);
    // Each format setting is checked only through the numbers it prints: the location text must
    // carry the same numbers, to six places, as the script's .xy or .homog.
    assertEquals(numbers(eval(an + ".xy").toText(), 6), numbers(a.getLocation(f), 6));
    f.pointFormat.setValue(1);
    assertEquals(numbers(eval(an + ".homog").toText(), 6), numbers(a.getLocation(f), 6));
    f.lineFormat.setValue(1);
    assertEquals(numbers(eval(l.getName() + ".homog").toText(), 6), numbers(l.getLocation(f), 6));
    // For both line forms the shown equation must vanish at A and at B, whatever its scaling.
    for (int form : new int[] {0, 2}) {
      f.lineFormat.setValue(form);
      assertEquals(0, shownAt(l.getLocation(f), an + ".xy"), 1e-6);
      assertEquals(0, shownAt(l.getLocation(f), bn + ".xy"), 1e-6);
    }
    // the centred form is r^2 below zero at the centre alone, and zero on the circle
    assertEquals(-Math.pow(number(cn + ".radius"), 2), shownAt(c.getLocation(f), cn + ".center"), 1e-6);
    f.circleFormat.setValue(1);
    // 2A - B is B reflected in A, so it lies on the circle when A is its centre and B is on it.
    assertEquals(0, shownAt(c.getLocation(f), bn + ".xy"), 1e-6);
    assertEquals(0, shownAt(c.getLocation(f), "2*" + an + ".xy-" + bn + ".xy"), 1e-6);
  }

  /** The bounds of what the script draws, painted into a view of 200 by 200 pixels. */
  private Rectangle painted(EuclideanPort port, String script) {
    // The draw buffer is cleared before and after, so each measurement sees only this script's
    // drawing.
    DrawBuffer buffer = compiler.getDrawBuffer();
    buffer.clear();
    eval(script);
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    buffer.paintAll(port.getRenderer(), g);
    g.dispose();
    buffer.clear();
    Rectangle r = null;
    for (int x = 0; x < 200; x++) {
      for (int y = 0; y < 200; y++) {
        // A new ARGB image starts fully transparent, so any nonzero alpha byte marks a painted
        // pixel, and the rectangle grows to the union of these pixels.
        if ((image.getRGB(x, y) >>> 24) != 0) {
          if (r == null) {
            r = new Rectangle(x, y, 1, 1);
          } else {
            r.add(new Rectangle(x, y, 1, 1));
          }
        }
      }
    }
    // r is still null only when no pixel was painted.
    assertTrue("nothing drawn by " + script, r != null);
    return r;
  }

  @Test
  public void angleOfAPairIsMeasuredFromTheXAxis() {
    // The angle is measured from the x axis: [1,0] gives 0 and [0,2] gives pi/2.
    assertEquals(0.0, number("v=[1,0]; v.angle"), 1e-12);
    assertEquals(Math.PI / 2, number("v=[0,2]; v.angle"), 1e-12);
  }

  @Test
  public void aFrameDrawsOtherOpsWhereTheLastFrameHadAnArrowOrAShape() {
    // Resetting between an arrow, a triangle, a shape and a marker makes each frame follow a frame
    // with a different kind of op. The test passes as long as none of these calls throws.
    DrawBuffer buffer = new DrawBuffer();
    Vec p = new Vec(0, 0, 1);
    buffer.addArrow(p, p, false);
    buffer.reset();
    buffer.addTriangle(p, p, p);
    buffer.reset();
    buffer.addShape(p, p, null, 2, 2);
    buffer.reset();
    buffer.addMarker(null, new GeometryState());
  }

  @Test
  public void drawingCommandsMeetInTheView() {
    EuclideanPort port = new EuclideanPort();
    port.setSize(200, 200);
    port.setView(100, 100, 20.0);
    Rectangle origin = painted(port, "draw([0,0])");
    Rectangle top = painted(port, "draw([0,2])");
    Rectangle corner = painted(port, "draw([2,2])");
    // y of the script goes up the screen
    assertTrue(top.getCenterY() < origin.getCenterY() - 30);
    assertEquals(origin.getCenterX(), top.getCenterX(), 0.5);
    // a segment runs between the places of its two points
    Rectangle segment = painted(port, "draw([0,0],[0,2])");
    assertEquals(top.getCenterY(), segment.getMinY(), 1.5);
    assertEquals(origin.getCenterY(), segment.getMaxY(), 1.5);
    // a text starts at its place (its base line there)
    Rectangle text = painted(port, "drawtext([2,2],\"T\")");
    assertEquals(corner.getCenterX(), text.getMinX(), 2.0);
    assertEquals(corner.getCenterY(), text.getMaxY(), 3.0);
    // a table's grid is measured in pixels from its place, its first row on top
    Rectangle table = painted(port, "drawtable([0,0],[[1,2],[3,4]])");
    assertEquals(origin.getCenterX(), table.getMinX(), 2.0);
    assertEquals(origin.getCenterY(), table.getMaxY(), 2.0);
    assertTrue(table.width < 150 && table.height < 80);
    // a text of size 40 is drawn larger than one of the normal size
    Rectangle large = painted(port, "drawtext([2,2],\"T\",size->40)");
    assertTrue("drawn " + large + " beside " + text, large.height > 2 * text.height);
  }

  @Test
  public void aPlotWithTheIntegralOffDrawsNoIntegral() {
    EuclideanPort port = new EuclideanPort();
    port.setSize(200, 200);
    port.setView(100, 100, 20.0);
    // Unlike in drawingCommandsMeetInTheView, the port is registered with the dispatcher before
    // plotting.
    compiler.getDispatcher().addPort(port);
    // the graph of 2 is a flat line; an integral would fill down to the x axis
    Rectangle graph = painted(port, "plot(2,integral->false)");
    // A height under 10 pixels means only the flat line was drawn, with no fill down to the axis.
    assertTrue("drawn " + graph, graph.height < 10);
  }
}
