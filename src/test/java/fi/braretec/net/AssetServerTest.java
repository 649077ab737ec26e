/*
 * Builds a minimal asset tree and empty databases in the working directory, starts the real
 * AssetServer on a free port, and then checks each AssetRequest call against it: file download,
 * data upload into userdata, the buddy code cycle, and the results when nothing is listening. Both
 * sides get the port through the daredogs.server.port property, which runServer sets and the
 * unreachable test changes only for its own duration. Server state is read by reflection on the
 * UserData singleton.
 */
package fi.braretec.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

import org.junit.BeforeClass;
import org.junit.Test;

import fi.braretec.net.database.UserData;
import fi.braretec.security.databaseTest;

/**
 * The asset server's jobs through AssetRequest: the real AssetServer runs in this JVM on a free
 * port, in surefire's working directory, with a small valid gameassets/Daredogs/1.0 made here.
 * The server bans an address after 21 connections, so the tests together stay below that.
 */
public class AssetServerTest {
	private static final String GAME = "Daredogs";
	private static final String VERSION = "1.0";
	/**
	 * The content of hello.bin, filled in startServer; the download test compares against it byte
	 * for byte.
	 */
	private static byte[] served = new byte[3000];

	@BeforeClass
	public static void startServer() throws Exception {
		// Empty databases, so a userdata record from an earlier run cannot match the save test's
		// pattern.
		deleteTree(new File("databases"));
		new File("databases").mkdirs();
		File assets = new File("gameassets/"+GAME+"/"+VERSION);
		deleteTree(assets);
		assets.mkdirs();
		for (int i = 0; i < served.length; i++) {
			// A varying pattern, so a truncated, shifted or zero-filled download fails the
			// comparison.
			served[i] = (byte) (i*7);
		}
		write(new File(assets, "hello.bin"), served);
		StringBuilder crc = new StringBuilder("<crc>");
		String[] kinds = {"t", "a", "c", "m"};
		String[] names = {"texturesmain", "animationsmain", "cutscenesmain", "main"};
		for (int i = 0; i < 4; i++) {
			// Each library is just an empty root element named by its kind letter.
			byte[] lib = ("<"+kinds[i]+"/>").getBytes("US-ASCII");
			write(new File(assets, names[i]+".tpdg"), lib);
			CRC32 c = new CRC32();
			c.update(lib);
			// crcmain.tpdg records, for each kind, the CRC32 of exactly the bytes written, so the
			// libraries and the checksum file agree.
			crc.append("<"+kinds[i]+" crc=\""+c.getValue()+"\"/>");
		}
		write(new File(assets, "crcmain.tpdg"), (crc+"</crc>").getBytes("US-ASCII"));
		// filesmain.tpdg lists only hello.bin; missing.bin exists nowhere.
		write(new File(assets, "filesmain.tpdg"), "<files><hello.bin/></files>".getBytes("US-ASCII"));

		runServer();
	}

