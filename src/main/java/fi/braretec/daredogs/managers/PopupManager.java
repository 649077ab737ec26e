/*
 * Keeps a level's live pickups and popups, holding each one both in the popups list, which is
 * updated and drawn every frame, and in a collision map made of cells that finds the ones an
 * entity touches. Items come from typed pools made in the static block, enter through add, and
 * leave through recycle, which removes them from the list and the map, returns some types to their
 * pool and runs their callback. Cash-value texts use four animations that loadCashTexts must load
 * before addCashText is used and that dispose releases.
 */
package fi.braretec.daredogs.managers;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.CashText;
import fi.braretec.daredogs.items.Coin;
import fi.braretec.daredogs.items.Medikit;
import fi.braretec.daredogs.items.MoneyBag;
import fi.braretec.daredogs.items.PopupItem;
import fi.braretec.daredogs.items.Token;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.pools.PopupPools;

public class PopupManager {
	
	//--------------------------
	//-------pools--------------
	//--------------------------
	public static PopupPools.Coins coinPool;
	public static PopupPools.Medikits medikitPool;
	public static PopupPools.Tokens tokenPool;
	public static PopupPools.Destroys destroyPool;
	public static PopupPools.MoneyBags moneyBagPool;
	public static PopupPools.CashTexts cashTextPool;
	//-------------------------------
	
	public static Array<PopupItem> popups;
	/**
	 * Its map field stays null until PopupMap.makeNewMap runs, so a map must be built before add,
	 * recycle or collision checks.
	 */
	public static PopupMap popupMap;
	static{
		PopupPools pools =  new PopupPools();
		// The pool types are inner classes, so they are all created through this one PopupPools
		// instance.
		coinPool = pools.new Coins(20);
		medikitPool = pools.new Medikits(2);
		tokenPool= pools.new Tokens(10);
		destroyPool = pools.new Destroys(10);
		moneyBagPool = pools.new MoneyBags(10);
		cashTextPool = pools.new CashTexts(15);
		// Unordered array with a starting capacity of 30: removing an item moves the last item
		// into its slot, so list order is not kept.
		popups =  new Array<PopupItem>(false, 30,PopupItem.class);
		popupMap = new PopupMap();
		//creates the array's iterator up front
		popups.iterator();
	}

	/**
	 * Called per frame: each popup advances by deltatime, one whose update returns true is
	 * recycled, and the rest are drawn only when the player's field of view holds their position.
	 */
	public static void updatePopups(float deltatime){
		for(int i = 0; i < popups.size; i++){
			PopupItem popup = popups.items[i];
			if(popup.update(deltatime))
				recycle(popup);
			else if(Game.player.inFOV(popup.getPosition()))
				popup.draw();
		}
	}
	
	/**
	 * Only tokens, coins, medikits and money bags go back to a pool. Other types are removed and disposed but
	 * not pooled. The map cell is found from the popup's current position.
	 */
	public static void recycle(PopupItem popup){
		if(popup.type == PopupItem.TOKEN)
			tokenPool.free((Token)popup);
		else if(popup.type == PopupItem.COIN)
			coinPool.free((Coin)popup);
		else if(popup.type == PopupItem.MEDIKIT)
			medikitPool.free((Medikit)popup);
		else if(popup.type == PopupItem.MONEYBAG)
			moneyBagPool.free((MoneyBag)popup);
		
		popupMap.map.remove(popup.getPositionX(), popup.getPositionY(),popup);
		popups.removeValue(popup, true);
		//cash textures are same that are loaded level related so we have to released them differently
		if(popup.type != PopupItem.TEXT)
			popup.dispose();
		// The callback runs last, after the item is out of both the list and the map.
		popup.callback();
	}
	
	
	public static void cleanup(){
		// Empties the list from the front; recycle's own removeValue then finds nothing left to
		// remove, while the map removal, disposal and callback still run for each item.
		synchronized(popups.items){
			while(popups.size > 0){
				PopupItem item = popups.removeIndex(0);
				recycle(item);
			}
		}
	}
	
	public static void add(PopupItem item){
		popups.add(item);
		popupMap.map.add(item.getPositionX(), item.getPositionY(), item);
	}

	public static void checkCollisions(Entity entity){
		if(DaredogsLevel.levelEndCriteria == DaredogsLevel.EndCriteria.HINDENHEIST){
			//check every popup directly instead of using the map
			for(int i = 0; i < popups.size; i++)
				popupMap.collision(popups.items[i], entity);
		}else
			popupMap.map.checkCollision(entity);
	}
	
	/**
	 * Searches the 5 by 5 block of map cells centred on the cell holding playerPos, skipping
	 * offsets that validXY rejects, and returns the closest popup's position, or null when none is
	 * there. The best distance starts at 100000, so a popup farther away than that is never
	 * chosen.
	 */
	public static Vector2 getNearesPopup(Vector2 playerPos){
		int xindex = popupMap.map.getXIndex(playerPos.x);
		int yindex = popupMap.map.getYIndex(playerPos.y);
		float dist = 100000;
		Vector2 pos = null;
		for(int px = 0; px < 5; px++)
			for(int py = 0; py < 5; py++){
				if(popupMap.map.validXY(xindex - 2 + px, yindex - 2 + py)){
					Array<PopupItem> pops = popupMap.map.getArray(xindex -2  + px, yindex-2  + py);
					for(PopupItem popup : pops){
						float d = popup.getPosition().dst(playerPos);
						if(d < dist){
							dist = d;
							pos = popup.getPosition();
						}
					}
				}
			}
		return pos;
	}
	
	/**
	 * Set by loadCashTexts; released and set back to null by dispose.
	 */
	private static BraretecAnimation cash20;
	private static BraretecAnimation cash50;
	private static BraretecAnimation cash100;
	private static BraretecAnimation cash1000;
	
	/**
	 * Any amount other than 20, 50, 100 or 1000 falls back to the 20 animation, so 75 shows as
	 * cash20. The new text is placed at pos and registered through add like any other popup.
	 */
	public static void addCashText(int cash,Vector2 pos){
		CashText ct;
		switch(cash){
		case 20: ct = CashText.newCashText(cash20); break;
		case 50: ct =  CashText.newCashText(cash50); break;
		case 100: ct =  CashText.newCashText(cash100); break;
		case 1000: ct =  CashText.newCashText(cash1000); break;
		default: ct =  CashText.newCashText(cash20); break;
		}
		ct.setPosition(pos.x, pos.y);
		PopupManager.add(ct);
	}
	
	public static void loadCashTexts(){
		cash20 = BraretecAssetLibrary.getAnimation("cash20",false);
		cash50 = BraretecAssetLibrary.getAnimation("cash50",false);
		cash100 = BraretecAssetLibrary.getAnimation("cash100",false);
		cash1000 = BraretecAssetLibrary.getAnimation("cash1000",false);
	}
	
	/**
	 * The null checks let this run even when loadCashTexts never ran, and clearing the fields
	 * means a second call releases nothing more.
	 */
	public static void dispose(){
		if(cash20 != null) cash20.releaseAsset();
		if(cash50 != null) cash50.releaseAsset();
		if(cash100 != null) cash100.releaseAsset();
		if(cash1000!= null) cash1000.releaseAsset();
		cash20 = cash50 = cash100 = cash1000 = null;
	}

}
