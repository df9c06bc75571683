/*
 * A hand-written ANTLR lexer over the construction file's characters. The constructor fills the
 * inherited literals table from the quoted entries of DocumentParser.tokenLabels, mapping each
 * unquoted keyword to its token number. Each nextToken call first runs skipBlanks, then clears the
 * text buffer and picks a token from the next character, with matchLabel and matchNumber handling
 * the tokens that span several characters. Every consume appends to the inherited text, which
 * becomes the token's text. Character-level errors are rethrown as the TokenStream exceptions the
 * parser expects.
 */
package app.ui;

import antlr.ANTLRHashString;
import antlr.CharBuffer;
import antlr.CharScanner;
import antlr.CharStreamException;
import antlr.CharStreamIOException;
import antlr.LexerSharedInputState;
import antlr.NoViableAltForCharException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.Reader;
import java.util.Hashtable;

/**
 * Splits a construction file into the tokens DocumentParser reads. The token numbers are those
 * of DocumentParser.tokenLabels; keywords are identifiers found in the literals table.
 * White space and comments (line comments, block comments) are skipped.
 */
public class TokenReader extends CharScanner implements TokenStream {

    /**
     * These numbers are indexes into DocumentParser.tokenLabels, so each must stay equal to its
     * label's position there.
     */
    private static final int SEMI = 4;
    private static final int IDENT = 6;
    private static final int LPAREN = 7;
    private static final int RPAREN = 8;
    private static final int LCURLY = 9;
    private static final int RCURLY = 10;
    private static final int DOT = 16;
    private static final int DEFINE = 24;
    private static final int COMMA = 25;
    private static final int LABEL = 26;
    private static final int PLUS = 30;
    private static final int MINUS = 31;
    private static final int NUMBER = 32;
    private static final int LBRACK = 34;
    private static final int RBRACK = 35;
    private static final int STAR = 36;
    private static final int LT = 40;
    private static final int GT = 41;

    public TokenReader(Reader in) {
        super(new LexerSharedInputState(new CharBuffer(in)));
        // Keywords match only with exact case, so an identifier whose case differs from a
        // keyword's stays an IDENT.
        caseSensitiveLiterals = true;
        setCaseSensitive(true);
        literals = new Hashtable();
        for (int type = 5; type < DocumentParser.tokenLabels.length; type++) {
            String label = DocumentParser.tokenLabels[type];
            if (label.startsWith("\"")) {
                // A label written with surrounding quotes is stored without them, so it compares
                // directly with the bare identifier text collected in nextToken.
                literals.put(new ANTLRHashString(label.substring(1, label.length() - 1), this),
                             Integer.valueOf(type));
            }
        }
    }

    public Token nextToken() throws TokenStreamException {
        try {
            // Blanks are skipped before resetText, so the skipped characters never reach the
            // token's text.
            skipBlanks();
            resetText();
            char c = LA(1);
            int type;
            if (c == EOF_CHAR) {
                uponEOF();
                return makeToken(Token.EOF_TYPE);
            }
            switch (c) {
                case ';': consume(); type = SEMI; break;
                case '(': consume(); type = LPAREN; break;
                case ')': consume(); type = RPAREN; break;
                case '{': consume(); type = LCURLY; break;
                case '}': consume(); type = RCURLY; break;
                case ',': consume(); type = COMMA; break;
                case '+': consume(); type = PLUS; break;
                case '-': consume(); type = MINUS; break;
                case '[': consume(); type = LBRACK; break;
                case ']': consume(); type = RBRACK; break;
                case '*': consume(); type = STAR; break;
                case '<': consume(); type = LT; break;
                case '>': consume(); type = GT; break;
                // A colon not followed by '=' fails in match with a RecognitionException, which is
                // rethrown below as TokenStreamRecognitionException.
                case ':': match(":="); type = DEFINE; break;
                case '"': matchLabel(); type = LABEL; break;
                case '.':
                    // A dot directly followed by a digit begins a number such as ".5": matchNumber
                    // finds no leading digits, then reads the fraction.
                    if (Character.isDigit(LA(2))) {
                        matchNumber();
                        type = NUMBER;
                    } else {
                        consume();
                        type = DOT;
                    }
                    break;
                default:
                    // Signs are never part of a number: "-2" gives MINUS and then NUMBER with text
                    // "2".
                    if (Character.isDigit(c)) {
                        matchNumber();
                        type = NUMBER;
                    } else if (Character.isLetter(c) || c == '_' || c == '$') {
                        while (Character.isLetterOrDigit(LA(1)) || LA(1) == '_' || LA(1) == '$') {
                            consume();
                        }
                        // Gives the keyword's token number when the collected text is in the
                        // literals table, and IDENT otherwise.
                        type = testLiteralsTable(IDENT);
                    } else {
                        throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
                    }
            }
            Token token = makeToken(type);
            token.setText(text.toString());
            return token;
        } catch (RecognitionException e) {
            throw new TokenStreamRecognitionException(e);
        } catch (CharStreamException e) {
            // An underlying I/O failure keeps its IOException as the cause instead of being
            // reduced to a message.
            if (e instanceof CharStreamIOException) {
                throw new TokenStreamIOException(((CharStreamIOException) e).io);
            }
            throw new TokenStreamException(e.getMessage());
        }
    }

