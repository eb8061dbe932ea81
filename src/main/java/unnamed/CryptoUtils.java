/*
 * Encrypts text with AES and carries the result as lowercase hex, decrypts such hex back to bytes,
 * and computes SHA-1 and MD5 hex digests. encrypt calls encryptAes, which pads the text to whole
 * 16 byte blocks with padBytes, and then toHex. decryptAes parses that hex back to bytes and
 * decrypts them. The key string's bytes are used directly as the AES key, so both sides need the
 * same string, and it must give 16, 24 or 32 bytes.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Utility class to encrypt, decrypt and calculate checksum. */
public final class CryptoUtils {

	/** Encrypt a string value into specified key with AES algorithm
	 * @param keyEncrypt the key string
	 * @param txtPlain the plain text to encrypt
	 * @return the encrypted byte array
	 * @throws Exception if an error occurs during the encryption */
	public static byte[] encryptAes(String keyEncrypt,  String txtPlain) throws Exception {

		// Verify is valid parameters
		if ((txtPlain == null) || (txtPlain.length() == 0)) {
			// Null and empty text are rejected before the key is used.
			throw new Exception("Empty string");
		}

		try {
			// Retrieve an instance of cipher
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

			// Generate a SecretKeySpec to provide the encryption
			SecretKeySpec secretKey = new SecretKeySpec(keyEncrypt.getBytes(), "AES");

			// Initialize the cipher
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);

			// Encrypt the bytes
			byte[] encrypted = cipher.doFinal(padBytes(txtPlain));

			return encrypted;

		} catch (Exception ex) {
			AppLog.error("Cryptography", ex.getMessage());
			// Every failure, including a key of the wrong length, leaves here as a plain Exception
			// whose message is the cause's message prefixed with [encrypt].
			throw new Exception("[encrypt] "+ex.getMessage());
		}
	}

	/** Encrypt a string value with AES, as the lowercase hex that decryptAes reads back.
	 * @param keyEncrypt the key string
	 * @param txtPlain the plain text to encrypt
	 * @return the hex of the encrypted bytes
	 * @throws Exception if an error occurs during the encryption */
	public static String encrypt(String keyEncrypt, String txtPlain) throws Exception {
		// For example, a 5 byte text becomes one 16 byte block, which gives 32 hex characters.
		return toHex(encryptAes(keyEncrypt, txtPlain));
	}

	/** Encode a value for a URL query.
	 * @param value the value
	 * @return the value URL-encoded in UTF-8
	 * @throws UnsupportedEncodingException never, UTF-8 is always there */
	public static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/** Decrypt a byte array with AES algorithm.
	 * @param keyEncrypt the key string
	 * @param txtEncrypted the hex string to decrypt
	 * @return the decrypted byte array */
	public static byte[] decryptAes(String keyEncrypt, String txtEncrypted) {
		// Verify is valid parameters
		if (TextUtils.isEmpty(keyEncrypt)  ||  TextUtils.isEmpty(txtEncrypted)) {
			// Returns null only for an empty key or input; all other failures go to the catch
			// below.
			return null;
		}

		byte[] txtPlain = null;

		try {
			// Convert plain text hex to bytes
			byte[] encrypted = null;
			if (txtEncrypted.length() >= 2) {
				// Takes two hex digits per byte, so with an odd length the last character is
				// dropped. A single character leaves encrypted null, and the empty check then
				// throws.
				encrypted = new byte[txtEncrypted.length() / 2];
				for (int i = 0; i < encrypted.length; i++) {
					// A pair that is not hex makes parseInt throw, which lands in the catch.
					encrypted[i] = (byte) Integer.parseInt(txtEncrypted.substring(i * 2, i * 2 + 2), 16);
				}
			}

			if ( encrypted == null  ||  encrypted.length == 0) {
				throw new Exception("Empty string");
			}

			// Retrieve an instance of cipher
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

			// Generate a SecretKeySpec to provide decryption
			SecretKeySpec secretKey = new SecretKeySpec(keyEncrypt.getBytes(), "AES");

			// Initialize the cipher for descryption
			cipher.init(Cipher.DECRYPT_MODE, secretKey);

			// Decrypt the bytes
			txtPlain = cipher.doFinal(encrypted);

		} catch (Exception ex) {
			// Error display
			AppLog.error("Cryptography", ex.getMessage());

			// On error return text plain text hex version
			txtPlain = txtEncrypted.getBytes();
		}
		
		// Holds the decrypted bytes, still with the trailing spaces that padBytes added, or on
		// failure the bytes of the input hex string itself.
		return txtPlain;
	}
	
	/** Convert a bytes array into a hex value string.
	 * @param bytes the bytes array
	 * @return the string with independent hex value */
	public static String toHex(byte[] bytes) {
		if (bytes == null) return null;
		int len = bytes.length;
		StringBuilder buffer = new StringBuilder();

		for (int index = 0; index < len; index++) {
			// Bytes below 0x10 get a leading zero so that every byte gives exactly two digits; for
			// example, 0x0a gives "0a" rather than "a".
			if ((((int) bytes[index]) & 0xFF) < 0x10)
				buffer.append("0" + Integer.toHexString(((int) bytes[index]) & 0xFF));
			else
				buffer.append(Integer.toHexString(((int) bytes[index]) & 0xFF));
		}
		return buffer.toString();
	}

	/** Pad bytes to a multiple of the 16 byte (128 bit) AES block.
	 * <p>The padding is done with ASCII ' ', as AES with ECB and no padding
	 * only works on whole 128 bit blocks.
	 * @param txtPlain the plain text
	 * @return the byte array padded to 128 bit blocks */
	private static byte[] padBytes(String txtPlain) {
		byte[] retDato;

		// Transform plain text to bytes array
		byte[]		arrBuffer = txtPlain.getBytes();

		// Block size in bytes
		int 		nPad = 128 / 8;

		// Always at least one byte is added, a whole block when the length is already aligned
		int nDif = nPad - (arrBuffer.length % nPad);
		// nDif is always between 1 and 16 here. A 5 byte text such as "hello" gets 11 spaces to
		// make 16 bytes, while a 16 byte text gets a full extra block to make 32.
		if (0 != nDif) {
			retDato = new byte[arrBuffer.length + nDif];
			// Add padding to word
			for (int i = 0; i < retDato.length; i++) {
				if (i < arrBuffer.length) {
					retDato[i] = arrBuffer[i];
				} else {
					// Pads with the space character, byte 0x20.
					retDato[i] = 0x20;
				}
			}
		} else {
			retDato = arrBuffer;
		}
		return retDato;
	}
	
	/**
     * Get a 40 character hexadecimal SHA1 checksum from a 8 bit string
     * 
     * @param inp
     *            The 8 bit string to digest
     * @return The SHA1 fingerprint
     */
    public static String sha1Hex(String inp) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest   = null;
        StringBuilder NewStringb = new StringBuilder();

        // Instantiate Message Digest
        MessageDigest msgDigest;
        // ISO-8859-1 encodes each char as one byte, so inp.length() below equals the number of
        // bytes passed to update.
        msgDigest = MessageDigest.getInstance("SHA-1");

        // Natively convert the String to 8 bits
        msgDigest.update(inp.getBytes("iso-8859-1"), 0, inp.length());

        // Get the Digest Hash Value
        digest = msgDigest.digest();

        // Ensure that all digest characters are hexadecimal
        for (int i = 0; i < digest.length; i++) {
            // The byte is widened with its sign, so the mask keeps only its high four bits. The
            // loop then runs twice, first with the high nibble and then the low one, giving two
            // lowercase hex digits per byte and 40 in all.
            int halfbyte = (digest[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    NewStringb.append((char) ('0' + halfbyte));
                else
                    NewStringb.append((char) ('a' + (halfbyte - 10)));
                halfbyte = digest[i] & 0x0F;
            } while (two_halfs++ < 1);
        }

        // Return the hexadecimal String
        return NewStringb.toString();
    }
    
    /** Calculate the MD5 hash of a string
     * @param txt the plain text to hash
     * @return the MD5 hash */
    public static String md5Hex(String txt) {
    	String result = null;
    	try {
			// Hashes the text in the platform default charset and returns 32 lowercase hex digits,
			// or null if MD5 is not available.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(txt.getBytes());
			
			byte[] digest = md.digest();
			int l = digest.length;
			StringBuilder out = new StringBuilder(l << 1);
			
			for (int i = 0; i < l; i++) {
				// Each byte gives its high and then its low nibble as one hex digit each, so
				// leading zeros are kept.
				out.append(Character.forDigit((digest[i] & 0xF0) >> 4, 16));
				out.append(Character.forDigit((digest[i] & 0x0F), 16));
			}
			result = out.toString();
			
		} catch (NoSuchAlgorithmException ex) {
			AppLog.error("Cryptography", ex.getMessage());
		}
    	return result;
    }
}
