/*
 * Turns Control-key input into Greek letters. Two static tables map spelled names and single Latin
 * letters to Greek characters, and each of the three key callbacks rewrites the event's key
 * character in place. With Control alone the key character is raised by 96, and with Control and
 * Shift by 64. The result is then passed through toGreek, which leaves characters without an entry
 * unchanged. The tables are filled once in the static initializer and are public, so other code
 * can read or change them.
 */
package app.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

public class GreekKeyListener implements KeyListener {

   /**
    * Spelled names in lower and upper case. Variant spellings such as lamda/lambda, my/mu, ny/nu
    * and ypsilon/upsilon map to the same letter.
    */
   public static Hashtable greekNames = new Hashtable();
   /**
    * toGreek looks up one-character strings, so only its single-letter keys are reached through
    * that method.
    */
   public static Hashtable latinToGreek;

   static {
	  greekNames.put("alpha", "\u03B1");
	  greekNames.put("beta", "\u03B2");
	  greekNames.put("gamma", "\u03B3");
	  greekNames.put("delta", "\u03B4");
	  greekNames.put("epsilon", "\u03B5");
	  greekNames.put("zeta", "\u03B6");
	  greekNames.put("eta", "\u03B7");
	  greekNames.put("theta", "\u03B8");
	  greekNames.put("iota", "\u03B9");
	  greekNames.put("kappa", "\u03BA");
	  greekNames.put("lambda", "\u03BB");
	  greekNames.put("lamda", "\u03BB");
	  greekNames.put("mu", "\u03BC");
	  greekNames.put("my", "\u03BC");
	  greekNames.put("nu", "\u03BD");
	  greekNames.put("ny", "\u03BD");
	  greekNames.put("xi", "\u03BE");
	  greekNames.put("omicron", "\u03BF"); // !!! unterschieden von latin
	  greekNames.put("pi", "\u03C0");
	  greekNames.put("rho", "\u03C1");
	  greekNames.put("sigma", "\u03C3");
	  greekNames.put("tau", "\u03C4");
	  greekNames.put("upsilon", "\u03C5");
	  greekNames.put("ypsilon", "\u03C5");
	  greekNames.put("phi", "\u03C6");
	  greekNames.put("chi", "\u03C7");
	  greekNames.put("psi", "\u03C8");
	  greekNames.put("omega", "\u03C9");

	  greekNames.put("Alpha", "\u0391");
	  greekNames.put("Beta", "\u0392");
	  greekNames.put("Gamma", "\u0393");
	  greekNames.put("Delta", "\u0394");
	  greekNames.put("Epsilon", "\u0395");
	  greekNames.put("Zeta", "\u0396");
	  greekNames.put("Eta", "\u0397");
	  greekNames.put("Theta", "\u0398");
	  greekNames.put("Iota", "\u0399");
	  greekNames.put("Kappa", "\u039A");
	  greekNames.put("Lambda", "\u039B");
	  greekNames.put("Lamda", "\u039B");
	  greekNames.put("Mu", "\u039C");
	  greekNames.put("My", "\u039C");
	  greekNames.put("Nu", "\u039D");
	  greekNames.put("Ny", "\u039D");
	  greekNames.put("Xi", "\u039E");
	  greekNames.put("Omicron", "\u039F"); // !!! unterschieden von latin
	  greekNames.put("Pi", "\u03A0");
	  greekNames.put("Rho", "\u03A1");
	  greekNames.put("Sigma", "\u03A3");
	  greekNames.put("Tau", "\u03A4");
	  greekNames.put("Upsilon", "\u03A5");
	  greekNames.put("Ypsilon", "\u03A5");
	  greekNames.put("Phi", "\u03A6");
	  greekNames.put("Chi", "\u03A7");
	  greekNames.put("Psi", "\u03A8");
	  greekNames.put("Omega", "\u03A9");

	  latinToGreek = new Hashtable();
	  // The letters follow Latin sound: g gives the gamma entry, c chi, f phi, y upsilon, x xi,
	  // and o the omega entry rather than omicron. The letters h, j, q, u, v and w have no entry
	  // in either case.
	  latinToGreek.put("a", "\u03B1");
	  latinToGreek.put("b", "\u03B2");

	  latinToGreek.put("g", "\u03B3");
	  latinToGreek.put("d", "\u03B4");
	  latinToGreek.put("e", "\u03B5");
	  latinToGreek.put("z", "\u03B6");
	  latinToGreek.put("eta", "\u03B7");
	  latinToGreek.put("theta", "\u03B8");
	  latinToGreek.put("i", "\u03B9");
	  latinToGreek.put("k", "\u03BA");
	  latinToGreek.put("l", "\u03BB");
	  latinToGreek.put("m", "\u03BC");
	  latinToGreek.put("n", "\u03BD");

	  latinToGreek.put("x", "\u03BE");
	  latinToGreek.put("omicron", "\u03BF"); // !!! unterschieden von latin

	  latinToGreek.put("p", "\u03C0");
	  latinToGreek.put("r", "\u03C1");
	  latinToGreek.put("s", "\u03C3");
	  latinToGreek.put("t", "\u03C4");
	  latinToGreek.put("y", "\u03C5");
	  latinToGreek.put("f", "\u03C6");
	  latinToGreek.put("c", "\u03C7");
	  latinToGreek.put("psi", "\u03C8");
	  latinToGreek.put("o", "\u03C9");

	  // The upper-case keys mirror the lower-case ones, paired with the capital letters from
	  // greekNames.
	  latinToGreek.put("A", "\u0391");
	  latinToGreek.put("B", "\u0392");
	  latinToGreek.put("G", "\u0393");
	  latinToGreek.put("D", "\u0394");
	  latinToGreek.put("E", "\u0395");
	  latinToGreek.put("Z", "\u0396");
	  latinToGreek.put("Eta", "\u0397");
	  latinToGreek.put("Theta", "\u0398");
	  latinToGreek.put("I", "\u0399");
	  latinToGreek.put("K", "\u039A");
	  latinToGreek.put("L", "\u039B");
	  latinToGreek.put("M", "\u039C");
	  latinToGreek.put("N", "\u039D");
	  latinToGreek.put("X", "\u039E");
	  latinToGreek.put("Omicron", "\u039F"); // !!! unterschieden von latin
	  latinToGreek.put("P", "\u03A0");
	  latinToGreek.put("R", "\u03A1");
	  latinToGreek.put("S", "\u03A3");
	  latinToGreek.put("T", "\u03A4");
	  latinToGreek.put("Y", "\u03A5");
	  latinToGreek.put("F", "\u03A6");
	  latinToGreek.put("C", "\u03A7");
	  latinToGreek.put("Psi", "\u03A8");
	  latinToGreek.put("O", "\u03A9");
	}

