/*
 * Checks that a record changed and processed while a save is halfway through writing still reaches
 * the disk with the next save. A saver thread blocks inside the entry's getData; meanwhile the
 * test queues and processes a newer entry, then releases the saver, saves again and reads the
 * file.
 */
package fi.braretec.net.database;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * The server's store, as AssetServer drives it: its saver and its queue processor run on
 * separate pool threads.
 */
public class DatabaseTest {

	private static class Store extends Database {
		// the first save waits inside its writing until the test has run the processor
		final CountDownLatch writing = new CountDownLatch(1);
		final CountDownLatch processed = new CountDownLatch(1);

		Store() {
			super("savetest");
		}

		@Override
		protected Record loadFromDisk(String id, String data) {
			return new Entry(id, data);
		}

		class Entry extends Record {
			String data;

			Entry(String id, String data) {
				super(id);
				this.data = data;
			}

			@Override
			public String getData() {
				// The data is taken before blocking, so the held save writes the old value even if
				// the record changes while it waits.
				String d = data;
				writing.countDown();
				try {
					processed.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				return d;
			}

			@Override
			public void updated(Record old) {
				((Entry) old).data = data;
			}
		}
	}

	@Test
	public void changeQueuedWhileSavingIsStoredByTheNextSave() throws Exception {
		new File("databases").mkdirs();
		// Starts with no store file, so any text checked below can only come from this run's
		// saves.
		new File("databases/savetest").delete();
		final Store store = new Store();
		store.addToQueue(store.new Entry("device", "first"));
		store.processQeueu();
		Thread saver = new Thread() {
			public void run() {
				store.save();
			}
		};
		saver.start();
		store.writing.await();
		store.addToQueue(store.new Entry("device", "second"));
		store.processQeueu();
		store.processed.countDown();
		saver.join();

		// Once processed has reached zero, later getData calls no longer wait, so this save runs
		// straight through.
		store.processQeueu();
		store.save();
		String stored = new String(Files.readAllBytes(new File("databases/savetest").toPath()), "UTF8");
		assertTrue(stored, stored.contains("second"));
	}
}
