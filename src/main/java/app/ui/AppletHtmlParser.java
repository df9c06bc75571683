/*
 * Splits HTML read from a Reader into plain text pieces and AppletInfo objects, one per applet
 * element. parse runs a character state machine over the shared field currentChar, the lookahead
 * character (or -1 at end of input). readTagName, readAttributeValue, advance and skipWhitespace
 * each consume from the reader and leave currentChar on the first character they did not use. Text
 * outside applets becomes strings, while applet attributes and PARAM name/value pairs go into the
 * current AppletInfo; all results are appended in document order to the caller's Vector.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AppletHtmlParser {

  private static final Logger logger = Logger.getLogger(
    "de.telnetec.parser.SimpleHTMLParser");

  /**
   * State codes for parse; as final fields with constant initializers they are constant variables,
   * which lets them serve as case labels.
   */
  private final int stateText = 0;
  private final int stateAppletTag = 1;
  private final int stateParams = 2;
  private final int stateParam = 3;
  private final int stateAppletEnd = 4;
  private AppletInfo appletInfo;

  private int currentChar;

  private URL baseUrl;

  /**
   * Filled while inside a PARAM tag and cleared only after both are set and stored, so a lone name
   * or value carries over to the next PARAM.
   */
  private String paramValue;
  private String paramName;

  private Reader reader;

  public AppletHtmlParser(Reader r, URL baseUrl) {
    this.reader = r;
    this.baseUrl = baseUrl;
  }

  /**
   * Elements added to destVector alternate: the text before an applet as a String, then its
   * AppletInfo, and so on, ending with the trailing text. For input a<applet code=X></applet>b it
   * adds "a", an AppletInfo with parameter code=X, then "b".
   */
  public void parse(Vector destVector) throws IOException {
    int state = stateText;
    StringBuffer outputBuffer = new StringBuffer();
    StringBuffer tagBuffer = new StringBuffer();
    boolean inComment = false;
    boolean lastCharWasDash = false;

    currentChar = reader.read();
    logger.debug("Reading file");
    while (currentChar != -1) {
      switch (state) {
        case stateText: {
          if (currentChar == '<') {
            tagBuffer = new StringBuffer();
            tagBuffer.append((char) currentChar);
            currentChar = reader.read();
            // tagBuffer keeps the raw characters read so far, so a tag that is not an applet can
            // be copied to the output unchanged; the rest of that tag, its attributes and '>',
            // passes through the plain-text branch below.
            String s = readTagName(tagBuffer);
            if (s.equalsIgnoreCase("applet")) {
              state = stateAppletTag;
              appletInfo = new AppletInfo(baseUrl);
              // Text seen before the applet becomes its own element, even when empty, and a fresh
              // buffer starts for the text after it.
              destVector.addElement(outputBuffer.toString());
              outputBuffer = new StringBuffer();
            }
            else if (s.equals("!")) {
              // found a comment
              outputBuffer.append(tagBuffer.toString());
              outputBuffer.append("--");
              inComment = true;
            }
            else {
              outputBuffer.append(tagBuffer.toString());
            }
          }
          else {
            // Inside a comment, "--" is written in front of the closing '>'.
            if (inComment && currentChar == '>') {
              // POSSIBLE end of comment
              // add double dash instead
              outputBuffer.append("--");
              inComment = false;
            }
            else if (currentChar == '-' && !lastCharWasDash) {
              lastCharWasDash = true;
            }
            else if (currentChar == '-') {
              // encountered a dash after dash
              // not a comment
              inComment = false;
            }
            else {
              lastCharWasDash = false;
            }
            outputBuffer.append( (char) currentChar);
            currentChar = reader.read();
          }
        }
        break;
        case stateAppletTag: {
          // Each pass before '>' reads one attribute name and its value into appletInfo;
          // readAttributeValue leaves currentChar just past the value, so the loop resumes at the
          // next attribute or at '>'.
          if (currentChar == '>') {
            state = stateParams;
            currentChar = reader.read();
          }
          else {
            String name = readTagName(tagBuffer);
            logger.debug("inside parameter " + name);
            appletInfo.addParameter(name, readAttributeValue());
          }
        }
        break;
        case stateParams:
          if (currentChar == '<') {
            tagBuffer = new StringBuffer();
            tagBuffer.append((char) currentChar);
            currentChar = reader.read();
            String name = readTagName(tagBuffer);
            if (name.equalsIgnoreCase("param")) {
              state = stateParam;
            }
            else if (name.equalsIgnoreCase("/applet")) {
              state = stateAppletEnd;
            }
            else {
              // Tags other than PARAM and the applet end tag are passed on as text; only '<' and
              // the name go here, and the remainder of the tag arrives character by character.
              appletInfo.appendText(tagBuffer.toString());
            }
          }
          else {
            appletInfo.appendText(String.valueOf( (char) currentChar));
            currentChar = reader.read();
          }
          break;
        case stateParam:
          if (currentChar == '>') {
            System.out.println("paramName = " + paramName);
            System.out.println("paramValue = " + paramValue);
            // The pair is stored only when both attributes were seen.
            if (paramName != null && paramValue != null) {
              appletInfo.setParameter(paramName, paramValue);
              paramName = null;
              paramValue = null;
            }
            state = stateParams;
            advance();
            break;
          }
          String s = readTagName(tagBuffer);
          logger.debug("read s = " + s);
          if (s.equalsIgnoreCase("name")) {
            paramName = readAttributeValue();
          }
          else if (s.equalsIgnoreCase("value")) {
            paramValue = readAttributeValue();
          }
          // For any attribute other than name or value, readTagName stops at its '='; stepping
          // past it lets the next pass read on.
          if (currentChar == '=') {
            currentChar = reader.read();
            break;
          }
          break;
        case stateAppletEnd:
          // Everything up to the '>' of the end tag is skipped; advance also drops whitespace
          // after it, so that whitespace is not part of the following text.
          if (currentChar == '>') {
            state = stateText;
            destVector.addElement(appletInfo);
            advance();
          }
          else {
            currentChar = reader.read();
          }
          break;
      }
    }

    logger.debug("Cleaning up");
    logger.debug("state = " + state);
    // Only text pending in stateText is emitted at end of input; an applet still open when the
    // input ends is not added to destVector.
    switch (state) {
      case stateText:
        logger.debug("adding buffer = " + outputBuffer);
        destVector.addElement(outputBuffer.toString());
        break;
    }
  }

  /**
   * Returns the value after '=' with a leading and trailing double quote removed, or the string
   * "invalid" when no '=' follows. Unquoted values end at whitespace or '>'; quoted ones may
   * contain both, and a quote preceded by a backslash does not close them. Example: from = "a b">
   * it returns a b and leaves currentChar on '>'.
   */
  private String readAttributeValue() throws IOException {
    skipWhitespace();
    if (currentChar != '=') {
      // bad. a closing tag or something
      return "invalid";
    }
    advance();

    boolean inQuotes = false;
    boolean lastCharacterBackslash = false;
    StringBuffer value = new StringBuffer();
    while (currentChar != -1) {
      if (!inQuotes &&
          (Character.isWhitespace( (char) currentChar) || currentChar == '>')) {
        break;
      }
      if (currentChar == '"' && !lastCharacterBackslash) {
        inQuotes = !inQuotes;
      }
      lastCharacterBackslash = currentChar == '\\';
      value.append( (char) currentChar);
      currentChar = reader.read();
    }
    // return value, stripping quotes
    return stripQuotes(value.toString());
  }

  private String stripQuotes(String value) {
    if (value.startsWith("\"")) {
      value = value.substring(1);
    }
    if (value.endsWith("\"")) {
      value = value.substring(0, value.length() - 1);
    }
    return value;
  }

  /**
   * Moves past the current character and any whitespace after it.
   */
  private void advance() throws IOException {
    currentChar = reader.read();
    skipWhitespace();
  }

  private void skipWhitespace() throws IOException {
    while (Character.isWhitespace( (char) currentChar)) {
      currentChar = reader.read();
    }
  }

  /**
   * Appends skipped leading whitespace and the name to tagBuffer but returns only the name,
   * stopping at '>', '=', whitespace or end of input, which stays in currentChar. Returns "" when
   * the first non-whitespace character is '>' or '='.
   */
  private String readTagName(StringBuffer tagBuffer) throws IOException {
    StringBuffer tagName = new StringBuffer(10);
    while (currentChar != -1 && currentChar != '>' && currentChar != '=' &&
           Character.isWhitespace( (char) currentChar)) {
      tagBuffer.append( (char) currentChar);
      currentChar = reader.read();
    }
    while (currentChar != -1 && currentChar != '>' && currentChar != '=' &&
           !Character.isWhitespace( (char) currentChar)) {
      tagBuffer.append( (char) currentChar);
      tagName.append( (char) currentChar);
      currentChar = reader.read();
    }
    return tagName.toString();
  }
}