    /**
     * Skips white space, line comments and block comments, counting lines.
     */
    private void skipBlanks() throws CharStreamException, RecognitionException {
        while (true) {
            char c = LA(1);
            if (c == '\n') {
                consume();
                newline();
            } else if (c == '\r') {
                consume();
                // "\r\n" is consumed as a whole and counted as a single line.
                if (LA(1) == '\n') consume();
                newline();
            } else if (c == ' ' || c == '\t' || c == '\f') {
                consume();
            } else if (c == '/' && LA(2) == '/') {
                // The newline is left unconsumed, so the next pass of the loop counts the line.
                while (LA(1) != '\n' && LA(1) != '\r' && LA(1) != EOF_CHAR) {
                    consume();
                }
            } else if (c == '/' && LA(2) == '*') {
                consume();
                consume();
                // An unterminated block comment ends in an error at the end of the input.
                while (!(LA(1) == '*' && LA(2) == '/')) {
                    if (LA(1) == EOF_CHAR) {
                        throw new NoViableAltForCharException(EOF_CHAR, getFilename(), getLine(), getColumn());
                    }
                    if (LA(1) == '\n') {
                        consume();
                        newline();
                    } else {
                        consume();
                    }
                }
                consume();
                consume();
            } else {
                return;
            }
        }
    }

    /**
     * A quoted label; its text keeps the quotes. An escaped quote stands for the quote itself;
     * other escapes are kept as written (FileOps.unescapeBackslashes resolves them).
     */
    private void matchLabel() throws CharStreamException, RecognitionException {
        match('"');
        while (LA(1) != '"') {
            char c = LA(1);
            if (c == EOF_CHAR) {
                throw new NoViableAltForCharException(c, getFilename(), getLine(), getColumn());
            }
            if (c == '\\') {
                consume();
                if (LA(1) == EOF_CHAR) {
                    throw new NoViableAltForCharException(EOF_CHAR, getFilename(), getLine(), getColumn());
                }
                if (LA(1) == '"') {
                    // consume has already appended the backslash, and removing it keeps only the
                    // quote. For the input "a\"b" the text becomes "a"b", with the outer quotes
                    // still in place.
                    text.setLength(text.length() - 1);
                }
                // The escaped character is consumed here, so an escaped quote does not end the
                // loop.
                consume();
            } else {
                consume();
                if (c == '\n') newline();
            }
        }
        match('"');
    }

    /**
     * Digits with an optional fraction and an optional exponent, as Double.toString writes them.
     */
    private void matchNumber() throws CharStreamException, RecognitionException {
        while (Character.isDigit(LA(1))) consume();
        // A dot with no digits after it still belongs to the number: "1.x" gives NUMBER "1." and
        // then IDENT "x".
        if (LA(1) == '.') {
            consume();
            while (Character.isDigit(LA(1))) consume();
        }
        // The 'e' is taken only when a digit follows, directly or after a sign. So "2e5" is one
        // number, while "2e" gives NUMBER "2" and then IDENT "e".
        if ((LA(1) == 'e' || LA(1) == 'E')
                && (Character.isDigit(LA(2))
                    || ((LA(2) == '+' || LA(2) == '-') && Character.isDigit(LA(3))))) {
            consume();
            if (LA(1) == '+' || LA(1) == '-') consume();
            while (Character.isDigit(LA(1))) consume();
        }
    }
}
