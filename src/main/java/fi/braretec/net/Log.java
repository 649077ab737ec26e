/*
 * Records server events: most calls add a labelled line to an in-memory buffer and bump a counter,
 * while crashes and traffic are written straight to disk. init must run before the first buffered
 * entry, since it creates the buffer of 1000 slots and the lock object. The buffer is written to
 * the logs directory when it fills or when save is called. Each directory uses the same rotation:
 * the newest file is picked from the directory's file count, and a new numbered file is started
 * once it exceeds 10 MB.
 */
package fi.braretec.net;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Log {

	/**
	 * 10 megabytes
	 */
	private static final long logSize = 1024 * 1024 * 10; // 10MB

	private static volatile int files, crashes, caches, timeouts, errors, treq, tins, tpoll;
	private static volatile int logPointer;
	private static String[] logs;
	private static Object sync;// lock

	/**
	 * Logs all requested files
	 */
	public static synchronized void logFileRequest(String entry) {
		files++;

		entry(AssetServer.getTime() + " FileRequest: " + entry);
	}

	private static void flush() {
		if(!new File("logs").exists())new File("logs").mkdir();
		String[] files = new File("logs/").list();
		int index = files.length;

		FileWriter writer;
		try {
			// With three files in logs the index is 2, so log2.log is appended to; if log2.log is
			// over 10 MB, log3.log is created instead. An empty directory gives log0.log.
			if (index > 0) index--;
			File file = new File("logs/log" + index + ".log");
			boolean append = false;
			boolean makeNew = false;
			if (file.exists()) {
				if (file.length() > logSize) {
					makeNew = true;
				}
				else append = true;
			}

			if (makeNew) {
				index++;
				file = new File("logs/log" + index + ".log");
			}

			writer = new FileWriter(file, append);
			synchronized (sync) {
				for (int i = 0; i < logPointer; i++) {
					String s = logs[i];
					writer.write(s.toCharArray());
					writer.write("\n".toCharArray());
				}
				// The buffer is reset only after every entry is written; an IOException above
				// leaves logPointer unchanged.
				logPointer = 0;
			}
			writer.flush();
			writer.close();
		}
		catch (IOException e) {
			// Write failures go to the crash log, which writes its own file and does not buffer.
			logCrash(String.valueOf(e));
			e.printStackTrace();
		}

	}

	public static synchronized void logTraffic(String traffic) {
		// Each traffic line opens, appends to and closes the current traffic file, so nothing is
		// held in memory.
		if(!new File("traffic").exists())new File("traffic").mkdir();
		String[] files = new File("traffic/").list();
		int index = files.length;

		FileWriter writer;
		try {
			if (index > 0) index--;
			File file = new File("traffic/traffic" + index + ".log");
			boolean append = false;
			boolean makeNew = false;
			if (file.exists()) {
				if (file.length() > logSize) {
					makeNew = true;
				}
				else append = true;
			}

			if (makeNew) {
				index++;
				file = new File("traffic/traffic" + index + ".log");
			}
			writer = new FileWriter(file, append);

			writer.write(traffic);
			writer.write('\n');
			writer.flush();

			writer.close();
		}
		catch (IOException e) {
			logCrash(String.valueOf(e));
			e.printStackTrace();
		}
	}

	public static synchronized void logCrash(String crash) {
		if(!new File("crashes").exists())
			new File("crashes").mkdirs();
		
		crashes++;

		String[] files = new File("crashes/").list();
		int index = files.length;

		FileWriter writer;
		try {
			if (index > 0) index--;
			File file = new File("crashes/crash" + index + ".log");
			boolean append = false;
			boolean makeNew = false;
			if (file.exists()) {
				if (file.length() > logSize) {
					makeNew = true;
				}
				else append = true;
			}

			if (makeNew) {
				index++;
				file = new File("crashes/crash" + index + ".log");
			}
			writer = new FileWriter(file, append);
			writer.write(crash);
			writer.write('\n');
			writer.flush();

			writer.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized void logFileCache(String entry) {
		caches++;
		entry(AssetServer.getTime() + " FileCache: " + entry);
	}

	public static synchronized void logError(String entry) {
		errors++;
		entry(AssetServer.getTime() + " Error: " + entry);
	}

	public static void logTokenRequest(String entry) {
		treq++;
		entry(AssetServer.getTime() + " TokenRequest: " + entry);
	}

	public static void logTokenInstall(String entry) {
		tins++;
		entry(AssetServer.getTime() + " TokenInstall: " + entry);
	}

	public static void logTokenPoll(String entry) {
		tpoll++;
		entry(AssetServer.getTime() + " TokenPoll: " + entry);
	}

	public static void printStatus() {
		System.out.println("[files]\t\t\tserved:" + files + "\tcached:" + caches);

		String out = "[Tokens]\t\trequested:" + treq;
		if (out.length() < 15) out += "\t";
		String out2 = "installed:" + tins;
		out += "\t" + out2;
		if (out2.length() < 8) out += "\t";
		out += "\tpolled:" + tpoll;
		System.out.println(out);
		System.out.println("\nErrors:" + errors + "\t\tCrashes:" + crashes + "\tTimeouts:" + timeouts);
	}

	public static synchronized void save() {
		synchronized (sync) {
			// Flushes only when entries are pending, so an idle save touches no file.
			if (logPointer > 0) flush();
		}

	}

	public static void init() {
		// The token counters are not reset here.
		timeouts = 0;
		crashes = 0;
		caches = 0;
		logPointer = 0;
		files = 0;
		errors = 0;
		logs = new String[1000];
		sync = new Object();
	}

	public static synchronized void entry(String t) {
		synchronized (sync) {
			if (logPointer >= logs.length) {
				flush();
				// If the flush failed and the buffer is still full, the buffered entries are
				// discarded by restarting at the first slot so the new entry still fits.
				if (logPointer >= logs.length) logPointer = 0;
			}
			logs[logPointer++] = t;
		}

	}

	public static void logTimeout(String entry) {
		timeouts++;
		entry(AssetServer.getTime() + " Timeout: " + entry);

	}
}
