/*
 * Reads an encrypted stream, decrypts it with EncryptedAutoSavedFile.Decrypt and parses the result
 * as XML. Each child of the root holds one key: its "s" attribute is the part count, and each
 * sub-element's "v" int becomes four chars through KeyHider. The public getters choose a child
 * index, and some cut the key to a fixed length. Each getter reads the stream to the end and
 * closes it, so one stream serves one call.
 */
package fi.braretec.security;

import fi.braretec.daredogs.EncryptedAutoSavedFile;
import fi.braretec.net.FastXMLReader;
import fi.braretec.net.FastXMLReader.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class Keyfinder {
	

	/**
	 * Reads the text as ISO-8859-1, where each byte becomes one char from 0 to 255, so the cast
	 * back to byte restores the original bytes. Returns null when reading fails.
	 */
	private String decode(InputStream input){
		
		String decoded = null;
		
		
		try {
		    InputStreamReader reader = new InputStreamReader(input, "ISO-8859-1");
		    
		    char[] data = new char[1024];
		    int offset = 0;
		    int length;
		    int totalData= 0;
		    
		    // Once the buffer is full, read is asked for zero chars and returns 0, which doubles
		    // the array: 1024 chars filled gives a 2048-char array.
		    while ((length = reader.read(data, offset, data.length-offset)) != -1) {
		        if (length == 0) {
		            // out of space, double the array size
		            char[] newData = new char[data.length*2];

		            System.arraycopy(data, 0, newData, 0, data.length);
		            data = newData;
		        }else{
		        	offset += length;
		        	totalData += length;
		        }
		    }
		    reader.close();
		    
		    try {
				input.close();
			} catch (IOException e1) {
				System.out.println("KeyFinder:input.close() failed");
				e1.printStackTrace();
			}
		    byte[] d = new byte[totalData];
		    for (int k = 0; k < totalData; k++){
		    	d[k] = (byte) data[k];
		    }
			decoded = EncryptedAutoSavedFile.Decrypt(d);
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return decoded;
	}
	
	/**
	 * Each byte is sign-extended when cast, so byte -1 becomes char 0xFFFF.
	 */
	public String toString(byte[]d){
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < d.length; i++){
			builder.append((char)d[i]);
		}
		return builder.toString();
	}
	
	/**
	 * Does the same work as getAKey on XML that is already decrypted, always using child 0;
	 * returns "" when the root has no first child.
	 */
	public String decodeString(String decodeThis){
		FastXMLReader xml = new FastXMLReader();
		
		Element e = xml.parse(decodeThis);
		
		if(e.getChild(0) != null){
			Element p = e.getChild(0);
			
			int size = p.getInt("s");
			
			KeyHider hider = new KeyHider(size);
			for (int i = 0; i < p.getChildCount(); i++){
				int v = p.getChild(i).getInt("v");
				String s = hider.toString(v);
				hider.addPart(s);
			}
			return hider.getKey();
			
		}else{
			return "";
		}
	}


	/**
	 * If a child has more "v" elements than its "s" count, addPart throws.
	 */
	private String getAKey(InputStream input, int child) {
		String decoded = this.decode(input);

		FastXMLReader xml = new FastXMLReader();

		Element e = xml.parse(decoded);
		
		Element p = e.getChild(child);
		int size = p.getInt("s");
		
		KeyHider hider = new KeyHider(size);
		
		for (int i = 0; i < p.getChildCount(); i++){
			int v = p.getChild(i).getInt("v");
			String s = hider.toString(v);
			hider.addPart(s);
		}
		
		return hider.getKey();
	}
	
	/**
	 * substring throws StringIndexOutOfBoundsException if the decoded key is shorter than the
	 * requested length.
	 */
	public String getAdmobMediumKey(InputStream input){
		return this.getAKey(input, 1).substring(0, 16);
		
	}
	public String getAdmobNoMediationKey(InputStream input){
		return this.getAKey(input, 4).substring(0, 15);
	}

	public String getPublicKey(InputStream input) {
		return this.getAKey(input, 5);
	}

	public String getAdmobMediationKey(InputStream input) {
		return this.getAKey(input, 3).substring(0, 16);
	}
	
	public String getPHTokenKey(InputStream input){
		return this.getAKey(input,0);
	}
	
	public String getPHSecretKey(InputStream input){
		return this.getAKey(input,6);
	}
	
	public String getRevmobKey(InputStream input){
		return this.getAKey(input,2);
	}
	
	

}
