/*
 * Command-line utility that packs seven named string values into a nested XML document, encrypts
 * it into inAppItems2.xml in the working directory, reads each value back to check the round trip,
 * and prints the file's CRC32. The constructor sets the order of work. hideKeys writes the file
 * and then calls testKeys, which reopens the file for each value and also rebuilds one value from
 * an inline byte array through getStaticPublicKey. Only after that does the constructor print an
 * AES key made from fixed seed bytes. makePermutation and testBlackListedKey form a separate
 * search: they build strings from the token generator's characters and count the ones found in the
 * shared tokens map.
 */
package fi.braretec.security;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import fi.braretec.daredogs.EncryptedAutoSavedFile;
import fi.braretec.daredogs.Library.LibraryVerifier;
import fi.braretec.net.database.TokenGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class main {
	/**
	 * Counts the permutations found in tokens; only testBlackListedKey increments it.
	 */
	private static int blacklistedTokens = 0;
	private static TokenGenerator tokenGenerator;
	/**
	 * Maps a token string to the integer that is printed when a generated permutation matches it.
	 */
	private static HashMap<String, Integer> tokens;

	/**
	 * generates all permutations from chars and tests each one against the known tokens
	 */
	private static void makePermutation(StringBuilder b,int rec, String blackListed) {
		char[] characters = tokenGenerator.getChars();
		// Marks where this recursion level writes. Each iteration truncates back to here, which
		// drops the previous character and anything deeper calls appended.
		int start = b.length();
		for(int i = 0; i < characters.length; i++){
			b.delete(start, b.length());
			b.append(characters[i]);
			if(b.length() >= 5 ){
				testBlackListedKey(b.toString());
			}else {
				// When rec reaches 0 before length 5, the blackListed suffix is appended after the
				// current character. For example, "x" plus "ab" gives "xab", and the recursion
				// then adds characters until a 5-length string such as "xabyz" is tested.
				if(rec == 0) {
					b.append(blackListed);
					if(b.length() < 5){
						makePermutation(b, 5-b.length(), blackListed);
					}else {
						testBlackListedKey(b.toString());
					}
					// Removes the suffix and its filler so the next character starts from the same
					// prefix.
					b.delete(start, b.length());
				}else {
					makePermutation(b, rec -1, blackListed);
				}
			}
		}
	}

	private static void testBlackListedKey(String blackListed) {
		// Only exact matches count; a permutation that is not in the map is ignored silently.
		if(tokens.containsKey(blackListed)){
			int i = tokens.get(blackListed);
			System.out.println("lol "+blackListed +":"+i);
			blacklistedTokens++;
		}
	}

	public static void main(String args []){
		new main();
	}

	public main() {
		hideKeys();
		System.out.println("\n\ngenerating key for encryptionfile");
		// The seed is a fixed literal, so the printed key is tied to those bytes rather than to
		// fresh randomness.
		byte[] key = generateKey("SEED_PLACEHOLDER".getBytes());
		for(byte b : key)
			System.out.print(b+", ");
		
	}
	
	public static byte[] generateKey(byte[] randomNumberSeed) {
	    SecretKey sKey=null;
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			// The SHA1PRNG instance is seeded before any use, so key generation draws from the
			// supplied seed.
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			random.setSeed(randomNumberSeed);
	    
			// Requests a 256-bit AES key, drawing its bytes from the seeded generator.
			keyGen.init(256, random);
			sKey = keyGen.generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
	    return sKey.getEncoded();
	}

	/**
	 * rebuilds the public key from its hidden xml form embedded in the code
	 */
	public String getStaticPublicKey(){
		String decoded = new Keyfinder().toString(new byte[]{/* STATIC_PUBLIC_KEY_XML_PLACEHOLDER */});
		XmlReader xml = new XmlReader();
		// The first child carries the part count in attribute s, and its children carry one int
		// each in attribute v. This is the layout that hideOneKey writes.
		XmlReader.Element p = xml.parse(decoded).getChild(0);
		int size = p.getInt("s");

		KeyHider hider = new KeyHider(size);

		// Parts are converted back and appended in document order, so reordering children would
		// change the rebuilt string.
		for(int i = 0; i < p.getChildCount(); i++){
			int v = p.getChild(i).getInt("v");
			String s = hider.toString(v);
			hider.addPart(s);
		}
		return hider.getKey();
	}

	private void hideOneKey(String keyToHide, XmlWriter writer, KeyHider hider) throws IOException {
		String[] key = hider.splitToParts(keyToHide);
		// Opens an outer element holding the part count; each part becomes a nested child holding
		// the hider's int form.
		writer.element("k").attribute("s", key.length);
		for(int i = 0; i < key.length; i++){
			writer.element("k").attribute("v", hider.toInt(key[i])).pop();
		}

		// Closes the outer element. Without this pop, the next key would be written nested inside
		// this one.
		writer.pop();

	}


	private void hideKeys(){
		KeyHider hider = new KeyHider(49);

		// HashMap iteration does not follow insertion order, so the printed index records which
		// position each name took in the written file.
		HashMap<String,String> keypairs = new HashMap<String,String>();
		keypairs.put("publickey", "PUBLIC_KEY_PLACEHOLDER");
		keypairs.put("admobMediation", "ADMOB_MEDIATION_ID_PLACEHOLDER");
		keypairs.put("admobNoMed", "ADMOB_NO_MEDIATION_ID_PLACEHOLDER");
		keypairs.put("amdobMedium", "ADMOB_MEDIUM_ID_PLACEHOLDER");
		keypairs.put("PHToken", "PH_TOKEN_PLACEHOLDER");
		keypairs.put("PHSecret", "PH_SECRET_PLACEHOLDER");
		keypairs.put("revmob", "REVMOB_APP_ID_PLACEHOLDER");
		String finalString = null;
		try {
			StringWriter sw = new StringWriter();
			XmlWriter writer = new XmlWriter(sw);
			// A root element wraps all key elements, and the pop after the loop closes it.
			writer.element("k");
			int i = 0;
			for (Map.Entry<String, String> entry : keypairs.entrySet()) {
				System.out.println((i++) +" " +entry.getKey());
				String value = entry.getValue();
				hideOneKey(value, writer, hider);
			}

			writer.pop();
			finalString = sw.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The file is written only when the XML was built without an IOException.
		if(finalString != null){
			File file = new File(System.getProperty("user.dir") + "/"+ "inAppItems2.xml");
			try{
				FileOutputStream fileStream = new FileOutputStream(file);
				
				// The encrypted bytes are written, not the plain XML.
				byte[] byted = EncryptedAutoSavedFile.Encrypt(finalString);
				 System.out.println("encryption done:"+byted.length); 
				
				fileStream.write(byted);
				fileStream.close();

			}catch(IOException e){
				e.printStackTrace();
			}
		}
		// Verification reads back the file just written, so it checks the encryption and the XML
		// layout together.
		testKeys(keypairs);
		File f = new File(System.getProperty("user.dir") + "/"+ "inAppItems2.xml");
		try {
			FileInputStream fi1 = new FileInputStream(f);
			// The CRC32 is taken over the encrypted file contents.
			System.out.println("crc32 for inappItems2.xml:"+LibraryVerifier.calcCRC32(fi1) );

			fi1.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each check opens its own stream, so a failed lookup prints its trace and the remaining
	 * checks still run.
	 */
	private void testKeys(HashMap<String,String> keypairs){
		File f = new File(System.getProperty("user.dir") + "/"+ "inAppItems2.xml");
		Keyfinder finder = new Keyfinder();
		try {
			String pubkey = finder.getPublicKey(new FileInputStream(f));
			if(pubkey.equals(keypairs.get("publickey"))){
				System.out.println("success on public key!");
			}else {
				System.out.println("failed on public key:"+keypairs.get("publickey"));
			}
			System.out.println("testing static");
			String pubKey = getStaticPublicKey();
			// Compared against the literal directly rather than the map entry, since this value
			// comes from the inline bytes and not from the file.
			if(pubKey.equals("PUBLIC_KEY_PLACEHOLDER")){
				System.out.println("success! on static pub key");
			} else {
				System.out.println("failed on static pub key");
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			String key = finder.getAdmobMediationKey(new FileInputStream(f));
			if(key.equals(keypairs.get("admobMediation"))){
				System.out.println("success! on admobkey mediation");
			} else {
				System.out.println(key);
				System.out.println("failed on admobkey mediation:"+keypairs.get("admobMediation"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			String admboInterstitial = finder.getAdmobNoMediationKey(new FileInputStream(f));
			if(admboInterstitial.equals(keypairs.get("admobNoMed"))){
				System.out.println("success! on admboInterstitial key");
			} else {
				System.out.println(admboInterstitial);
				System.out.println("failed on admobNoMed key:"+keypairs.get("admobNoMed"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			String admobMedium = finder.getAdmobMediumKey(new FileInputStream(f));
			if(admobMedium.equals(keypairs.get("amdobMedium"))){
				System.out.println("success! on admobMedium key");
			} else {
				System.out.println(admobMedium);
				System.out.println("failed on admobMedium key:"+keypairs.get("amdobMedium"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			String PHToken = finder.getPHTokenKey(new FileInputStream(f));
			if(PHToken.equals(keypairs.get("PHToken"))){
				System.out.println("success! on PHToken key");
			} else {
				System.out.println(PHToken);
				System.out.println("failed on PHToken key:"+keypairs.get("PHToken"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			String PHSecret = finder.getPHSecretKey(new FileInputStream(f));
			if(PHSecret.equals(keypairs.get("PHSecret"))){
				System.out.println("success! on PHSecret key");
			} else {
				System.out.println(PHSecret);
				System.out.println("failed on PHSecret key:"+keypairs.get("PHSecret"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			String revmob = finder.getRevmobKey(new FileInputStream(f));
			if(revmob.equals(keypairs.get("revmob"))){
				System.out.println("success! on revmob key");
			} else {
				System.out.println(revmob);
				System.out.println("failed on revmob key:"+keypairs.get("revmob"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
