/*
 * Colors script text in a JTextPane by selecting character ranges and setting their attributes.
 * onIdle restyles the whole text: collectDefinitions first records which functions the text
 * defines with ':=', then one scan tracks string and // comment state and hands each finished
 * identifier, with its neighboring characters, to styleToken. refresh is the cheaper path that
 * restyles only the identifier at the caret, falling back to onIdle at a color boundary.
 * findClosing supplies argument and arrow counts through shared fields, and function keys with an
 * arity are built from them. Every path puts the caret and selection back afterwards with
 * restoreCaret.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

public class CindyScriptHighlighter extends BracketHighlighter {
  /**
   * Keys are the member names that styleToken colors with col3Style after a single dot; values are
   * empty strings, so only the presence of a key matters. The static initializer fills it.
   */
  public static HashMap functionNames = new HashMap();

  public CindyScriptHighlighter(JTextPane jTextPane) {
    super(jTextPane);
  }

  /**
   * Finds the bracket closing the one at {@code start}, counting the top-level
   * arguments and arrows on the way. Returns -1 if there is none.
   */
  @Override
  public int findClosing(int start, char open, String text) {
    // These are shared fields that recordDefinition and styleToken read right after this returns,
    // so they are reset on every call. mismatched clears only when the open bracket and the closer
    // found form a pair listed in bracketPairs.
    this.mismatched = true;
    this.argCount = 0;
    this.arrowCount = 0;
    // Stays true only while every scanned character is ')', newline, space or tab; the comma count
    // then drops to -1, so "f()" gives arity (argCount - arrowCount) + 1 = 0, while "f(a,b)" has
    // one comma and arity 2.
    boolean emptyArgs = true;
    boolean inBars = false;
    boolean inString = false;
    boolean inComment = false;
    int depth = 1;
    int length = text.length();
    for (int i = start + 1; i < length; i++) {
      char charAt = text.charAt(i);
      if (charAt != ')' && charAt != this.newlineChar && charAt != this.spaceChar && charAt != this.tabChar) {
        emptyArgs = false;
      }
      // A quote toggles string state; inside strings and // comments no bracket, comma or arrow is
      // counted.
      if (!inComment && charAt == stringQuote) {
        inString = !inString;
      }
      if (!inString && !inComment && charAt == '/' && i + 1 < length && text.charAt(i + 1) == '/') {
        inComment = true;
      }
      if (!inString && inComment && charAt == this.newlineChar) {
        inComment = false;
      }
      if (!inComment && !inString && charAt != ' ') {
        if (closeBrackets.indexOf(charAt) != -1) {
          depth--;
        } else if (openBrackets.indexOf(charAt) != -1) {
          depth++;
        }
        // '|' has no separate closer, so it alternately raises and lowers depth; commas inside
        // |...| then sit below depth 1 and are not counted.
        if (charAt == '|') {
          if (!inBars) {
            inBars = true;
            depth++;
          } else {
            inBars = false;
            depth--;
          }
        }
        // Only commas and '->' directly inside the bracket being matched count, so f(g(a,b),c)
        // gives argCount 1.
        if (depth == 1 && charAt == ',') {
          this.argCount++;
        }
        if (depth == 1 && charAt == '-' && i + 1 < length && text.charAt(i + 1) == '>') {
          this.arrowCount++;
        }
        // depth 0 marks the closer, and its index is returned even when the pair is mismatched; -1
        // comes only when the text ends first.
        if (!inString && depth == 0) {
          if (bracketPairs.indexOf("" + open + "" + charAt) != -1) {
            this.mismatched = false;
          }
          if (emptyArgs) {
            this.argCount--;
          }
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Letters, digits, the char ranges 912–937 and 944–969, the apostrophe and the space count.
   * Because space counts, refresh's backward walk crosses spaces; the forward scans skip spaces
   * before asking, so "a b" is collected as the one word "ab".
   */
  private boolean isIdentifierChar(char c) {
    return (c >= 'a' && c <= 'z') || ((c >= 'A' && c <= 'Z') || ((c >= '0' && c <= '9') || (c >= 944 && c <= 969) || ((c >= 912 && c <= 937) || c == '\'' || c == ' ')));
  }

  /**
   * Only adds keys, and put on an existing key overwrites it, so repeated calls leave the same
   * set.
   */
  public static void clearHighlight() {
    functionNames.put("x", "");
    functionNames.put("y", "");
    functionNames.put("z", "");
    functionNames.put("xy", "");
    functionNames.put("homog", "");
    functionNames.put("coord", "");
    functionNames.put("trace", "");
    functionNames.put("tracelength", "");
    functionNames.put("labelled", "");
    functionNames.put("fillcolor", "");
    functionNames.put("color", "");
    functionNames.put("fillcolorhsb", "");
    functionNames.put("colorhsb", "");
    functionNames.put("size", "");
    functionNames.put("alpha", "");
    functionNames.put("fillalpha", "");
    functionNames.put("isshowing", "");
    functionNames.put("val", "");
    functionNames.put("label", "");
    functionNames.put("pointer", "");
    functionNames.put("slope", "");
    functionNames.put("angle", "");
    functionNames.put("radius", "");
    functionNames.put("center", "");
    functionNames.put("b", "");
    functionNames.put("simulate", "");
    functionNames.put("vx", "");
    functionNames.put("vy", "");
    functionNames.put("v", "");
    functionNames.put("posx", "");
    functionNames.put("posy", "");
    functionNames.put("pos", "");
    functionNames.put("fx", "");
    functionNames.put("fy", "");
    functionNames.put("f", "");
    functionNames.put("kinetic", "");
    functionNames.put("ke", "");
    functionNames.put("potential", "");
    functionNames.put("pe", "");
    functionNames.put("l", "");
    functionNames.put("lrest", "");
    functionNames.put("ldiff", "");
    functionNames.put("inverse", "");
    functionNames.put("matrix", "");
    functionNames.put("text", "");
    functionNames.put("mass", "");
    functionNames.put("charge", "");
    functionNames.put("friction", "");
    functionNames.put("strength", "");
    functionNames.put("amplitude", "");
    functionNames.put("phase", "");
    functionNames.put("factor", "");
    functionNames.put("xdamp", "");
    functionNames.put("ydamp", "");
    functionNames.put("gravity", "");
    functionNames.put("run", "");
    functionNames.put("speed", "");
    functionNames.put("pressed", "");
  }

  public int lastCaret = 0;
  public char lastChar = ' ';

  /**
   * Compares the foreground of the character attributes at the caret with darkGreen; no foreground
   * means false.
   */
  private boolean hasFunctionColor(JTextPane jTextPane) {
    Color color = (Color) jTextPane.getCharacterAttributes().getAttribute(StyleConstants.CharacterConstants.Foreground);
    return color != null && color.equals(darkGreen);
  }

  private boolean hasOperatorColor(JTextPane jTextPane) {
    Color color = (Color) jTextPane.getCharacterAttributes().getAttribute(StyleConstants.CharacterConstants.Foreground);
    return color != null && color.equals(grayColor);
  }

  /**
   * True when exactly one side of the caret carries darkGreen and that side's character is not a
   * quote, e.g. the caret just after a green name followed by plain text. The caret is moved left
   * one place to read the preceding character's attributes, then put back.
   */
  private boolean isAtColorBoundary(JTextPane jTextPane) {
    int caretPosition = jTextPane.getCaretPosition();
    boolean atCaretColored = false;
    char atCaret = ' ';
    boolean beforeColored = false;
    char before = ' ';
    if (caretPosition < jTextPane.getText().length()) {
      atCaretColored = hasFunctionColor(jTextPane);
      atCaret = jTextPane.getText().charAt(jTextPane.getCaretPosition());
    }
    if (caretPosition > 0) {
      jTextPane.setCaretPosition(caretPosition - 1);
      beforeColored = hasFunctionColor(jTextPane);
      before = jTextPane.getText().charAt(jTextPane.getCaretPosition());
      jTextPane.setCaretPosition(caretPosition);
    }
    if (atCaretColored && !beforeColored && atCaret != stringQuote) {
      return true;
    }
    return beforeColored && !atCaretColored && before != stringQuote;
  }

  /**
   * Keys are "name.arity" strings for functions the text defines with ':='; rebuilt on every
   * collectDefinitions call.
   */
  private HashMap definedNames = new HashMap();

  /**
   * Uses the same string and comment tracking as onIdle; whenever an identifier ends,
   * recordDefinition gets the word, the index of the character that ended it and that character.
   */
  public void collectDefinitions(JTextPane jTextPane, CindyScriptCompiler cindyScriptCompiler) {
    this.definedNames.clear();
    String text = jTextPane.getText();
    int length = text.length();
    boolean inString = false;
    boolean inComment = false;
    boolean inWord = false;
    String word = "";
    char prev = ' ';
    for (int i = 0; i < length; i++) {
      char charAt = text.charAt(i);
      if (!inComment && charAt == stringQuote) {
        inString = !inString;
      }
      if (!inString && !inComment && charAt == '/' && i + 1 < length && text.charAt(i + 1) == '/') {
        inComment = true;
      }
      if (!inString && inComment && charAt == this.newlineChar) {
        inComment = false;
      }
      if (!inComment && !inString && charAt != ' ') {
        if (isIdentifierChar(charAt)) {
          if (!inWord) {
            inWord = true;
          }
          word = "" + word + charAt;
        } else {
          if (inWord) {
            inWord = false;
            recordDefinition(text, word, i, prev, charAt);
            word = "";
          }
          prev = charAt;
        }
      }
    }
  }

  private void recordDefinition(String text, String name, int pos, char prevChar, char nextChar) {
    String lowerCase = name.toLowerCase();
    // Only a name whose next non-space character is '(' can be a definition.
    if (nextChar != '(') {
      return;
    }
    int closing = findClosing(pos, '(', text);
    // Reads the counts findClosing just set: for "f(a,b) := a+b" there is one comma and no arrow,
    // so the key is "f.2".
    String key = lowerCase + "." + ((this.argCount - this.arrowCount) + 1);
    int i = closing + 1;
    String following = "";
    // Collects the first two non-space characters after the closing bracket; ':=' there marks a
    // definition, while a call such as f(a) + 1 is ignored.
    while (i < text.length() && following.length() < 2) {
      char charAt = text.charAt(i);
      if (charAt != ' ') {
        following = "" + following + charAt;
      }
      i++;
    }
    if (following.equals(":=")) {
      this.definedNames.put(key, key);
    }
  }

  /**
   * Per-keystroke path. At a darkGreen boundary it recolors everything through onIdle; if the
   * caret already sits on darkGreen or grayColor text it only restores caret and selection;
   * otherwise it restyles just the identifier around the caret.
   */
  public void refresh() {
    int caretPosition = this.pane.getCaretPosition();
    int selectionStart = this.pane.getSelectionStart();
    int selectionEnd = this.pane.getSelectionEnd();
    // The appended '$' is not an identifier character, so a word at the very end of the text is
    // still ended and styled.
    String text = this.pane.getText() + "$";
    int length = text.length();
    if (isAtColorBoundary(this.pane)) {
      onIdle();
      restoreCaret(caretPosition, selectionStart, selectionEnd);
    } else if (hasFunctionColor(this.pane) || hasOperatorColor(this.pane)) {
      restoreCaret(caretPosition, selectionStart, selectionEnd);
    } else {
      int start = 0;
      boolean inWord = false;
      String word = "";
      // walk back to the beginning of the identifier at the caret
      int wordStart;
      for (wordStart = caretPosition; wordStart > 0 && isIdentifierChar(text.charAt(wordStart - 1)); wordStart--) {
      }
      char prev = ' ';
      char prevPrev = ' ';
      char next = ' ';
      if (wordStart != 0) {
        prev = text.charAt(wordStart - 1);
      }
      if (wordStart > 1) {
        prevPrev = text.charAt(wordStart - 2);
      }
      if (wordStart < length - 1) {
        next = text.charAt(wordStart + 1);
      }
      boolean done = false;
      // Scans forward from the word start: spaces are skipped, identifier characters are
      // collected, and the first other character ends the scan, resetting the word to plain before
      // styleToken gets that character as next.
      for (int i = wordStart; i < length && !done; i++) {
        char charAt = text.charAt(i);
        if (charAt != ' ') {
          if (isIdentifierChar(charAt)) {
            if (!inWord || i == 0) {
              start = i;
            }
            inWord = true;
            word = "" + word + charAt;
            if (i == length) {
              done = true;
              applySelectionStyle(start, i, plainStyle);
              styleToken(word, start, i, prev, prevPrev, next);
              word = "";
            }
          } else {
            if (inWord) {
              applySelectionStyle(start, i, plainStyle);
              styleToken(word, start, i, prev, prevPrev, charAt);
            }
            restoreCaret(caretPosition, selectionStart, selectionEnd);
            return;
          }
        }
      }
      restoreCaret(caretPosition, selectionStart, selectionEnd);
    }
  }

  public int pendingCount = 0;
  /**
   * The quote character that toggles string state in every scanner of this class.
   */
  public static char stringQuote = '\"';

  public void onIdle() {
    int caretPosition = this.pane.getCaretPosition();
    int selectionStart = this.pane.getSelectionStart();
    int selectionEnd = this.pane.getSelectionEnd();
    // With the trailing '$', the last real character is never at the end. So text.charAt(i + 1)
    // below stays in range, and a final word is still styled.
    String text = this.pane.getText() + "$";
    int length = text.length();
    CindyScriptCompiler cindyScriptCompiler = (CindyScriptCompiler) this.target;
    // Must run before styling so styleToken sees the current set of defined functions.
    collectDefinitions(this.pane, cindyScriptCompiler);
    // Clears all earlier colors; the range runs one past the real text because of the '$'.
    applySelectionStyle(0, length, plainStyle);
    int start = 0;
    boolean inString = false;
    boolean inComment = false;
    boolean inWord = false;
    String word = "";
    char prev = ' ';
    char prevPrev = ' ';
    for (int i = 0; i < length; i++) {
      char charAt = text.charAt(i);
      if (!inComment && charAt == stringQuote) {
        inString = !inString;
        // A string is colored with col1Style from its opening to its closing quote inclusive; an
        // unterminated string stays plain.
        if (inString) {
          start = i;
        } else {
          applySelectionStyle(start, i + 1, col1Style);
        }
      }
      if (!inString && !inComment && charAt == '/' && i < length && text.charAt(i + 1) == '/') {
        // A word right before '//' is finished here, because once inComment is set the word branch
        // below no longer runs.
        if (inWord) {
          inWord = false;
          styleToken(word, start, i, prev, prevPrev, charAt);
          word = "";
        }
        inComment = true;
        start = i;
      }
      if (!inString && inComment && charAt == this.newlineChar) {
        inComment = false;
        // A comment is colored through its newline; a comment on the last line without a newline
        // ends at '$' and stays plain.
        applySelectionStyle(start, i + 1, col7Style);
      }
      if (!inComment && !inString && charAt != ' ') {
        if (isIdentifierChar(charAt)) {
          if (!inWord) {
            start = i;
            inWord = true;
          }
          word = "" + word + charAt;
        } else {
          if (inWord) {
            inWord = false;
            styleToken(word, start, i, prev, prevPrev, charAt);
            word = "";
          }
          // prev and prevPrev keep the last two non-space, non-identifier characters outside
          // strings and comments. For "a..b" the word b sees both as '.', which styleToken treats
          // as no member access.
          prevPrev = prev;
          prev = charAt;
        }
      }
    }
    restoreCaret(caretPosition, selectionStart, selectionEnd);
  }

  /**
   * Styling works by moving the selection, so every scan ends here; setting the caret first
   * collapses the selection, which is then rebuilt.
   */
  private void restoreCaret(int caret, int selectionStart, int selectionEnd) {
    this.pane.setCaretPosition(caret);
    this.pane.setSelectionStart(selectionStart);
    this.pane.setSelectionEnd(selectionEnd);
  }

  /**
   * True when every character is in digits, so numeric words after a dot, as in "1.5", are not
   * colored as members; an empty string also yields true.
   */
  private static boolean isSymbolString(String str) {
    for (int i = 0; i < str.length(); i++) {
      if (digits.indexOf(str.charAt(i)) == -1) {
        return false;
      }
    }
    return true;
  }

  private void styleToken(String word, int start, int end, char prev, char prevPrev, char next) {
    String lowerCase = word.toLowerCase();
    String functionKey = "";
    // A call: findClosing from the '(' at end gives the arity (argCount - arrowCount) + 1 for the
    // function key; names in lazyFunctionNames are looked up with arity 0 instead.
    if (next == '(') {
      findClosing(end, '(', this.pane.getText());
      functionKey = CindyScriptCompiler.functionKey(lowerCase, (this.argCount - this.arrowCount) + 1);
      if (CindyScriptCompiler.lazyFunctionNames.get(lowerCase) != null) {
        functionKey = CindyScriptCompiler.functionKey(lowerCase, 0);
      }
    }
    // Precedence: defined in the text and in functionTable gives col4AltStyle, defined only
    // col4Style, in functionTable col2Style, then the symbol table (col5Style without a body,
    // col4Style with one), and col5Style when nothing matches.
    if (next == '(') {
      if (this.definedNames.get(functionKey) != null && CindyScriptCompiler.functionTable.get(functionKey) != null) {
        applySelectionStyle(start, end, col4AltStyle);
        return;
      }
      if (this.definedNames.get(functionKey) != null) {
        applySelectionStyle(start, end, col4Style);
        return;
      }
      if (CindyScriptCompiler.functionTable.get(functionKey) != null) {
        applySelectionStyle(start, end, col2Style);
        return;
      }
      if (this.target != null) {
        ScriptNamespace scriptNamespace = ((CindyScriptCompiler) this.target).symbolTable;
        if (scriptNamespace != null) {
          FunctionDefinition function = scriptNamespace.getFunction(functionKey);
          if (function != null) {
            if (function.body == null) {
              applySelectionStyle(start, end, col5Style);
            } else {
              applySelectionStyle(start, end, col4Style);
            }
            return;
          }
        }
      }
      applySelectionStyle(start, end, col5Style);
    }
    // Call styling has no return at its end, so a call can still be restyled below. Member
    // coloring needs exactly one '.' before the word: col3Style for names in functionNames,
    // col6Style for others.
    if (prev != '.' || prevPrev == '.') {
      return;
    }
    if (isSymbolString(lowerCase)) {
      return;
    }
    if (functionNames.get(lowerCase) != null) {
      applySelectionStyle(start, end, col3Style);
    } else {
      applySelectionStyle(start, end, col6Style);
    }
  }

  /**
   * replace=false merges the style into the existing attributes; the pane's selection moves as a
   * side effect.
   */
  private void applySelectionStyle(int start, int end, Style style) {
    this.pane.setSelectionStart(start);
    this.pane.setSelectionEnd(end);
    this.pane.setCharacterAttributes(style, false);
  }

  static {
    // Fills functionNames at class load, before any highlighter styles text.
    clearHighlight();
  }
}
