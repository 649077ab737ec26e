/*
 * Client calls for the asset server. Each call builds an xml request with FastXMLReader and hands
 * it to send, which opens the given socket, writes the request and a terminator, reads until the
 * input ends, and then closes the socket. Token calls go through tokenReply, which forces
 * encryption and then decrypts and parses the reply. File and data calls use the raw reply. An
 * optional Callback hears whether the opening and the sending worked.
 */
package fi.braretec.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Client side of the asset server (Serve). Every request opens the socket it is given, sends one
 * xml request whose root is the command and whose first child is named after the game, and reads
 * the reply until the server closes the connection. Failures give null or false.
 * The server's host and port are the system properties daredogs.server.host and
 * daredogs.server.port, by default this machine and AssetServer's port 3333.
 */
public class AssetRequest {
	public static boolean testing;

	/**
	 * Three bytes after the body show where the request ends and whether it is encrypted; send
	 * picks the terminator by its encrypt flag.
	 */
	private static final byte[] PLAIN_END = {'E','O','F'};
	private static final byte[] ENCRYPTED_END = {'E','E','F'};

	public interface AssetSocket {
		public boolean open(String host, int port);
		public boolean isConnected();
		public OutputStream getOutput() throws IOException;
		public InputStream getInput() throws IOException;
		public boolean close();
	}

	public interface Callback {
		public void onOpen(boolean success);
		public void onSend(boolean success);
	}

	/**
	 * Copies gameassets/game/version/file of the server to out, which is left open. The server
	 * sends nothing for a missing file, so true only when bytes arrived.
	 */
	public static boolean getFile(AssetSocket s, String game, String version, String file, OutputStream out) {
		FastXMLReader.Element request = FastXMLReader.newElement("freq");
		// For example getFile(s, "Daredogs", "1.0", "a.tpdg", out) sends a freq root with a
		// Daredogs child carrying v="1.0" and f="a.tpdg".
		request.addChild(game).setAttribute("v", version).setAttribute("f", file);
		// send gives -1 on failure and 0 for an empty reply, so both return false.
		return send(null, s, request, false, out) > 0;
	}

	/**
	 * Stores payload as this device's record for the game. The server does not answer.
	 */
	public static void sendData(AssetSocket s, String game, String version, String deviceId, FastXMLReader.Element payload, boolean encrypt) {
		FastXMLReader.Element request = FastXMLReader.newElement("data");
		request.addChild(game).setAttribute("id", deviceId).setAttribute("v", version).addChild(payload);
		// Any reply goes to a throwaway buffer and the result is ignored, so the caller never
		// learns of a failed send.
		send(null, s, request, encrypt, new ByteArrayOutputStream());
	}

	/**
	 * A new buddy code made for this device, or null.
	 */
	public static String getToken(AssetSocket s, String game, String deviceId) {
		FastXMLReader.Element request = FastXMLReader.newElement("token");
		request.addChild(game).setAttribute("id", deviceId).setAttribute("in", "false");
		FastXMLReader.Element reply = tokenReply(null, s, request);
		// A reply without a t attribute also gives null.
		return reply==null ? null : reply.getAttribute("t", null);
	}

	/**
	 * "Code used", "Code not used" or "Code not recognized", or null when the server could not be reached.
	 */
	public static String pollToken(AssetSocket s, String game, String deviceId, String token) {
		FastXMLReader.Element request = FastXMLReader.newElement("tokenpoll");
		request.addChild(game).setAttribute("id", deviceId).setAttribute("t", token);
		FastXMLReader.Element reply = tokenReply(null, s, request);
		return reply==null ? null : reply.getAttribute("r", null);
	}

	/**
	 * Activates another device's code on this device. True only when the server accepted it.
	 */
	public static boolean installToken(AssetSocket s, String game, String deviceId, String token) {
		return installToken(null, s, game, deviceId, token);
	}

	public static boolean installToken(Callback cb, AssetSocket s, String game, String deviceId, String token) {
		FastXMLReader.Element request = FastXMLReader.newElement("token");
		request.addChild(game).setAttribute("id", deviceId).setAttribute("in", "true").setAttribute("t", token);
		FastXMLReader.Element reply = tokenReply(cb, s, request);
		// A missing resp attribute counts as false, as does any value other than "true" in any
		// letter case.
		return reply!=null && Boolean.parseBoolean(reply.getAttribute("resp", "false"));
	}

	/**
	 * Token replies are always encrypted, so the requests are too.
	 */
	private static FastXMLReader.Element tokenReply(Callback cb, AssetSocket s, FastXMLReader.Element request) {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// An empty reply is handled like a failure, so Decrypt never sees zero bytes.
		if (send(cb, s, request, true, reply) <= 0) {
			return null;
		}
		// When decryption fails, Decrypt gives an empty string and the result is whatever
		// parseString makes of it.
		return FastXMLReader.parseString(AssetCoding.Decrypt(reply.toByteArray()));
	}

	/**
	 * Sends the request, ended by EOF when plain or EEF when encrypted, and copies the reply to
	 * reply. Returns the number of bytes received, or -1 on failure. cb hears of the opening and
	 * of the sending, failed or not.
	 */
	private static int send(Callback cb, AssetSocket s, FastXMLReader.Element request, boolean encrypt, OutputStream reply) {
		int received = -1;
		boolean opened = false;
		try {
			// open may report success without a connection, which isConnected then tells
			opened = s.open(System.getProperty("daredogs.server.host", "localhost"), Integer.getInteger("daredogs.server.port", 3333))
					&& s.isConnected();
		} catch (Exception e) {
			opened = false;
		}
		// onOpen is called whether or not the socket opened, before anything is written.
		if (cb!=null) {
			cb.onOpen(opened);
		}
		if (opened) {
			boolean sent = false;
			try {
				String xml = request.toString();
				// Encrypt gives null when no cipher is available; the length lookup below then
				// throws and the send counts as failed.
				byte[] body = encrypt ? AssetCoding.Encrypt(xml) : xml.getBytes("US-ASCII");
				byte[] end = encrypt ? ENCRYPTED_END : PLAIN_END;
				byte[] message = new byte[body.length+end.length];
				System.arraycopy(body, 0, message, 0, body.length);
				System.arraycopy(end, 0, message, body.length, end.length);
				OutputStream out = s.getOutput();
				out.write(message);
				out.flush();
				sent = true;
			} catch (Exception e) {
				sent = false;
			}
			if (cb!=null) {
				cb.onSend(sent);
			}
			if (sent) {
				try {
					// the server closes the connection after its reply
					InputStream in = s.getInput();
					byte[] buf = new byte[1024];
					int len;
					int total = 0;
					// Stops at the end of the stream, not at a terminator, so the loop blocks
					// until the server closes or the read fails.
					while ((len = in.read(buf))>=0) {
						reply.write(buf, 0, len);
						total += len;
					}
					// Only a reply read to its end reports a size; a read error discards the
					// count, but bytes already copied stay in reply.
					received = total;
				} catch (Exception e) {
					received = -1;
				}
			}
		}
		// Closing runs on every path, a failed open included.
		try {
			s.close();
		} catch (Exception e) {
			// a socket that never connected may fail to close
		}
		return received;
	}
}
