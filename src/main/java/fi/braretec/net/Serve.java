/*
 * Serves one client connection per instance as a Runnable: readInput collects bytes until a
 * three-character trailer, "EOF" for plain text or "EEF" for encrypted bytes that
 * AssetCoding.Decrypt turns into text, and FastXMLReader parses the result. processInput takes the
 * root element's name as the command and its first child as the payload, and sendResponse then
 * dispatches on the command. "freq" streams an asset file (through FileCache), "data" updates user
 * data, and "token"/"tokenpoll" hand the stream to TokenData. A static connection counter and a
 * shared serve-time Timer, updated by every instance, are reported by printStatus.
 */
package fi.braretec.net;

import fi.braretec.net.FastXMLReader.Element;
import fi.braretec.net.database.TokenData;
import fi.braretec.net.database.UserData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class Serve implements Runnable{

	private final Socket socket;
	/**
	 * Set once a message has been parsed or reading has failed; it ends the loop in run after at
	 * most one response.
	 */
	private boolean quit;
	/**
	 * Shared by every connection thread; Timer has no locking of its own, so run updates it inside
	 * a synchronized block on this object.
	 */
	private static final Timer serveTime = new Timer("connection time");
	/**
	 * Live connections: raised in the constructor and lowered at the end of run, so it counts
	 * sockets not yet closed.
	 */
	private static final AtomicInteger open = new AtomicInteger(0);
	private String command;
	private Element payloadData;
	
	public Serve(Socket s){
		socket=s;
		open.incrementAndGet();
	}
	public void run() {
		
		long start = System.currentTimeMillis();

		// Each pass reads one whole message; when reading fails, quit is set with command still
		// null, so sendResponse writes nothing and the loop ends.
		do{
				processInput(readInput(socket));
				if (quit){
				try {
					sendResponse(socket.getOutputStream());
					
				} catch (IOException e) {
					Log.logError(e.toString());
					e.printStackTrace();
				}}
				else{
				// Reached only when parsing produced no element and quit stayed false; the 10 ms
				// pause comes before the next read attempt.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Log.logError(e.toString());
					e.printStackTrace();
				}}
		}while (socket.isConnected() && (!quit));
		
		try {
			socket.close();
		} catch (IOException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		}
		open.decrementAndGet();
		long time = System.currentTimeMillis()-start;
		synchronized (serveTime){
			serveTime.addToAverage(time);	
		}

	}
	
	public static void printStatus(){
		String out = "open:"+open.get();
		// Pads with a tab so the timer columns line up across status lines.
		if (out.length()<18){
			out+="	";
		}
		System.out.println("[conn]	"+out+"	"+serveTime.printLongest()+"	"+serveTime.printAverage());
	}
	
	private void sendResponse(OutputStream outputStream) {
		// A null command means no message was parsed; each known command also needs a payload, and
		// anything else is only printed to the console.
		if (command!=null){
		try{
			if (command.equals("freq") && payloadData!=null){
				sendFile(outputStream,payloadData);
			}
			else if (command.equals("data") && payloadData!=null){
				// Nothing is written back for "data"; the flush below still runs.
				UserData.updateUser(payloadData);
			}
			else if (command.equals("token") && payloadData!=null){
				TokenData.processTokenRequest(outputStream,payloadData);
			}
			else if (command.equals("tokenpoll") && payloadData!=null){
				TokenData.tokenPoll(outputStream,payloadData);
			}
			else{
				System.out.println("command:"+command);
				if (payloadData!=null){	
					System.out.println("payload:");
					System.out.println(payloadData.getName());
					for (int i = 0;i<payloadData.getChildCount();i++){
						System.out.println(payloadData.getChild(i).getName());
					}
				}
			}
			outputStream.flush();
		} catch (IOException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		}}
		
	}
	private void sendFile(OutputStream outputStream,Element data){
		String game = data.getName();
		String version = data.getAttribute("v");
		String file = data.getAttribute("f");
		// The path is built from the payload's name and its "v" and "f" attributes, all taken from
		// the client.
		String filename = "gameassets/"+game+"/"+version+"/"+file;
		String log = socket.getInetAddress()+":"+socket.getPort()+" Sending "+filename;
		try {
			// Canonical paths resolve ".." first, so a value such as f="../../x" that leaves
			// gameassets is rejected and logged like a missing file.
			if (!isInsideFolder(new File("gameassets"), new File(filename))){
				throw new FileNotFoundException(filename);
			}
			// check if file is in mem cache
			byte[] buf = FileCache.getFile(filename);
			if (buf==null){
				//check if can cache
				boolean cacheFile = true;
				// The cache check happens before sending, so a full cache skips the second read of
				// the file entirely.
				if (FileCache.cacheFull()){
					cacheFile = false;
				}
				FileInputStream fileIn = new FileInputStream(new File(filename));				
				// send the file
				byte[] b = new byte[1024];
				int len;
				while ((len=fileIn.read(b))>=0){
					outputStream.write(b, 0, len);
				}
				fileIn.close();
				//cache file
				if (cacheFile && new File(filename).length()<=1024*1024*10){
					fileIn = new FileInputStream(new File(filename));
					byte[] cache = new byte[1024*1024*10];
					len=0;
					int totalLen = 0;
					// Reads until EOF or until the 10 MB buffer is full; the trimmed copy below
					// makes the cached array exactly totalLen bytes long.
					while (totalLen<cache.length && (len=fileIn.read(cache,totalLen,cache.length-totalLen))>=0){
						totalLen+=len;
					}
					String s = "caching "+filename+" done:"+totalLen+" bytes "+(totalLen/1024)+" kB";
					Log.logFileCache(s);
					byte[] c = new byte[totalLen];
					System.arraycopy(cache, 0, c, 0, totalLen);
					FileCache.addFileToCache(filename,c);
					fileIn.close();
				}
			}
			else{
				log+=" from cache";
				outputStream.write(buf);
			}	
		} catch (FileNotFoundException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		}
		// Logged on success and on failure alike.
		Log.logFileRequest(log);

		
	}
	
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Adding the separator stops a sibling folder such as "gameassets2" from matching the
		// prefix, and also rejects the base folder itself.
		return filePath.startsWith(basePath + File.separator);
	}
	
	/**
	 * Only the first child becomes the payload; any further children are ignored.
	 */
	private void processInput(Element data){
		if (data!=null){
			command=data.getName();
			if (data.getChildCount()>0){
				payloadData = data.getChild(0);
			}
			quit=true;

		}
	}
	
	/**
	 * Each byte is cast to a char on its own, so no charset decoding takes place; buf keeps every
	 * raw byte read so far because the EEF branch decrypts bytes, not text.
	 */
	private Element readInput(Socket socket){
		FastXMLReader reader = new FastXMLReader();
		StringBuilder builder = new StringBuilder();		
		try {
		InputStream in = socket.getInputStream();
		byte[] buf = new byte[1024];
		String data="";

		// create buffered input stream to decrease the context switches
		// caused by native calls to underlying stream
		BufferedInputStream bi = new BufferedInputStream(in, buf.length);
		int len;
		int offset=0;
		do{
		    // read in the available data (after first read it
		    // is impossible to make direct decision how many
		    // bytes will be available so read at most as
		    // many bytes as the buffer can at a time
		    len = bi.read(buf,offset,buf.length-offset);
		    if(len<0) { break; }
		    for (int i = 0;i<len;i++){
		    	builder.append((char)buf[i+offset]);
		    }
		    String d = builder.toString();			
		    if (len==0){
		    	// if buffer space is exhausted but there remains still data in the incoming network buffer
		    	// resize the buffer, and continue reading
					byte[] newBuf = new byte[buf.length*2];
					System.arraycopy(buf, 0, newBuf, 0,buf.length);
					buf=newBuf;
		    }
		    else{
		    	offset+=len;
		    }
			// The trailer is checked on the whole text so far, so it can also arrive split across
			// two reads.
			if (d.length()>=3 && d.substring(d.length()-3).equals("EOF")){
				// input is string
				data=builder.toString().substring(0, d.length()-3);
				break;
			}
			
			if (d.length()>=3 && d.substring(d.length()-3).equals("EEF")){
					// input is encrypted binary data
					byte[] newBuf=new byte[offset-3];
					System.arraycopy(buf, 0, newBuf, 0,offset-3);
					data=AssetCoding.Decrypt(newBuf);
					break;
			}
			
	
		    
		}while(true);
		return reader.parse(data);
		} catch (SocketTimeoutException e) {
			Log.logTimeout(e.toString());
			quit=true;
		}
		catch (IOException e) {
			quit=true;
			Log.logCrash(e.toString());
		}
		return null;

	}
	
}
