/*
 * Runs a background thread that turns record identifiers into file offsets and then reads those
 * record lines from the database file. Waiting callers get their results through Job objects.
 * Callers register Jobs with addJob or preRead, which put them in recordsToFetch, then call
 * wakeUp. Each pass takes up to 500 jobs, scans the buckets file once to find their offsets, and
 * moves the jobs it finds to recordsToRead. It then reads the database file in one forward pass.
 * The buckets file is built beforehand by calling setBuckets, addBucket for every record, sort and
 * WriteOutBuckets, in that order.
 */
package fi.braretec.net.database;

import fi.braretec.net.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background thread that looks up record positions from the bucket index and reads
 * the records from the database file, so that reading from the disk is not done by
 * the threads doing everything else.
 */
public class RecordFetcher extends Thread
{
	/**
	 * Cap on jobs taken from recordsToFetch per pass, so one scan of the buckets file handles at
	 * most 500 lookups. The rest are handled in the next pass, which follows at once because
	 * doWork leaves shouldRead set while recordsToFetch is not empty.
	 */
	private static final int maxToProcess=500;
	/**
	 * Number of lines in the buckets file; each identifier maps to line Math.abs(hashCode %
	 * BUCKETRECORDS). setBuckets must set it before any Bucket or Job is built, because a zero
	 * value makes that modulo throw ArithmeticException.
	 */
	private int BUCKETRECORDS;

	private ArrayList<SortPile> bucketpiles;
	private final String databaseName;
	/**
	 * Jobs waiting for their bucket lookup, keyed by identifier, so putIfAbsent lets repeated
	 * requests for one id share a single Job.
	 */
	private final ConcurrentHashMap<String, Job> recordsToFetch;
	/**
	 * Jobs whose data offset has been found and that still need the file read; access is guarded
	 * by the list's own monitor.
	 */
	private final ArrayList<Job> recordsToRead;
	/**
	 * Jobs started ahead of demand by preRead, so a later addJob for the same id takes over the
	 * Job already in progress instead of creating another.
	 */
	private final ConcurrentHashMap<String, Job> preReadRecord;


	/**
	 * The three counters are peaks shown only by printStatus: largest pre-read map, largest batch
	 * looked up in the buckets file, largest batch read from the database file.
	 */
	private int maxPreReads;
	private int concurrentFetch;
	private int concurrentReads;
	/**
	 * Serves as both the wake-up flag and the monitor the thread waits on. wakeUp sets it and
	 * doWork clears it under the same lock, so a wakeUp arriving as a pass ends is not lost.
	 */
	private final AtomicBoolean shouldRead;
	private volatile boolean running;

