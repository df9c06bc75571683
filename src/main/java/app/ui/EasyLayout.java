/*
 * Layout manager that stores a pattern string for each added component and turns the patterns into
 * rows only when it needs them. ensureLayout re-parses every stored pair through parseConstraint
 * whenever the dirty flag is set. Each row becomes a token Vector, plus matching entries in
 * rowWidths, rowHeights, rowBreaks and starCounts. layoutContainer then walks those rows,
 * splitting each row's free width among its stretch tokens and the container's spare height among
 * 'M' components. The parse accumulators are fields that resetLayout clears, so parsing always
 * starts from the first stored component.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A {@link LayoutManager} that arranges components in rows described by
 * a <i>pattern</i> String given with each component:
 * <ul>
 * <li>  c  component at its preferred size, vertically centered in the row
 * <li>  C  component stretched by a share of the free width, with the row's height
 * <li>  M  component stretched by a share of the free width and height
 * <li>  n  row end followed by a gap; any other unknown character ends the row without gap
 * <li>  + move the next component to the right
 * <li>  - move the next component to the left
 * <li>  * absorb free space right here
 * <li>  &lt; halve the scale of the next 'c' component
 * </ul>
 * The constraint "0" is ignored.
 */


public class EasyLayout implements LayoutManager {
  private final static Logger logger = Logger.getLogger("de.telnetec.toolkit.EasyLayout");

  /**
   * Each row holds tokens: the strings "+", "-", "*", "M", "C", a Component, or a Double scale;
   * "M" and "C" are always followed by their component.
   */
  private Vector rows = new Vector(); // array of Vectors
  /**
   * Preferred row width, including gaps and the +/- offsets, kept parallel to rows.
   */
  private Vector rowWidths=new Vector(); // width of each row
  private Vector rowHeights=new Vector();
  /**
   * TRUE when the row ended with 'n', which adds one gap below the row during layout.
   */
  private Vector rowBreaks=new Vector();
  private Vector currentRow;
  /**
   * Count of '*', 'C' and 'M' tokens in each row; layoutContainer divides the row's free width by
   * it.
   */
  private Vector starCounts = new Vector();
  /**
   * False after any token since the last row end; preferredLayoutSize uses it to close a dangling
   * last row.
   */
  private boolean rowClosed=false;
  private int maxWidth, totalHeight, rowWidth;
  private boolean dirty = true;
  /**
   * gap separates components, sits at row ends and forms the top margin; plusWidth and minusWidth
   * are the pixel shifts for '+' and '-'.
   */
  private int gap,  plusWidth = 15, minusWidth = 3;
  private int stars = 0;
  private int rowHeight, doubleGap;
  // number of 'M' components, which also stretch vertically
  private int massCount;
  private Vector constraints = new Vector(), components = new Vector();
  /**
   * scaleNext holds the pending scale from '<' tokens during parsing; scaleFactor is the scale in
   * force while laying out, set by each Double token.
   */
  private double scaleNext=1, scaleFactor=1;


  public EasyLayout() {
    this(4);

  }

  /**
   * The gap is given in pixels; for example 4 gives doubleGap 8, the minimum height of any row
   * containing '+' or '-'.
   */
  public EasyLayout(int gap2) {
    gap = gap2;
    doubleGap = 2 * gap2;
  }

  /**
   * Only records the pair and marks the layout dirty; parsing waits for the next ensureLayout.
   */
  public void addLayoutComponent(String constraint, Component comp) {
    logger.debug(constraint + " + " + comp);
    dirty = true;
    // A null component becomes a ZeroSizeComponent, so a pattern such as a row end can be added
    // without a real component.
    if (comp == null)
      comp = new ZeroSizeComponent();

    if (logger.isDebugEnabled() ) {
      logger.debug("Adding "+comp+" at "+constraint);
    }
    constraints.addElement(constraint);
    components.addElement(comp);

  }

