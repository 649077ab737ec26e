/*
 * Store screen listing purchasable items in a scrolling list and starting purchases. loadCustom
 * checks network and billing support, then builds the list from inAppItems.xml with local prices,
 * or from a built-in fallback list. Items the player already owns are left out. Touching an item
 * plays its description through the shared Textplayback, which this screen takes over on load and
 * restores on leave. Buying opens InAppPurchasePopupScreen with popup id 2 and passes the same
 * popup to the store as callback. When that popup closes after a success, the list is rebuilt so
 * newly owned characters disappear.
 */
package fi.braretec.daredogs.inAppPurhcase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.CharacterSelection;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameState;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.Textplayback;
import fi.braretec.daredogs.Screen;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.ui.ScrollList;
import fi.braretec.daredogs.ui.ScrollListItem;
import fi.braretec.daredogs.ui.StageButton;

import java.io.IOException;
import java.text.DecimalFormat;

public class InappPurchaseScreen extends Screen
{

	private BraretecAnimation bg;

	private BraretecAnimation textBox;

	private BraretecAnimation inAppPurchasesText;

	private BraretecAnimation removeAdsText;


	private BraretecAnimation topdogText;
	
	private BraretecAnimation frame;


	/**
	 * Item whose description is currently playing, so reselecting it does not restart the text.
	 */
	private iapItem lastItem;

	private final ScrollList inapps;


	/**
	 * Shared by every purchase. It is both the shown popup and the store callback, and it is reset
	 * on each open.
	 */
	private final InAppPurchasePopupScreen iapCallback; 

	/**
	 * True while Textplayback still has text to reveal.
	 */
	private boolean updateText;

	/**
	 * Textplayback state from before this screen, restored when leaving through continue or back.
	 */
	private Textplayback.State oldState;
	private boolean disposed;
	private inAppPurchaseRequests purchaseRequest;
	private boolean purchaseInitiated;
	private boolean billingSupported;

	public InappPurchaseScreen(inAppPurchaseRequests purchase)
	{
		purchaseRequest = purchase;

		StageButton continueButton = new StageButton(60, 70, "continueButton");
		continueButton.setBoundingShape(10, 20, 100, 100);
		continueButton.setScale(-0.9F, 0.9F);
		addButton(continueButton);

		StageButton buy = new StageButton(Settings.width - 60, 70, "clickToBuy");
		buy.setBoundingShape(Settings.width - 60 - 50, 20 , 100, 100);
		buy.setScale(0.9F, 0.9F);
		addButton(buy);

		iapCallback = new InAppPurchasePopupScreen();

		// ScrollList that holds the iapItem entries. Touch, draw and selection all go through it.
		inapps = new ScrollList(10, 400, new Rectangle(0, Assets.translateYpos(135),  Assets.translateXpos(800), Assets.translateYpos(380)));
	}


	@Override
	public void buttonTouched(String name)
	{
		if(name.equals("continueButton"))
		{
			cleanup();
			Textplayback.setState(oldState);
			Game.gameState = Game.nextState;

			// Returning to character choice rechecks unlocks, since a purchase here may have
			// unlocked a character.
			if(Game.nextState == GameState.CHOOSECHAR)
				CharacterSelection.checkUnlocked();
		}
		
		if(name.equals("clickToBuy") && !purchaseInitiated)
		{
			iapItem iap = (iapItem)inapps.getCurrentSelectedItem();
			
			if(iap != null)
			{			
				// Id 2 is the value popupClosed checks to handle the end of a purchase.
				openCustomPopup("Purchase of "+iap.name, 2, iapCallback);				
				// The popup is opened before the request, so the popup is already active when
				// callbacks arrive.
				purchaseRequest.requestPurchase(iap.prodId, iapCallback);
			}

		}
	}


	@Override
	protected void update(float deltaTime)
	{
		if(!disposed)
		{
			inapps.updatePositions();

			if(updateText)
			{
				Textplayback.update(deltaTime);
				updateText = !Textplayback.getDoneWithText();
			}

		}
	}