	/**
	 * Runs the real server on a free port with the gameassets/ and databases/ of the working
	 * directory, points AssetRequest at it and waits until it answers.
	 */
	public static void runServer() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		final int port = probe.getLocalPort();
		// The probe is closed so the server can bind the same port.
		probe.close();
		System.setProperty("daredogs.server.port", Integer.toString(port));
		// The constructor runs the server until it quits, which needs its console, so the thread
		// is left to end with the test JVM.
		Thread server = new Thread(new Runnable() {
			@Override
			public void run() {
				new AssetServer(port);
			}
		});
		server.setDaemon(true);
		server.start();
		// Refused connections don't count towards the ban.
		long end = System.currentTimeMillis()+20000;
		// pollToken gives null while the server can't be reached. Any answer, even one for the
		// unknown code, means the server is up.
		while (AssetRequest.pollToken(databaseTest.makeAssetSocket(), GAME, "devA", "nocode")==null) {
			assertTrue("server did not start", System.currentTimeMillis()<end);
			Thread.sleep(100);
		}
	}

	@Test
	public void fileRequestSendsTheFileOrNothing() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(AssetRequest.getFile(databaseTest.makeAssetSocket(), GAME, VERSION, "hello.bin", out));
		assertArrayEquals(served, out.toByteArray());
		out.reset();
		// A file the server doesn't have gives false and writes nothing to the stream.
		assertFalse(AssetRequest.getFile(databaseTest.makeAssetSocket(), GAME, VERSION, "missing.bin", out));
		assertEquals(0, out.size());
	}

	@Test
	public void dataIsStoredInUserdataOnSave() throws Exception {
		FastXMLReader.Element payload = FastXMLReader.newElement("data");
		payload.addChild("user").setAttribute("r", "2");
		AssetRequest.sendData(databaseTest.makeAssetSocket(), GAME, VERSION, "devD", payload, true);
		// (?s) lets .* cross lines. The record must sit on devD's line, carry version 1.0 and hold
		// exactly the payload that was sent.
		String record = "(?s).*devD::[^\n]*<Daredogs[^>]* v=\"1.0\"[^>]*><data><user r=\"2\"/></data></Daredogs>.*";
		String text = savedUserData(record);
		// The file's text is the failure message, so a failure shows what was actually saved.
		assertTrue(text, text.matches(record));
	}

	/**
	 * Saves the server's userdata, as the console's save does, until the database file holds a
	 * record matching the pattern, and returns the file's text.
	 */
	public static String savedUserData(String record) throws Exception {
		// The private static field self holds the server's UserData instance.
		Field self = UserData.class.getDeclaredField("self");
		self.setAccessible(true);
		UserData userData = (UserData) self.get(null);
		File saved = new File("databases/userdata");
		long end = System.currentTimeMillis()+10000;
		String text = "";
		// Saving is repeated every 200 ms for up to 10 s, because the sent data may reach UserData
		// later. The last text is returned even when nothing matched.
		while (!text.matches(record) && System.currentTimeMillis()<end) {
			Thread.sleep(200);
			userData.save();
			text = saved.exists() ? new String(Files.readAllBytes(saved.toPath()), "UTF-8") : "";
		}
		return text;
	}

	@Test
	public void buddyCodeIsMadeInstalledByAnotherDeviceAndPolled() throws Exception {
		String code = AssetRequest.getToken(databaseTest.makeAssetSocket(), GAME, "devA");
		// A code is five lowercase letters.
		assertTrue(code, code.matches("[a-z]{5}"));
		// A new code is known once the server's queue pass has run, about a second later.
		String poll = null;
		// Up to eight polls 500 ms apart, about 4 s in all, bound both the wait and the number of
		// connections this test makes.
		for (int i = 0; i < 8 && !"Code not used".equals(poll); i++) {
			Thread.sleep(500);
			poll = AssetRequest.pollToken(databaseTest.makeAssetSocket(), GAME, "devA", code);
		}
		assertEquals("Code not used", poll);
		// The device that asked for the code cannot install it.
		assertFalse(AssetRequest.installToken(databaseTest.makeAssetSocket(), GAME, "devA", code));
		final List<String> calls = new ArrayList<String>();
		AssetRequest.Callback cb = recorder(calls);
		assertTrue(AssetRequest.installToken(cb, databaseTest.makeAssetSocket(), GAME, "devB", code));
		// A successful install calls onOpen and then onSend, both with true.
		assertEquals("[open:true, send:true]", calls.toString());
		assertEquals("Code used", AssetRequest.pollToken(databaseTest.makeAssetSocket(), GAME, "devA", code));
		// A code that was never handed out gets a different answer from an unused one.
		assertEquals("Code not recognized", AssetRequest.pollToken(databaseTest.makeAssetSocket(), GAME, "devA", "nocode"));
	}

	@Test
	public void unreachableServerGivesNullAndFalse() throws Exception {
		// A port that was just free and is now closed, so connections to it are refused.
		ServerSocket probe = new ServerSocket(0);
		String closed = Integer.toString(probe.getLocalPort());
		probe.close();
		// setProperty returns the old port. runServer set it, so it is never null here, which
		// matters because restoring a null value would throw.
		String port = System.setProperty("daredogs.server.port", closed);
		try {
			assertFalse(AssetRequest.getFile(databaseTest.makeAssetSocket(), GAME, VERSION, "hello.bin", new ByteArrayOutputStream()));
			assertNull(AssetRequest.getToken(databaseTest.makeAssetSocket(), GAME, "devA"));
			assertNull(AssetRequest.pollToken(databaseTest.makeAssetSocket(), GAME, "devA", "abcde"));
			final List<String> calls = new ArrayList<String>();
			assertFalse(AssetRequest.installToken(recorder(calls), databaseTest.makeAssetSocket(), GAME, "devB", "abcde"));
			// When opening fails, onSend is never called.
			assertEquals("[open:false]", calls.toString());
		} finally {
			System.setProperty("daredogs.server.port", port);
		}
	}

	/**
	 * A callback that records what it hears, as "open:true" or "send:false".
	 */
	private static AssetRequest.Callback recorder(final List<String> calls) {
		return new AssetRequest.Callback() {
			@Override
			public void onOpen(boolean success) {
				calls.add("open:"+success);
			}
			@Override
			public void onSend(boolean success) {
				calls.add("send:"+success);
			}
		};
	}

	@Test
	public void undecryptableRequestGivesEmptyText() {
		// Serve parses the result as it is, so it must not be null.
		assertEquals("", AssetCoding.Decrypt(new byte[] {1, 2, 3}));
	}

	private static void write(File f, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	public static void deleteTree(File f) {
		// A symbolic link is deleted itself, without walking its target's contents.
		File[] children = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		if (children!=null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		// The result of delete is ignored, so a file that is missing or can't be removed is passed
		// over.
		f.delete();
	}
}
