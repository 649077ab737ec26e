/*
 * Turns protocol text into AES/CBC ciphertext and back with one static key; AssetRequest encrypts
 * requests with it and decrypts token replies. Each call builds a fresh cipher, so no state is
 * kept between calls. Failures are printed and become an empty string or null instead of an
 * exception.
 */
package fi.braretec.net;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the asset server protocol: requests framed with EEF and every token reply are
 * AES/CBC encrypted with a key shared by the client and the server. Plain Java, since the server
 * has no libGDX.
 */
public class AssetCoding {

// Placeholder 256-bit AES key
private static byte[] key = new byte[]{(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0};

	/**
	 * Each byte becomes one char, so the text is expected to be ASCII. Undecryptable data gives an
	 * empty string, not null, because Serve parses the result as it is.
	 */
	public static String Decrypt(byte[] data)
	{
		byte[] decrypted = null;
		try 
		{
			SecretKeySpec keyspec = new SecretKeySpec(key,"AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv;
			// Encrypt builds the same IV, and a reply decrypts only with the parameters it was
			// encrypted with.
			iv = new IvParameterSpec("jerajasprjas5678".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
			// A wrong key, or corrupt or badly padded data, fails here and leaves decrypted null.
			decrypted = cipher.doFinal(data);
		} catch (GeneralSecurityException e) 
		{
			e.printStackTrace();
		}
		StringBuilder builder = new StringBuilder();
		if (decrypted!=null)
		{
			for (byte temp : decrypted)
			{
				builder.append((char)temp);
			}
		}
		return builder.toString();
	}

	/**
	 * Returns null if the cipher is not available.
	 */
	public static byte[] Encrypt(String data)
	{
		byte[] encrypted = null;
		try 
		{
			SecretKeySpec keyspec = new SecretKeySpec(key,"AES");
			IvParameterSpec iv;
			iv = new IvParameterSpec("jerajasprjas5678".getBytes());
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
			encrypted = cipher.doFinal(data.getBytes());
		} catch (GeneralSecurityException e) 
		{
			e.printStackTrace();
		}
		// Callers must expect null; in AssetRequest.send a null body makes the length lookup
		// throw, and that counts as a failed send.
		return encrypted;
	}
}
