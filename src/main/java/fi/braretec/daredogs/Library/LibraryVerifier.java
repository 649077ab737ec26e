/*
 * Checks game library files against CRC32 checksums and a list of expected files, queues any that
 * are missing or do not match, downloads the queue on an executor into local storage, and records
 * downloaded names in localFiles.xml. The constructor stores the instance in the static self and
 * loads the saved list. checkLibrary, checkAllTexturesExists and addFileMissing then fill the
 * queue, fetchNewLibrary submits one download task per queued name, and libraryFetched is polled
 * until the tasks finish. saveLocalFiles writes the list back when it changed. The static methods
 * act on self, so addFileMissing and getMissingFiles need an instance to have been constructed
 * first.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Game;
import fi.braretec.net.AssetRequest;
import fi.braretec.net.FastXMLReader;
import fi.braretec.net.FastXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class LibraryVerifier 
{
	/**
	 * Names queued for download. checkLibrary and checkAllTexturesExists add without checking for
	 * duplicates, while addFileMissing skips names already queued; getMissingFiles empties the
	 * queue once it has submitted it.
	 */
	private Array<String> filesToGet;
	/**
	 * One future per name submitted by the latest fetchNewLibrary call.
	 */
	private Array<Future<Boolean>> libraryFiles;
	/**
	 * Names of files downloaded into local storage. Download tasks add to it on worker threads
	 * while holding its lock.
	 */
	private Array<String> localFiles;
	/**
	 * Volatile because download tasks set it on worker threads and saveLocalFiles reads it on the
	 * caller's thread.
	 */
	private volatile boolean filesChanged;
	
	/**
	 * The most recently constructed instance; every static method works through it.
	 */
	private static LibraryVerifier self;
	
	public LibraryVerifier()
	{
		filesToGet = new Array<String>(false, 10, String.class);
		self = this;
		localFiles = getLocalFiles();
	}
	
	/**
	 * Does nothing until an instance has been constructed.
	 */
	public static void saveLocals()
	{
		if (self!=null)
			self.saveLocalFiles();
	}
	
	public void saveLocalFiles()
	{
		if (filesChanged)
		{
			// An empty local storage path falls back to the working directory. The load, the save,
			// the download task and clearLocalFiles all use this same rule, so they agree on where
			// files live.
			String path = Gdx.files.getLocalStoragePath();
			if (path.equals(""))
				path = System.getProperty("user.dir");
			
			File f = new File(path+"/localFiles.xml");
			FastXMLWriter xml;
			try {
				xml = new FastXMLWriter(f);
				try {
					// Writes a localfiles root with one empty child element per name;
					// getLocalFiles reads the child element names back.
					xml.element("localfiles");
					
					for (String s : localFiles)
					{
						xml.element(s).pop();
					}
					
					xml.pop();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Still reached when writing an element throws, because the inner catch handles
				// that IOException.
				xml.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns an empty array when localFiles.xml does not exist yet.
	 */
	private Array<String> getLocalFiles() 
	{
		Array<String> ret = new Array<String>(false, 10, String.class);
		String path = Gdx.files.getLocalStoragePath();
		if (path.equals(""))
			path = System.getProperty("user.dir");
		
		File f = new File(path+"/localFiles.xml");
		if (f.exists())
		{
			FastXMLReader.Element locals = FastXMLReader.parse(f);
			for (int i=0; i<locals.getChildCount();i++)
			{
				String filename = locals.getChild(i).getName();
				ret.add(filename);
			}
			return ret;
		}
		else
			return ret;
	}

	/**
	 * Reads the bundled crc file for the library, whose children t, a, c and m give the expected
	 * checksums of the textures, animations, cutscenes and main files. For name "1" these are
	 * textures1.tpdg, animations1.tpdg, cutscenes1.tpdg and 1.tpdg. All four are checked even
	 * after one fails, so a single call queues every bad file, and the result is true only if all
	 * four pass.
	 */
	public boolean checkLibrary (String name)
	{
		boolean ret = true;
		FileHandle fh = Gdx.files.internal("library/crc"+name+".tpdg"); 
		FastXMLReader xml = new FastXMLReader();
		FastXMLReader.Element crcs = xml.parse(fh.read());

		String textureName = "textures"+name+".tpdg"; 
		String animName = "animations"+name+".tpdg";
		String cutsceneName = "cutscenes"+name+".tpdg";
		String tpdgName = name + ".tpdg";
		
		FileHandle texturesFile = LibraryParser.getLibraryFilePath(textureName);
		FileHandle animationFile = LibraryParser.getLibraryFilePath(animName);
		FileHandle cutsceneFile = LibraryParser.getLibraryFilePath(cutsceneName);
		FileHandle tpdgFile = LibraryParser.getLibraryFilePath(tpdgName);

		
		if (!checkFile(texturesFile, crcs.getChildByName("t").getAttribute("crc")))
		{
			filesToGet.add(textureName);
			ret = false;
		}
		if (!checkFile(animationFile, crcs.getChildByName("a").getAttribute("crc")))
		{
			filesToGet.add(animName);
			ret = false;
		}
		if (!checkFile(cutsceneFile, crcs.getChildByName("c").getAttribute("crc")))
		{
			filesToGet.add(cutsceneName);
			ret = false;
		}
		if (!checkFile(tpdgFile, crcs.getChildByName("m").getAttribute("crc")))
		{
			filesToGet.add(tpdgName);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Compares the whole file's CRC32 with the attribute parsed as a decimal long; an attribute
	 * that is not numeric throws NumberFormatException.
	 */
	private boolean checkFile(FileHandle fh, String precalcCRC)
	{
		// A missing file fails like a corrupted one, and is fetched too.
		if (!fh.exists())
			return false;
		long crc32 = calcCRC32(fh.read());
		long prev = Long.parseLong(precalcCRC);
		if (crc32==prev)
			return true;
		else
			return false;
	}
	
	/**
	 * Consumes and closes the stream.
	 */
	public static boolean checkCRC32 (InputStream open, long crc32) 
	{
		long newCRC = calcCRC32(open);
		if (crc32 == newCRC)
			return true;
		else
			return false;
	}
	
	/**
	 * Reads an internal XML whose child element names are library files and checks each one under
	 * library/. A name that is missing there but recorded in localFiles counts as present, because
	 * it was downloaded earlier. Other missing names are queued and the shared fileMissing flag is
	 * set. A null root skips the loop.
	 */
	public void checkAllTexturesExists(String filesXml)
	{
		FileHandle fh = Gdx.files.internal(filesXml); 
		FastXMLReader xml = new FastXMLReader();
		FastXMLReader.Element files = xml.parse(fh.read());
		
		
		if (files!=null)
		for (int i=0; i<files.getChildCount(); i++)
		{
			String filename = files.getChild(i).getName();
			FileHandle f = Gdx.files.internal("library/"+filename);
			if (!f.exists())
			{
				if (localFiles.contains(filename,false))
				{
					if (AssetRequest.testing)
						System.out.println("file missing but found in locals:"+filename);
				}
				else
				{
					filesToGet.add(filename);
					BraretecAssetLibrary.fileMissing = true;
				}
			}
		}
	}
	
	public void printFilesMissing()
	{
		if (AssetRequest.testing)
			for (String s : filesToGet)
			{
				System.out.println("file:"+s+" corrupted/missing");
			}
	}
	
	/**
	 * Reads the stream to its end in 128-byte chunks. The checksum updates as a side effect of
	 * each read, which is why the loop body is empty. CRC32 yields an unsigned 32-bit value held
	 * in a long, so it compares directly with the stored decimal. On an IOException the checksum
	 * covers only the bytes read so far.
	 */
	public static long calcCRC32(InputStream open) 
	{
		CheckedInputStream cis = new CheckedInputStream(open, new CRC32());
		byte[] buf = new byte[128];
		try {
			while(cis.read(buf) >= 0) {
			}
			open.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return cis.getChecksum().getValue();
	}

	/**
	 * Unlike the other queueing paths, this one does not add a name twice.
	 */
	public static void addFileMissing(String filename)
	{
		if (!self.filesToGet.contains(filename, false))
		{
			self.filesToGet.add(filename);
			BraretecAssetLibrary.fileMissing = true;
		}
	}
	
	/**			Downloads the missing library files into local storage
	 */
	public void fetchNewLibrary(ExecutorService exec)
	{
		// Replaces any earlier futures, so libraryFetched only sees this batch.
		libraryFiles = getMissingFiles(exec);
	}

	/**			Returns true when the library has been fetched or nothing needs to be downloaded  
	 * @throws ExecutionException 
	 * @throws InterruptedException 
	 */
	public boolean libraryFetched() throws InterruptedException, ExecutionException
	{
		boolean ret = true;
		
		// fetchNewLibrary must run first. The result is the value of the last future, and only
		// when all have finished. With no futures the loop never runs and the result stays true.
		for (Future<Boolean> f : libraryFiles)
		{
			if (f.isDone())
				ret= f.get();
			else
				{
					ret=false;
					break;
				}
		}
		
		return ret;
	}
	
	/**
	 * Submits one download task per queued name, each writing to the local storage path plus that
	 * name. The queue is cleared after submission, so a second call submits nothing until new
	 * names are queued.
	 */
	public static Array<Future<Boolean>> getMissingFiles(ExecutorService exec)
	{
		Array<Future<Boolean>> futures = new Array<Future<Boolean>>(false, 10);		
		synchronized (exec)
		{
			for (final String filename : self.filesToGet)
			{
				Future<Boolean> fut = exec.submit(new Callable<Boolean>()
				{

					@Override
					public Boolean call() throws Exception 
					{
						String path = Gdx.files.getLocalStoragePath();
						if (path.equals(""))
							path = System.getProperty("user.dir");
						
						File f = new File(path+"/"+filename);
						
						
						FileOutputStream fileStream = new FileOutputStream(f);
						
						// On a failed transfer the file is reopened, which truncates it, and
						// fetched once more. The task then reports the result of the second
						// attempt.
						boolean ret = AssetRequest.getFile(Game.iCPC.getNewAssetSocket(), "Daredogs", Game.iCPC.getVersion(), filename, fileStream);
						if (!ret)
						{
							System.out.println("fail on file:"+Game.iCPC.getVersion()+" "+filename);
							fileStream.close();
							fileStream = new FileOutputStream(f);
							ret = AssetRequest.getFile(Game.iCPC.getNewAssetSocket(), "Daredogs", Game.iCPC.getVersion(), filename, fileStream);
						}
						fileStream.close();
						
						// Several tasks may finish at once, so the lock keeps their updates from
						// overlapping. Only successful downloads are recorded, and each name is
						// recorded once.
						synchronized (self.localFiles)
						{
							if (ret && !self.localFiles.contains(filename, false))
							{
								self.filesChanged=true;
								self.localFiles.add(filename);
							}
						}
						
						return ret;
					}
				});
				futures.add(fut);
			}
		}
		self.filesToGet.clear();
		return futures;
	}
	
	/**
	 * Returns false when no instance exists.
	 */
	public static boolean fileIsLocal (String filename)
	{
		if (self != null)
			return self.localFiles.contains(filename,false);
		else
			return false;
	}
	
	/**
	 * Deletes every recorded file from local storage, then forces a save so that localFiles.xml is
	 * left with an empty root.
	 */
	public void clearLocalFiles()
	{
		for (String s : localFiles)
		{
			String p = Gdx.files.getLocalStoragePath();
			if (p.equals(""))
				p = System.getProperty("user.dir");
			Gdx.files.absolute(p+"/"+s).delete();
		}
		localFiles.clear();
		filesChanged = true;
		saveLocalFiles();
	}
	
	public boolean hasMoreFilesToGet()
	{
		return filesToGet.size>0;
	}
}
