/*
 * Reads a saved construction script from an ANTLR token stream and replays it against a
 * Dispatcher, using two tokens of lookahead. parseScript is the entry point. It dispatches each
 * top-level statement on its first token type to a rule method. Most rules point the shared field
 * current at a target object and then call invokeOperation, which parses `name(args);` and calls
 * the public method of that name on current through reflection. Targets are the kernel, the
 * dispatcher, a named element, or an object created reflectively for a port, object, behavior,
 * hardware or exercise part. Algorithm calls build an Algorithm by class name, run it, and
 * register its outputs in nameMap (script label to element name) and elementMap (element name to
 * element). Each rule catches its own RecognitionException, reports it, skips one token and then
 * every token up to one in its recovery set, and returns whatever partial or null value it had
 * built.
 */
package app.ui;

import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.impl.BitSet;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.RedefinePoint;
import de.telnetec.ports.Dispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Every grammar rule is a public final method that reads tokens through the match, LT and LA
 * methods of LLkParser. Most rules work by side effects on dispatcher, current and the two maps
 * rather than through return values.
 */
public class DocumentParser extends LLkParser
{

    /**
     * When true, parseScript clears the selection and refreshes the view at the end, and algorithm
     * outputs go through dispatcher.instantiateElement. When false, outputs go through
     * dispatcher.copyElement, and nameMap is rewritten so that script labels lead to the copies'
     * names.
     */
    public boolean liveMode = true;

    /**
     * One static logger serves every instance. Most reflection failures are logged only at debug
     * level, with their stack traces printed to System.err.
     */
    private static final Logger log = Logger.getLogger("de.telnetec.parser.CindyParser");

    /**
     * Must be set before parseScript. It supplies the kernel, the history and selection, and the
     * exercise, and it receives every created element, port and object.
     */
    public Dispatcher dispatcher;
    /**
     * Must be non-null before parseScript, which compares it with "1.0" to decide
     * Dispatcher.legacyFormat for the whole parse.
     */
    public String version;
    /**
     * Target of invokeOperation. Every statement and block rule assigns it before reading
     * operations, and it keeps the last target after the rule returns. When it is null,
     * invokeOperation still consumes the operation's tokens but calls nothing.
     */
    public Object current = null;
    /**
     * Index handed to each hint's ExerciseStep (created with false). It is incremented once per
     * hint even if the hint block fails to parse, and it is never reset here.
     */
    public int nonLoadedCount;
    /**
     * Index handed to each solution's ExerciseStep (created with true). It counts up the same way
     * as nonLoadedCount, across every parse on this instance.
     */
    public int loadedCount;
    /**
     * Maps element name to PGElement. parseScript replaces it with ScriptWriter.getElements before
     * any statement is read. parseReference reads it, and parseAlgorithmCall adds each new output
     * under result.name.
     */
    public Hashtable elementMap;
    /**
     * Maps a script label (quotes stripped) to the key used in elementMap. Nothing here ever
     * assigns it, so the caller must supply it before parseScript.
     */
    public Hashtable nameMap;

    /**
     * Indexed by token type, so match(n) expects the token labelled tokenLabels[n]: for example 4
     * is SEMI, 6 IDENT, 7 LPAREN, 8 RPAREN, 9 LCURLY, 10 RCURLY, 16 DOT, 24 DEFINE, 25 COMMA, 26
     * LABEL and 32 NUMBER. Quoted entries are keywords. Assigning the array to tokenNames makes
     * error reports show these labels.
     */
    static public final String[] tokenLabels = {
        "<0>",
        "EOF",
        "<2>",
        "NULL_TREE_LOOKAHEAD",
        "SEMI",
        "\"port\"",
        "IDENT",
        "LPAREN",
        "RPAREN",
        "LCURLY",
        "RCURLY",
        "\"object\"",
        "\"hint\"",
        "\"behavior\"",
        "\"hardware\"",
        "\"program\"",
        "DOT",
        "\"kernel\"",
        "\"exercise\"",
        "\"exerciseStep\"",
        "\"input\"",
        "\"arrows\"",
        "\"solution\"",
        "\"Geometry\"",
        "DEFINE",
        "COMMA",
        "LABEL",
        "\"null\"",
        "\"true\"",
        "\"false\"",
        "PLUS",
        "MINUS",
        "NUMBER",
        "\"NaN\"",
        "LBRACK",
        "RBRACK",
        "STAR",
        "\"I\"",
        "\"i\"",
        "CCHAR",
        "LT",
        "GT",
        "ESC",
        "DIGIT",
        "WS",
        "SL_COMMENT",
        "ML_COMMENT",
        "EXPONENT" };

    /**
     * Used only by parseScript's handler, so an error outside any rule's own handler skips the
     * rest of the input.
     */
    private static final long[] eofBits = new long[]{2L, 0L};
    public static final BitSet eofSet = new BitSet( eofBits );

    /**
     * The recovery sets list token types as bit masks, with bit n standing for type n. This one
     * serves the statement rules (program, kernel, reference, Geometry, algorithm call, port,
     * object, behavior, hardware, exercise), so after an error parsing resumes at a token that can
     * follow a statement.
     */
    private static final long[] statementBits = new long[]{210168498L, 0L};
    public static final BitSet statementRecoverySet = new BitSet( statementBits );

    /**
     * Used by invokeOperation, which sits inside statement and block bodies.
     */
    private static final long[] blockBits = new long[]{210169586L, 0L};
    public static final BitSet blockRecoverySet = new BitSet( blockBits );

    /**
     * Used by parseQualifiedName.
     */
    private static final long[] identBits = new long[]{128L, 0L};
    public static final BitSet identRecoverySet = new BitSet( identBits );

