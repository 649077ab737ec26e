/*
 * Offers to unlock a named item through the store, a free unlock or a share code fetched from a
 * server, and keeps each item's progress in a list saved to unlockItems.xml. open looks up or
 * creates the item's record and picks the buttons and intro text to show, and buttonTouched reacts
 * to them, handing network fetches and polls to the executor. Worker threads change an item's
 * state and set updateUnlocks. update, on the render thread, then drops installed items, saves the
 * list and switches to the congratulations view. draw shows either the method-choice captions or
 * the item's status and code.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.Textplayback;
import fi.braretec.daredogs.ui.StageButton;
import fi.braretec.net.AssetRequest;
import fi.braretec.net.FastXMLReader;
import fi.braretec.net.FastXMLWriter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UnlockPopup extends Screen implements Screen.IScreenPopup {
	private static final String FETCH_TOKEN="Fetching code from server...";
	private static final String RECEIVED_CODE = "Received buddy code:";
	private static final String FAILED_RECEIVE = "Failed to receive code, try again later";
	private static final String REFRESH_STATE = "Refreshing code state..";
	private static final String CODE_ACTIVATED = "Code activated";
	private static final String CODE_NOTFOUND = "Ooops an error, try again later";
	private static final String CODE_NOTACTIVATED = "Code not yet activated";
	private static final String SERVER_DOWN = "State:Server down";
	/**
	 * Runs token fetches and polls off the render thread; each submission is synchronized on the
	 * executor itself.
	 */
	private final ExecutorService exec;
	/**
	 * Set by worker threads when an item's state changes and cleared by update after it prunes and
	 * saves the list; atomic because it crosses threads.
	 */
	private final AtomicBoolean updateUnlocks;
	/**
	 * Cleared by open and set by the store button, the yes button or back; stillActive reports its
	 * negation.
	 */
	private boolean close;
	private StageButton storeGame, shareGame, refresh;
	private final StageButton freeUnlock,sendToken,yes;
	/**
	 * Counts down in update and pollToken resets it to 2 seconds, so the refresh button only polls
	 * again once it has gone below zero.
	 */
	private float refreshTimer;
	/**
	 * True while the method choice is shown; draw then shows the two captions instead of the
	 * status and code.
	 */
	private boolean chooseMethod;
	/**
	 * Text playback state saved in open and restored in cleanupCustom.
	 */
	private Textplayback.State oldState;
	private CharSequence shareFreeText;
	/**
	 * Id passed to open; only id 1 makes the store button switch the game to in-app purchase.
	 */
	private int id;
	private final Array<UnlockItem> unlockItems;
	/**
	 * Record for the item the popup was opened for; open must run before update, draw or
	 * buttonTouched, because they dereference it.
	 */
	private UnlockItem item;

	/**
	 * Builds every button once. freeUnlock and shareGame share the same spot and bounds, so open
	 * adds and removes them to choose which one shows. The saved item records are loaded from disk
	 * here.
	 */
	public UnlockPopup(ExecutorService exec)
	{
		this.exec=exec;
		updateUnlocks=new AtomicBoolean(false);
		storeGame=new StageButton(200,150,"storeGame");
		storeGame.setBoundingShape(100, 75, 200, 150);
		storeGame.setScale(1.2f,1.2f);
		
		shareGame=new StageButton(600,150,"shareGame");
		shareGame.setBoundingShape(500, 75, 200, 150);
		shareGame.setScale(1.2f,1.2f);
		
		freeUnlock=new StageButton(600,150,"freeButton");
		freeUnlock.setBoundingShape(500, 75, 200, 150);
		freeUnlock.setScale(1.2f,1.2f);
		sendToken=new StageButton(200,50,"sendButton");
		sendToken.setBoundingShape(100,-25, 200,150);
		sendToken.setScale(1.2f,1.2f);
		refresh=new StageButton(600,50,"refreshButton");
		refresh.setBoundingShape(500,-25, 200,150);
		refresh.setScale(1.2f,1.2f);
		unlockItems=loadUnlockItems();
		yes=new StageButton(400,250, "yesIcon");
		yes.setBoundingShape(350,220,100,60);
	}

	/**
	 * Reads one UnlockItem per child of the root element; a missing file yields an empty list.
	 */
	private Array<UnlockItem> loadUnlockItems()
	{
		// Unordered array, so removeValue in update may reorder the items.
		final Array<UnlockItem> returnFiles=new Array<UnlockItem>(false,10,UnlockItem.class);
		String path=Gdx.files.getLocalStoragePath();
		// An empty local storage path falls back to the working directory; saveUnlockItems uses the
		// same rule and file name.
		if (path.equals(""))
		{
			path=System.getProperty("user.dir");
		}
		final File f=new File(path+"/unlockItems.xml");
		if (f.exists())
		{	
			final FastXMLReader.Element locals=FastXMLReader.parse(f);
			for (int i=0;i<locals.getChildCount();i++)
			{
				returnFiles.add(new UnlockItem(locals.getChild(i)));
			}
			return returnFiles;
		}
		else
		{
			return returnFiles;
		}
	}
	/**
	 * Writes an unlock root with one u element per item, holding the list lock while iterating; IO
	 * errors are only printed.
	 */
	public void saveUnlockItems()
	{
		
		String path=Gdx.files.getLocalStoragePath();
		if (path.equals(""))
		{
			path=System.getProperty("user.dir");
		}
		final File file=new File(path+"/unlockItems.xml");
		try {
			FastXMLWriter xml = new FastXMLWriter(file);
			xml.element("unlock");
			synchronized (unlockItems)
			{
				for (UnlockItem item:unlockItems)
				{
					item.save(xml);
				}
			}
			xml.pop();
			xml.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override		
	public boolean stillActive() {
		return !close;
	}

	@Override
	public boolean getAnswer() {
		return false;
	}
	@Override
	public int getId() {
		return 0;
	}
	/**
	 * Picks buttons and text from the free-unlock count and the item's state. With free unlocks
	 * and a fresh item, the free button sits at 600,150; with no free unlocks, the share button
	 * takes that spot. An item that already holds a code goes straight to the share view and polls
	 * the server at once.
	 */
	@Override
	public void open(String s, int id) {
		// Ads stay hidden while the popup is open; yes and back restore them, but the store button
		// does not.
		Game.iCPC.showAds(false);
		this.id=id;
		item=findItemByName(s);
		oldState=Textplayback.getOldStateAndMakeNew();
		boolean hasFreeUnlocks=false;
		// Removed first so that reopening does not keep buttons from the previous open.
		removeButton(freeUnlock);
		removeButton(shareGame);
		if (Settings.globals.getFreeUnlocks()>0)
		{
			if (item.state==unlockState.nullstate)
			{
				hasFreeUnlocks=true;
				addButton(freeUnlock);
				freeUnlock.setPosition(600,150);
			}
		}
		else
		{
			addButton(shareGame);
		}
		addButton(storeGame);
		removeButton(refresh);
		removeButton(sendToken);
		removeButton(yes);
		Textplayback.setFont(Assets.white);
		Textplayback.setPosition(150, 450);
		Textplayback.setSize(530, 8);
		// With a code already received, any free button moves down between the send and refresh
		// buttons.
		if (item.state==unlockState.TokenReceived)
		{
			if (Settings.globals.getFreeUnlocks()>0)
			{
				addButton(freeUnlock);
				freeUnlock.setPosition(400,50);
			}
			setShareText();
			pollToken(item);
		}
		else
		{
			chooseMethod=true;
			Textplayback.release();
			Textplayback.clear();
			if (!hasFreeUnlocks)
			{
				shareFreeText="Sharing is Caring!";
				shareGame.setPosition(600,150);
				Textplayback.setTaken("You can unlock "+s+" either through the store or by getting a friend to install Daredogs." +
						" By sharing you and your friend both get a free unlock!\nChoose your method", 0.01f);
			}
			else
			{
				shareFreeText="You have "+Settings.globals.getFreeUnlocks()+" free unlock";	
				Textplayback.setTaken("You can unlock "+s+" either through the store or by using one of your free unlocks.\nChoose your method", 0.01f);
			}
		}
		
		close=false;
	}
	/**
	 * Switches to the share view: swaps the store and share buttons for send and refresh and shows
	 * the instructions; setting chooseMethod false makes draw show the status and code.
	 */
	private void setShareText()
	{
		shareGame.setPosition(200, 50);
		removeButton(storeGame);
		removeButton(shareGame);
		addButton(sendToken);
		addButton(refresh);
		Textplayback.release();
		Textplayback.clear();
		Textplayback.setTaken("Send the code displayed below to a friend. When your friend activates the code in the main menu, you both get a free unlock! Get busy sharing and unlock everything in this game!", 0.01f);
		chooseMethod=false;
	}
	/**
	 * Returns the stored record with that name, or appends a new nullstate one, so repeated opens
	 * for a name reuse one record.
	 */
	private UnlockItem findItemByName(String s)
	{
		for (UnlockItem i:unlockItems)
		{
			if (i.name.equals(s))
			{
				return i;
			}
		}
		UnlockItem ret= new UnlockItem(s);
		unlockItems.add(ret);
		return ret;
	}
	/**
	 * Dispatches on button name. Share fetches a code only if none was received yet, refresh polls
	 * only after refreshTimer runs out, and send shares a message only once a code exists.
	 */
	@Override
	public void buttonTouched(String name) {
		if (name.equals("storeGame"))
		{
			close=true;
			if (id==1)
			{
				Game.gameState=GameState.INAPPPURCHASE;
				Game.nextState=GameState.CHOOSECHAR;
			}
		}
		else
		if (name.equals("shareGame"))
		{
			setShareText();
			if (item.state!=unlockState.TokenReceived)
			{
				getToken(item);
			}		
		}
		else
		if (name.equals("refreshButton"))
		{
			if (refreshTimer<0)
			{
		
			pollToken(item);
			}
		}
		else
		if (name.equals("freeButton"))
		{
			// unlock sets updateUnlocks, so the next update saves the list and shows the
			// congratulations view.
			item.unlock();	
			Settings.globals.decrementFreeUnlocks();
		}
		else
		if (name.equals("sendButton"))
		{

			if (item.state==unlockState.TokenReceived)
			{
				Game.iCPC.share("Install Daredogs Android game for free and insert this code:"+item.token+" in the game menu. Then we will both receive a free unlock!! https://play.google.com/store/apps/details?id=fi.braretec.daredogs",false);
			}
		}
		else if (name.equals("yesIcon"))
		{
			close=true;
			Game.iCPC.showAds(Settings.showAds());
		}
	}
	
	/**
	 * Queues the server fetch; the UnlockItem fills in its token, state and statusText from the
	 * worker thread.
	 */
	private void getToken(final UnlockItem get)
	{
		synchronized(exec)
		{
			exec.execute(new Runnable()
			{
				public void run()
				{
					get.getToken();
				}
			});
		}
	}
	private void pollToken(final UnlockItem poll)
	{
		// Reset before queueing, so refresh touches are ignored for the next two seconds.
		refreshTimer=2f;
		synchronized(exec)
		{
			exec.execute(new Runnable()
			{
				public void run()
				{
					poll.pollInstalled();
				}
			});
		}
	}
	/**
	 * Advances the timer and the text. When a worker has flagged a change, it prunes and saves the
	 * list, clears the flag, and if the current item is installed leaves only the yes button.
	 */
	@Override
	protected void update(float deltaTime) {
		refreshTimer-=deltaTime;
		Textplayback.update(deltaTime);
		if (updateUnlocks.get())
		{		
			// drop items that are already unlocked and persist the rest
			Array<UnlockItem> removes=new Array<UnlockItem>(false,10);
			synchronized (unlockItems)
			{
				for (int i=0;i<unlockItems.size;i++)
				{
					UnlockItem item=unlockItems.items[i];
					if ((item.state==unlockState.TokenInstalled))
					{
						removes.add(item);
					}
				}
				// Removal runs after the scan so the indexes in the first loop stay valid.
				for (UnlockItem item:removes)
				{
					unlockItems.removeValue(item, true);
				}
			}

			saveUnlockItems();
			updateUnlocks.set(false);
			// item is still referenced after it leaves the list, so its installed state is still
			// seen here.
			if (item.state==unlockState.TokenInstalled)
			{
				Textplayback.release();
				Textplayback.clear();
				Textplayback.setTaken("Congratulations!, you have unlocked "+item.name+".\nTip: You can unlock all the content by sharing.", 0.01f);
				addButton(yes);
				removeButton(refresh);
				removeButton(shareGame);
				removeButton(storeGame);
				removeButton(sendToken);
				removeButton(freeUnlock);
			}
		}
	}

	@Override
	protected void loadCustom() {

	}

	@Override
	protected void cleanupCustom() {
		// Restores the text playback state saved by open.
		Textplayback.setState(oldState);
	}

	@Override
	protected void touchUpCustom(float x, float y) {
		
	}

	@Override
	protected void touchDownCustom(float x, float y) {
		
	}

	@Override
	public void touchDraggedCustom(float x, float y) {
		
	}

	/**
	 * Darkens the screen and draws the text and buttons, then orange captions unless the item is
	 * installed. It resets the font colour to white afterwards.
	 */
	@Override
	public void draw() {
		gameGfx.renderTransparentBox(0.5f);
		SpriteBatch gamebatch=gameGfx.beginGuiBatching();
		Textplayback.render(150, 100, gamebatch);

		drawAllButtons();
	
		BitmapFont.TextBounds b;
		Assets.white.setColor(204f/256f, 127f/256f, 50f/256f,1f);
		if (item.state!=unlockState.TokenInstalled)
		{
			if (chooseMethod)
			{
				String s="Time is Money!";
				b=Assets.white.getBounds(s);
				// Centred under the buttons at x 200 and 600 by subtracting half the text bounds.
				Assets.white.draw(gamebatch, s, 200-b.width/2, 100-b.height/2);
				b=Assets.white.getBounds(shareFreeText);
				Assets.white.draw(gamebatch, shareFreeText, 600-b.width/2, 100-b.height/2);
			}
			else
			{
				String status=item.statusText;
				b=Assets.white.getBounds(status);
				Assets.white.draw(gamebatch, status, 400-b.width/2,130-b.height/2);
				String token="Code:"+item.token;
				b=Assets.white.getBounds(token);
				Assets.white.draw(gamebatch, token,400-b.width/2,180-b.height/2);
				
			}
		}
		Assets.white.setColor(1, 1, 1, 1);
		gameGfx.endBatching();
	}

	@Override
	protected void popupClosed(boolean answer, int id) {
		
	}


	/**
	 * Per-item record holding the name, the stored state, the server code and the status line that
	 * draw shows; worker threads write these fields and the render thread reads them.
	 */
	private class UnlockItem
	{
		private final String name;
		private unlockState state;
		private String token;
		private String statusText;

		public UnlockItem(String name)
		{
			this.state=unlockState.nullstate;
			this.name=name;
			this.statusText="";
			this.token="";
		}
		/**
		 * Restores from a u element: n is the name, s the state ordinal (default 1, meaning
		 * TokenReceived) and t the code, with a missing code becoming empty.
		 */
		public UnlockItem(FastXMLReader.Element child) 
		{
			statusText="";
			this.name=child.getAttribute("n");
			int i=child.getInt("s",1);
			this.state=unlockState.getValue(i);
			this.token=child.getAttribute("t");
			if (token==null)
			{
				token="";
			}
		}
		/**
		 * Runs on the executor. The tokens-sent counter is incremented either way. A null reply
		 * keeps the state, reports failure and empties the code; otherwise the state becomes
		 * TokenReceived and updateUnlocks is set.
		 */
		public void getToken()
		{
			statusText=FETCH_TOKEN;
			String s = AssetRequest.getToken(Game.iCPC.getNewAssetSocket(),"Daredogs",Game.iCPC.getDeviceId());
			synchronized (this)
			{
				token=s;
				Settings.globals.incrementTokensSent();
				if (token!=null)
				{
					state=unlockState.TokenReceived;
					updateUnlocks.set(true);
					statusText=RECEIVED_CODE+token;
				}
				else
				{
					statusText=FAILED_RECEIVE;
					token="";
				}
			}
		}
		/**
		 * Returns early with no code. A null reply reads as server down, and Code used unlocks the
		 * item. Code not used and Code not recognized set their messages, and any other reply
		 * leaves just State:.
		 */
		public void pollInstalled()
		{
			String poll;
			synchronized(this)
			{
			if (token==null)
			{
				return;
			}
			if (token.equals(""))
			{
				return;
			}
			statusText=REFRESH_STATE;
			poll = AssetRequest.pollToken(Game.iCPC.getNewAssetSocket(),"Daredogs",Game.iCPC.getDeviceId(),token);
			}
			statusText="State:";
			
			if (poll==null)
			{
				statusText=SERVER_DOWN;
			}
			else
			if (poll.equals("Code used"))
			{
				statusText+=CODE_ACTIVATED;
				unlock();
			}
			else
			if (poll.equals("Code not used"))
			{
				statusText+=CODE_NOTACTIVATED;
			}
			else if (poll.equals("Code not recognized"))
			{
				statusText+=CODE_NOTFOUND;
			}
		}			
		/**
		 * Maps the four known names to progression keys. Any other name unlocks nothing there but
		 * still becomes TokenInstalled and sets updateUnlocks.
		 */
		public void unlock() 
		{
			if (name.equals("Rascal"))
			{
				GameProgression.unlockedAnItem("character_rascal");
			}
			else if (name.equals("Ronya"))
			{
				GameProgression.unlockedAnItem("character_ronya");
			}
			else if (name.equals("Indie"))
			{
				GameProgression.unlockedAnItem("character_indie");
			}
			else if (name.equals("Second"))
			{
				GameProgression.unlockedAnItem("second_campaign");
			}
			CharacterSelection.checkUnlocked();
			state=unlockState.TokenInstalled;
			updateUnlocks.set(true);
		}
		/**
		 * Stores the state as its ordinal, which getValue reads back by index, so the enum order
		 * must stay fixed.
		 */
		public void save(FastXMLWriter xml) throws IOException 
		{
			xml.element("u").attribute("n", name).attribute("t", token).attribute("s", state.ordinal()).pop();
		}
	}

	private static enum unlockState
	{
		nullstate,
		TokenReceived,
		TokenInstalled;
		/**
		 * An index outside 0 to 2 from the file throws ArrayIndexOutOfBoundsException.
		 */
		private static unlockState getValue(int e) 
		{
			final unlockState[] v=unlockState.values();
			return v[e];
		}
	}
	/**
	 * Closes the popup and restores ads from the settings, as the yes button does.
	 */
	@Override
	public boolean back() {
		close=true;
		Game.iCPC.showAds(Settings.showAds());
		return false;
	}
}