  private void parseConstraint(String constraint, Component comp) {
    if (constraint.equals("0"))
      return;

    if (logger.isDebugEnabled()) {
      logger.debug("Really adding "+comp+" at "+constraint);
    }
    
    // The first parsed token starts the total height at one gap, the top margin.
    if (totalHeight == 0) totalHeight = gap;
    Dimension dim = comp.getPreferredSize();

    // A component with no preferred size yet leaves the layout dirty, so the next ensureLayout
    // parses again once it may have a size.
    if (dim.height == 0 && dim.width == 0) {
      dirty = true;
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("Dimension is " + dim);
    }

    if (currentRow == null) {
      currentRow = new Vector();
    }
    // One constraint string can hold several tokens and row ends, all referring to the same
    // component; for example "Cn" stretches the component and then ends the row with a gap.
    for (int i = 0; i < constraint.length(); i++) {
      char current = constraint.charAt(i);
      switch (current) {

        case '-' :
          currentRow.addElement("-");
          rowWidth -= minusWidth; // move a bit to the left
          if (doubleGap > rowHeight)
            rowHeight = doubleGap;
          rowClosed = false;
          break;
        case '+' :
          currentRow.addElement("+");
          rowWidth += plusWidth; // move a bit
          if (doubleGap > rowHeight)
            rowHeight = doubleGap;
          rowClosed = false;
          break;

        case '*' :

          currentRow.addElement("*");
          stars++;

          rowClosed = false;
          break;
        case '<' :
          // Consecutive '<' tokens compound, so "<<c" lays out the next component at a quarter of
          // its size.
          scaleNext/=2;
          break;
        case 'M':
          currentRow.addElement("M");

          currentRow.addElement(comp);
          // An 'M' component stretches horizontally too, so it counts as a star as well.
          stars++;

          rowWidth += dim.width + gap;
          if (dim.height > rowHeight)
            rowHeight = dim.height;
          rowClosed = false;
          massCount++;
          break;
        case 'C' :
          currentRow.addElement("C");

          currentRow.addElement(comp);

          stars++;
          rowWidth += dim.width + gap;

          if (dim.height > rowHeight)
            rowHeight = dim.height;
          rowClosed = false;
          break;
        case 'c' :

          // A scale token is stored before the component only when it differs from 1, and a Double
          // 1 follows it so that later components are unscaled.
          if (scaleNext != 1) {
            currentRow.addElement(new Double(scaleNext));
          }
          currentRow.addElement(comp);

          // Width scales with the component; for example a 100-pixel-wide component at scale 0.5
          // with gap 4 adds 54.
          rowWidth += dim.width*scaleNext + gap;
          if (dim.height*scaleNext > rowHeight)
            rowHeight = (int)(dim.height*scaleNext);
          rowClosed = false;
          scaleNext = 1;
          currentRow.addElement(new Double(scaleNext));
          break;
        // Every character not handled above ends the row; only 'n' also adds a gap to the total
        // height and marks a break.
        default :

          rowWidth += gap;
          if (rowWidth > maxWidth)
            maxWidth = rowWidth;
          totalHeight += rowHeight + (current == 'n' ? gap : 0);
          rowHeights.addElement(new Integer(rowHeight));
          rowBreaks.addElement(current=='n' ? Boolean.TRUE :Boolean.FALSE);
          rowWidths.addElement(new Integer(rowWidth));
          starCounts.addElement(new Integer(stars));
          rowHeight = 0;
          rows.addElement(currentRow);
          currentRow = new Vector();
          rowWidth = 0;
          stars = 0;
          rowClosed = true;
          break;
      }
    }
  }

  /**
   * Removes only the first matching entry and its constraint together, so the two parallel Vectors
   * stay aligned.
   */
  public void removeLayoutComponent(Component comp) {
    logger.debug(" - " + comp);
    dirty = true;
    int i = components.indexOf(comp);

    if (i != -1) {
      components.removeElementAt(i);
      constraints.removeElementAt(i);
    }
  }

  public Dimension preferredLayoutSize(Container target) {

    Insets insets = target.getInsets();
    // Parsing first makes rowClosed reflect the current constraints before it is tested.
    ensureLayout();
    if (!rowClosed) {
      // Adds a permanent "*n" entry with a ZeroSizeComponent, which marks the layout dirty; the
      // second ensureLayout re-parses with the last row closed.
      addLayoutComponent("*n", null);

    }
    ensureLayout();
    Dimension ds = new Dimension(maxWidth + insets.left + insets.right, totalHeight + insets.top + insets.bottom);
    logger.debug(this + " pref layout size " + ds);
    return ds;
	}
	
	private void ensureLayout() {
    if (dirty) {
      // The flag is cleared before parsing so that parseConstraint can set it again for zero-sized
      // components and force a later re-parse.
      dirty = false;
      
      resetLayout();
      
      int end = components.size();
      for (int i = 0; i < end; i++) {
        Component comp = (Component) components.elementAt(i);
       
      parseConstraint((String) constraints.elementAt(i), comp);
      }
    }
  }

  private void resetLayout() {
    massCount=0;
    maxWidth = 0;totalHeight = 0;rowWidth = 0;
    stars = 0;rowHeight = 0;
    rows = new Vector();
    rowWidths = new Vector();
    rowHeights = new Vector();
    rowBreaks = new Vector();
    currentRow = null;
    starCounts = new Vector();
    rowClosed = false;
  }
  public Dimension minimumLayoutSize(Container target) {
    return preferredLayoutSize(target);

  }

