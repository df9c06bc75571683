/*
 * Decides whether a license is installed by verifying a DSA signature over license fields kept in
 * Preferences. The public key is built once, from fixed key parts, when the class loads.
 * isLicensed checks the stored fields and remembers a positive answer. isValidLicense checks a
 * candidate Properties set without storing anything. The dialog parses pasted text as properties
 * and verifies it; once the user confirms, it copies every license key into Preferences, notifies
 * listeners and recomputes the demo flag. As a scriptable element it offers read-only licensee
 * fields and a button item that opens the dialog, chosen by each item's bottom code.
 */
package app.ui;

import de.telnetec.Cindy;
import de.telnetec.geometry.StringPGPair;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * check and invoke license dialog
 */
public class LicenseManager implements ScriptableElement {
	private static final Logger log= Logger.getLogger("de.telnetec.toolkit.TrashManager");
	
	/**
	 * The four DSA public-key parameters, in the order DSAPublicKeySpec takes them (y, p, q, g).
	 */
	public static final BigInteger y= new BigInteger("154887688493981246104919572802060894964654435595747753054596261082846553091099956773226230572942047115585160559938126515084560592661851610399615752523595550280786501239797922774936398861460911464593629227419535152828140560728628726587991087902226596465600180748101354671660638710868294505127019902928218554426");
	public static final BigInteger p= new BigInteger("178011905478542266528237562450159990145232156369120674273274450314442865788737020770612695252123463079567156784778466449970650770920727857050009668388144034129745221171818506047231150039301079959358067395348717066319802262019714966524135060945913707594956514672855690606794135837542707371727429551343320695239");
	public static final BigInteger q= new BigInteger("864205495604807476120572616017955259175325408501");
	public static final BigInteger g= new BigInteger("174068207532402095185811980123523436538604490794561350978495831040599953488455823147851597408940950725307797094915759492368300574252438761037084473467180148876118103083043754985190983472601550494691329488083395492313850000361646482644608492304078721818959999056496097769368017749273708962006689187956744210730");
	static {
		// Runs before the static field publicKey is declared further down. That works because
		// publicKey has no initializer of its own; giving it one would overwrite this value, since
		// static initializers run in text order.
		DSAPublicKeySpec ks= 
			new DSAPublicKeySpec(y, p, q, g);
		try {
			// If the DSA factory is unavailable or the spec is rejected, the trace is printed and
			// publicKey stays null. isLicensed then answers false, and verifySignature fails
			// inside its catch.
			publicKey= KeyFactory.getInstance("DSA")
				.generatePublic(ks);
			
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		} catch (InvalidKeySpecException iksex) {
			iksex.printStackTrace();
		}
	}
	private static PublicKey publicKey;
	/**
	 * Only a true result is cached. Once set, isLicensed returns true at once and never re-reads
	 * Preferences for the rest of the run.
	 */
	private static boolean licensed= false;
	/**
	 * The exact keys copied from an accepted license into Preferences, including the signature
	 * code and the type.
	 */
	public static final String[] LICENSE_KEYS = new String[] {"license.name", 
		"license.organization", "license.address.1", 
		"license.address.2", "license.address.3",		  
		"license.email", "license.orderID", 
		"license.expires", "license.type", "license.code"};
	public static LicenseManager instance;
	private static Vector items;

	private static Undoable nameItem, orgItem, addressItem, emailItem;
	private static Undoable enterLicenseItem;

	static {
		instance= new LicenseManager();
		// The last arguments, 197 to 200 and 204, are the same numbers evaluateWith and runWith
		// switch on.
		nameItem= new ReadOnlyString(15, 0, 0, 197);
		orgItem= new ReadOnlyString(15, 0, 1, 198);
		addressItem= new ReadOnlyString(15, 0, 2, 199);
		emailItem= new ReadOnlyString(15, 0, 3, 200);
		enterLicenseItem= new SelectionAttribute(15, 0, 4,
												 204,
												 "inspector.enter.license.buttontext",
												 null);
		items= new Vector();
		// The enter-license button comes first, ahead of the four read-only fields.
		items.add(enterLicenseItem);
		items.add(nameItem);
		items.add(orgItem);
		items.add(addressItem);
		items.add(emailItem);
	}

