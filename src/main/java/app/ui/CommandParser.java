/*
 * Turns a line of text into a TextChain by running each input preprocessor and then each parser
 * factory over that same chain, in array order, with debug logging before and after. transform
 * then passes a new ScriptBuilder made from the caller's builder, together with the chain, to the
 * TextCorrelator built from the constructor's content.
 */
package app.ui;

import app.geometry.ImageParser;

import de.telnetec.api.Main;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class CommandParser {
  private static final Logger log = Logger.getLogger("cinderella.textinput.cmdparser");

  private Mapper[] inputPreprocessors = {
    new TerminatorMarker()
  };

  private ParserFactory[] parserFactories = {
    new ConstructionRules(),
    new IntersectionRuleSet(),
    new SpecialChoice(),
    new GeometryPhraseRules(),
    new TriangleTypes(),
    new GeometryRuleSet(),
    new ImageParser()
  };

  private app.ui.TextCorrelator parser;

  public CommandParser(final Main content) {
    parser = new app.ui.TextCorrelator(content);
  }

  public TextChain parse(String s) {
    TextChain c = new TextChain(s);

    ((Category)log).debug(new StringBuffer().append("read: ").append(c.toString()).toString());

    for (int i = 0; i < inputPreprocessors.length; i ++) {
      inputPreprocessors[i].map(c);
    }

    // Factories run in the order listed in parserFactories, and each one configures the chain as
    // the earlier ones left it.
    for (int i = 0; i < parserFactories.length; i++) {
      parserFactories[i].configure(c);
    }

    ((Category)log).debug(new StringBuffer().append("after factories: \n").append(c.text()).toString());

    return c;
  }

  /**
   * Correlates the parsed text with a copy of the given builder.
   * @return the resulting builder, or null if it is empty
   */
  public ScriptBuilder transform(ScriptBuilder palette, TextChain c) {
    ScriptBuilder s = new ScriptBuilder(palette);
    ScriptBuilder result = parser.correlate(s, c);

    return result.isEmpty() ? null : result;
  }
}
