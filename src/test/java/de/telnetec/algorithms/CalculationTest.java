/*
 * Checks that Calculation re-reads its text on each compute. After setContent, the next compute
 * writes placeholder as the expression, " = " and its value; for example, 2+3 gives "2+3 = 5".
 */
package de.telnetec.algorithms;

import static org.junit.Assert.assertEquals;

import app.ui.TextElementBase;

import org.junit.Test;

/**
 * A text that shows the value of its expression.
 */
public class CalculationTest extends ConstructionTestBase {

    @Test
    public void aChangedTextShowsTheValueOfTheNewExpression() {
        Calculation calculation = new Calculation();
        TextElementBase text = (TextElementBase) build(calculation)[0];
        text.setContent("1+1");
        calculation.compute();
        assertEquals("1+1 = 2", text.placeholder);
        text.setContent("2+3");
        calculation.compute();
        assertEquals("2+3 = 5", text.placeholder);
    }
}