	private ListenerList listeners= new ListenerList();

	/**
	 * demo mode, no license (yet)
	 * @return whether a valid license is installed
	 */
	public static boolean isLicensed() {
		if (licensed) {
			return true;
		}
		if (publicKey==null) {
			return false;
		}
		try {
			// A missing name or organization is checked using the default texts from getLicensee
			// and getOrganization. A missing expiry becomes "0". Long.decode also accepts hex and
			// octal forms, but any text it cannot parse lands in the catch below and counts as
			// unlicensed.
			licensed= 
				verifySignature(getLicensee(),
					getOrganization(),
					Preferences.getProperty("license.address.1"),
					Preferences.getProperty("license.address.2"),
					Preferences.getProperty("license.address.3"),
					Preferences.getProperty("license.email"),
					Preferences.getProperty("license.orderID"),
					Long.decode(Preferences.
							 getPropertyOrDefault("license.expires", "0")).
					longValue(),
					Preferences.getProperty("license.code"),
						publicKey, Preferences.getProperty("license.type"));
		} catch (NumberFormatException nfex) {
			licensed= false;
		}
		return licensed;
	}	

	/**
	 * check if a license is valid without storing it
	 * @param p_license
	 * @return whether valid
	 */
	public static boolean isValidLicense(Properties p_license) {
		// Lists the candidate properties to standard error before checking them.
		p_license.list(System.err);
		boolean ret= false;
		try {
			// Unlike isLicensed, this version defaults the address, email, order id and code
			// fields to "" and the type to "single". Name and organization get no default here.
			ret=verifySignature(p_license.getProperty
								("license.name"),
								p_license.getProperty
								("license.organization"),
								p_license.getProperty
								("license.address.1", ""),
								p_license.getProperty
								("license.address.2", ""),
								p_license.getProperty
								("license.address.3", ""),
								p_license.getProperty
								("license.email", ""),
								p_license.getProperty
								("license.orderID", ""),
								Long.decode
								(p_license.getProperty
								 ("license.expires", "0")).
								longValue(),
								p_license.getProperty
								("license.code", ""),
								publicKey, 
								p_license.getProperty
								("license.type", "single"));
		} catch (NumberFormatException nfex) {
			ret= false;
		}
		return ret;
	}
	
	public static String getLicensee() {
		return 
			Preferences.getPropertyOrDefault("license.name", "Unregistered Evaluation Copy");
	}

	public static long getExpiryTime() {
		// Parses with parseLong, so only plain decimal text is accepted. A malformed stored value
		// throws NumberFormatException to the caller instead of counting as expired.
		return
			Long.parseLong(Preferences.getPropertyOrDefault
						   ("license.expires", "1135983600000"));
	}

	public static long getExpiryTimeOf(Properties lic) {
		return
			Long.parseLong(lic.getProperty
						   ("license.expires", 
							"1135983600000"));
	}

	public static String getExpiryDate() {
		// Formats the date with the default locale's date style.
		return DateFormat.getDateInstance().format
			(new Date(getExpiryTime()));
	}

	public static String getExpiryDateOf(Properties l) {
		return DateFormat.getDateInstance().format
			(new Date(getExpiryTimeOf(l)));
	}
	
	public static String getOrganization() {
		return 
			Preferences.getPropertyOrDefault("license.organization", "Not for classroom use");
	}

	public static String getLicenseDescription() {
		// A type starting with "multi" is described as a network license. Every other type shows
		// the organization instead.
		if (Preferences.getProperty("license.type").startsWith("multi")) {
			return "Network License";
		} 
		return 
			Preferences.getPropertyOrDefault("license.organization", "Not for classroom use");
	}

