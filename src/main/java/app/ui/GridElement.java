/*
 * Renders a list as labelled cells anchored at a position given by the first argument. evaluate
 * works out whether the data is flat or nested, reads named parameters and styles through
 * readParameters, and builds the transform m from a two- or three-component position. It then
 * optionally calls drawGrid for lines and background, and queues one formatted label per value on
 * the compiler's draw buffer. Settings live in public fields shared by these methods: width,
 * height, flip and border keep their last value between evaluations, while back, heightSet and the
 * grid offsets are reset on each readParameters call. Drawing happens only while the compiler's
 * EditorMode is active.
 */
package app.ui;

import app.geometry.Parameter;
import app.geometry.TextStyleFunction;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

// Draws a list as a table; a list that contains lists is drawn as a two-dimensional grid.
public class GridElement extends TextStyleFunction
{

   /**
    * Returns NullValue.INSTANCE on every path; the visible result is the labels and lines queued
    * on the draw buffer.
    */
   public ScriptValue evaluate()
   {
       if(args[0].isUndefined() || args[1].isUndefined())
           return NullValue.INSTANCE;
       Expression expression = evaluateArg(args[0]);
       ArrayList elements = args[1].evaluate().asList();
       // Nesting is detected from the data: a single element of type 14 (a list) switches to grid
       // mode, e.g. [1,[2,3]] gives depth 2. A depth parameter read later in readParameters
       // overrides this.
       depth = 1;
       if(elements == null)
           return NullValue.INSTANCE;
       for(int i = 0; i < elements.size(); i++)
           if(((ScriptValue)elements.get(i)).getType() == 14)
               depth = 2;

       // The position must be a list; anything else goes to failIfArgumentMissing below.
       if(expression.getType() == 14)
       {
           if(((EditorMode)compiler).active)
           {
               // Parameters are read only while active, so an inactive editor draws nothing and
               // leaves the style fields untouched.
               readParameters();
               // Without an explicit height, the row height follows the font: a text height of 10
               // gives 16.
               if(!heightSet)
                   height = (int)(1.6000000000000001D * compiler.getDrawBuffer().getTextHeight());
               int offset = 0;
               // Padding is 30% of the row height on both axes; the default height of 20 gives 6.
               int hPad = (int)((double)height * 0.29999999999999999D);
               int vPad = (int)((double)height * 0.29999999999999999D);
               // offset places the text anchor inside a cell according to the alignment: with
               // width 100 and padding 6, left gives 6, centre 50 and right 94.
               if(align == 0)
                   offset += hPad;
               if(align == 1)
                   offset += width / 2;
               if(align == 2)
                   offset += width - hPad;
               int columns = 1;
               int maxColumns = 1;
               if(depth == 1)
               {
                   // A two-element position gets 1 as its third component, and a three-element one
                   // is used as is; the second component is negated in both cases. Any other
                   // length returns without drawing.
                   if(((ComplexList)expression).isPair())
                   {
                       Vec2 vec2 = ((ComplexList)expression).toVec2();
                       m.setComponents(vec2.real1, vec2.imag1, -vec2.real2, -vec2.imag2, 1.0D, 0.0D);
                   } else
                   if(((ComplexList)expression).isTriple())
                   {
                       Vec vec = ((ComplexList)expression).toVec();
                       m.setComponents(vec.real1, vec.imag1, -vec.real2, -vec.imag2, vec.real3, vec.imag3);
                   } else
                   {
                       return NullValue.INSTANCE;
                   }
                   int count = elements.size();
                   if(border)
                       drawGrid(count, columns);
                   // A flat list fills one column from the top: with three values and height 20,
                   // the first label gets y offset 40 and the last 0. With flip, the values run
                   // left to right in one row instead.
                   for(int j = 0; j < elements.size(); j++)
                   {
                       ScriptValue value = (ScriptValue)elements.get(j);
                       compiler.getDrawBuffer().setTransform(m);
                       if(flip)
                           compiler.getDrawBuffer().addLabel(value.format(compiler.getDispatcher().formats), (xoffset + j * width) + offset, -(-yoffset - vPad), align);
                       else
                           compiler.getDrawBuffer().addLabel(value.format(compiler.getDispatcher().formats), xoffset + offset, -(-((count - 1) - j) * height - yoffset - vPad), align);
                   }

               }
               if(depth == 2)
               {
                   if(((ComplexList)expression).isPair())
                   {
                       Vec2 vec2 = ((ComplexList)expression).toVec2();
                       m.setComponents(vec2.real1, vec2.imag1, -vec2.real2, -vec2.imag2, 1.0D, 0.0D);
                   } else
                   if(((ComplexList)expression).isTriple())
                   {
                       Vec vec = ((ComplexList)expression).toVec();
                       m.setComponents(vec.real1, vec.imag1, -vec.real2, -vec.imag2, vec.real3, vec.imag3);
                   } else
                   {
                       return NullValue.INSTANCE;
                   }
                   int rowCount = elements.size();
                   // maxColumns is the longest row, at least 1; it sizes the grid and, when
                   // flipped, sets the vertical placement.
                   for(int k = 0; k < elements.size(); k++)
                   {
                       ArrayList row = ((ScriptValue)elements.get(k)).asList();
                       if(row != null)
                           maxColumns = Math.max(maxColumns, row.size());
                   }

                   if(border)
                       drawGrid(rowCount, maxColumns);
                   for(int j = 0; j < elements.size(); j++)
                   {
                       ArrayList row = ((ScriptValue)elements.get(j)).asList();
                       // Elements that give no list are skipped, but they still use up their row
                       // index.
                       if(row == null)
                           continue;
                       for(int k = 0; k < row.size(); k++)
                       {
                           ScriptValue value = (ScriptValue)row.get(k);
                           compiler.getDrawBuffer().setTransform(m);
                           // With flip, the table is transposed: row j becomes column j, and item
                           // k is placed so that the first item is at the top, e.g. with 3 columns
                           // item 0 gets y offset 2*height.
                           if(flip)
                               compiler.getDrawBuffer().addLabel(value.format(compiler.getDispatcher().formats), (xoffset + j * width) + offset, -(-yoffset - ((maxColumns - k) - 1) * height - vPad), align);
                           else
                               compiler.getDrawBuffer().addLabel(value.format(compiler.getDispatcher().formats), (xoffset + k * width) + offset, -(-yoffset - ((rowCount - j) - 1) * height - vPad), align);
                       }

                   }

               }
               // Runs after every label of the table has been queued.
               endStyles();
           }
           return NullValue.INSTANCE;
       } else
       {
           // A position that is not a list draws nothing here.
           failIfArgumentMissing();
           return NullValue.INSTANCE;
       }
   }