   /**
    * Casts the code to a char and looks it up as a one-character string. 97 becomes "a" and
    * returns the alpha entry's character. 104 ("h") has no entry and comes back as 'h'.
    */
   public static char toGreek(int value) {
	  char conv = (char) value;
	  String ret = (String) latinToGreek.get("" + conv);
	  if (ret == null)
		 return conv;

	  return ret.charAt(0);
   }

   public GreekKeyListener() {

   }

   private boolean hasControl(KeyEvent ev) {
	  return ev.isControlDown();
   }

   /**
    * When Control is down, exactly one of isCtrlOnly and isCtrlShift holds, so each handler
    * changes the character at most once.
    */
   private boolean isCtrlOnly(KeyEvent ev) {
	  return !ev.isShiftDown() && hasControl(ev);
   }

   private boolean isCtrlShift(KeyEvent ev) {
	  return ev.isShiftDown() && hasControl(ev);
   }

   public void keyTyped(KeyEvent ev) {
	  // With Control held, a typed letter arrives as a control code (Ctrl+A gives 1). Adding 96
	  // gives the lower-case letter: 1+96=97, "a", which toGreek turns into alpha.
	  if (isCtrlOnly(ev)) {
		 int code = ev.getKeyChar() + 96; // 96 '`' 

		 char gchar = toGreek(code);
		 ev.setKeyChar(gchar);
	  }
	  // Ctrl+Shift+A gives the same code 1. Adding 64 instead gives 65, "A", which maps to capital
	  // Alpha.
	  if (isCtrlShift(ev)) {
		 int code = ev.getKeyChar() + 64; // 64 '@'

		 char gchar = toGreek(code);
		 ev.setKeyChar(gchar);
	  }
   }

   /**
    * Same shift-and-lookup as keyTyped. Any change to the mapping has to be made in all three
    * handlers to keep them alike.
    */
   public void keyPressed(KeyEvent ev) {
	  if (isCtrlOnly(ev)) {
		 int code = ev.getKeyChar() + 96; // 96 '`' 

		 char gchar = toGreek(code);
		 ev.setKeyChar(gchar);
	  }
	  if (isCtrlShift(ev)) {
		 int code = ev.getKeyChar() + 64; // 64 '@' 

		 char gchar = toGreek(code);
		 ev.setKeyChar(gchar);
	  }
   }

   public void keyReleased(KeyEvent ev) {
	  if (isCtrlOnly(ev)) {
		 int code = ev.getKeyChar() + 96; // 96 '`' 

		 char gchar = toGreek(code);
		 ev.setKeyChar(gchar);
	  }
	  if (isCtrlShift(ev)) {
		 int code = ev.getKeyChar() + 64; // 64 '@' 

		 char gchar = toGreek(code);
		 ev.setKeyChar(gchar);
	  }
   }
}