	public static String getEmail() {
		return 
			Preferences.getPropertyOrDefault("license.email", "*none*");
			
	}
	/**
	 * check authentication
	 * @param p_name the user name
	 * @param p_organization the organization
	 * @param p_address1
	 * @param p_address2
	 * @param p_address3
	 * @param p_orderID the  order id
	 * @param p_email the email
	 * @param p_expiry the expiry date
	 * @param code the code
	 * @param p_key the public key
	 * @param p_type the license type
	 * @return whether signature and code match
	 */
	public static boolean verifySignature(String p_name, 
										  String p_organization, 
										  String p_address1, 
										  String p_address2, 
										  String p_address3,
										  String p_email, 
										  String p_orderID,
										  long p_expiry, 
										  String p_code,
										  PublicKey p_key,
										  String p_type) {
		try {
			
			// Builds the message from the fields and checks the decoded code against it with the
			// given key. buildMessage receives orderID before email, the reverse of this method's
			// parameter order. The field order must match the one the signature was made over, or
			// no valid code verifies. Any failure, such as a null key or a code that cannot be
			// decoded, is printed and yields false.
			Signature s= Signature.getInstance("SHA/DSA");
			byte[] code= SignatureKeys.toBytes(SignatureKeys.
				buildMessage(p_name, p_organization,
							 p_address1, p_address2, p_address3,
							 p_orderID,
							 p_email, p_expiry, p_type));
			s.initVerify(p_key);
			s.update(code);
			byte[] sigblock= SignatureCodec.decode(p_code);
			return s.verify(sigblock);
		} catch (Exception ex) {
			System.err.println(ex);
		}
		return false;
	}

	public static boolean isUnlicensedOrExpired() {
		// True if the signature check fails or the current time is past the expiry. For example,
		// with an expiry of 1000 ms, any clock reading of 1001 ms or more counts as expired even
		// when the license is signed.
		return !isLicensed() || System.currentTimeMillis()>getExpiryTime();
	}

	public static String describeLicense(Properties license) {
		StringBuffer ret= new StringBuffer();
		ret.append(Localizer.getName("license.name"));
		ret.append(license.getProperty("license.name"));
		// An empty organization is left out, so no stray ", " appears after the name.
		if (!license.getProperty("license.organization").equals("")) {
			ret.append(", ");
			ret.append(license.getProperty("license.organization"));
		}
		ret.append(AppFactory.LINE_SEPARATOR);
		ret.append(Localizer.getName("license.expires"));
		ret.append(getExpiryDateOf(license));
		ret.append(AppFactory.LINE_SEPARATOR);
		return ret.toString();
	}

	public static void appendLicenseInfo(StringBuffer buf) {
		buf.append("<br>");
		buf.append(Localizer.lookupOrDefault("licTo", "Licensed to: "));
		buf.append(getLicensee());
		buf.append(", ");
		buf.append(getOrganization());
		buf.append("<br>");
	}	
	public LicenseManager() {
	}

	public Vector getAttributeList() {
		return items;
	}
	
	public void setAttribute(StringPGPair uiName, StringPGPair sValue) {
		AttributeHelper.setAttribute(this, uiName, sValue);
	}
	
	public void putAttribute(String uiname, String value) {
		AttributeHelper.putAttribute(this, uiname, value);
	}

	public void runWith(Undoable item, Value fp)
		throws CinderellaException, UnsupportedAttributeException {
		// Only code 204, the enter-license button, opens the dialog, using the owner frame. Every
		// other item is rejected.
		switch (item.getBottom()) {
		case 204:
			showLicenseDialog(ResourceImages.ownerFrame());
			break;
		default:
			throw new UnsupportedAttributeException(this, item, fp);
		} 			
	}

