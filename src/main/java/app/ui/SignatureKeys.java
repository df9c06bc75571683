/*
 * Holds five fixed public BigInteger constants, a DSA key pair generated anew for each instance,
 * and static helpers that build a message string and turn it into bytes. The key pair lives only
 * in the instance fields.
 */
package app.ui;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

public class SignatureKeys {
  public final static BigInteger
    SHORT_PARAM_1 = new BigInteger("216476501974279424648190337238219777256144911325"),
    LONG_PARAM_1 = new BigInteger("154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426"),
    LONG_PARAM_2 = new BigInteger("178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239"),
    SHORT_PARAM_2 = new BigInteger("864205495604807476120572616017955259175325408501"),
    LONG_PARAM_3 = new BigInteger("174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730")


  ;

  private PrivateKey privateKey;
  private PublicKey publicKey;

  public SignatureKeys() {
    KeyPair k = null;
    try {
      // Creates a 1024-bit DSA pair from a fresh SecureRandom, so every instance gets different
      // keys.
      KeyPairGenerator g = KeyPairGenerator.getInstance("DSA");
      g.initialize(1024, new SecureRandom());
      k = g.generateKeyPair();
    } catch (Exception e) {
      System.out.println("Cannot create keypair.");
    }
    privateKey = k.getPrivate();
    publicKey = k.getPublic();

  }

  private static boolean enabled = true;

  public static StringBuffer buildMessage(String i1, String i2,
                        String i3, String i4,
                        String i5, String i6,
                        String i7, long n, String c) {
    // Joins the nine values in argument order with fixed separator words, so changing a separator
    // changes every message built; n goes last as decimal text.
    StringBuffer sb =new StringBuffer();
    sb.append(i1);
    sb.append(" / ");
    sb.append(i2);
    sb.append(" Don't ");
    sb.append(i3);
    sb.append(" even ");
    sb.append(i4);
    sb.append(" think ");
    sb.append(i5);
    sb.append(" about ");
    sb.append(i6);
    sb.append(" it ");
    sb.append(i7);
    sb.append(" ! ");
    sb.append(c);
    sb.append(" ! ");
    sb.append(n);

    return sb;
  }

  public static byte[] toBytes(StringBuffer sb) {
    byte[] tmp = new byte[sb.length()];
    // Keeps only the low eight bits of each char: 'A' (65) stays 65, U+00E9 (233) becomes the
    // signed byte -23, and U+0141 (321) becomes 65, the same as 'A'.
    for (int i = 0; i < sb.length(); i++) {
      tmp[i] = (byte)sb.charAt(i);
    }
    return tmp;
  }
}