    /**
     * Used by the parts of an exercise block: hint, input, solution, exerciseStep and arrows.
     */
    private static final long[] exprBits = new long[]{6820864L, 0L};
    public static final BitSet exprRecoverySet = new BitSet( exprBits );

    /**
     * Used by parseArguments.
     */
    private static final long[] commaBits = new long[]{256L, 0L};
    public static final BitSet commaRecoverySet = new BitSet( commaBits );

    /**
     * Used by parseStringLiteral.
     */
    private static final long[] stringBits = new long[]{33621248L, 0L};
    public static final BitSet stringRecoverySet = new BitSet( stringBits );

    /**
     * Used by parseStringList.
     */
    private static final long[] listBits = new long[]{1280L, 0L};
    public static final BitSet listRecoverySet = new BitSet( listBits );

    /**
     * Shared by parseValue, parsePatch and parseBoolean.
     */
    private static final long[] valueBits = new long[]{33554688L, 0L};
    public static final BitSet valueRecoverySet = new BitSet( valueBits );

    /**
     * Shared by parseComplex and parseSignedNumber.
     */
    private static final long[] complexBits = new long[]{34393293056L, 0L};
    public static final BitSet complexRecoverySet = new BitSet( complexBits );

    /**
     * Used by parseVec.
     */
    private static final long[] vecBits = new long[]{33555712L, 0L};
    public static final BitSet vecRecoverySet = new BitSet( vecBits );

    /**
     * Used by parseImaginaryUnit.
     */
    private static final long[] closeBits = new long[]{103112769792L, 0L};
    public static final BitSet closeRecoverySet = new BitSet( closeBits );


    /**
     * k is the number of lookahead tokens the base class buffers. Several rules here test LA(2),
     * so k must be at least 2.
     */
    public DocumentParser( TokenStream lexer, int k )
    {
        super(lexer,k);
        tokenNames = tokenLabels;
    }
    /**
     * Defaults to two tokens of lookahead, which is what parseValue needs to tell a vector
     * `[1,...]` from a patch `[[...`, and what parseStringList needs to tell another label from a
     * trailing vector.
     */
    public DocumentParser( TokenStream lexer )
    {
        this(lexer,2);
    }

    public final void parseScript() throws RecognitionException, TokenStreamException
    {

        try {      // for error handling
            // The element map is fixed before the first statement, so references resolve against
            // the elements this call returns plus any outputs that algorithm calls add later.
            elementMap = app.ui.ScriptWriter.getElements(dispatcher);
            // legacyFormat and Construction.loading are static, so they affect every Dispatcher
            // while the parse runs. legacyFormat is true only for version "1.0" and is cleared
            // again on normal completion.
            Dispatcher.legacyFormat = version.equals("1.0");
            Construction.loading = true;
            {
                // Each pass handles one statement, chosen by its first token. SEMI is an empty
                // statement. LPAREN or LCURLY starts an algorithm call. LABEL or null starts a
                // reference. The remaining cases are the keyword statements. Any other token, EOF
                // included, leaves the loop without error, so an unexpected token ends the script
                // quietly and the tokens after it are never read.
                statements:
                do {
                    switch ( LA(1) ) {
                        case 4:
                            {
                                match(4);
                                break;
                            }
                        case 7:
                        case 9:
                            {
                                parseAlgorithmCall();
                                break;
                            }
                        case 26:
                        case 27:
                            {
                                parseReference();
                                break;
                            }
                        case 11:
                            {
                                parseObject();
                                break;
                            }
                        case 5:
                            {
                                parsePort();
                                break;
                            }
                        case 13:
                            {
                                parseBehavior();
                                break;
                            }
                        case 14:
                            {
                                parseHardware();
                                break;
                            }
                        case 23:
                            {
                                parseGeometryName();
                                break;
                            }
                        case 18:
                            {
                                parseExercise();
                                break;
                            }
                        case 17:
                            {
                                parseKernel();
                                break;
                            }
                        case 15:
                            {
                                parseProgram();
                                break;
                            }
                        default:
                            {
                                break statements;
                            }
                    }
                } while ( true );
            }
            // Only a live load touches the selection and the view. The anchor and the flags below
            // are reset in both modes.
            if ( liveMode ) {
                {
                    // Removing from the last index down means each removal never shifts an index
                    // still to be visited. For example, with three selected elements it removes
                    // index 2, then 1, then 0.
                    for ( int i = dispatcher.history.selection.size()-1; i>-1; i-- ) {
                        PGElement e = ( PGElement )dispatcher.history.selection.elementAt( i );
                        dispatcher.history.selection.removeElement( e );
                    }
                    dispatcher.resetSelection();
                    dispatcher.setSelectedElement( ( PGElement )null );
                    dispatcher.refreshView();
                }
            }
            dispatcher.kernel.setAnchor( ( PGElement )null );
            Dispatcher.legacyFormat = false;
            Construction.loading = false;
        } catch ( RecognitionException e ) {
            // On failure only the loading flag is lowered before the rest of the input is skipped
            // up to EOF.
            Construction.loading = false;
            reportError( e );
            consume();
            consumeUntil( eofSet );
        }
    }

