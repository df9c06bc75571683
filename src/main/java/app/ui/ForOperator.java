package app.ui;

import app.geometry.Parameter;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ForOperator extends ArgumentFormula {

  public ForOperator(CindyScriptCompiler cs) {
    super(cs);
  }

  /**
   * Runs the body count times with loop value i * step + start, where count is the real part of
   * the first argument.
   */
  public ScriptValue evaluate() {
    // do nothing, if one of the arguments is undefined
    if (args[0].isUndefined() || args[1].isUndefined())
      return NullValue.INSTANCE;

    evaluateArgs();

    // These fields persist between calls, so start, step, stop and the has flags are reset on
    // every evaluation.
    start = 1.0;

    // simply fail, if the range or the function are not given correctly
    if (isValidRange()) {

      step = 1.0;
      // By default stop is one past count, so the direction check passes. A count of 0 or less
      // gives a stop no greater than start, and nothing runs.
      stop = ((Complex) rangeValue).real + 1.0;
      count = ((Complex) rangeValue).real;

      hasStart = false;
      hasStop = false;
      hasStep = false;

      // Only modifiers of type 2, the type cast to Complex, are taken; all others are ignored.
      parseRangeOptions();

      ((CallStack) target).push();

      // Stays NullValue when the body never runs, for example with step 0 or with start equal to
      // stop.
      ScriptValue result = NullValue.INSTANCE;
      // run the loop only if the step leads from start towards stop
      if ((start < stop && step > 0) || (start > stop && step < 0)) {

        // Only count decides the number of passes; stop only sets the direction. A fractional
        // count runs up to the next whole number, so 2.5 runs three times.
        for (int i = 0; i < count && !isAborted(); i++) {
          currentValue.assign(i * step + start, 0);
          ((CallStack) target).setTopCopy(currentValue);
          result = body.evaluate();
        }
      }

      ((CallStack) target).pop();
      return result;
    }
    else {
      failIfArgumentMissing();
    }

    return NullValue.INSTANCE;
  }

  public boolean isValidRange() {
    // Type 2 is the type that evaluate casts to Complex.
    return rangeValue.getType() == 2 && target.getType() == 8;
  }

  public void evaluateArgs() {
    rangeValue = args[0].evaluate();
    body = args[1];
    target = compiler.symbolTable.hashVariable;
  }

  private void parseRangeOptions() {
    for (int i = 0; i < getParameters().size(); i++) {
      Parameter param = (Parameter) getParameters().get(i);
      String name = param.getName();
      TypedValue value = param.args[0].evaluate();

      if ("start".equals(name) && value.getType() == 2) {
        start = ((Complex) value).real;
        hasStart = true;
      }

      if ("step".equals(name) && value.getType() == 2) {
        step = ((Complex) value).real;
        hasStep = true;
      }
      if ("stop".equals(name) && value.getType() == 2) {
        stop = ((Complex) value).real;
        hasStop = true;
      }
    }

    // we have a start
    if (hasStart & !hasStop & !hasStep)
      stop = start + step * count;

    // we have a stop
    if (!hasStart & hasStop & !hasStep) {
      // Counts back from stop, then moves stop one step past so the direction check still holds.
      // Example: count 5, stop 10 and step 1 give start 6 and values 6 to 10.
      start = stop - step * (count - 1);
      stop += step;
    }

    // we have a step
    if (!hasStart & !hasStop & hasStep)
      stop = start + step * count;

    // we have a start and stop
    if (hasStart & hasStop & !hasStep) {
      // Spreads count values evenly from start to stop, inclusive. Example: start 0, stop 1 and
      // count 5 give step 0.25 and values 0, 0.25, 0.5, 0.75, 1.
      step = count == 1 ? stop - start : (stop - start) / (count - 1);
      stop += step;
    }

    if (hasStart & !hasStop & hasStep)
      stop = start + step * count;
    // we have a stop and a step
    if (!hasStart & hasStop & hasStep) {
      start = stop - step * (count - 1);
      stop += step;
    }

    // we have a start and stop an step
    if (hasStart & hasStop & hasStep) {
      // Even when all three are given, count still fixes the number of passes.
      stop += step;
    }

  }

  private boolean hasStart, hasStop, hasStep;

  private Complex currentValue = new Complex();

  private double start;

  private double stop;

  private double step;

  private double count;

  public ScriptNode body;

  public ScriptNode target;

  public ScriptValue rangeValue;
}
