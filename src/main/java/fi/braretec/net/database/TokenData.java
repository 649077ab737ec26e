/*
 * Keeps install tokens as records of the "tokendata" database and answers client requests to
 * create, activate and poll them. The constructor stores itself in a static field and builds a
 * TokenGenerator, so the static handlers work only after one TokenData is constructed. A create
 * request gets a fresh unused token, queues a new Token record and returns the token. An
 * activation loads the token and marks it installed only if it is unused, the requester did not
 * create it, and the device has not activated this game yet. Replies are encrypted XML elements
 * written to the caller's stream.
 */
package fi.braretec.net.database;

import fi.braretec.net.AssetCoding;
import fi.braretec.net.AssetServer;
import fi.braretec.net.FastXMLReader;
import fi.braretec.net.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The database where all the token information is located.
 */
public class TokenData extends Database
{
	public static final String Device_installed="Device already activated a code";
	/**
	 * These strings are sent as the r attribute of poll replies.
	 */
	public static final String Code_notInstalled="Code not used";
	public static final String Code_notFound="Code not recognized";
	public static final String Code_Installed="Code used";
	/**
	 * The most recently constructed instance; every static handler reads and queues records
	 * through it.
	 */
	private static TokenData self;
	private static TokenGenerator tokenGen;

	public TokenData()
	{
		super("tokendata");

		TokenData.self=this;
		TokenData.tokenGen=new TokenGenerator(this.getRecordSize());
		//This is not meant to be a proper list
		tokenGen.addBlacklisted("pussy");
		tokenGen.addBlacklisted("dick");
		tokenGen.addBlacklisted("penis");
		tokenGen.addBlacklisted("cunt");
		tokenGen.addBlacklisted("boobs");
		tokenGen.addBlacklisted("fuck");
		tokenGen.addBlacklisted("tits");
		tokenGen.addBlacklisted("fatso");
		tokenGen.addBlacklisted("cock");
		tokenGen.addBlacklisted("dildo");
	}

	@Override
	public void printStatus()
	{
		super.printStatus();
		tokenGen.printStatus();
	}

	/**
	 * The token loaded from the disk.
	 */
	@Override
	protected Record loadFromDisk(final String id, final String data)
	{
		// The overload marker selects the disk constructor; parsing of data waits until a field is
		// first asked for.
		return new Token(id, data, 0);
	}

	/**
	 * Process a token request. There are two possible states for a token request: 1) Installer wants to install
	 * the token for the user. 2) Initiating a new token for the user
	 * 
	 * @param outputStream The data stream to the requester
	 * @param payloadData The data of the request
	 */
	public static void processTokenRequest(final OutputStream outputStream, final FastXMLReader.Element payloadData)
	{
		//get the attributes
		final boolean installed=payloadData.getBoolean("in", false);
		final String id=payloadData.getAttribute("id");
		
		if(installed) //The device wants to activate the code
		{
			final Record r=TokenData.self.getRecord(payloadData.getAttribute("t"));
			if(r!=null)
			{
				final Token t=(Token) r;
				final String initedBy=t.getInitedBy();
				// Refused when the token is already used, or when the device that created it tries
				// to activate it.
				if(!t.isUsed()&&!id.equals(initedBy))
				{
					final String game=payloadData.getName();
					// The game is the payload element's name.
					if(!UserData.deviceHasInstalledGame(game, id)) //Check if user has already activated code for game
					{
						t.setInstalled(id);
						// The changed record is queued with the database before success is sent.
						TokenData.self.addToQueue(t);
						TokenData.SendResponse(true, outputStream);
						Log.logTokenInstall(t.getToken()+" installed by "+id);
					}
					else
					{
						SendResponse(false, outputStream);
						Log.logError("Token:"+t.getToken()+" deviceId:"+id+" has already installed the game:"+game);
					}
				}
				else
				{
					// A repeat activation by the same device succeeds. A creator trying its own
					// unused token fails here, because getInstalledBy is null and id.equals(null)
					// is false.
					if(id.equals(t.getInstalledBy())) //Same device installing the token again
					{
						SendResponse(true, outputStream);
						Log.logTokenInstall("Same device:"+id+" installing token:"+t.getToken());
					}
					else //Code does not belong to the user
					{
						SendResponse(false, outputStream);
						Log.logError("Token "+t.getToken()+" already used. id:"+id);
					}
				}
			}
			else
			{
				//Code does not exist
				SendResponse(false, outputStream);
				Log.logError("Token "+payloadData.getAttribute("t")+" not found. id:"+id);
			}
		}
		else //The device wants to create a new token for the user
		{
			// The generated token becomes the record identifier, and the payload element name
			// becomes the stored element's name.
			final Token t=TokenData.self.new Token(payloadData.getName(), TokenData.generateToken(), id);
			TokenData.self.addToQueue(t);
			TokenData.sendToken(t, outputStream);
			Log.logTokenRequest(id);
		}
	}

	/**
	 * Client polls for the status of the token code.
	 * 
	 * @param outputStream The connection to the client
	 * @param payloadData the xml data of the request
	 */
	public static void tokenPoll(final OutputStream outputStream, final FastXMLReader.Element payloadData)
	{
		// A poll reports only whether the token is installed, not by whom.
		final Record r=TokenData.self.getRecord(payloadData.getAttribute("t"));
		final String id=payloadData.getAttribute("id");
		if(r!=null)
		{
			final Token t=(Token) r;

			Log.logTokenPoll(t.getToken()+" polled by "+id+" used:"+t.isUsed());
			if(!t.isUsed())
			{
				SendResponse(Code_notInstalled, outputStream);
			}
			else
			{
				SendResponse(Code_Installed, outputStream);
			}
		}
		else
		{
			SendResponse(Code_notFound, outputStream);
			Log.logError("Token "+payloadData.getAttribute("t")+" not found. id:"+id);
		}
	}

