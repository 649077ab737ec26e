/*
 * Keeps file contents in memory keyed by path, reached through static methods that delegate to the
 * most recently constructed instance. Map access is guarded by locking the map itself, and each
 * entry counts how often it is read. Adding does not check the limit; callers can consult
 * cacheFull, which is true once the entry count reaches the maximum.
 */
package fi.braretec.net;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class FileCache {
	/**
	 * Static, so the last constructor call sets the limit seen by every caller.
	 */
	private static int MAXSIZE;//max file count to cache
	private HashMap<String, CachedFile> files;
	private static FileCache self;

	public FileCache(int maxSize) {

		MAXSIZE = maxSize;
		// For example maxSize 100 requests an initial capacity of 130.
		files = new HashMap<String, CachedFile>((int) (MAXSIZE * 1.3)); //unfortunately some extra space is needed
		self = this;
	}

	private void addToCache(String path, byte[] buffer) {
		CachedFile f = new CachedFile(buffer);
		synchronized (files) {
			// An existing entry for the same path is replaced.
			files.put(path, f);
		}
	}

	private byte[] getCachedFile(String path) {
		byte[] file = null;
		synchronized (files) {
			CachedFile f;
			if ((f = files.get(path)) != null) {
				file = f.getFile();
			}
		}
		return file;
	}

	public static byte[] getFile(String path) {
		return self.getCachedFile(path);
	}

	public static synchronized boolean cacheFull() {
		return self.files.size() >= MAXSIZE;
	}

	public static void addFileToCache(String path, byte[] buffer) {
		self.addToCache(path, buffer);
	}

	public static void printCache() {
		Set<Map.Entry<String, CachedFile>> set;
		synchronized (self.files) {
			set = self.files.entrySet();
		}
		System.out.println("FileCache Status\nFiles in cache:" + self.files.size() + " max:" + MAXSIZE + " " + ((float) self.files.size() / (float) MAXSIZE) * 100 + " %");
		long totalSize = 0;
		for (Map.Entry<String, CachedFile> s : set) {
			totalSize += s.getValue().buffer.length;
		}
		System.out.println("RAM:" + totalSize + " " + totalSize / 1024 + "kB " + totalSize / (1024 * 1024) + "MB");

	}

	private class CachedFile {
		final byte[] buffer;
		private AtomicInteger accessed;//how many times the file has been accessed

		public CachedFile(byte[] buf) {
			buffer = buf;
			accessed = new AtomicInteger();
		}

		public byte[] getFile() {
			accessed.incrementAndGet();
			return buffer;
		}

		public String getAccessed() {
			int times = accessed.get();
			return Integer.toString(times);
		}
	}

}
