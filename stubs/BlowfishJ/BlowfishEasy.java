/*
 * Stand-in for the BlowfishJ library's BlowfishEasy, which no registry serves here. It holds only
 * the members that this project calls, and does real Blowfish through the JDK's own cipher: the
 * key is the SHA-1 digest of the password, each string is encrypted in CBC mode with a fresh IV,
 * and IV and cipher text go out together as one line of Base64.
 */
package BlowfishJ;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishEasy {

	private static final int IV_LENGTH = 8;

	private SecretKeySpec key;

	public BlowfishEasy(char[] password) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(new String(password).getBytes("UTF-8"));
			key = new SecretKeySpec(digest, "Blowfish");
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public String encryptString(String plainText) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Returns null when the text is not of this form or does not decrypt with this password.
	 */
	public String decryptString(String cipherText) {
		try {
			byte[] in = Base64.getDecoder().decode(cipherText);
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