	private static void SendResponse(final String response, final OutputStream outputStream)
	{
		// Both SendResponse overloads wrap the value in a token element and encrypt it with
		// AssetCoding; the text form uses attribute r and the boolean form uses resp.
		final byte[] data=AssetCoding.Encrypt("<token r=\""+response+"\"/>");
		send(data, outputStream);
	}

	private static void SendResponse(final boolean response, final OutputStream outputStream)
	{
		final byte[] data=AssetCoding.Encrypt("<token resp=\""+Boolean.toString(response)+"\"/>");
		send(data, outputStream);
	}

	private static void sendToken(final Token t, final OutputStream outputStream)
	{
		final byte[] data=AssetCoding.Encrypt("<token t=\""+t.getToken()+"\"/>");
		send(data, outputStream);
	}

	private static void send(final byte[] data, final OutputStream outputStream)
	{
		// The buffer is flushed but not closed, so the caller's stream stays open.
		final BufferedOutputStream bo=new BufferedOutputStream(outputStream);
		try
		{
			bo.write(data);
			bo.flush();
		}
		catch(IOException e)
		{
			Log.logError(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * This will generate the token.
	 * 
	 * @return the new token
	 */
	public static synchronized String generateToken()
	{
		// Serialized on the class, so concurrent requests do not run this loop at the same time; a
		// token is retried until getRecord finds no existing record.
		String token;
		do
		{
			token=TokenData.tokenGen.nextToken();
		}
		while(TokenData.self.getRecord(token)!=null);
		return token;
	}

	/**
	 * This is only the token for installing the update package.
	 */
	private class Token extends Record
	{
		private String installedBy;
		private String data;
		private String initedBy;
		/**
		 * usedSet records whether used already holds a value. New tokens set both, while tokens
		 * loaded from disk parse "in" on the first isUsed call.
		 */
		boolean usedSet;
		boolean used;

		public Token(final String game, final String token, final String id)
		{
			super(token);

			// New token data is an element named after the game, carrying id and in=false.
			final FastXMLReader.Element e=FastXMLReader.newElement(game);
			e.setAttribute("id", id);
			this.initedBy=id;
			e.setAttribute("in", Boolean.toString(false));
			this.data=e.toString();
			this.usedSet=true;
			this.used=false;
		}

		/**
		 * Constructs the record from the disk.
		 * 
		 * @param id The id of the token
		 * @param recordData The data of the token
		 * @param overloadMarker Only makes this constructor's signature unique
		 */
		public Token(final String id, final String recordData, final int overloadMarker)
		{
			super(id);
			this.data=recordData;
		}

		/**
		 * This is called when the token install flag is set.
		 * The information on which user has installed the game
		 * and when is included.
		 * 
		 * @param id The user id.
		 */
		public void setInstalled(final String id)
		{
			final FastXMLReader reader=new FastXMLReader();

			// Re-parses the stored XML, adds in=true, by and date, and replaces data, so getData
			// then returns the updated element.
			final FastXMLReader.Element e=reader.parse(this.data);
			e.setAttribute("in", Boolean.toString(true));
			e.setAttribute("by", id);
			this.installedBy=id;
			e.setAttribute("date", AssetServer.getTime());
			this.data=e.toString();

			this.used=true;
			this.usedSet=true;

		}

		/**
		 * The data to be written on the disk of the database
		 */
		@Override
		public String getData()
		{
			return this.data;
		}

		/**
		 * Updating is not needed here.
		 */
		@Override
		public void updated(final Record old)
		{

		}

		/**
		 * Get the token number. This is used for querying off the database
		 * 
		 * @return The token number
		 */
		public String getToken()
		{
			return this.identifier;
		}

		/**
		 * Query if the code has been used for installation.
		 * 
		 * @return True if has been used for the installation.
		 */
		public boolean isUsed()
		{
			if(!this.usedSet)
			{
				this.usedSet=true;
				final FastXMLReader reader=new FastXMLReader();
				this.used=reader.parse(this.data).getBoolean("in", false);
			}
			return this.used;
		}

		/**
		 * Get the user id who initiated the code generation.
		 * 
		 * @return The user id.
		 */
		public String getInitedBy()
		{
			if(this.initedBy!=null)
			{
				return this.initedBy;
			}
			else
			{
				final FastXMLReader reader=new FastXMLReader();
				// If the attribute is missing the cache stays null and the data is parsed again on
				// each call; getInstalledBy behaves the same way with "by".
				this.initedBy=reader.parse(this.data).getAttribute("id");
				return this.initedBy;
			}
		}

		/**
		 * The user id who activated the token code.
		 * 
		 * @return The user id.
		 */
		public String getInstalledBy()
		{
			if(this.installedBy!=null)
			{
				return this.installedBy;
			}
			else
			{
				final FastXMLReader reader=new FastXMLReader();
				this.installedBy=reader.parse(this.data).getAttribute("by");
				return this.installedBy;
			}
		}
	}

}