  public void layoutContainer(Container target) {
      ensureLayout();

      Dimension dimension = target.getSize();

      Insets insets = target.getInsets();
      dimension.width -= insets.left + insets.right;
      dimension.height -= insets.top + insets.bottom;

      // Rows start one gap below the top inset, matching the gap that totalHeight starts with.
      int y = gap + insets.top;
      int i, j;

      // heightLeft is the spare vertical space shared across all 'M' components in every row;
      // massLeft counts how many have yet to take their share.
      int starLeft, massLeft=massCount,  heightLeft = dimension.height - totalHeight;

      int lastComponent = rows.size();

      for (i = 0; i < lastComponent; i++) {
          Vector components = (Vector) rows.elementAt(i);
          int width = ((Integer) rowWidths.elementAt(i)).intValue();
          starLeft = ((Integer) starCounts.elementAt(i)).intValue();
          int endj = components.size();
          int x = gap + insets.left;
          int topRowBorder = 0;

          int currentLeft = dimension.width - width; // free pixels in this row

          for (j = 0; j < endj; j++) {
              Object o = components.elementAt(j);
              if(o instanceof Double) {
                    scaleFactor = ((Double)o).doubleValue();
              } else if (o.equals("+")) {
                  x = x + plusWidth;
              }
              else if (o.equals("-")) {
                  x = x - minusWidth;
              }

              else if (o.equals("*")) {

                  // Each stretch token takes an equal share of what remains, and integer division
                  // leaves any remainder to the last one; for example 100 free pixels over 3 gives
                  // 33, then 67/2 = 33, then 34.
                  x += currentLeft / starLeft;
                  currentLeft -= currentLeft / starLeft;
                  starLeft--;
              } 
              else if (o.equals("M")) {
                  // stretches vertically too
                  j++;
                  // The marker is followed by its component, so j has been advanced past the
                  // marker to reach it.
                  Component c = (Component) components.elementAt(j);
                  c.setLocation(x, y);
                  Dimension cdim = c.getPreferredSize();

                  // Adds this component's share of both the row's free width and the container's
                  // spare height to its preferred size.
                  Dimension dim2 = new Dimension(cdim.width + currentLeft / starLeft,
                        cdim.height + heightLeft/ massLeft);
                  
                  currentLeft -= currentLeft / starLeft;
                  starLeft--;
                  
                  heightLeft -= heightLeft / massLeft;
                  massLeft--;
                  
                  c.setSize(dim2);
                  if (dim2.height > topRowBorder)
                      topRowBorder = dim2.height;

                  x = x + dim2.width + gap;
              }
              else if (o.equals("C")) {

                  j++;
                  Component c = (Component) components.elementAt(j);
                  int vsize = ((Integer) rowHeights.elementAt(i)).intValue();

                  c.setLocation(x, y);
                  Dimension cdim = c.getPreferredSize();

                  // A 'C' component gets a share of the width but takes the parsed row height
                  // rather than its own.
                  Dimension dim2 = new Dimension(cdim.width + currentLeft / starLeft,  vsize);

                  
                  currentLeft-= currentLeft / starLeft;
                  starLeft--;
                  
                  c.setSize(dim2);
                  if (dim2.height > topRowBorder)
                      topRowBorder = dim2.height;

                  x = x + dim2.width + gap;
              } 
              else if (o instanceof Component) {

                  Component c = (Component) o;
                  // scaled natural size, vertically centered in the row
                  Dimension dim2 = c.getPreferredSize();
                  // The compound assignment truncates back to int; scaleFactor comes from the most
                  // recent Double token in the row.
                  dim2.width*=scaleFactor;
                  dim2.height*=scaleFactor;
                  
                  // Centers vertically in the row; for example a row height of 30 and a component
                  // height of 20 place it 5 pixels below y.
                  c.setLocation(x, y +   (((Integer)rowHeights.elementAt(i)).intValue()-dim2.height)/2);
                  c.setSize(dim2);
                  if (dim2.height > topRowBorder)
                      topRowBorder = dim2.height;
                  x = x + dim2.width + gap;
              }

          }
          // y moves down by the tallest component in the row only when there is more than one row.
          if (lastComponent > 1)
            {y+=topRowBorder;}
          if(rowBreaks.elementAt(i).equals(Boolean.TRUE)) {
              
              y +=gap;
          }
      }
  }
}
