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
	 * @throws IllegalArgumentException when there is no text (no licence is stored) or it is no
	 *         Base64
	 */
	public static byte[] decode(String text) {
		if (text == null) {
			throw new IllegalArgumentException("no licence signature");
		}
		return Base64.getMimeDecoder().decode(text);
	}
}