   // Draws the cell lines, a thicker outer frame and, if enabled, the background.
   private void drawGrid(int i, int j)
   {
       compiler.getDrawBuffer().save();
       int rows;
       int cols;
       // Callers pass the data's rows and then its columns; with flip the drawn grid is
       // transposed, so the two are swapped, e.g. 3 rows of 2 values, flipped, draw 2 rows of 3
       // cells.
       if(flip)
       {
           rows = j;
           cols = i;
       } else
       {
           rows = i;
           cols = j;
       }
       compiler.getDrawBuffer().setTransform(m);
       // The background is filled inside its own save/restore so its colour and alpha do not carry
       // over to the lines. Its size is cols*width by rows*height, e.g. 200 by 60 for 3 rows of 2
       // at the defaults.
       if(back)
       {
           compiler.getDrawBuffer().save();
           compiler.getDrawBuffer().setAlpha(backAlpha);
           compiler.getDrawBuffer().setColor(backColor);
           compiler.getDrawBuffer().setTransform(m);
           compiler.getDrawBuffer().fillRect(0.0D, 0.0D, cols * width, rows * height);
           compiler.getDrawBuffer().restore();
       }
       // n rows need n+1 horizontal lines and n columns need n+1 vertical ones; the grid starts at
       // the origin of the transform m, not at the label offsets.
       for(int k = 0; k <= rows; k++)
           compiler.getDrawBuffer().drawLine(0.0D, 0 + k * height, cols * width, 0 + k * height);

       for(int l = 0; l <= cols; l++)
           compiler.getDrawBuffer().drawLine(l * width, 0.0D, l * width, rows * height);

       // The outer frame is drawn again one unit thicker over the cell lines; the outer restore
       // puts the line width back.
       compiler.getDrawBuffer().setLineWidth(compiler.getDrawBuffer().getLineSize() + 1.0D);
       compiler.getDrawBuffer().drawLine(0.0D, rows * height, cols * width, rows * height);
       compiler.getDrawBuffer().drawLine(0.0D, 0.0D, cols * width, 0.0D);
       compiler.getDrawBuffer().drawLine(cols * width, 0.0D, cols * width, rows * height);
       compiler.getDrawBuffer().drawLine(0.0D, 0.0D, 0.0D, rows * height);
       compiler.getDrawBuffer().restore();
   }