	@Override
	protected void loadCustom()
	{

		// Saves the shared text playback state and starts a fresh one, so this screen's text does
		// not disturb the caller's.
		oldState = Textplayback.getOldStateAndMakeNew();
		Textplayback.setFont(Assets.white);
		Textplayback.setPosition(150, 110);
		Textplayback.setSize(530, 3);
		Textplayback.clear();

		bg = BraretecAssetLibrary.getAnimation("scoreBoardBG", true);

		textBox = BraretecAssetLibrary.getAnimation("bossFightTextBox", true);	

		inAppPurchasesText = BraretecAssetLibrary.getAnimation("inAppPurchasesText", true);

		removeAdsText = BraretecAssetLibrary.getAnimation("removeAdsText", true);

		topdogText = BraretecAssetLibrary.getAnimation("TopDogText", true);
		
		frame = BraretecAssetLibrary.getAnimation("purchaseFrame", true);

		billingSupported = purchaseRequest.inAppBillingSupported();
		
		
		if(purchaseRequest.internetConnectionAvailable())
		{

			
			if(billingSupported)
			{
			
				// The list is populated only when online and billing is supported. Otherwise it
				// stays empty and only the message shows.
				populateInapps();

				iapItem iap = (iapItem)inapps.getCurrentSelectedItem();
				setNewText(iap);

			}
			else
			{   
				updateText = Textplayback.setTaken("In-App purchases not available.", 0.01F, true);
			}
		}
		else
		{
			updateText = Textplayback.setTaken("No internet connection available. Try again later.", 0.01F, true);
		}

		
		// Runs even for an empty list, so the list is loaded and sized the same way on every path.
		inapps.loadAllItems();
		
		inapps.sortAndSetSize(200,130, 200, 235);
		
		

		disposed = false;
		lastItem = null;

		
	}