	public Object evaluateWith(Undoable item, AttributeContext ac)
		throws UnsupportedAttributeException {
		// 197 gives the licensee, 198 the organization, 199 the email and 200 the formatted expiry
		// date. 204 gives TRUE for the button item.
		switch (item.getBottom()) {
		case 197: {
			return getLicensee();
		}
		case 198: {
			return getOrganization();
		}
		case 199: {
			return getEmail();
		}

		case 200: {
			return getExpiryDate();
		}
		case 204: {
			return Boolean.TRUE;
		}
		default: {
			throw new UnsupportedAttributeException(this, item, null);
		}
		}
	}

	public ScriptableElement[] getChildren() {
		return new ScriptableElement[0];
	}

	public void addListener(Listener p_l) {
		listeners.addListener(p_l);
	}
	public void removeListener(Listener p_l) {
		listeners.removeListener(p_l);
	}

	public static String getOrderId() {
		return 
			Preferences.getPropertyOrDefault
			("license.orderID", "none");
	}
	
	public void showLicenseDialog(final Frame frame) {
		// Builds and shows the dialog later on the UI thread, so callers return before it appears.
		SwingUtil.invokeLater(new Runnable() {
				public void run() {
					final ChatWindow cw= 
						AppFactory.createDialog
						(frame, "license");
					cw.setTitle(Localizer.lookup("enterLicenseTitle"));
					cw.setModal(true);
					cw.setLayoutManager
					(new EasyLayout());
					final FormulaEditor fe=
						AppFactory.
						createTextNode(Localizer.
									   lookup("initialLicenseMessage"), 20,
									   60, 0);
					final Properties license= new Properties();
					cw.addPanel("CN", fe);

					Button2 okButton=
						AppFactory.createByName
						("OK");
					okButton.addActionListener
						(new ActionListener() {
								public void actionPerformed(ActionEvent ev) {
									cw.hide();
								}
							});
					cw.addPanel("*C", 
						 okButton);
					cw.pack();
					cw.setResizable(true);
					cw.addWindowListener
						(WindowCloseHandler.getDisposing());
					cw.show();
					// The text is read only after show returns. For this modal window that is once
					// OK has hidden it.
					final String text= fe.getText();
					try {
						// feed the entered text to the properties parser
						license.load(new InputStream() {
								int pos;
								public int read() {
									if (pos<text.length()) {
										return text.charAt(pos++);
									}
									return -1;								
								}});
					} catch (IOException ex) {
						log.error("reading", ex);
					}
					// The license is stored only if its signature verifies and the user picks
					// choice 0 (OK). Cancel leaves Preferences unchanged.
					if (isValidLicense(license)) {
						if (Dialogs.
							showChoice("licenseFoundTitle", 
							  Localizer.
							  lookup("licenseFoundMsg").
							  concat(AppFactory.LINE_SEPARATOR).
							  concat(describeLicense(license)),
							  "OK", 
							  "Cancel", 0,
							  1) ==
							0) {
							// Copies each key in LICENSE_KEYS under the same name, overwriting any
							// earlier license fields.
							for (int i=0;
								 i<LICENSE_KEYS.length;++i) {
								storeProperty(LICENSE_KEYS[i],
											  license);
							}
							// Listeners are told on a later scheduled task, after every field has
							// been stored.
							SwingUtil.schedule
								(new ResettableComponent() {
										public void execute() {
											listeners.
												notifyListeners();
										}
									});
							// Runs after storing, so isLicensed now checks the new fields. A
							// result cached as true earlier stays true.
							Cindy.demo= isUnlicensedOrExpired();
							Dialogs.showMessage("licenseInstalledTitle", "licenseInstalledMsg", 1);
						}
					} else {
						Dialogs.showMessage("noLicenseFoundTitle", "noLicenseFoundMsg", 0);
					}
				}
			});
	}
	
	private void storeProperty(String pn, Properties props) {
		Preferences.setValue(pn, props.getProperty(pn));
	}
	
	public static Logger getLogger() {
		return log;
	}

}
