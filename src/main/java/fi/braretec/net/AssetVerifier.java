/*
 * Recomputes CRC32 checksums of asset files and compares them with decimal values stored in XML
 * descriptors, and checks that the files listed in an XML index exist. checkLibrary and
 * checkExtras read the expected values and pass each file to checkFile, which hashes it through
 * calcCRC32. A mismatch or a missing file gives false instead of an exception.
 */
package fi.braretec.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Class to check asset files on server for validity by (re)calculating CRC returning false if they do not match
 * Needs to be called before Server actually uses the files
 */
public class AssetVerifier {
	private static AssetVerifier self;



	public AssetVerifier() {
		self = this;
	}
	/**
	 * For library foo, it reads crcfoo.tpdg, whose children t, a, c and m hold the crc values for
	 * texturesfoo, animationsfoo, cutscenesfoo and foo.tpdg. All four files are checked even after
	 * a failure, and the result is true only if all of them match.
	 */
	public boolean checkLibrary(String name,String root) throws FileNotFoundException, IOException{
		boolean ret = true;
		FastXMLReader.Element crcs = FastXMLReader.parse(new File(root+"/crc"+name+".tpdg"));
		File t = new File(root+"/textures"+name+".tpdg");
		File a = new File(root+"/animations"+name+".tpdg");
		File c = new File(root+"/cutscenes"+name+".tpdg");
		File m = new File(root+"/"+name+".tpdg");
		if (!checkFile(t,crcs.getChildByName("t").getAttribute("crc"))){
			ret = false;
		}
		if (!checkFile(a,crcs.getChildByName("a").getAttribute("crc"))){
			ret = false;
		}
		if (!checkFile(c,crcs.getChildByName("c").getAttribute("crc"))){
			ret = false;
		}
		if (!checkFile(m,crcs.getChildByName("m").getAttribute("crc"))){
			ret = false;
		}
		
		return ret;
	}
	/**
	 * A missing file is printed and counted as a mismatch; the stored value is parsed as a decimal
	 * long, which can hold any unsigned 32-bit CRC.
	 */
	private boolean checkFile(File fh, String precalcCRC){
		try {
			long crc = calcCRC32(new FileInputStream(fh));
			long pre = Long.parseLong(precalcCRC);
			if (crc == pre)
				return true;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean checkAllTexturesExists(String filesXml, String root)
			throws FileNotFoundException, IOException {
		boolean ret = true;
		FastXMLReader.Element files = FastXMLReader.parse(new File(root+"/"+filesXml));
		if (files!=null)
		for (int i = 0; i<files.getChildCount();i++){
			String filename = files.getChild(i).getName();
			if (!new File(root+"/"+filename).exists()){
				System.out.println("file missing:"+root+"/"+filename);
				ret = false;
			}
		}
		
		return ret;
	}
	/**
	 * Reads the stream to its end in 128-byte chunks so that CheckedInputStream feeds every byte
	 * to the CRC. After a read error it logs and returns the checksum of the bytes read so far.
	 */
	public static long calcCRC32(InputStream in){
		CheckedInputStream cis = new CheckedInputStream(in, new CRC32());
		byte[] buf = new byte[128];
		try {
			while(cis.read(buf) >= 0) {
			}
			in.close();
		} catch (IOException e) {
		    Log.logCrash(e.toString());
			e.printStackTrace();
		}
		return cis.getChecksum().getValue();
	}
	
	/**
	 * Each child names a file in attribute f and its expected checksum in crc. It stops at the
	 * first mismatch and prints the expected value; ok never changes, so finishing the loop means
	 * every file matched.
	 */
	public boolean checkExtras(String s, String root) throws FileNotFoundException, IOException {
		boolean ok = true;
		FastXMLReader.Element files = FastXMLReader.parse(new File(root+"/"+s));
		for (int i = 0; i<files.getChildCount();i++){
			FastXMLReader.Element fileToCheck = files.getChild(i);
			String file = fileToCheck.getAttribute("f");
			String crc = fileToCheck.getAttribute("crc");
			File f = new File(root+"/"+file);
			System.out.println("checking:"+root+"/"+file);
			if (!checkFile(f, crc)){
				System.out.println("error when checking "+root+"/"+file);
				System.out.println("crc does not match:"+Long.parseLong(crc)+ " found in file");
				return false;
			}
		}
		return ok;
	}
}