	/**
	 * Builds the list from inAppItems.xml. Each child gives a title, productId, desc and
	 * per-country price children. The product id picks the artwork, and character items are
	 * skipped if already unlocked. The bundle is skipped only when all three characters are
	 * unlocked.
	 */
	private void populateInapps()
	{
		XmlReader xml = new XmlReader();

		try {
			XmlReader.Element e = xml.parse(Gdx.files.internal("inAppItems.xml"));

			for(int i=0; i<e.getChildCount(); i++)
			{
				XmlReader.Element item = e.getChild(i);

				String n = item.getAttribute("title");

				String prodId = item.getAttribute("productId");

				String anim = "";

				boolean ownedAlready = false;

				if(prodId.equals("gold_one_dollar"))
				{
					anim = "purchaseGold1";

				}
				else if(prodId.equals("gold_30k"))
				{
					anim = "purchaseGold2";
				}
				else if(prodId.equals("gold_5_dollar"))
				{
					anim = "purchaseGold3";
				}
				else if(prodId.equals("character_bundle"))
				{
					anim = "purchaseCharacterBundle";

					if(Settings.globals.indieUnlocked == 1 && Settings.globals.rascalUnlocked == 1 && Settings.globals.ronyaUnlocked ==1)
					{
						ownedAlready = true;
					}
				}
				else if(prodId.equals("character_ronya"))
				{
					anim = "inappRonya";

					if(Settings.globals.ronyaUnlocked ==1)
					{
						ownedAlready = true;
					}

				}
				else if(prodId.equals("character_rascal"))
				{
					anim = "inappRascal";

					if(Settings.globals.rascalUnlocked ==1)
					{
						ownedAlready = true;
					}

				}
				else if(prodId.equals("character_indie"))
				{
					anim = "inappIndie";

					if(Settings.globals.indieUnlocked ==1)
					{
						ownedAlready = true;
					}

				}

				if(!ownedAlready)
				{
					iapItem iap = new iapItem(anim, n);
					iap.description = item.getAttribute("desc");	
					iap.prodId = prodId;
					String country = Settings.locals.getCountry();

					// A price for the device's country uses the local currency symbol. If none is
					// found, findPrice returns 0 and the US price is shown as USD.
					iap.cost = findPrice(item, country);

					if(iap.cost > 0)
					{
						iap.curr = Settings.locals.getCurrencySymbol();
					}
					else
					{
						iap.cost = findPrice(item, "US");
						iap.curr = "USD";

					}

					DecimalFormat df2;

					// Prices under 1000 keep two decimals, so 0.99 shows as "0.99 USD". Larger
					// amounts drop them, so 1200 shows as "1,200".
					if(iap.cost < 1000)
					{
						df2 = new DecimalFormat( "#,###,###,##0.00" );
					}
					else
					{
						df2 = new DecimalFormat( "#,###,###,##0" );

					}

					iap.text = df2.format(iap.cost)+" "+iap.curr;

					inapps.addItemToList(iap, false);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		// fallback list when nothing could be read from the item file
		if(inapps.items.size == 0)
		{

			// The bundle appears only while at least one of the three characters is still locked.
			// The gold items are always offered.
			if((Settings.globals.indieUnlocked != 1) || (Settings.globals.rascalUnlocked != 1) || Settings.globals.ronyaUnlocked !=1)
			{
				iapItem charBundle = new iapItem("purchaseCharacterBundle", "Character Bundle");
				charBundle.description = "Get all characters and remove ads! 10% goes to charity for dogs! Managed";
				charBundle.cost = 1.99F;
				charBundle.curr = "USD";
				DecimalFormat df2 = new DecimalFormat( "#,###,###,##0.00" );
				charBundle.text = df2.format(charBundle.cost)+" "+charBundle.curr;
				charBundle.prodId = "character_bundle";

				inapps.addItemToList(charBundle, true);
			}
			
			iapItem gold1 = new iapItem("purchaseGold1", "Gold 10k");
			gold1.prodId = "gold_one_dollar";
			gold1.cost = 0.99F;
			gold1.curr = "USD";
			gold1.description = "Get 10k gold remove ads! 10% goes to charity for dogs!";
			DecimalFormat df2 = new DecimalFormat( "#,###,###,##0.00" );
			gold1.text = df2.format(gold1.cost)+" "+gold1.curr;
			
			inapps.addItemToList(gold1, false);
			
			
			iapItem gold2 = new iapItem("purchaseGold2", "Gold 30k");	
			gold2.prodId = "gold_30k";
			gold2.cost = 1.99F;
			gold2.curr = "USD";
			gold2.description = "Get 30k gold remove ads! 10% goes to charity for dogs!";
			gold2.text = df2.format(gold2.cost)+" "+gold2.curr;
			
			inapps.addItemToList(gold2, false);


		}

		// Selects the first entry so the description and price shown right after loading have an
		// item.
		inapps.setItemPosition(0);
		inapps.getCurrentSelectedItemPos();


	}


	

	// prices in the item file are given in millionths of the currency unit
	private float findPrice(XmlReader.Element item, String country)
	{
		for(int k=0; k< item.getChildCount(); k++)
		{
			if(item.getChild(k).getName().equals(country))
			{
				String str = item.getChild(k).getAttribute("price");


				long l = Long.parseLong(str);
				float f = (float)l/1000000.0F;

				return f;
			}
		}

		return 0.0F;
	}


	@Override
	protected void cleanupCustom()
	{
		bg.releaseAsset();

		textBox.releaseAsset();

		inAppPurchasesText.releaseAsset();

		removeAdsText.releaseAsset();

		topdogText.releaseAsset();
		
		frame.releaseAsset();

		// Empties the list so a later load or popupClosed can repopulate it from scratch.
		inapps.clearAllItems();

		updateText = false;
		// Tells update and draw to skip work after assets have been released.
		disposed = true;
	}
	

	@Override
	protected void touchUpCustom(float x, float y)
	{
		// libGDX touch y grows downward, so it is flipped to match the list's bottom-origin
		// coordinates.
		inapps.touchUp(x, Gdx.graphics.getHeight() - y);

		iapItem iap = (iapItem)inapps.getCurrentSelectedItem();

		if(iap != null)
		{
			setNewText(iap);
		}
	}

	private void setNewText(iapItem iap)
	{
		// Does nothing when billing is unsupported, so the not-available message stays on screen.
		if(billingSupported && iap != lastItem )
		{
			Textplayback.clear();
			updateText = Textplayback.setTaken(iap.description, 0.01F, true);
			lastItem = iap;
		}
	}

	@Override
	protected void touchDownCustom(float x, float y)
	{
		inapps.touchDown(x, Gdx.graphics.getHeight() - y);
	}

	@Override
	public void touchDraggedCustom(float x, float y)
	{
		inapps.touchDragged(x, Gdx.graphics.getHeight() - y);
	}

	@Override
	public void draw()
	{
		if(!disposed)
		{

			SpriteBatch gamebatch = gameGfx.beginGuiBatching();

			bg.draw(0, 395, 171, 1.06F, 1.2F, 0.0F , gamebatch);

			textBox.draw(0, 400, 80, 1.0F, 1.2F, 0.0F , gamebatch);

			topdogText.draw(0, 400, 430, gamebatch);

			inAppPurchasesText.draw(0, 400, 360, gamebatch);

			removeAdsText.draw(0, 670, 400, gamebatch);

			Textplayback.render(150, 100, gamebatch);

			if(inapps.items.size > 0)
			{

				// The list is clipped to its viewport while scrolling, and the frame and price
				// info are drawn over it.
				inapps.drawAllWithScissors(200, 140, 400, 200, gamebatch);
				
				frame.draw(0, 400, 250, 1.1F, 1.2F, 0.0F , gamebatch);

				iapItem iap = (iapItem)inapps.getCurrentSelectedItem();

				iap.drawInfo(gamebatch);
			}

			drawAllButtons();

			gameGfx.endBatching();

		}


	}




	@Override
	protected void popupClosed(boolean answer, int id)
	{
		// Only the purchase popup uses id 2.
		if(id == 2)
		{
			purchaseInitiated = false;
			if(this.iapCallback.getSuccess())
			{
				inapps.clearAllItems();
				// Rebuilding drops items that are now owned. The new selection's text is then
				// played and the list is loaded and sized as in loadCustom.
				populateInapps();
				
				iapItem iap = (iapItem)inapps.getCurrentSelectedItem();
				setNewText(iap);
				
				inapps.loadAllItems();
				inapps.sortAndSetSize(200,130, 200, 235);
				
			}
		}
	}

	/**
	 * A list entry holding the product id, description and formatted price. Character artwork,
	 * whose animation names contain "inapp", is drawn at 0.57 scale.
	 */
	private class iapItem extends ScrollListItem
	{

		public String description;
		public String prodId;
		public float cost;
		public String curr;
		private CharSequence text;
		private final boolean character;

		public iapItem(String animation, String name) 
		{
			super(animation, name);

			if(animation.contains("inapp"))
			{
				character = true;
			}
			else
			{
				character = false;
			}
		}

		@Override
		public void draw(  SpriteBatch gamebatch)
		{
			if(character)
			{
				super.draw(x, y, 0.57F, 0.57F, gamebatch);
			}
			else
			{
				super.draw(x, y, 1.0F, 1.0F, gamebatch);
			}
			
		}


		

		public void drawInfo(SpriteBatch gamebatch) 
		{
			// The price is right-aligned to x 650 by subtracting its width. The name starts at x
			// 145, and both are centered on y 150.
			BitmapFont.TextBounds b = Assets.gold.getBounds(text);
			
			Assets.gold.draw(gamebatch, text, 650 - b.width, 150 - b.height/2);

			Assets.gold.draw(gamebatch, this.name, 145, 150 - b.height/2);

		}

	}


	/**
	 * Leaves the screen the same way the continue button does, without the character unlock
	 * recheck.
	 */
	public void back()
	{
		cleanup();
		Textplayback.setState(oldState);

		Game.gameState = Game.nextState;
	}

}
