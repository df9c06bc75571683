/*
 * Highlights the bracket beside the caret in a JTextPane together with its partner, and runs a
 * timer thread that calls onIdle on the Swing event thread once an idle time has passed. The
 * constructor builds the shared styles in the pane's document and then starts the timer.
 * resetTimer rearms the countdown, and run fires onIdle at most once per rearm. highlightBrackets
 * removes the previous highlight, then calls findClosing or findOpening, which also leave
 * mismatched, argCount and arrowCount for subclasses to read. stop ends the timer loop.
 */
package app.ui;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public abstract class BracketHighlighter implements Runnable
{
  /**
   * Loop condition of the timer thread; stop clears it.
   */
  public boolean running = true;

  public JTextPane pane;
  
  public EditorMode target;

  /**
   * Shared by all instances; each initStyles call replaces them with styles from the latest pane's
   * document.
   */
  public static Style parenBackStyle = null;
  public static Style alarmBackStyle = null;
  public static Style spareStyle = null;
  public static Style whiteBackStyle = null;
  public static Style plainStyle = null;
  public static Style col1Style = null;
  public static Style col2Style = null;
  public static Style col3Style = null;
  public static Style col4Style = null;
  public static Style col4AltStyle = null;
  public static Style col5Style = null;
  public static Style col6Style = null;
  public static Style col7Style = null;

  public static Color DARK_GREEN = Color.green.darker();

  public static Color GRAY = new Color(120,120,120);

  /**
   * LBC and RBC list the brackets in the same order. BRACKETS holds only the three valid pairs, so
   * a looked-up pair such as "(]" is not found.
   */
  public static String LBC = "([{", RBC = ")]}", BRACKETS = "()[]{}";

  public static char NEWLINE = '\n', TAB = '\t', SPACE = ' ';
  
  /**
   * fired limits onIdle to one run per resetTimer call. isColored records that a highlight is
   * showing, so the next highlightBrackets clears it first.
   */
  private boolean fired;
  private boolean isColored;

  /**
   * Set by each scan: false only when a partner of the matching kind was found.
   */
  public boolean mismatched = true;

  public static String DIGITS = "0123456789";

  /** The same characters, strings and colours under the names the script highlighter reads. */
  public static final char newlineChar = '\n', tabChar = '\t', spaceChar = ' ';
  public static final String openBrackets = "([{", closeBrackets = ")]}", bracketPairs = "()[]{}";
  public static final String digits = "0123456789";
  public static final Color darkGreen = DARK_GREEN, grayColor = GRAY;
  
  /**
   * Number of commas at the bracket's own nesting level seen by the last scan; arrowCount likewise
   * counts "->".
   */
  public int argCount;

  public int arrowCount = 0;

  /**
   * Milliseconds left before onIdle; it drops by 100 each tick and keeps falling after firing.
   */
  private int sleepTime;

  public BracketHighlighter(JTextPane p)
  {
    // The thread is created here but started only after pane and the styles are set.
    Thread t = new Thread(this);
    
    pane = p;
    
    initStyles(pane);

    t.start();
  }

  public void setTarget( EditorMode info )
  {
      target = info;
  }

  public void resetTimer( int idleTime )
  {
    // For example, resetTimer(500) counts 400, 300, 200, 100, 0, -100, so onIdle runs on the sixth
    // tick.
    sleepTime = idleTime;
    fired = false;
  }
  
  public void run()
  {
    Runnable refresh = new Runnable()
    {

      public void run()
      {
          BracketHighlighter.this.onIdle();
      }
    };  

    try
    {
      while (running)
      {
        Thread.sleep(100);
        sleepTime -= 100;
        if(!fired && sleepTime < 0)
        {
          fired = true;
          try
          {
            // Blocks the timer thread until onIdle returns. An exception from onIdle is printed
            // with its cause and the loop continues.
            SwingUtilities.invokeAndWait(refresh);
          }
          catch (InvocationTargetException e)
          {
            System.err.println(e);
            e.printStackTrace(System.err);
            System.err.println("caused by");
            System.err.println(e.getTargetException());
            e.getTargetException().printStackTrace(System.err);
          }
        }
      }
    } catch (InterruptedException e)
    {
      // an interrupt ends the timer thread
    }
  }


  public abstract void onIdle();
      
  public void highlightBrackets() 
  {
    if( pane == null )
      return;

    // The value '*' marks "no character" at either end of the text and is in neither LBC nor RBC.
    // The selection is saved because applyStyle moves it.
    int pos = pane.getCaretPosition(), left = '*', right = '*', 
      selA = pane.getSelectionStart(), selB = pane.getSelectionEnd();

    String labels = pane.getText();

    int ll = labels.length();

    // A caret beyond the text length leaves nothing to match.
    if( pos > ll ) return;

    if( pos > 0 ) left = labels.charAt(pos-1);

    if( pos < ll ) right = labels.charAt(pos);

    if (isColored) 
    {
      clearHighlight();
      isColored = false;
    }

    int leftIndex = -1, rightIndex = -1;


    // An opening bracket after the caret is scanned to the right. Both branches can run, for
    // example with the caret between ")(".
    if( LBC.indexOf( right ) != -1 )
    { 
      isColored = true;
      
      rightIndex = findClosing(pos, (char)right, labels);

      // Uses the mismatched flag from the scan just made, so an unmatched or wrong-kind partner
      // shows in the alarm colour.
      Style style = mismatched ? alarmBackStyle : parenBackStyle;

      applyStyle(pos, style);

      if( rightIndex != -1 )
      { 
        applyStyle( rightIndex, style);
      } 

    } 

    if( RBC.indexOf( left ) != -1 )
    { 
      isColored = true;
      
      leftIndex = findOpening(pos - 1, (char)left, labels);

      Style style = mismatched ? alarmBackStyle : parenBackStyle;

      applyStyle(pos -1, style);

      if( leftIndex != -1 )
      { 
        applyStyle( leftIndex, style);
      } 

    } 

    // Puts back the caret and selection that applyStyle and clearHighlight changed.
    pane.setCaretPosition(pos);

    pane.setSelectionStart(selA);

    pane.setSelectionEnd(selB);

  } 


  public static void initStyles(JTextPane p)
  {

    StyledDocument doc = (StyledDocument) p.getDocument();

    parenBackStyle = doc.addStyle("parenBack", null);

    StyleConstants.setBackground(parenBackStyle, new Color(180,200,255));


    alarmBackStyle = doc.addStyle("alarmBack", null);

    StyleConstants.setBackground(alarmBackStyle, new Color(255,200,200));

    whiteBackStyle = doc.addStyle("whiteBack", null);

    StyleConstants.setBackground(whiteBackStyle, new Color(255,255,255));

    plainStyle = doc.addStyle("plain", null);

    StyleConstants.setBold(plainStyle, false);

    StyleConstants.setForeground(plainStyle, Color.black);


    col1Style = doc.addStyle("col1", null);

    StyleConstants.setBold(col1Style, true);

    StyleConstants.setForeground(col1Style, DARK_GREEN); 


    col2Style = doc.addStyle("col2", null);

    StyleConstants.setBold(col2Style, true);

    StyleConstants.setForeground(col2Style, Color.blue.darker()); 


    col3Style = doc.addStyle("col3", null);

    StyleConstants.setBold(col3Style, false);

    StyleConstants.setForeground(col3Style, Color.blue.darker()); 


    col4Style = doc.addStyle("col4", null);

    StyleConstants.setBold(col4Style, true);

    StyleConstants.setForeground(col4Style, new Color(102,14,122)); 

    col4AltStyle = doc.addStyle("col4", null);

    StyleConstants.setBold(col4AltStyle, true);

    StyleConstants.setForeground(col4AltStyle, new Color(0,120,120)); 



    col5Style = doc.addStyle("col5", null);

    StyleConstants.setBold(col5Style, false);

    StyleConstants.setForeground(col5Style, new Color(255,0,0));


    col6Style = doc.addStyle("col6", null);

    StyleConstants.setBold(col6Style, false);

    StyleConstants.setForeground(col6Style, new Color(255,0,0));


    col7Style = doc.addStyle("col7", null);

    StyleConstants.setBold(col7Style, false);

    StyleConstants.setForeground(col7Style, GRAY);

  }

  public abstract void refresh();
  

  /**
   * Selects the single character [pos, pos+1) and merges the style into it without replacing other
   * attributes, then restores the caret, which collapses the selection.
   */
  private void applyStyle(int pos, Style style) 
  {
    int npos = pane.getCaretPosition();

    pane.setSelectionStart(pos);

    pane.setSelectionEnd(pos+1);
    
    pane.setCharacterAttributes(style, false);

    pane.setCaretPosition(npos);
  }

  /**
   * Scans left with depth 1: closing brackets deepen it and opening ones lessen it, and characters
   * between string quotes are skipped. For "f(a,b)" with pos 5, the comma at depth 1 gives
   * argCount 1, and '(' at index 1 reaches depth 0, forms "()" and returns 1.
   */
  private int findOpening(int pos, char bracket, String labels) {
    mismatched = true;
    argCount = 0;
    arrowCount = 0;
    int ll = labels.length();

    // scan to the left 
    boolean quoted = false;
    int count = 1;
    for (int i = pos - 1; i >= 0; i--) {

      char ci = labels.charAt(i);
      if( ci == CindyScriptHighlighter.stringQuote )
        quoted = !quoted;

      if (!quoted) {
        if (RBC.indexOf(ci) != -1)
          count++;
        else if (LBC.indexOf(ci) != -1)
          count--;

        if ((count == 1) && (ci == ','))
          argCount++;
        // The index i+1 never passes the start position, so charAt stays in range.
        if ((count == 1) && (ci == '-') && (i < ll) && ( labels.charAt(i + 1) == '>' ))
          arrowCount++;

        if (count == 0) {
          String question = ci + "" + bracket;
          if (BRACKETS.indexOf(question) != -1)
            mismatched = false;
          return i;
        } 
      } 
    } 
    return -1;
  } 

  /**
   * Mirrors findOpening but scans right from the opening bracket. onlyClosings stays true while
   * only ')' and whitespace follow. In that case argCount becomes -1, so "f()" gives -1, "f(a)"
   * gives 0 and "f(a,b)" gives 1.
   */
  public int findClosing(int pos, char leftBracket, String labels) {

    // scan to the right 
    mismatched = true;
    argCount = 0;
    arrowCount = 0;
    boolean onlyClosings = true;
    boolean quoted = false;
    int count = 1;
    int ll = labels.length();
    for (int i = pos + 1; i < ll; i++) {
      char commaChar = labels.charAt(i);
      if( commaChar != ')' && commaChar != NEWLINE && 
          commaChar != SPACE && commaChar != TAB )
        onlyClosings = false;
      if( commaChar == CindyScriptHighlighter.stringQuote )
        quoted = !quoted;
      if (!quoted) {
        if (RBC.indexOf(commaChar) != -1)
          count--;
        else if (LBC.indexOf(commaChar) != -1)
          count++;

        if ((count == 1) && (commaChar == ','))
          argCount++;
        if ((count == 1) && (commaChar == '-') && (i + 1 < ll) && (labels.charAt(i + 1) == '>'))
          arrowCount++;

        if (!quoted && count == 0) {
          String question = leftBracket + "" + commaChar;
          if (BRACKETS.indexOf(question) != -1)
            mismatched = false;
          if( onlyClosings )
            argCount--;
          return i;
        } 
      } 
    } 
    return -1;
  } 


  /**
   * Merges a white background over the whole text; foreground and bold attributes are left alone.
   */
  private void clearHighlight() {
    int npos = pane.getCaretPosition();

    pane.setSelectionStart(0);

    pane.setSelectionEnd(pane.getText().length());

    pane.setCharacterAttributes(whiteBackStyle, false);

    pane.setCaretPosition(npos);
  }

  public void stop()
  {
    // The thread exits after its current 100 ms sleep.
    running = false;
  }
  
}
