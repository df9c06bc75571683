/*
 * Holds one FunctionSignature as a printable equation line with a level and two sides of strings.
 * leftLength and rightLength give the character width of each side, so a caller can take maxima
 * over many lines and pass them to format, which pads the columns to line up. toString passes zero
 * widths, so it adds no padding.
 */
package app.ui;

public class EquationLine
{
    public int level;
    public FunctionSignature rule;
    // Variables on left side of the equation
    // either rule.argTypes or rule.argNames
    public String[] leftSide;
    public String[] rightSide;
    
    public EquationLine(int level, FunctionSignature rule)
    {
        this.rule=rule;
        // A positive level puts argNames on the left and argTypes on the right, and zero or a
        // negative level swaps them. Example: level -2 puts argTypes on the left, and so does
        // level 0.
        this.leftSide=level>0 ? rule.argNames: rule.argTypes;
        this.rightSide=level>0 ? rule.argTypes: rule.argNames;
        // The side choice has already used the sign, so only the magnitude is kept; level -2 and
        // level 2 both print as "(2) ".
        this.level=Math.abs(level);
    }
    
    /**
     * Sums the element lengths with no separators, matching how format concatenates them. Example:
     * ["ab","c"] gives 3.
     */
    public int leftLength()
    {
        int count=0;
        for (int i=0;i<leftSide.length;++i)
        {
            count+=leftSide[i].length();
        }
        return count;
    }
    
    public int rightLength()
    {
        int count=0;
        for (int i=0;i<rightSide.length;++i)
        {
            count+=rightSide[i].length();
        }
        return count;
    }
    
    public String toString()
    {
        return format(0, 0, 0, 0, false);
    }
    
    /**
     * Each width is a minimum, and longer content is never cut. The left side is right-aligned by
     * inserting spaces at its front, while the level, the right side and the function name are
     * padded at the end. Example: level 3 gives "(3) ", and with levelLength 6 that becomes "(3)
     * ".
     */
    public String format(
        int levelLength, 
        int leftLength, 
        int rightLength, 
        int functionNameLength, 
        boolean rightArrow)
    {
        StringBuffer eqBuf=new StringBuffer();
        //01. Print the equation level
        StringBuffer lvlBuf=new StringBuffer("("+level+") ");     
        while (lvlBuf.length()<levelLength)
        {
            lvlBuf.append(" ");
        }
        eqBuf.append(lvlBuf.toString());
        // 02. Print the left side of the equation
        StringBuffer lhsBuf=new StringBuffer();
        for (int i=0;i<leftSide.length;++i)
        {
            lhsBuf.append(leftSide[i]);
        }
        while (lhsBuf.length()<leftLength)
        {
            lhsBuf.insert(0, " ");
        }
        eqBuf.append(lhsBuf.toString());
        // 03. Print the equal sign
        eqBuf.append(" == ");
        // 04. Print the sign in front of the right side
        if (rule.arity==1)
        {    
            eqBuf.append(" ");
        }
        else 
        {
            eqBuf.append("-");
        }
        // 05. Print the right side of the equation
        StringBuffer rhsBuf=new StringBuffer();
        for (int i=0;i<rightSide.length;++i)
        {
            rhsBuf.append(rightSide[i]);
        }
        while (rhsBuf.length()<rightLength)
        {
            rhsBuf.append(" ");   
        }
        eqBuf.append(rhsBuf.toString());
        // 06. Print the arrow
        if (rightArrow)
        {
            eqBuf.append(" ==> ");
        }
        else
        {
            eqBuf.append(" <== ");
        }
        // 07. Print the name of the function rule
        StringBuffer funcBuf=new StringBuffer("{"+rule.handler.toString()+"}");
        // The 2 accounts for the braces. Example: handler text "f" with functionNameLength 3 gives
        // "{f}" padded to "{f}  ".
        while (funcBuf.length()<2+functionNameLength)
        {
            funcBuf.append(" ");
        }
        eqBuf.append(funcBuf.toString());
        return eqBuf.toString();
    }
}
