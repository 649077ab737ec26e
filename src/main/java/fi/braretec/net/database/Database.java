/*
 * Keeps a keyed store of records partly in memory and partly in a text file under databases/,
 * whose first line holds the record count and whose other lines read id::size::data. Subclasses
 * queue incoming records with addToQueue, and processQeueu drains the queue, merging each record
 * into an existing one found by getRecord or counting it as new. Records not in memory are fetched
 * from the file through a RecordFetcher job, using bucket offsets that load builds. save rewrites
 * the file from the untouched old lines plus every record in memory, clears memory and reloads the
 * offsets, and the processQueue and saving flags keep processing, fetching and saving from
 * overlapping.
 */
package fi.braretec.net.database;

import fi.braretec.net.AssetServer;
import fi.braretec.net.Log;
import fi.braretec.net.Timer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Database {
	/**
	 * Set by setSnapshot and cleared by the next save that actually writes, which then copies the
	 * new file into the snapshot folder.
	 */
	private volatile boolean snapshot = false;
	/**
	 * Becomes true only after load has read an existing file; until then loadRecord returns null
	 * and no pre-reads are made.
	 */
	private volatile boolean bucketsExists = false;
	private final RecordFetcher fetcher;
	private final LinkedList<Record> queue;
	private final ConcurrentHashMap<String, Record> recordsInMem;
	/**
	 * Records added since the last save; added to RECORDSONDISK to give the count written in the
	 * file header.
	 */
	private int newRecords;
	/**
	 * Also used as the monitor that lookups wait on while a save rewrites the file.
	 */
	private final AtomicBoolean saving;
	private final AtomicBoolean recordsChanged;
	/**
	 * True means free: it works as a try-lock that processQeueu and save take with compareAndSet.
	 */
	private final AtomicBoolean processQueue;
	private int RECORDSONDISK;
	private final String name;
	/**
	 * Records still left in the batch being processed, shown by printStatus beside the queue
	 * length.
	 */
	private volatile int queueSize;
	private final Timer fetchTime = new Timer("");
	private final Timer processTime = new Timer("");
	
	public Database(String name){
		fetcher = new RecordFetcher(name);
		queue = new LinkedList<Record>();
		this.name=name;	
		recordsInMem = new ConcurrentHashMap<String, Record>(1000);
		// Held true while the constructor loads, so any lookup made meanwhile waits in loadRecord.
		saving = new AtomicBoolean(true);
		recordsChanged = new AtomicBoolean(false);
		processQueue = new AtomicBoolean(true);
		load();
		saving.set(false);
		AssetServer.printHeap();
	}
	
	public void setSnapshot(){
		snapshot=true;
	}
	public void processQeueu(){
		// Only one caller drains at a time; a call that finds the lock taken returns at once and
		// leaves the queue for a later call.
		if (processQueue.compareAndSet(true, false)){
		LinkedList<Record> localList = null;
		synchronized(queue){
		if (queue.size()>0){
			// The batch is copied and the queue cleared under its lock, so addToQueue can keep
			// adding while this batch is processed.
			localList = (LinkedList<Record>)queue.clone();
			queue.clear();
			queueSize=localList.size();
		}}
		if (localList!=null)
		{
			// Each record of the batch is handed to the fetcher's preRead first, and the pre-reads
			// are cleared after the batch.
			if (bucketsExists){
				for(Record r : localList){
					fetcher.preRead(r);
				}
			}
			Iterator<Record> i = localList.iterator();
			while (i.hasNext()){
				long start = System.currentTimeMillis();
				queueSize--;
				Record r = i.next();
				Record old = getRecord(r.identifier);
				// For a known id the record already in memory stays stored and the incoming one
				// only gets updated(old); the incoming record is not put in the map.
				if (old!=null){
					recordsChanged.set(true);
					r.updated(old);
				}
				else{
					newRecord(r);
				}
				long time = System.currentTimeMillis()-start;
				processTime.addToAverage(time);
			}
			fetcher.clearPreReads();
		}
		processQueue.set(true);
		}
	}
	
	/**
	 * Looks in memory first, then on disk; a disk hit is cached in memory, which marks records
	 * changed so the next save writes it back. Returns null when neither holds the id.
	 */
	protected Record getRecord(String id){
		long start = System.currentTimeMillis();
		Record r = recordsInMem.get(id);
		if (r==null){
			r = loadRecord(id);
			if (r!=null){
				addRecordToMem(r);
			}
		}
		long time = System.currentTimeMillis()-start;
		synchronized (fetchTime){
			fetchTime.addToAverage(time);	
		}
		return r;
	}
	protected void addToQueue(Record r){
		synchronized(queue){
		queue.add(r);}
	}
	/**
	 * A record not yet in memory is added, which also sets the changed flag.
	 */
	protected void setRecordsChanged(Record r){
		if (!recordsInMem.containsKey(r.identifier)){
			addRecordToMem(r);
		}
		else{
			recordsChanged.set(true);
		}
	}
	
	protected int getRecordSize(){
		return newRecords+RECORDSONDISK;
	}

	protected abstract Record loadFromDisk(String id,String data); // must NOT add record to memory 
	
	protected abstract class Record {
		protected final String identifier;
		
		public Record(String id){
			identifier=id;
		}
		
		public abstract String getData();
		
		public abstract void updated(Record old);
	
	}
	
	
	/**
	 * Marks the queue lock free even if a processQeueu or save call still holds it.
	 */
	public void freeLock(){
		processQueue.set(true);
	}
	
	public void printStatus(){
		System.out.print(name+" status:");
		if (!processQueue.get())
			{ System.out.print("	locked!");}
		else
			{System.out.print("	sleeping");}
		
		System.out.println("	Snapshots:"+getSnapshots());
		String out = "Records:"+getRecordSize();
		// Pads with tabs so the columns of the status line stay aligned.
		if (out.length()<15){
			out+="	";
		}
		String out2 = "Hash:"+fetcher.getBuckets();
		out+="	"+out2;
		if (out2.length()<8){
			out+="	";
		}
		out += "	queue:"+queueSize+"/"+queue.size();
		System.out.println(out);
		fetcher.printStatus();
		System.out.println("[process time]		"+processTime.printLongest()+"	"+processTime.printAverage());
		System.out.println("[fetch time]		"+fetchTime.printLongest()+"	"+fetchTime.printAverage());
	}
	protected void addRecordToMem(Record r) {
		recordsChanged.set(true);
		recordsInMem.put(r.identifier,r);
	}
	protected void newRecord(Record r){
		newRecords++;
		addRecordToMem(r);
	}

	/**
	 * Runs only if the file exists. Bucket count is a quarter of the header count, at least 10:
	 * 100 records give 25 buckets, 30 give 7 and so become 10.
	 */
	private void load() {
		if (new File("databases/"+name).exists()){
		long start = System.currentTimeMillis();
		try {
			File database = new File("databases/"+name);
			FileInputStream dataIn = new FileInputStream(database); 
		InputStreamReader in = 
		new InputStreamReader(dataIn, "UTF8");						
		BufferedReader br = new BufferedReader(in,8192);
		RECORDSONDISK = Integer.parseInt(br.readLine().split("::")[1]);
		int buckets = RECORDSONDISK/4;
		if (buckets<=10){buckets=10;}
		fetcher.setBuckets(buckets);
		String l;
		String[] data = new String[2]; // [id,size]
		long last = 0;
		Timer parse = new Timer("string split");parse.stop();
		while ((l=br.readLine())!= null){
			parse.cont();
			findNameAndpos(l,data);
			parse.stop();
			// The size field is the line's length as written by save, and the extra 1 is the
			// newline, so last moves to the start of the next line; the header line's length is
			// never added to it.
			if (data.length>1){fetcher.addBucket(data[0],last);last+=(Long.parseLong(data[1])+1);}
		}
		parse.end();
		br.close();
		Timer t = new Timer("rehashing");
		fetcher.sort();
		fetcher.WriteOutBuckets();
		t.end();
		bucketsExists=true;
		
		
		} catch (IOException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		}
				long time = System.currentTimeMillis()-start;
		System.out.println("database:"+name+" load time:"+(time/1000.0f)+" s");
	}}

	
	/**
	 * Waits while a save rewrites the file and offsets, then queues a fetch job and waits on it,
	 * waking the fetcher again on each pass until the job is done.
	 */
	private Record loadRecord(String id){
		if (!bucketsExists){return null;}
		Record r = null;
		synchronized (saving){
		while (saving.get()){
			try {
				System.out.println("sleeping....");
				saving.wait();
			} catch (InterruptedException e) {
				Log.logCrash(e.toString());
				e.printStackTrace();
			}
		}}
		RecordFetcher.Job j = fetcher.addJob(id);
		synchronized (j){
		while (!j.done){
			fetcher.wakeUp();
		try {
			j.wait();
		} catch (InterruptedException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		}}}
		if (j.data!=null){
			// The line splits into id, size and data, and only the id and the third piece reach
			// loadFromDisk.
			String[] data = j.data.split("::");
			if (data.length>1){
				r = loadFromDisk(data[0],data[2]);
			}
		}

		return r;
	}
	
	public void save(){
		// Nothing is written when no record changed since the last save.
		if (recordsChanged.get()){
		boolean locked = false;
		long start = System.currentTimeMillis();
		try {
			// Holds off the queue processing, which would otherwise add or change records between
			// the writing and the clearing below. Taken before saving, which processing waits on.
			while (!processQueue.compareAndSet(true, false)){
				Thread.sleep(10);
			}
			locked = true;
			synchronized (saving){
				while (saving.get()){
					System.out.println("waiting for old save to finish");
					saving.wait();
				}
				saving.set(true);
			}		
			// The file is about to be renamed, so pending bucket reads must finish first.
			while(fetcher.reading()){
				Thread.sleep(10); // sleeps until all bucket reading finished
			}
				System.out.println(name+" saving...");
				StringBuilder builder = new StringBuilder();
			File tmp = new File("databases/"+name+"tmp");
			boolean copy = false;
			// The old file becomes the tmp copy, and its lines are carried over unless their id is
			// in memory.
			if (new File("databases/"+name).exists())
				{ new File("databases/"+name).renameTo(tmp); copy = true;}
			
			File out = new File("databases/"+name);
			
			FileOutputStream dataOut = new FileOutputStream(out); 
			OutputStreamWriter w =
			new OutputStreamWriter(dataOut, "UTF8"); 						
			BufferedWriter bw = new BufferedWriter(w);

			//writing header
			bw.write("records::"+getRecordSize()+"\n");
			Timer t = new Timer("copying old");		
			//copying old data over that hasn't changed
			if (copy){
				FileInputStream dataIn = new FileInputStream(tmp);
			InputStreamReader in = 
			new InputStreamReader(dataIn, "UTF8");						
			BufferedReader old = new BufferedReader(in,8192);
			String l = old.readLine(); //skip header
			while ((l=old.readLine()) != null){
				String name = findName(l);
				// Ids held in memory are skipped here because they are written from memory below.
				if (recordsInMem.containsKey(name)){

				}
				else{
					bw.write(l);
					bw.write('\n');	
				}
					
			}
			old.close();}
			tmp.delete();
			t.end();
					

			//write new records
			Timer proc = new Timer("str replace");
			Timer newEL = new Timer("new selements");
			proc.stop();
			
	        Enumeration<Record> e = recordsInMem.elements();
	        StringBuilder b = new StringBuilder();
	        while (e.hasMoreElements()){

	        	Record r = e.nextElement();
	        	String d;

	        	// Reads the data under the record's lock so it is not read halfway through a
	        	// change.
	        	synchronized(r)
	        	{
	        		d = r.getData();
	        	}
	        	proc.cont();
				// Strips newlines, carriage returns and tabs so each record stays on one line.
				d = processData(b, d);
					proc.stop();
					////// record size int the records::size thing ////
				    int size = r.identifier.length()+d.length()+4; // len(ID)+len(data)+4(:: and ::)
				    int sizeSize=Integer.toString(size).length();
				    size += sizeSize;
				    if (sizeSize!=Integer.toString(size).length())
				    	{ size += 1;}
				    builder.append(r.identifier);
				    builder.append("::");
				    builder.append(size);
				    builder.append("::");
					builder.append(d);

					bw.write(builder.toString());
					bw.write('\n');
			        builder.delete(0, builder.length());

	        }
		proc.end();
		newEL.end();
		bw.flush();
		bw.close();
	
        // Everything is now on disk, so memory is emptied and load rebuilds the offsets and the
        // disk count.
        recordsChanged.set(false);
        newRecords=0;
        recordsInMem.clear();
        
        //call load to update Buckets.
		load();
		// Releases both flags together and wakes lookups waiting in loadRecord.
		synchronized(saving){
			saving.set(false);
			locked = false;
			processQueue.set(true);
			saving.notifyAll();
		}
		
		if (snapshot){
			snapshot = false;
			
	    	String folder = "databases/"+name+"_snapshots";
	    	if (!new File(folder).exists()){
	    		new File(folder).mkdirs();
	    	}
	    	// Snapshots are numbered by how many files the folder already holds, and the copied
	    	// header gets AssetServer.getTime appended.
	    	int i = new File(folder+"/").list().length;
	        File snap = new File(folder+"/"+name+i);
	        Log.entry("making snapshot:"+name+i);
	        
			FileInputStream dataIn = new FileInputStream("databases/"+name);
			InputStreamReader in = 
			new InputStreamReader(dataIn, "UTF8");							
			BufferedReader old = new BufferedReader(in,8192);
			FileOutputStream dataOut1 = new FileOutputStream(snap);
			OutputStreamWriter w1 =
			new OutputStreamWriter(dataOut1, "UTF8"); 						
			bw = new BufferedWriter(w1);
			String l = old.readLine(); //header
			bw.write(l+" "+AssetServer.getTime()+"\n");
			while ((l=old.readLine()) != null){
				bw.write(l);
				bw.write('\n');				
			}
			bw.close();
			old.close();
			dataIn.close();
			dataOut1.close();
		}
		
		Runtime.getRuntime().gc();
		
		} catch (FileNotFoundException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		} catch (InterruptedException e) {
			Log.logCrash(e.toString());
			e.printStackTrace();
		} finally {
			// Releases the flags only when this call took the lock and an exception stopped it
			// before the normal release.
			if (locked){
				synchronized(saving){
					saving.set(false);
					processQueue.set(true);
					saving.notifyAll();
				}
			}
		}
		long time = System.currentTimeMillis()-start;
		System.out.println("database:"+name+" save time:"+(time/1000.0f)+" s");
		
	}}
	
	private int getSnapshots() {
		String folder = "databases/"+name+"_snapshots";
		if (!new File(folder).exists()){return 0;}
		String[] files = new File(folder+"/").list();
		return files.length;
	}


	/**
	 * Returns the text before the first "::" in a line.
	 */
	private String findName(String l) {
		int end = 0;
		int size = l.length();
		for (int i = 0; i < size;i++){
		if (l.charAt(i)==':'&&l.charAt(i+1)==':'){end=i;break;}
		}
		return l.substring(0, end);
	}
	/**
	 * Puts the text before the first "::" into data[0] and the text between the first and second
	 * "::" into data[1], writing into the caller's array without clearing it.
	 */
	public static void findNameAndpos(String l,String data[]) {
		int start = 0;
		int end ;
		int size = l.length();
		for (int i = 0; i < size;i++){
		if (l.charAt(i)==':'&&l.charAt(i+1)==':'){
		end=i;
		if (start!=0){
			data[1]= l.substring(start, end);
			break;}
		else{
			data[0]=l.substring(0,end);
			start = end+2; i+=2;

		}
		}
		}
		
	}
	/**
	 * Reuses the caller's builder, emptying it first.
	 */
	private String processData(StringBuilder b,String data){
		b.delete(0, b.length());
			char[] seq = data.toCharArray();
			for (int i = 0;i<seq.length;i++){
				char c = seq[i];
				if (c!='\n'&&c!='\r'&&c!='\t')
        		{ b.append(c);}
			}
			return b.toString();
	}
	/**
	 * Stops the background fetcher; records still in memory are not saved here.
	 */
	public void stop(){
		fetcher.stopFetcher();
	}
	

}