	public RecordFetcher(final String name)
	{
		this.databaseName=name;
		this.recordsToFetch=new ConcurrentHashMap<String, Job>(100);
		this.recordsToRead=new ArrayList<Job>(100);
		this.preReadRecord=new ConcurrentHashMap<String, Job>(100);
		this.maxPreReads=0;
		this.concurrentFetch=0;
		this.concurrentReads=0;
		this.shouldRead=new AtomicBoolean(false);
		this.running=true;

		this.setUncaughtExceptionHandler(new UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread t, Throwable e)
			{
				Log.logCrash(("RecordFetcher "+name+" crashed:"+t+" Exception:"+e.toString()));
			}
		});
		// The thread starts before the constructor returns, so the fetcher waits for work as soon
		// as it exists.
		this.start();
	}

	@Override
	public void run()
	{
		while(this.running)
		{
			synchronized(this.shouldRead)
			{
				while(!this.shouldRead.get())//This is a slightly dirty patch for checking for spurious wakes
				{
					try
					{
						// An interrupt is only logged and waiting resumes; it does not stop the
						// thread, only running does.
						this.shouldRead.wait();
					}
					catch(final InterruptedException e)
					{
						Log.logCrash(e.toString());
						e.printStackTrace();
					}
				}
			}
			// Runs outside the lock, so callers of wakeUp are not blocked during disk reads.
			doWork();
		}
	}

	private void doWork()
	{
		// Order matters: readList moves resolved jobs into recordsToRead, and readRecord reads
		// them in the same pass.
		readList();
		readRecord();
		synchronized(this.shouldRead)
		{
			// Jobs that arrived during the pass keep the flag set, so run starts another pass
			// without waiting.
			if(recordsToFetch.size()==0)
			{
				this.shouldRead.set(false);
			}
		}
	}

	public void stopFetcher()
	{
		this.running=false;
		// The wakeUp is needed to release a thread blocked in wait; it then makes one more doWork
		// pass before the loop sees running is false.
		wakeUp();
	}

	public void wakeUp()
	{
		synchronized(this.shouldRead)
		{
			this.shouldRead.set(true);
			this.shouldRead.notify();
		}
	}

	public boolean reading()
	{
		return this.shouldRead.get();
	}

	public void printStatus()
	{
		// Tabs pad the output into columns. For "Reads:5" (7 characters) the first check adds a
		// tab, giving 8, and the second check adds another.
		String out="Reads:"+this.concurrentReads;
		if(out.length()<18)
		{
			out+="\t";
		}
		if(out.length()<9)
		{
			out+="\t";
		}

		String fetchStatus="Fetchs:"+this.concurrentFetch;

		out+="\t"+fetchStatus;
		if(fetchStatus.length()<8)
		{
			out+="\t";
		}
		
		out+="\tPreReads:"+this.maxPreReads;

		System.out.println(out);
	}

	/*
	 * The buckets are divided into piles of about 1000 records each to limit memory usage
	 * while sorting.
	 */
	public void setBuckets(final int records)
	{
		// Pre-reads are dropped because bucket lines depend on BUCKETRECORDS, so old Jobs could
		// point at wrong lines.
		this.preReadRecord.clear();
		this.BUCKETRECORDS=records;
		this.bucketpiles=new ArrayList<SortPile>(10);
		// For example, 2500 records give ceil(2.5)=3 piles. Each pile truncates its own file
		// databases/<name>pile<p>, and a pile that fails to open is skipped.
		final int piles=(int) Math.ceil(((float) this.BUCKETRECORDS)/1000f);
		for(int p=0; p<piles; p++)
		{
			try
			{
				this.bucketpiles.add(new SortPile(this.databaseName, p));
			}
			catch(final FileNotFoundException e)
			{
				Log.logCrash(e.toString());
				e.printStackTrace();
			}
			catch(final UnsupportedEncodingException e)
			{
				Log.logCrash(e.toString());
				e.printStackTrace();
			}
		}
	}

	public void addBucket(final String name, final long last)
	{
		final Bucket b=new Bucket(name, last);
		final int rowsInAPile=(int) Math.ceil(((float) this.BUCKETRECORDS)/((float) this.bucketpiles.size()));
		final int p=(int) Math.floor(((float) b.pos)/rowsInAPile);
		final SortPile pile=this.bucketpiles.get(p);
		pile.addToPile(name, last);
	}

	/**
	 * Only closes, and so flushes, the pile writers; sorting happens in WriteOutBuckets, which
	 * needs the piles complete.
	 */
	public void sort()
	{
		for(final SortPile p: this.bucketpiles)
		{
			try
			{
				p.close();
			}
			catch(final IOException e)
			{
				Log.logCrash(e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes one line per bucket position, from 0 up to BUCKETRECORDS-1, holding id::offset::
	 * pairs for every record hashing there, or nothing if none does. Piles are loaded and sorted
	 * one at a time, so only one pile is in memory, and loadPile deletes each pile file.
	 */
	public void WriteOutBuckets() throws IOException
	{
		final File bucket=new File("databases/"+this.databaseName+"buckets");
		final FileOutputStream bucketOut=new FileOutputStream(bucket);
		final OutputStreamWriter writer=new OutputStreamWriter(bucketOut, "UTF8");
		final BufferedWriter bw=new BufferedWriter(writer, 8192);
		int currentLine=0;
		final StringBuilder builder=new StringBuilder();
		for(final SortPile p: this.bucketpiles)
		{
			final ArrayList<Bucket> buckets=p.loadPile();
			Collections.sort(buckets);
			for(final Bucket b: buckets)
			{
				boolean correctLine=false;
				while(!correctLine)
				{
					if(b.pos==currentLine)
					{
						correctLine=true;
					}
					else if(b.pos<currentLine)
					{
						System.out.println("wrong order, breaking");
						break;
					}
					else
					{
						currentLine++;
						bw.newLine();
					}
				}
				if(b.pos==currentLine)
				{
					builder.append(b.id);
					builder.append("::");
					builder.append(b.position);
					builder.append("::");
					bw.write(builder.toString());
					builder.delete(0, builder.length());
				}
			}
		}
		// Pads trailing empty buckets so readList can count lines up to the last position.
		while(currentLine!=this.BUCKETRECORDS)
		{
			currentLine++;
			bw.newLine();
		}
		bw.close();
	}

	public int getBuckets()
	{
		return this.BUCKETRECORDS;
	}

	/**
	 * Begins a lookup ahead of need, reusing any Job already queued for the id; it does not call
	 * wakeUp.
	 */
	public void preRead(final Database.Record r)
	{
		if(!this.preReadRecord.containsKey(r.identifier))
		{
			final Job n=new Job(r.identifier);
			final Job old=this.recordsToFetch.putIfAbsent(r.identifier, n);
			final Job j=old==null?n:old;
			this.preReadRecord.put(r.identifier, j);
			if(this.preReadRecord.size()>this.maxPreReads)
			{
				this.maxPreReads=this.preReadRecord.size();
			}
		}
	}

	/**
	 * Hands a pre-read Job over once, removing it from preReadRecord; otherwise returns a new or
	 * already-queued Job. Callers wait on the returned Job's monitor until done; addJob itself
	 * does not wake the thread.
	 */
	public Job addJob(final String id)
	{
		Job j=this.preReadRecord.get(id);
		if(j==null)
		{
			final Job n=new Job(id);
			final Job old=this.recordsToFetch.putIfAbsent(id, n);
			j=old==null?n:old;
		}
		else
		{
			this.preReadRecord.remove(id);
		}
		return j;
	}

	public void clearPreReads()
	{
		this.preReadRecord.clear();
	}

	/**
	 * Releases waiters after an error with done set and data left unset.
	 */
	private void finishJobs(final Collection<Job> jobs)
	{
		for(final Job j: jobs)
		{
			synchronized(j)
			{
				j.done=true;
				j.notifyAll();
			}
		}
	}

	private void readList()
	{
		final ArrayList<Job> localList=new ArrayList<Job>(200);

		final Collection<Job> values=this.recordsToFetch.values();
		final Iterator<Job> iterator=values.iterator();

		// Removing through the values iterator takes jobs out of the concurrent map while
		// producers keep adding; jobs added later wait for the next pass.
		while(iterator.hasNext()&&(localList.size()<maxToProcess))
		{
			final Job j=iterator.next();
			localList.add(j);
			iterator.remove();
		}

		if(localList.size()!=0)
		{
			if(localList.size()>this.concurrentFetch)
			{
				this.concurrentFetch=localList.size();
			}
			// These jobs still have dataPos -1, so compareTo sorts them by bucket line and one
			// forward scan reaches every line.
			Collections.sort(localList);
			try
			{
				final File buckets=new File("databases/"+this.databaseName+"buckets");
				final FileInputStream dataIn=new FileInputStream(buckets);

				final InputStreamReader in=new InputStreamReader(dataIn, "UTF8");
				final BufferedReader br=new BufferedReader(in, 8192);

				int line=-1;
				String row=null;
				while(!localList.isEmpty())
				{
					final Job currentJob=localList.get(0);
					while(line!=currentJob.bucket.pos)
					{
						row=br.readLine();
						line++;
					}
					localList.remove(0);
					final long pos;
					if(row!=null)
					{

						final String[] bucket=row.split("::");
						long tempPos=-1;
						// Walks id/offset pairs: "a::10::b::20::" splits to [a,10,b,20], so
						// looking for b yields 20, while a missing id leaves -1.
						for(int i=0; i<bucket.length-1; i+=2)
						{
							final String ide=bucket[i];
							if(ide.equals(currentJob.bucket.id))
							{
								tempPos=Long.parseLong(bucket[i+1]);
								break;
							}
						}
						pos=tempPos;
					}
					else
					{
						pos=-1;
					}
					synchronized(currentJob)
					{
						currentJob.dataPos=pos;
						// A record that is not found finishes its job at once, with data null.
						if(pos==-1)
						{

							currentJob.done=true;
							currentJob.notifyAll();
						}
						else
						{
							synchronized(this.recordsToRead)
							{
								// The flag lets a Job enter recordsToRead at most once.
								if(!currentJob.addedToReading)
								{
									this.recordsToRead.add(currentJob);
									currentJob.addedToReading=true;
								}
							}
						}
					}
				}
				br.close();
				in.close();
			}
			catch(final IOException e)
			{
				Log.logCrash(e.toString());
				e.printStackTrace();
				// Releases the jobs not yet handled; jobs already queued for reading still get
				// read.
				finishJobs(localList);
			}

		}
	}

	private void readRecord()
	{
		final ArrayList<Job> localList;
		synchronized(this.recordsToRead)
		{
			// Copies and clears under the lock, so the file read happens without holding the list.
			localList=(ArrayList<RecordFetcher.Job>) this.recordsToRead.clone();

			this.recordsToRead.clear();
		}
		if(localList.size()!=0)
		{
			// dataPos is now set, so sorting is by offset and the reader only moves forward.
			Collections.sort(localList);
			if(localList.size()>this.concurrentReads)
			{
				this.concurrentReads=localList.size();
			}

			final File database=new File("databases/"+this.databaseName);
			try
			{

				final FileInputStream dataIn=new FileInputStream(database);
				final InputStreamReader in=new InputStreamReader(dataIn, "UTF8");
				final BufferedReader br=new BufferedReader(in, 8192);

				long totalPos=0;
				// The first line is skipped and totalPos starts at 0 after it, so offsets count
				// from the start of the second line.
				br.readLine();
				for(final Job j: localList)
				{
					// skip is the distance from the current position. After a 20-character line
					// read at offset 100, totalPos is 121, so a job at 200 skips 79. The +1 counts
					// a one-character line terminator, and all counting is in characters.
					final long skip=j.dataPos-totalPos;
					br.skip(skip);
					final String l=br.readLine();
					totalPos+=l.length()+skip+1;
					synchronized(j)
					{
						j.done=true;
						j.data=l;
						j.notifyAll();
					}
				}
				br.close();
			}
			catch(final FileNotFoundException e)
			{
				Log.logCrash(e.toString());
				e.printStackTrace();
				finishJobs(localList);
			}
			catch(final UnsupportedEncodingException e)
			{
				Log.logCrash(e.toString());
				e.printStackTrace();
				finishJobs(localList);
			}
			catch(final IOException e)
			{
				Log.logCrash(e.toString());
				e.printStackTrace();
				finishJobs(localList);
			}

		}
	}

	private class Bucket implements Comparable<Bucket>
	{
		private final String id;
		private final int pos;
		private long position;

		public Bucket(final String id)
		{
			this.id=id;
			// The modulo keeps the sign, and abs maps it into 0..BUCKETRECORDS-1: hashCode -7 with
			// 5 buckets gives -2, then 2.
			this.pos=Math.abs(id.hashCode()%RecordFetcher.this.BUCKETRECORDS);
		}

		public Bucket(final String id, final long last)
		{
			this(id);
			this.position=last;
		}

		public Bucket(final String id, final String last)
		{
			this(id);
			this.position=Long.parseLong(last);
		}

		@Override
		public int compareTo(final Bucket other)
		{
			// Orders by bucket line only; position is ignored, so entries on one line keep no
			// defined order.
			return (other.pos>this.pos)?-1:(other.pos<this.pos)?1:0;
		}
	}

	/**
	 * Shared between a requester and the fetcher thread. The requester waits on the Job's monitor
	 * until done is set; if data is still null then, the record was not found or reading failed.
	 */
	public class Job implements Comparable<Job>
	{
		private boolean addedToReading;
		private final Bucket bucket;
		private long dataPos;
		public String data;
		public boolean done;

		public Job(final String s)
		{
			this.bucket=new Bucket(s);
			this.dataPos=-1;
		}

		@Override
		public int compareTo(final Job j)
		{
			// The receiver's dataPos picks the key: bucket line before the lookup, file offset
			// after it. Each list is sorted while all its jobs are at the same stage.
			int result=-1;
			if(this.dataPos==-1)
			{
				if(j.bucket.pos>this.bucket.pos)
				{
					return result;
				}
				else if(j.bucket.pos<this.bucket.pos)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
			else if(j.dataPos>this.dataPos)
			{
				return result;
			}
			else if(j.dataPos<this.dataPos)
			{
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Temporary spill file for one range of bucket lines. addBucket writes entries to it unsorted,
	 * as name::offset:: lines, and loadPile reads them back once.
	 */
	private class SortPile
	{
		private final String pilename;
		private final BufferedWriter bw;
		private final StringBuilder builder;

		public SortPile(final String name, final int pile) throws FileNotFoundException, UnsupportedEncodingException
		{
			this.pilename=name+"pile"+pile;
			final File bucket=new File("databases/"+this.pilename);
			final FileOutputStream bucketOut=new FileOutputStream(bucket);
			final OutputStreamWriter writer=new OutputStreamWriter(bucketOut, "UTF8");
			this.bw=new BufferedWriter(writer, 8192);
			this.builder=new StringBuilder();
		}

		public void addToPile(final String name, final long last)
		{
			this.builder.append(name);
			this.builder.append("::");
			this.builder.append(last);
			this.builder.append("::");
			try
			{
				this.bw.write(this.builder.toString());
				this.bw.write('\n');
			}
			catch(final IOException e)
			{
				Log.logError(e.toString());
				e.printStackTrace();
			}
			this.builder.delete(0, this.builder.length());
		}

		public void close() throws IOException
		{
			this.bw.close();
		}

		public ArrayList<Bucket> loadPile() throws IOException
		{
			final File pile=new File("databases/"+this.pilename);
			final FileInputStream dataIn=new FileInputStream(pile);
			final InputStreamReader in=new InputStreamReader(dataIn, "UTF8");
			final BufferedReader br=new BufferedReader(in, 8192);
			String l;
			final String data[]=new String[2];
			final ArrayList<Bucket> buckets=new ArrayList<Bucket>(1000);
			while((l=br.readLine())!=null)
			{
				// findNameAndpos fills data with name and offset; building the Bucket recomputes
				// its line from the name.
				Database.findNameAndpos(l, data);
				buckets.add(new Bucket(data[0], data[1]));
			}
			br.close();
			// The pile file is deleted after loading, so each pile can be loaded only once.
			pile.delete();
			return buckets;
		}
	}
}