   /**
    * Defaults are 100 by 20 cells, border on, and a half-transparent white background.
    */
   public GridElement(CindyScriptCompiler c)
   {
       super(c);
       heightSet = false;
       width = 100;
       height = 20;
       gridx = 0.0D;
       gridy = 0.0D;
       depth = 1;
       flip = false;
       border = true;
       backColor = new Vec(1.0D, 1.0D, 1.0D);
       backAlpha = 0.5D;
       // back starts true, but readParameters clears it on each call, so a background is drawn
       // only when a back or backalpha parameter turns it on.
       back = true;
   }

   public boolean heightSet;
   public int width;
   public int height;
   public double gridx;
   public double gridy;
   public int depth;
   public boolean flip;
   public boolean border;
   public Vec backColor;
   public double backAlpha;
   public boolean back;

    /**
     * Resets the per-call flags, applies the inherited styles, then scans the named parameters in
     * order, so a later parameter overrides an earlier one with the same effect. Type 2 values are
     * read as Complex, type 1 as BoolValue and type 14 as ComplexList; a parameter whose value has
     * any other type is ignored.
     */
    public void readParameters()
    {
        super.fontChanged = false;
        back = false;
        heightSet = false;
        gridx = 0.0D;
        gridy = 0.0D;
        super.applyStyles();
        for(int i = 0; i < (getParameters()).size(); i++)
        {
            Parameter parameter = (Parameter)getParameters().get(i);
            String s = parameter.getName();
            Expression expression = parameter.args[0].evaluate();
            if(s.equals("depth") && expression.getType() == 2)
            {
                // The value is truncated and clamped to 1..2: 0 gives 1, and 3.7 gives 2.
                depth = (int)((Complex)expression).real;
                if(depth < 1)
                    depth = 1;
                if(depth > 2)
                    depth = 2;
            }
            // Only the real part counts, and it is truncated, e.g. 120.9 gives 120.
            if(s.equals("width") && expression.getType() == 2)
                width = (int)((Complex)expression).real;
            if(s.equals("height") && expression.getType() == 2)
            {
                height = (int)((Complex)expression).real;
                // Setting heightSet keeps evaluate from deriving the height from the font.
                heightSet = true;
            }
            if(s.equals("flip") && expression.getType() == 1)
                flip = ((BoolValue)expression).value;
            if(s.equals("border") && expression.getType() == 1)
                border = ((BoolValue)expression).value;
            if(s.equals("back") && expression.getType() == 1)
                back = ((BoolValue)expression).value;
            // A colour list both sets the colour and turns the background on; an alpha value also
            // turns it on.
            if(s.equals("back") && expression.getType() == 14)
            {
                backColor.setFromList((ComplexList)expression);
                back = true;
            }
            if(s.equals("backalpha") && expression.getType() == 2)
            {
                backAlpha = ((Complex)expression).real;
                back = true;
            }
        }

    }
}
