package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.BoolValue;
import app.ui.ComplexList;
import app.ui.LabeledPoint;
import app.ui.ScriptNode;
import app.ui.ScriptValue;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import org.junit.Before;
import org.junit.Test;

/**
 * Scripts compiled by CindyScriptCompiler and evaluated: numbers, lists, comparisons, list
 * functions, user functions, undefined values and parse errors.
 */
public class CindyScriptCompilerTest {

  private CindyScriptCompiler compiler;

  @Before
  public void setUp() {
    compiler = new CindyScriptCompiler();
    compiler.setDispatcher(new Dispatcher("script-test-" + System.nanoTime()));
    compiler.setActive(true);
  }

  private ScriptValue eval(String source) {
    ScriptNode code = compiler.createElement(source, "test");
    assertFalse("parse error in " + source, code.getType() == 12);
    return code.evaluate();
  }

  private double number(String source) {
    ScriptValue v = eval(source);
    assertEquals("a number from " + source, 2, v.getType());
    return ((Complex) v).real;
  }

  private boolean bool(String source) {
    ScriptValue v = eval(source);
    assertEquals("a boolean from " + source, 1, v.getType());
    return ((BoolValue) v).isTrue();
  }

  @Test
  public void arithmeticFollowsPrecedence() {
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
    ScriptValue v = eval("(1+i)*(1-i)");
    assertEquals(2.0, ((Complex) v).real, 1e-12);
    assertEquals(0.0, ((Complex) v).imag, 1e-12);
    ScriptValue root = eval("sqrt(-4)");
    assertEquals(0.0, ((Complex) root).real, 1e-12);
    assertEquals(2.0, ((Complex) root).imag, 1e-12);
  }

  @Test
  public void arithmeticOnLists() {
    assertEquals("[4,6]", eval("[1,2]+[3,4]").toText());
    assertEquals("[2,4,6]", eval("2*[1,2,3]").toText());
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
    assertTrue(bool("0.1+0.2~=0.3"));
    assertTrue(bool("!(1==2)"));
  }

  @Test
  public void listFunctions() {
    assertEquals(3.0, number("length([7,8,9])"), 0.0);
    assertEquals("[3,2,1]", eval("reverse([1,2,3])").toText());
    assertEquals("[1,2,3]", eval("sort([3,1,2])").toText());
    assertEquals(6.0, number("sum([1,2,3])"), 1e-12);
    assertEquals("[2,4,6]", eval("apply([1,2,3],#*2)").toText());
    assertEquals("[3,4]", eval("select([1,2,3,4],#>2)").toText());
    assertEquals("[1,2,3]", eval("1..3").toText());
    assertTrue(bool("contains([1,2,3],2)"));
  }

  @Test
  public void userFunction() {
    assertEquals(9.0, number("f(x):=x^2;f(3)"), 1e-12);
    assertEquals(25.0, number("f(5)"), 1e-12);
    assertEquals(7.0, number("g(a,b):=a+b;g(3,4)"), 1e-12);
  }

  @Test
  public void variablesAndLoops() {
    assertEquals(10.0, number("s=0;repeat(4,s=s+#);s"), 1e-12);
    assertEquals("[1,4,9]", eval("l=[];forall([1,2,3],l=l:>#^2);l").toText());
  }

  @Test
  public void undefinedValue() {
    assertTrue(bool("isundefined(undefinedvariable)"));
    assertTrue(eval("sqrt(\"text\")").isUndefined());
    assertTrue(eval("[1,2]+3").isUndefined());
  }

  @Test
  public void parseErrorReportsItsRange() {
    ScriptNode code = compiler.createElement("1 + (2", "test");
    assertEquals(12, code.getType());
    LabeledPoint error = (LabeledPoint) code;
    assertEquals("ERROR: open without close", error.toText());
    // the range points at the unclosed bracket in the original text
    assertEquals(4, error.getX());
  }

  @Test
  public void listResultIsAList() {
    ScriptValue v = eval("[1,[2,3]]");
    assertEquals(14, v.getType());
    assertEquals(2, ((ComplexList) v).size());
  }
}
