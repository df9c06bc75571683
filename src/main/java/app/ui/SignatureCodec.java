package app.ui;

import java.util.Base64;

/**
 * The text form of the signature block of a licence: Base64, possibly broken into lines.
 */
public class SignatureCodec {

	private SignatureCodec() {
	}

	/**
	 * The signature bytes of the text form.
	 * @throws IllegalArgumentException when the text is no Base64
	 */
	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