    /**
     * Grammar: `program . op(args);`. The operation is applied to dispatcher.kernel.
     */
    public final void parseProgram() throws RecognitionException, TokenStreamException
    {

        try {      // for error handling
            match(15);
            match(16);
            current = dispatcher.kernel;
            invokeOperation();
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `kernel . op(args);`. Here current is the dispatcher itself, not its kernel.
     */
    public final void parseKernel() throws RecognitionException, TokenStreamException
    {

        try {      // for error handling
            match(17);
            match(16);
            current = dispatcher;
            invokeOperation();
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `"label" . op(args);`. The label is resolved in two steps, first through nameMap to
     * an element name and then through elementMap to the element, which becomes current.
     */
    public final void parseReference() throws RecognitionException, TokenStreamException
    {

        String reference = null;


        try {      // for error handling
            reference = parseStringLiteral();
            match(16);
            if ( log.isDebugEnabled() ) log.debug( "Retrieving "+reference );
            Object localID = nameMap.get( reference );
            // The assignment inside the condition sets current as a side effect. If either lookup
            // misses, current is nulled and invokeOperation is still called, so the `op(args);`
            // tokens are consumed and the next statement starts in the right place.
            if ( localID==null ||
                    (current = ( PGElement )elementMap.get( localID ))==null ) {
                log.debug("Never heard of "+reference+" in "+elementMap);
                current = null;
                invokeOperation();
                return;
            }
            log.debug("Operating on "+current);
            invokeOperation();
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `Geometry DEFINE IDENT ;`. The identifier's text is handed to
     * ScriptWriter.setElementType for the dispatcher.
     */
    public final void parseGeometryName() throws RecognitionException, TokenStreamException
    {

        Token op = null;

        try {      // for error handling
            match(23);
            match(24);
            op = LT(1);
            match(6);
            String type = op.getText();
            app.ui.ScriptWriter.setElementType( dispatcher,type );
            match(4);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `( "r1", "r2" [, vec] ) DEFINE qualified.Name ( args ) ;` or the same with braces
     * around the result labels. The braces form sets list, which picks the run overload that also
     * receives the trailing vector.
     */
    public final void parseAlgorithmCall() throws RecognitionException, TokenStreamException
    {

        java.util.Vector args = new java.util.Vector();
        String algorithm = null;
        java.util.Vector results = null;
        boolean list = false;
        Vec vec;

        try {      // for error handling
            {
                switch (LA(1)) {
                    case 7:
                        {
                            match(7);
                            // parseStringList may add a Vec as the last element after the labels.
                            results =  parseStringList();
                            match(8);
                            break;
                        }
                    case 9:
                        {
                            match(9);
                            results = parseStringList();
                            match(10);
                            list = true;
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
            match(24);
            algorithm = parseQualifiedName();
            // After LPAREN the arguments are either empty (RPAREN comes next) or parsed. The
            // RPAREN itself is matched only after the algorithm has been built, either at the
            // early return or at the end.
            match(7);
            {
                switch (LA(1)) {
                    case 8:
                        {
                            break;
                        }
                    case 7:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                        {
                            args =  parseArguments();
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
            // A trailing Vec is not a result label, so it is left out of resultCount. For example,
            // results ["A","B",vec] gives resultCount 2 and vec set. The results vector passed to
            // run still holds the Vec.
            int resultCount = results.size();
            if ( results.elementAt( resultCount-1 ) instanceof Vec ) {
                resultCount--;
                vec = ( Vec )results.elementAt( resultCount );
            } else {
                vec = null;
            }        

            Algorithm alg = null;
            try {
                // A name with no dot is looked up in the default algorithms package, and a dotted
                // name is taken as a full class name. For example, `Midpoint` gets the package
                // prefix, while `x.y.Midpoint` is used as it stands.
                Class cls = Class.forName((algorithm.indexOf('.')==-1)
                                          ?"de.telnetec.algorithms."+algorithm
                                          :algorithm);

                log.debug( cls );
                // The class needs a public no-argument constructor. A class that is not an
                // Algorithm fails the cast, which is caught below.
                alg = ( Algorithm )cls.newInstance();

                // The geometry is set before the arguments, so setArguments can already rely on
                // it.
                alg.setGeometry(dispatcher.kernel.getGeometry());
            } catch (ClassNotFoundException e) {
                e.printStackTrace( System.err );
                log.debug("unknown algorithm:"+algorithm);
            } catch (IllegalAccessException e) {
                e.printStackTrace( System.err );
                log.debug("illegal access:"+algorithm);
            } catch (InstantiationException e) {
                e.printStackTrace( System.err );
                log.debug("instantiation exception:"+algorithm);
            } catch (ClassCastException e) {
                e.printStackTrace( System.err );
                log.debug( "wrong class (not an algorithm):"+algorithm );
            } catch (NoClassDefFoundError e) {
                // This is the only failure logged at error level, together with the Error itself.
                log.error( "while trying to instantiate "+algorithm,e );
            }

            // Without an algorithm the closing `);` is still consumed so the next statement
            // parses. None of the result labels is registered.
            if ( alg==null ) {
                match(8);
                match(4);
                return;
            }

            // Text algorithms skip setArguments entirely and always run. Any other algorithm runs
            // only when setArguments accepts the parsed arguments.
            if ( (!(alg instanceof Text) &&
                  alg.setArguments( args )) ||
                 alg instanceof Text ) {
                // The steps run in this order: create the outputs, compute, update them, finish.
                // Only then does run receive the result labels, nameMap and the kernel.
                alg.createOutputs();
                alg.compute();
                alg.updateOutputs();
                alg.finish();
                if ( list ) {
                    alg.run( results,vec,nameMap,dispatcher.kernel );
                } else {
                    alg.run( results,nameMap,dispatcher.kernel );
                }
                // The i-th result label pairs with output[i]. Only the first resultCount outputs
                // are looked at.
                PGElement[] output = alg.getOutput();

                for ( int i = 0; i<resultCount; i++ ) {
                    // An output whose name is null is not registered.
                    String resultReference = output[ i ].name;
                    if ( resultReference != null ) {
                        PGElement result = null;
                        // A live load adds the output itself to the construction, and the label
                        // maps to the name of the instantiated element.
                        if ( liveMode ) {
                            result = dispatcher.instantiateElement(output[i]);
                            // the names of a file opened whole stand for themselves
                            nameMap.put( resultReference,result.name );
                        } else {
                            // A non-live load works on a copy, whose name may differ from the
                            // output's. nameMap is then adjusted so later references reach the
                            // copy.
                            result = dispatcher.copyElement(output[i]);
                            if (log.isDebugEnabled())
                                log.debug("mapping "+resultReference+" to "+result.name);

                            // nameMap is logged before and after the change for tracing only.
                            RedefinePoint.logHash( nameMap );
                            // If the output's name is already a value in nameMap, the first key
                            // found that maps to it is pointed at the copy instead of adding a new
                            // key. For example, {"P"→"A"} with output "A" and copy "A1" becomes
                            // {"P"→"A1"}. Otherwise "A"→"A1" is added.
                            if ( nameMap.containsValue(resultReference) ) {
                                Object k = null;
                                // Hashtable enumeration order is unspecified, so when several keys
                                // share the value, any one of them may be the one updated.
                                Enumeration e = nameMap.keys();
                                while (e.hasMoreElements()){
                                    Object key = e.nextElement();
                                    if (resultReference.equals(nameMap.get(key))) {
                                        k = key;
                                        break;
                                    }
                                }
                                nameMap.put( k,result.name );
                            } else {
                                nameMap.put( resultReference,result.name );
                            }
                            RedefinePoint.logHash( nameMap );
                            if (log.isDebugEnabled()) log.debug(resultReference+" maps to "+nameMap.get(resultReference));
                        }
                        // Both branches register the element under its own, possibly new, name, so
                        // a later reference resolves through nameMap and then elementMap.
                        elementMap.put( result.name,result );
                    }
                }
            }
            // The closing RPAREN of the argument list and the statement's SEMI.
            match(8);
            match(4);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `port IDENT ( ) { op(args); ... }`. The identifier names a class that
     * Dispatcher.createInstance resolves with the ports package prefix.
     */
    public final void parsePort() throws RecognitionException, TokenStreamException
    {

        Token id = null;


        try {      // for error handling
            match(5);
            id = LT(1);
            match(6);
            match(7);
            match(8);
            try {
                // If creation fails, current is null. The block body is still parsed, but every
                // operation in it is skipped.
                current = Dispatcher.createInstance(id.getText(),"de.telnetec.ports.");
            } catch ( Exception e ) {
                current = null;
                e.printStackTrace( System.err );
                log.debug( e );
            }
            match(9);
            // The port stays detached from the dispatcher while its body's operations are applied,
            // and it is attached again once the last operation has been read.
            if ( current != null ) dispatcher.detach( current );
            {
                // ( operationInvokation )*
                while ( LA(1) == 6 ) {
                    invokeOperation();
                }
            }
            if ( current != null ) dispatcher.attach( current );
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `object qualified.Name ( ) { op(args); ... }`. This is the same as parsePort, but
     * the name is passed with no package prefix, so it must be a full class name.
     */
    public final void parseObject() throws RecognitionException, TokenStreamException
    {

        String id = null;


        try {      // for error handling
            match(11);
            id = parseQualifiedName();
            match(7);
            match(8);
            log.debug( "uhoh, object coming "+id );
            try {
                current = Dispatcher.createInstance(id, "");
            } catch ( Exception e ) {
                current = null;
                e.printStackTrace( System.err );
                log.debug( e );
            }
            match(9);
            // The same detach, configure, attach order as in parsePort, skipped when creation
            // failed.
            if ( current != null ) dispatcher.detach( current );
            {
                // ( operationInvokation )*
                while ( LA(1) == 6 ) {
                    invokeOperation();
                }
            }
            if ( current != null ) dispatcher.attach( current );
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `behavior { IDENT ( ) ; op(args); ... }`. The brace opens before the class name,
     * and the closing brace comes after the operations.
     */
    public final void parseBehavior() throws RecognitionException, TokenStreamException
    {

        CanvasRenderer behavior = null;
        Token op = null;


        try {      // for error handling
            match(13);
            match(9);
            op = LT(1);
            match(6);
            log.debug( "create Behavior" );
            try {
                // The class is looked up in the animations package and must be a CanvasRenderer.
                // Any exception leaves behavior null, which makes current null, so the body's
                // operations are parsed but skipped.
                behavior = ( CanvasRenderer )Class.forName(
                               "de.telnetec.animations."+op.getText() ).newInstance();
            } catch ( Exception e ) {
                e.printStackTrace( System.err );
            }
            // The dispatcher is given to the behavior before any of its operations run. Unlike
            // ports and objects, a behavior is never detached or attached here.
            if ( behavior != null ) behavior.setDispatcher( dispatcher );
            current = behavior;
            match(7);
            match(8);
            match(4);
            {
                // ( operationInvokation )*
                while ( LA(1) == 6 ) {
                    invokeOperation();
                }
            }
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `hardware { IDENT ( ) ; op(args); ... }`. The class comes from the hardware package
     * and must be a ToggleTool.
     */
    public final void parseHardware() throws RecognitionException, TokenStreamException
    {

        ToggleTool hardware = null;
        Token op = null;


        try {      // for error handling
            match(14);
            match(9);
            op = LT(1);
            match(6);
            try {
                hardware = ( ToggleTool )Class.forName(
                               "de.telnetec.hardware."+op.getText() ).newInstance();
            } catch ( Exception e ) {
                e.printStackTrace( System.err );
                log.error( "cannot load hardware, missing class d.c.h."+op.getText() );
            }
            // ScriptWriter.applyModifier is called before the body's operations, and it is also
            // called when loading failed and hardware is null.
            app.ui.ScriptWriter.applyModifier( dispatcher, hardware );
            current = hardware;
            match(7);
            match(8);
            match(4);
            {
                // ( operationInvokation )*
                while ( LA(1) == 6 ) {
                    invokeOperation();
                }
            }
            match(10);
            // The view is refreshed only after the closing brace, so it reflects every operation
            // in the block.
            Dispatcher.viewRefresher.refresh( dispatcher );
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    /**
     * Grammar: `IDENT ( [args] ) ;`. All of the tokens are consumed before current is checked, so
     * a null target still leaves the parser positioned at the next operation or statement.
     */
    public final void invokeOperation() throws RecognitionException, TokenStreamException
    {

        java.util.Vector args = new java.util.Vector();
        Token op = null;

        try {      // for error handling
            op = LT(1);
            match(6);
            match(7);
            {
                switch (LA(1)) {
                    case 8:
                        {
                            break;
                        }
                    case 7:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                        {
                            args = parseArguments();
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
            match(8);
            match(4);
            if ( log.isDebugEnabled() )
                log.debug("Operating on "+current+" with "+op);
            // A null target skips the call. This happens for unknown references and for failed
            // reflective creation.
            if ( current == null ) return;
            Object[] arguments;
            Class[] argumentTypes;
            String operation = op.getText();

            // resolve the operation by reflection; null and PGElement arguments are typed as PGElement
            argumentTypes = new Class[args.size()];
            // The type array is built from the runtime argument values. For example, arguments
            // (element, Complex, Boolean) give the lookup types (PGElement, Complex, Boolean).
            arguments = new Object[args.size()];
            for ( int i = 0; i<args.size(); i++ ) {
                // A null argument, or any PGElement subclass, is typed as PGElement. Target
                // methods must therefore declare PGElement for those parameters, while other
                // parameters must match the value's exact runtime class, such as Vector, Complex,
                // Vec, Matrix or Boolean.
                if ( (arguments[i] = args.elementAt( i ))==null
                                     || args.elementAt( i )instanceof PGElement ) {
                    // The PGElement class is loaded on first use and cached in the static field.
                    argumentTypes[ i ]= (pgElementClass==null?
                                         (pgElementClass=loadClass("de.telnetec.geometry.PGElement")):
                                         pgElementClass);
                } else
                    argumentTypes[ i ]= args.elementAt( i ).getClass();
            }            
            Method method = null;
            try {
                // getMethod finds only public methods, inherited ones included, whose parameter
                // types equal the array exactly, with no widening or unboxing.
                method = current.getClass().getMethod( operation,argumentTypes );
            } catch ( NoSuchMethodException e ) {
                e.printStackTrace( System.err );
                log.debug("Unknown operation, tag this method!");
                // Logs the missing signature as `ClassName:operation:type1:type2`, making it
                // visible which method the target would need.
                StringBuffer buf = new StringBuffer();
                buf.append(current.getClass().getName());
                buf.append(":");
                buf.append(operation);
                buf.append(":");
                for (int i=0;i<argumentTypes.length; i++) {
                    if (i>0) buf.append(":");
                    buf.append(argumentTypes[i]);
                }
                log.debug(buf);
                return;
            } catch ( SecurityException e ) {
                e.printStackTrace( System.err );
                log.debug("Security restriction on: "+operation+"("+argumentTypes+")");
                return;
            }
            if ( method != null ) {
                try {
                    // Exceptions thrown by the target arrive wrapped in InvocationTargetException.
                    // They are logged with the unwrapped cause and not rethrown, so the parse
                    // continues with the next operation.
                    method.invoke( current,arguments );
                } catch ( InvocationTargetException e ) {
                    e.printStackTrace( System.err );
                    log.debug("While invoking "+operation+"("+argumentTypes+"):",e.getTargetException());
                } catch ( IllegalAccessException e ) {
                    e.printStackTrace( System.err );
                    log.debug("While invoking "+operation+"("+argumentTypes+"):",e);
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( blockRecoverySet );
        }
    }

    public final String parseQualifiedName() throws RecognitionException, TokenStreamException
    {

        String id = null;
        Token first = null;
        Token part = null;

        try {      // for error handling
            first = LT(1);
            match(6);
            // A qualified name is an IDENT followed by any mix of DOT and IDENT. DOTs are dropped,
            // and each later IDENT is joined with a ".". For example, `a.b.C` gives "a.b.C", and
            // `a b` also gives "a.b".
            id = first.getText();
            {
                // The loop stops at the first token that is neither DOT nor IDENT, so a trailing
                // dot is consumed and simply ignored: `a.` gives "a".
                parts:
                while ( true ) {
                    switch ( LA(1) ) {
                        case 16:
                            {
                                match(16);
                                break;
                            }
                        case 6:
                            {
                                part = LT(1);
                                match(6);
                                id=id.concat( "." ).concat( part.getText() );
                                break;
                            }
                        default:
                            {
                                break parts;
                            }
                    }
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( identRecoverySet );
        }
        // If the first IDENT fails to match, id is still null and null is returned after recovery.
        return id;
    }
    public final ExerciseStep parseHint() throws RecognitionException, TokenStreamException
    {

        // The step is created and the counter advanced before any token is matched. A malformed
        // hint still yields a step and uses up an index. Grammar: `hint { op(args); ... }`.
        ExerciseStep hint = new ExerciseStep( dispatcher,false,nonLoadedCount );
        nonLoadedCount++;

        // current is set before the block, so the body's operations configure this step.
        current = hint;

        try {      // for error handling
            match(12);
            match(9);
            while ( LA(1) == 6 ) {
                invokeOperation();
            }
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( exprRecoverySet );
        }
        return hint;
    }

    public final Exercise parseInput() throws RecognitionException, TokenStreamException
    {

        // Grammar: `input { op(args); ... }`. A fresh Exercise with hints allowed becomes the
        // target of the body's operations.
        Exercise input = new Exercise( dispatcher );
        input.hintsAllowed = true;
        current = input;
        try {      // for error handling
            match(20);
            match(9);
            while ( LA(1) == 6 ) {
                invokeOperation();
            }
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( exprRecoverySet );
        }
        return input;
    }

    public final ExerciseStep parseSolution() throws RecognitionException, TokenStreamException
    {

        // Grammar: `solution { op(args); ... }`. It mirrors parseHint, but passes true and uses
        // loadedCount.
        ExerciseStep solution = new ExerciseStep( dispatcher,true,loadedCount );
        loadedCount++;

        current = solution;
        try {      // for error handling
            match(22);
            match(9);
            {
                // ( operationInvokation )*
                while ( LA(1) == 6 ) {
                    invokeOperation();
                }
            }
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( exprRecoverySet );
        }
        return solution;
    }

    public final void parseExercise() throws RecognitionException, TokenStreamException
    {

        Exercise input = null;
        ExerciseStep hintOrSolution =  null;

        try {      // for error handling
            match(18);
            match(9);
            // Grammar: `exercise { input{...} (hint | solution | exerciseStep | arrows)* }`. The
            // input block must come first.
            input = parseInput();
            // The exercise is installed before any step is parsed, because parseArrows takes its
            // target from dispatcher.getExercise.
            dispatcher.setExercise( input );
            {
                // ( hint | exerciseStep | arrows | solution )*
                steps:
                while ( true ) {
                    // Steps may appear in any order and any number. The loop ends at the first
                    // other token, which must then be the closing RCURLY.
                    switch ( LA(1) ) {
                        case 12:
                            {
                                hintOrSolution = parseHint();
                                // loaded is called only after the hint's body has configured it.
                                // Solutions are handled the same way.
                                hintOrSolution.loaded( dispatcher );
                                break;
                            }
                        case 22:
                            {
                                hintOrSolution = parseSolution();
                                hintOrSolution.loaded( dispatcher );
                                break;
                            }
                        case 19:
                            {
                                parseExerciseStep();
                                break;
                            }
                        case 21:
                            {
                                parseArrows();
                                break;
                            }
                        default:
                            {
                                break steps;
                            }
                    }
                }
            }
            // The history is flushed once every step of the exercise has been read, before the
            // closing brace is matched.
            dispatcher.flushHistory();
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( statementRecoverySet );
        }
    }

    public final void parseExerciseStep() throws RecognitionException, TokenStreamException
    {

        ExerciseStep2 step = null;
        Token op = null;


        try {      // for error handling
            match(19);
            match(9);
            op = LT(1);
            match(6);
            log.debug( "create ExerciseStep" );
            try {
                // Grammar: `exerciseStep { IDENT ( ) ; op(args); ... }`. current is cleared first,
                // so a failed load, or a failure in onDispatch, makes the body's operations skip.
                current = null;
                // The class is taken from the exercises package and must be an ExerciseStep2.
                step = ( ExerciseStep2 )Class.forName(
                           "de.telnetec.geometry.exercises."+op.getText() ).newInstance();
                // onDispatch runs before the step becomes current, so it sees the dispatcher
                // before any of the step's operations.
                step.onDispatch( dispatcher );
                current = step;
            } catch ( Exception e ) {
                e.printStackTrace( System.err );
            }
            match(7);
            match(8);
            match(4);
            {
                // ( operationInvokation )*
                while ( LA(1) == 6 ) {
                    invokeOperation();
                }
            }
            match(10);
            // The step joins the history only after its body has been fully parsed.
            dispatcher.addHistoryEntry( step );
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( exprRecoverySet );
        }
    }

    public final void parseArrows() throws RecognitionException, TokenStreamException
    {

        // Grammar: `arrows { op(args); ... }`. The operations target the exercise that
        // parseExercise installed earlier.
        current = dispatcher.getExercise();
        try {      // for error handling
            match(21);
            match(9);
            {
                // ( operationInvokation )*
                while ( LA(1) == 6 ) {
                    invokeOperation();
                }
            }
            match(10);
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( exprRecoverySet );
        }
    }

    public final java.util.Vector  parseArguments() throws RecognitionException, TokenStreamException
    {

        Object arg = null;
        java.util.Vector args = new java.util.Vector();

        try {      // for error handling
            // Values are comma-separated. A value that is null (a null keyword or an unknown
            // label) is still added, so argument positions are kept. After an error the arguments
            // collected so far are returned.
            arg = parseValue();
            args.addElement( arg );
            {
                // ( ( COMMA ) arg = parseValue() )*
                while ( LA(1) == 25 ) {
                    match(25);
                    arg = parseValue();
                    args.addElement( arg );
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( commaRecoverySet );
        }
        return args;
    }

    public final String parseStringLiteral() throws RecognitionException, TokenStreamException
    {

        Token ident = null;
        String label = null;

        try {      // for error handling
            // A LABEL yields its text without the first and last characters, so `"P1"` gives P1.
            // The null keyword yields null.
            switch (LA(1)) {
                case 26:
                    {
                        ident = LT(1);
                        match(26);
                        String ic = ident.getText();
                        // Strips one character at each end of the token text, which are its
                        // quotes.
                        label = ic.substring( 1,ic.length()-1 );
                        break;
                    }
                case 27:
                    {
                        match(27);
                        break;
                    }
                default:
                    {
                        throw new NoViableAltException(LT(1), getFilename());
                    }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( stringRecoverySet );
        }
        return label;
    }

    public final java.util.Vector  parseStringList() throws RecognitionException, TokenStreamException
    {

        java.util.Vector result = new java.util.Vector();

        try {      // for error handling
            // Reads one or more labels, then an optional `, vec`. For example, `"A", "B", [1,2,3]`
            // gives ["A","B",Vec].
            String arg = parseStringLiteral();
            result.addElement( arg );
            {
                // The second lookahead token decides whether a comma starts another label or the
                // trailing vector.
                while ( LA(1) == 25 &&
                        ( LA(2) == 26 || LA(2) == 27 )
                      ) {
                    match(25);
                    arg = parseStringLiteral();
                    result.addElement( arg );
                }
            }
            {
                // ( ( COMMA vec )? )
                switch (LA(1)) {
                    // A comma here can only introduce the vector, which always ends the list.
                    case 25:
                        {
                            {
                                match(25);
                                Vec vec = parseVec();
                                result.addElement( vec );
                            }
                            break;
                        }
                    // Without a vector, the list must be followed by RPAREN or RCURLY. Matching
                    // that closing token is left to the caller.
                    case 10:
                    case 8:
                        {
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( listRecoverySet );
        }
        return result;
    }

    public final Object parseValue() throws RecognitionException, TokenStreamException
    {

        Object arg = null;

        try {      // for error handling
            {
                // LABEL | null | boolean | complex | vec | patch | LPAREN (arguments)? RPAREN
                switch (LA(1)) {
                    // A label or null is resolved through ScriptWriter.lookupPair with both maps,
                    // so the argument is whatever that returns for the label.
                    case 26:
                    case 27:
                        {
                            String id = parseStringLiteral();
                            arg = app.ui.ScriptWriter.lookupPair( id, nameMap, elementMap );
                            break;
                        }
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                        {
                            // A leading sign, number or NaN starts a complex number.
                            arg =  parseComplex();
                            break;
                        }
                    case 7:
                        {
                            // A parenthesised group becomes a nested Vector. An empty group `()`
                            // gives an empty Vector.
                            match(7);
                            arg = new java.util.Vector();
                            {
                                switch (LA(1)) {
                                    case 8:
                                        {
                                            break;
                                        }
                                    case 7:
                                    case 26:
                                    case 27:
                                    case 28:
                                    case 29:
                                    case 30:
                                    case 31:
                                    case 32:
                                    case 33:
                                    case 34:
                                        {
                                            arg = parseArguments();
                                            break;
                                        }
                                    default:
                                        {
                                            throw new NoViableAltException(LT(1), getFilename());
                                        }
                                }
                            }
                            match(8);
                            break;
                        }
                    case 28:
                    case 29:
                        {
                            arg = parseBoolean();
                            break;
                        }
                    default:
                        // Both vectors and patches start with LBRACK, so the second token decides.
                        // A sign, number or NaN means a vector, and a second LBRACK means a patch.
                        if ( (LA(1)==34) && (LA(2)>=30 && LA(2)<=33) ) {
                            arg = parseVec();
                        } else if ( (LA(1)==34) && (LA(2)==34) ) {
                            arg = parsePatch();
                        } else {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
        } catch ( RecognitionException e) {
            reportError( e );
            consume();
            consumeUntil( valueRecoverySet );
        }
        return arg;
    }

    public final de.telnetec.math.Complex  parseComplex() throws RecognitionException, TokenStreamException
    {

        de.telnetec.math.Complex c = null;
        Token real = null;
        double sign = 1;
        double imag = 0;

        try {      // for error handling
            {
                // The Complex is created before any token is matched, so an error returns a partly
                // filled value rather than null. Grammar: `[+|-] (NUMBER|NaN) [signed imaginary
                // part]`.
                c = new de.telnetec.math.Complex();
                switch (LA(1)) {
                    case 30:
                        {
                            match(30);
                            break;
                        }
                    case 31:
                        {
                            match(31);
                            // The sign applies only to a NUMBER. A NaN real part ignores it.
                            sign = -sign;
                            break;
                        }
                    case 33:
                    case 32:
                        {
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
            {
                switch (LA(1)) {
                    case 32:
                        {
                            real = LT(1);
                            match(32);
                            // For example, `-2.5` gives real -2.5. With no imaginary part, imag
                            // keeps the default that the Complex constructor sets.
                            c .real =  sign*Double.valueOf(
                                                   real.getText() ).doubleValue();
                            break;
                        }
                    case 33:
                        {
                            match(33);
                            c .real = Double.NaN;
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
            {
                // After the real part, only RPAREN, COMMA or RBRACK may end the number, or
                // PLUS/MINUS may start an imaginary part. For example, `1 - 2 i` gives real 1 and
                // imag -2.
                switch (LA(1)) {
                    case 8:
                    case 25:
                    case 35:
                        {
                            break;
                        }
                    case 30:
                    case 31:
                        {
                            imag = parseSignedNumber();
                            c .imag = imag;
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( complexRecoverySet );
        }
        return c;
    }

    public final Vec parseVec() throws RecognitionException, TokenStreamException
    {

        Vec v = null;
        de.telnetec.math.Complex x,y,z;
        try {      // for error handling
            {
                // LBRACK complex COMMA complex COMMA complex RBRACK
                match(34);
                // Grammar: `[ complex , complex , complex ]`, built into Vec(x, y, z). An error
                // returns null.
                x =  parseComplex();
                match(25);
                y =  parseComplex();
                {
                    match(25);
                    z =  parseComplex();
                }
                match(35);
                v = new Vec( x,y,z );
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( vecRecoverySet );
        }
        return v;
    }

    public final app.ui.Matrix parsePatch() throws RecognitionException, TokenStreamException
    {

        de.telnetec.math.Complex m00,m01,m02, m10,m11,m12, m20,m21,m22;
        app.ui.Matrix m = null;

        try {      // for error handling
            {
                // LBRACK row row row RBRACK, each row being LBRACK complex COMMA complex COMMA complex RBRACK
                match(34);
                // Grammar: `[ [c,c,c] [c,c,c] [c,c,c] ]`. Rows are not separated by commas, and
                // the values are read row by row into m00 through m22.
                match(34);
                m00 =  parseComplex();
                match(25);
                m01 =  parseComplex();
                match(25);
                {
                    m02 =  parseComplex();
                }
                match(35);
                match(34);
                m10 = parseComplex();
                match(25);
                m11 = parseComplex();
                match(25);
                {
                    m12 = parseComplex();
                }
                match(35);
                match(34);
                m20 =  parseComplex();
                match(25);
                m21 =  parseComplex();
                match(25);
                {
                    m22 =  parseComplex();
                }
                match(35);
                match(35);
                // Built only when all nine entries and both bracket levels matched. An error
                // returns null.
                m = new Matrix( m00,m01,m02,m10,m11,m12,m20,m21,m22 );
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( valueRecoverySet );
        }
        return m;
    }

    public final Boolean parseBoolean() throws RecognitionException, TokenStreamException
    {

        Boolean value = null;
        try {      // for error handling
            {
                switch (LA(1)) {
                    case 28:
                        {
                            match(28);
                            value = Boolean.TRUE;
                            break;
                        }
                    case 29:
                        {
                            match(29);
                            value = Boolean.FALSE;
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( valueRecoverySet );
        }
        return value;
    }


    public final void parseImaginaryUnit() throws RecognitionException, TokenStreamException
    {

        try {      // for error handling
            {
                switch (LA(1)) {
                    // Accepts either case of the imaginary unit and returns nothing. Its only job
                    // is to consume the marker.
                    case 37:
                        {
                            match(37);
                            break;
                        }
                    case 38:
                        {
                            match(38);
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( closeRecoverySet );
        }
    }

    public final double parseSignedNumber() throws RecognitionException, TokenStreamException
    {

        Token real = null;
        Token imag = null;
        double value = 0;
        double sign = 1;

        try {      // for error handling
            {
                // The imaginary part must begin with an explicit sign, which is what separates it
                // from the real part in parseComplex.
                switch (LA(1)) {
                    case 30:
                        {
                            match(30);
                            break;
                        }
                    case 31:
                        {
                            match(31);
                            sign = -sign;
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
            {
                // Two forms are allowed: number first, as `3 i` or `3 * i`, or unit first, as `i *
                // 3`. In the unit-first form a second sign may appear after the STAR.
                switch (LA(1)) {
                    case 33:
                    case 32:
                        {
                            {
                                // NUMBER | NaN
                                {
                                    switch (LA(1)) {
                                        case 32:
                                            {
                                                real = LT(1);
                                                match(32);
                                                value =  sign*Double.valueOf(
                                                                     real.getText() ).doubleValue();
                                                break;
                                            }
                                        case 33:
                                            {
                                                match(33);
                                                value = Double.NaN;
                                                break;
                                            }
                                        default:
                                            {
                                                throw new NoViableAltException(LT(1), getFilename());
                                            }
                                    }
                                }
                                {
                                    // After the number, the unit may follow directly or after a
                                    // STAR. For example, `+ 3 i` and `+ 3 * i` both give 3.
                                    switch (LA(1)) {
                                        case 37:
                                        case 38:
                                            {
                                                parseImaginaryUnit();
                                                break;
                                            }
                                        case 36:
                                            {
                                                match(36);
                                                parseImaginaryUnit();
                                                break;
                                            }
                                        default:
                                            {
                                                throw new NoViableAltException(LT(1), getFilename());
                                            }
                                    }
                                }
                            }
                            break;
                        }
                    // Unit-first form. For example, `- i * 4` gives -4.
                    case 37:
                    case 38:
                        {
                            {
                                parseImaginaryUnit();
                                match(36);
                                {
                                    switch (LA(1)) {
                                        case 30:
                                            {
                                                match(30);
                                                break;
                                            }
                                        case 31:
                                            {
                                                match(31);
                                                // A second sign flips the first one again. For
                                                // example, `- i * - 4` gives sign 1 and value 4.
                                                sign = -sign;
                                                break;
                                            }
                                        case 33:
                                        case 32:
                                            {
                                                break;
                                            }
                                        default:
                                            {
                                                throw new NoViableAltException(LT(1), getFilename());
                                            }
                                    }
                                }
                                {
                                    // NUMBER | NaN
                                    {
                                        switch (LA(1)) {
                                            case 32:
                                                {
                                                    imag = LT(1);
                                                    match(32);
                                                    value =  sign*Double.valueOf(
                                                                         imag.getText() ).doubleValue();
                                                    break;
                                                }
                                            case 33:
                                                {
                                                    match(33);
                                                    value = Double.NaN;
                                                    break;
                                                }
                                            default:
                                                {
                                                    throw new NoViableAltException(LT(1), getFilename());
                                                }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    default:
                        {
                            throw new NoViableAltException(LT(1), getFilename());
                        }
                }
            }
        } catch ( RecognitionException e ) {
            reportError( e );
            consume();
            consumeUntil( complexRecoverySet );
        }
        return value;
    }

    /**
     * Filled on first use by invokeOperation and reused afterwards.
     */
    public static Class pgElementClass;

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so this
     * can be called inside an expression without a try block.
     */
    public static Class loadClass( String cls ) {
        try {
            return Class.forName( cls );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }


}
