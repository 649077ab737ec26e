/*
 * Runs the shop screen: a scrolling list of upgrades and weapons, with a shopkeeper animation that
 * speaks each item's text. The constructor builds a fixed catalog of itemTextInfo entries (type,
 * text, unlock level, cost). Calling resetShop sets a static flag, and the next update rebuilds
 * the shared SelectableWeapons list from that catalog and registers this screen as its callback.
 * Choosing an item makes it selectedItem and plays its text. The buy button opens a popup, and
 * popupClosed either completes the purchase or switches to the in-app purchase state.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.Textplayback;
import fi.braretec.daredogs.SelectableWeapons.SelectableWeaponType;
import fi.braretec.daredogs.SelectableWeapons.WeaponIcon;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.ui.ScrollList;
import fi.braretec.daredogs.ui.ScrollListItem;
import fi.braretec.daredogs.ui.StageButton;

public class Shop extends Screen implements ScrollList.Callback {

	/**
	 * Static so resetShop() can request a rebuild without an instance; it is consumed on the next
	 * update.
	 */
	private static boolean resetShop;
	private BraretecAnimation loganTalks;
	private BraretecAnimation loganWelds;
	private BraretecAnimation background;
	private boolean loganIsWelding;
	private String loganSayThis;
	private float loganTalkTime;
	private boolean loganFinishedTalking;
	/**
	 * A single rectangle reused for touch hit tests and refilled on each touch.
	 */
	private Rectangle boundingShape = new Rectangle(0, 0, 1, 1);
	private itemTextInfo selectedItem;
	private BraretecAnimation purchased;
	private final Array<itemTextInfo> itemsInfo;

	public Shop() {
		StageButton con = new StageButton(60, 70, "continueButton");
		con.setBoundingShape(10, 20, 100, 100);
		con.setScale(-0.9f, 0.9f);
		addButton(con);

		StageButton buy = new StageButton(Settings.width - 60, 70, "clickToBuy");
		buy.setBoundingShape(Settings.width - 60 - 50, 20, 100, 100);
		buy.setScale(0.9f, 0.9f);
		addButton(buy);
		selectedItem = null;
		// An unordered Array with initial capacity 20, backed by an itemTextInfo[] array.
		itemsInfo = new Array<itemTextInfo>(false, 20, itemTextInfo.class);
		// The gold offer is listed only when the store exists. Its cost of 0 makes the buy button
		// route to in-app purchase instead of a confirmation popup.
		if (Settings.StoreAvailable)
			itemsInfo.add(new itemTextInfo(SelectableWeaponType.BuyGold,
					"Cannot afford stuff you like? Get more gold now! Bonus:Removes Ads", 0, 0));

		// Arguments are type, text, unlock level and cost; for example, Engine2 appears from level
		// 3 and costs 2500.
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Engine1,
				"Want more speed? Let me change your engine and enhance your planes performance by 10%", 0, 2000));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Engine2,
				"Need more kick? Let me change your engine and enhance your planes performance by 15%", 3, 2500));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Engine3,
				"Need more speed? Let me change your engine and enhance your planes performance by 20%", 6, 3000));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Armor1,
				"Need your plane more durable? I can modify your armor and increase health by 10%", 0, 2000));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Armor2,
				"Things are getting rough out there. I can modify your armor and increase health by 15%", 3, 2500));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Armor3,
				"Tough battles yet to come! I can modify your armor and increase health by 20%", 6, 3000));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.ActionShotgun, "The Action Shotgun, lock and load!", 0, 1500));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.GrenadeLauncher,
				"Nice Choice Youngster! The grenadelauncher is a handy weapon.", 0, 2800));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.SawedOffShotgun,
				"Baboom! Your aim does not matter with this little fellow.", 0, 2150));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.WhackHammer, "Whack-a-dog, this hammer gives your playmate a good punch!", 3, 1600));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.TennisBallCannon,
				"Load this beauty up with some tennisballs, aim for the snout and shoot!", 3, 2450));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.KettleBell,
				"Want your dog to stay put? A leash and a weight is always a good combination.", 6, 2150));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.FreezeGun, "Brr! This weapon chills you right to the bone!", 6, 2500));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Missile, "Precise and deadly, better be careful with these babies!", 10, 5690));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.TrailingBomb,
				"Drop some bombs and watch them sniff their way to the target.", 5, 2200));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.Autogun, "Effective and precise, the Autogun packs a good punch!", 12, 3650));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.AntiAirGun, "Turn up the radio! It is raining dogs, hallelujah!", 12, 3150));
		itemsInfo.add(new itemTextInfo(SelectableWeaponType.PlasmaGun,
				"Soup of the day, Plasma! Sure to bring a bitter taste to your opponent.", 15, 4150));

	}

	private void populateItems() {
		SelectableWeapons.clearAllWeapons();
		for (itemTextInfo ti : itemsInfo) {
			// Filters by level: Missile, unlocked at 10, shows only when the level is 10 or more.
			if (GameProgression.getLevel() >= ti.unlockedAtLevel) {
				int itemNr = ti.type.ordinal();
				if (!GameProgression.currentGame.itemIsBought(itemNr)) {
					// Tier 2 and 3 upgrades appear only when the previous tier is bought; for
					// example, Engine3 needs Engine2. Tier 1 items fall through to the final else.
					if (ti.type == SelectableWeaponType.Engine2) {
						if (GameProgression.currentGame.itemIsBought(SelectableWeaponType.Engine1.ordinal()))
							SelectableWeapons.enableWeapon(ti.type);
					} else if (ti.type == SelectableWeaponType.Engine3) {
						if (GameProgression.currentGame.itemIsBought(SelectableWeaponType.Engine2.ordinal()))
							SelectableWeapons.enableWeapon(ti.type);
					} else if (ti.type == SelectableWeaponType.Armor2) {
						if (GameProgression.currentGame.itemIsBought(SelectableWeaponType.Armor1.ordinal()))
							SelectableWeapons.enableWeapon(ti.type);
					} else if (ti.type == SelectableWeaponType.Armor3) {
						if (GameProgression.currentGame.itemIsBought(SelectableWeaponType.Armor2.ordinal()))
							SelectableWeapons.enableWeapon(ti.type);
					} else
						SelectableWeapons.enableWeapon(ti.type);

				}

			}
		}
		// a shop holding only the gold offer is treated as empty
		if (SelectableWeapons.getInstance().getSize() == 1) {
			WeaponIcon uno = SelectableWeapons.getItem(0);
			if (uno != null && uno.type == SelectableWeaponType.BuyGold)
				SelectableWeapons.clearAllWeapons();
		}

	}

	/**
	 * Bought flags are refreshed first because drawing and the buy guard read them. The list is
	 * then filled, laid out, randomly positioned and wired to this callback.
	 */
	private void reset() {
		for (itemTextInfo ti : itemsInfo) {
			ti.checkBought();
		}

		populateItems();
		SelectableWeapons.loadAllWeaponsAnimations();
		SelectableWeapons.getInstance().setPosition(500);
		SelectableWeapons.getInstance().sortAndSetSize(250, 120, 390, 320);
		SelectableWeapons.getInstance().setRandomItemPosition();
		SelectableWeapons.getInstance().setCallback(this);

		selectedItem = null;
		// populateItems has already emptied a list holding only the gold offer, so that case also
		// gets the "own everything" line.
		if (SelectableWeapons.getInstance().getSize() == 0)
			loganTalk("Looks like you own everything I have to offer for now. Come back later to find new items!");
		else
			loganTalk("Welcome to my shop youngster! Feel free to take a look at my current stock.");
	}

	/**
	 * Restarts speech from scratch: the animation timer goes to 0 and welding stops. select() sets
	 * selectedItem before calling this, so item descriptions use the lower text position.
	 */
	private void loganTalk(String text) {
		loganFinishedTalking = false;
		loganIsWelding = false;
		loganTalkTime = 0;
		loganSayThis = text;
		Textplayback.clear();
		if (selectedItem == null) {
			Textplayback.setPosition(150, 130);
			Textplayback.setSize(500, 3);
		} else {
			Textplayback.setPosition(150, 100);
			Textplayback.setSize(500, 3);
		}

		Textplayback.setFont(Assets.white);
		Textplayback.setTaken(loganSayThis, 0.03f, true);
	}

	private void updateLoganSpeech(float delta) {
		Textplayback.update(delta);
		// This flag decides in draw and update whether the talking, idle or welding animation is
		// shown.
		loganFinishedTalking = Textplayback.getDoneWithText();
	}

	@Override
	public void draw() {
		SpriteBatch gamebatch = gameGfx.beginGuiBatching();
		// backgrounds
		background.draw(0, 485, 200, 1, 1.02f, 0, gamebatch);
		// The talking animation runs while text plays. Afterwards the welding loop plays if it is
		// active; otherwise the first talking frame is held as an idle pose.
		if (!loganFinishedTalking) {
			loganTalks.draw(loganTalkTime, 125, 305, gamebatch);
		} else {
			if (loganIsWelding) {
				loganWelds.draw(loganTalkTime, 125, 305, gamebatch);
			} else
				loganTalks.draw(0, 125, 305, gamebatch);
		}
		Textplayback.render(150, 100, gamebatch);

		if (selectedItem != null) {
			Assets.gold.draw(gamebatch, "Gold:" + GameProgression.currentGame.gold, 480, 130);
			SelectableWeapons.getInstance().drawCurrentItemPositionNameWhitoutBounds(150, 130, Assets.gold, gamebatch);
			Assets.gold.draw(gamebatch, "Cost:" + selectedItem.cost, 430, 260);
		}

		// Item icons are drawn clipped to the list area; buttons are drawn afterwards without
		// clipping.
		drawAllWithScissors(340, 235, 335, 160, gamebatch);


		drawAllButtons();
		gameGfx.endBatching();
	}
	
	/**
	 * The batch is ended before toggling scissor state because SpriteBatch defers its draws. It is
	 * ended again after the icons, so they flush while clipping is on, and restarted afterwards so
	 * later drawing is unclipped. The rectangle is converted from design coordinates to screen
	 * pixels.
	 */
	private void drawAllWithScissors(int x, int y, int w, int h, SpriteBatch gamebatch){
		gamebatch.end();
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor((int) Assets.translateXpos(x), (int) Assets.translateYpos(y), (int) Assets.translateXpos(w), (int) Assets.translateYpos(h));
		gamebatch.begin();
		for(ScrollListItem i: SelectableWeapons.getInstance().items){
			WeaponIcon weapon = (WeaponIcon)i;
			weapon.draw(gamebatch);
			// Bought items get the "owned" overlay on top of their icon.
			if(itemBough(weapon.type))
				purchased.drawClipping(0, weapon.x, weapon.y, 1.3f, 1.3f, 0, gamebatch);
		}
		gamebatch.end();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		gamebatch.begin();
	}

	/**
	 * Returns false for any type not found in the catalog.
	 */
	private boolean itemBough(SelectableWeaponType type) {
		for (itemTextInfo t : itemsInfo) {
			if(t.type == type) 
				return t.bought;
			
		}
		return false;
		
	}

	/**
	 * Each animation is fetched only if it is missing or already disposed, so returning to the
	 * screen reuses loaded assets.
	 */
	@Override
	protected void loadCustom() {
		if (background == null || background.getDisposed())
			background = BraretecAssetLibrary.getAnimation("shopBackground", true);
		if (loganTalks == null || loganTalks.getDisposed())
			loganTalks = BraretecAssetLibrary.getAnimation("loganTalks", true);
		if (loganWelds == null || loganWelds.getDisposed())
			loganWelds = BraretecAssetLibrary.getAnimation("LoganWelding", true);
		if (purchased == null || purchased.getDisposed())
			purchased = BraretecAssetLibrary.getAnimation("owned", true);
	}

	@Override
	protected void cleanupCustom() {
		// Optimization is turned off before each animation's pixmaps are released.
		background.setOptimize(false);
		background.disposePixmaps();
		loganTalks.setOptimize(false);
		loganTalks.disposePixmaps();
		loganWelds.setOptimize(false);
		loganWelds.disposePixmaps();
		purchased.setOptimize(false);
		purchased.disposePixmaps();
		
		SelectableWeapons.clearAllWeapons();
	}

	@Override
	public void buttonTouched(String name) {
		if (name.equals("continueButton")) {
			Game.gameState = GameState.FADEOUT;
			Game.nextState = GameState.CHOOSECHAR;
		}
		// Purchases are ignored when nothing is selected or the item is already owned. A positive
		// cost leads to popup 1 (confirm) if gold suffices, or else to popup 2 (offer gold, store
		// present) or popup 3 (notice only). For example, with 2000 gold, Engine2 at 2500 opens
		// popup 2 or 3. In the catalog, only BuyGold has cost 0.
		if (name.equals("clickToBuy")) {
			if (selectedItem == null || selectedItem.bought)
				return;
			int cost = findItemCost();
			if (cost > 0) {
				if (GameProgression.currentGame.gold >= cost) {
					openPopup("Do you want to buy this item?\n" + SelectableWeapons.getInstance().getCurrentSelectedItem().getName() + "\nCosts:"
							+ cost, 1);
				} else {
					if (Settings.StoreAvailable) {
						openPopup("You do not have enough gold!\n\nGet more gold?", 2);
					} else
						openPopup("You do not have enough gold!", 3);
				}
			} else {
				if (selectedItem.type == SelectableWeaponType.BuyGold) {
					Game.gameState = GameState.INAPPPURCHASE;
					Game.nextState = GameState.SHOP;
				}
			}
		}
	}

	/**
	 * Matches on the list's currently selected item, not on selectedItem, and returns 0 when that
	 * type has no catalog entry.
	 */
	private int findItemCost() {
		WeaponIcon w = (WeaponIcon) SelectableWeapons.getInstance().getCurrentSelectedItem();
		for (itemTextInfo t : itemsInfo) {
			if (t.type == w.type)
				return t.cost;
		}
		return 0;
	}

	@Override
	protected void update(float deltaTime) {
		if (resetShop) {
			reset();
			selectedItem = null;
			resetShop = false;
		}

		updateLoganSpeech(deltaTime);
		// After speech ends, a chance roll is made each time the timer passes 1 second. A weld
		// lasts until the timer passes 5, and the timer is then set to -5. So a weld of about 5 s
		// is followed by about 6 s before the next roll.
		if (loganFinishedTalking) {
			loganTalkTime += deltaTime;
			if (!loganIsWelding) {
				if (loganTalkTime > 1) {
					loganIsWelding = random.getChance();
					loganTalkTime = 0;
				}
			} else if (loganTalkTime > 5) {
				loganIsWelding = false;
				loganTalkTime = -5;
			}
		}

		SelectableWeapons.getInstance().updatePositions();
	}

	@Override
	protected void touchDownCustom(float x, float y) {
		// The design-space area (0,150) of size 800x330 is converted to screen pixels. Touch y is
		// flipped because touch coordinates count from the top.
		boundingShape.lowerLeft.x = Assets.translateXpos(00);
		boundingShape.lowerLeft.y = Assets.translateYpos(150);
		boundingShape.width = Assets.translateXpos(800);
		boundingShape.height = Assets.translateYpos(330);
		if (boundingShape.overlapPoint(x, Gdx.graphics.getHeight() - y)) {
			SelectableWeapons.getInstance().touchDown(x, y);
		}
	}

	@Override
	public void touchDraggedCustom(float x, float y) {
		boundingShape.lowerLeft.x = Assets.translateXpos(00);
		boundingShape.lowerLeft.y = Assets.translateYpos(150);
		boundingShape.width = Assets.translateXpos(800);
		boundingShape.height = Assets.translateYpos(330);
		if (boundingShape.overlapPoint(x, Gdx.graphics.getHeight() - y)) {
			SelectableWeapons.getInstance().touchDragged(x, y);
		}
	}

	@Override
	protected void touchUpCustom(float x, float y) {
		// Touch-up is always forwarded, so a drag that leaves the list area still ends.
		SelectableWeapons.getInstance().touchUp(x, y);
	}

	@Override
	public void selectedNewItem(ScrollListItem item) {
		// All entries are deselected first, then the matching one is selected; select(true) sets
		// selectedItem and starts its speech.
		WeaponIcon w = (WeaponIcon) item;
		for (itemTextInfo t : itemsInfo) {
			t.select(false);
			if (t.type == w.type)
				t.select(true);
		}
	}

	/**
	 * A non-static inner class, so select can set Shop's selectedItem and call loganTalk.
	 */
	private class itemTextInfo {
		public boolean bought;
		private boolean selected;
		public final String infoText;
		public final int cost;
		public final int unlockedAtLevel;
		private final SelectableWeaponType type;

		public itemTextInfo(SelectableWeaponType type, String infoText, int unlockedAt, int cost) {
			this.type = type;
			this.infoText = infoText;
			this.cost = cost;
			this.unlockedAtLevel = unlockedAt;
			checkBought();
		}

		public void select(boolean b) {
			selected = b;
			if (selected) {
				selectedItem = this;
				loganTalk(infoText);
			}
		}

		/**
		 * With no current game, the bought flag is left unchanged.
		 */
		public void checkBought() {

			if (GameProgression.currentGame != null)
				bought = GameProgression.currentGame.itemIsBought(type.ordinal());
		}

	}

	@Override
	protected void popupClosed(boolean answer, int id) {
		// Confirmation marks the item bought, records it in the saved game and subtracts the cost
		// of the list's current item. The item stays listed with the owned overlay until the next
		// reset. Popup 2 opens in-app purchase and returns to the shop. Popup 3 and "no" answers
		// do nothing.
		if (answer && id == 1) {
			if (selectedItem != null) {
				int itemNr = selectedItem.type.ordinal();
				selectedItem.bought = true;
				GameProgression.currentGame.boughtItem(itemNr);
				GameProgression.currentGame.gold -= findItemCost();
				SoundManager.playBoughtItem();
			}

		} else if (answer && id == 2) {
			Game.gameState = GameState.INAPPPURCHASE;
			Game.nextState = GameState.SHOP;
		}
	}

	public static void resetShop() {
		resetShop = true;
	}
}
