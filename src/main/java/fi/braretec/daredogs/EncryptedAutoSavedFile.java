/*
 * Saves an object's plain public fields as attributes of one XML element, encrypts that text with
 * AES in CBC mode and writes it to a file, then reverses the steps to fill another object's
 * fields. save reads fields by reflection and passes the XML string to Encrypt. loadFile passes
 * the file bytes to Decrypt, parses the text with FastXMLReader and sets the matching fields.
 * Encrypt and Decrypt share the static key and the same fixed IV, which is what lets a file
 * written by save be read back.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlWriter;

import fi.braretec.net.FastXMLReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract  class EncryptedAutoSavedFile {

// Placeholder 256-bit AES key
private static byte[] key = new byte[]{(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0,(byte) 0};

    


	/**
	 * A failure at any step is printed and skipped rather than thrown, so a field that cannot be
	 * read is left out and the rest of the element is still written.
	 */
	public static void save(Object toSave, String filename)
	{
		StringWriter swriter = new StringWriter();
		XmlWriter xml = new XmlWriter(swriter);
		// getDeclaredFields covers only the object's own class, so fields inherited from a
		// superclass are never saved.
		Field[] fields = toSave.getClass().getDeclaredFields();
		
		
		try {
			// The object becomes one element named savedFile with one attribute per field, and pop
			// closes it before the text is taken from the StringWriter.
			xml.element("savedFile");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		for(Field f:fields)
		{
			
			try 
			{
				// only fields that are exactly public (no other modifiers) are saved
				if(f.getModifiers()==Modifier.PUBLIC)
				{

					xml.attribute(f.getName(), f.get(toSave));
				
				}
			} 
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
				
			}
		
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		try {
			xml.pop();
		} catch (IOException e1) {
			e1.printStackTrace();
		}	
		// An empty local storage path falls back to the working directory; loadFile and exists
		// repeat this so all three methods resolve the same file.
		String path =  Gdx.files.getLocalStoragePath();
		if(path.equals(""))
			{
			path = System.getProperty("user.dir");
			}
		
			File file = new File(path+"/"+filename);
			
			

			
			
			
		
		try 
		{
			

			FileOutputStream fileStream = new FileOutputStream(file);
			byte[] encrypted = Encrypt(swriter.toString());
			fileStream.write(encrypted);		
			fileStream.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns the decrypted text, or null if any cipher step fails, for example when the data
	 * length is not a whole number of AES blocks.
	 */
	public static String Decrypt(byte[] data)
	{
	    byte[] decrypted = null;

		try 
		{
			SecretKeySpec keyspec = new SecretKeySpec(key,"AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			
			IvParameterSpec iv;
			iv = new IvParameterSpec("jerajasprjas5678".getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
			decrypted = cipher.doFinal(data);
			
		} catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
		} catch (InvalidKeyException e) 
		{
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) 
		{
			e.printStackTrace();
		} catch (BadPaddingException e) 
		{
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) 
		{
			e.printStackTrace();
		}
			StringBuilder builder = new StringBuilder();
			if(decrypted!=null)
			{
			for (byte temp : decrypted)
			{
			builder.append((char)temp);
			}
			return builder.toString();
			}
			else 
			{
				return null;
			}
				
		}
	/**
	 * Encrypts the string's bytes in the platform default charset, padded to whole 16-byte blocks,
	 * so a 20-byte string gives 32 bytes; returns null if the cipher cannot be set up.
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
			encrypted= cipher.doFinal(data.getBytes());
		} catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
		} catch (InvalidKeyException e) 
		{
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) 
		{
			e.printStackTrace();
		} catch (BadPaddingException e) 
		{
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) 
		{
			e.printStackTrace();
		}

			return encrypted;
				
		}
		
	
	/**
	 * Fields with no matching attribute keep their values, and nothing changes if the file is
	 * missing or cannot be decrypted.
	 */
	public static void loadFile(String name, Object loaded)
	{
		String path =  Gdx.files.getLocalStoragePath();
		if(path.equals(""))
			{
			path = System.getProperty("user.dir");
			}
		String decoded = null;
		File f = new File(path+"/"+name);
		try 
		{
			FileInputStream stream = new FileInputStream(f);
			// The buffer is sized from the file length first, and the loop copies one byte per
			// read until end of stream, then decrypts the whole buffer.
			byte[] data = new byte[(int)f.length()];
			int i =0;
			for(int value = stream.read(); ; value = stream.read())
			{
				if(value==-1)
				{
					decoded = Decrypt(data);
					stream.close();
					break;
				}
				data[i++] = (byte)value;
			}
			
		} catch (FileNotFoundException e) 
		{

			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

		if(decoded!=null)
		{
			Field[] fields = loaded.getClass().getDeclaredFields();
			FastXMLReader.Element e = FastXMLReader.parseString(decoded);
			
			if (e.hasAttributes())
			{
				for(FastXMLReader.Attribute attr:e.getAttributes())
				{
					
					for(Field field:fields)
					{
					if(field.getName().equals(attr.getName()))
						{
						try 
								{
								
								// Every value is parsed as an int; a non-numeric value throws
								// NumberFormatException, a kind of IllegalArgumentException, so it
								// is printed and that field is skipped.
								field.set(loaded, Integer.parseInt(attr.getValue()));
								
								}
						catch (IllegalArgumentException e1)
								{
								e1.printStackTrace();
									
								} 
						catch (IllegalAccessException e1) 
								{
								e1.printStackTrace();
								}
						
						
						// Declared field names are unique within a class, so the search stops at
						// the first match.
						break;
						}
					}
					
					
				}
				
				
			}
		}
	}
	public static boolean exists(String name)
	{
		String path =  Gdx.files.getLocalStoragePath();
		if(path.equals(""))
			{
			path = System.getProperty("user.dir");
			}
		File f = new File(path+"/"+name);
		return f.exists();
		
		
	}
	
}
