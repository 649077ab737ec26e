/*
 * Notification card shown after buying an item. The constructor maps the product id to the same
 * artwork names the store list uses, and init loads that artwork with a frame. update advances the
 * animation time that display draws with. Unknown product ids get only the frame, because item
 * stays null.
 */
package fi.braretec.daredogs.inAppPurhcase;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Notification;

public class ItemBoughtNotification implements Notification.Note {

	private final String anim;
	private float delta;
	private BraretecAnimation item;
	private BraretecAnimation frame;
	/**
	 * Character artwork is drawn at 0.57 scale and all other items at full size, as in the store
	 * list.
	 */
	private float scale;
	
	
	public ItemBoughtNotification(String productId)
	{
		if(productId.equals("gold_one_dollar"))
		{
			anim = "purchaseGold1";

		}
		else if(productId.equals("gold_30k"))
		{
			anim = "purchaseGold2";
		}
		else if(productId.equals("gold_5_dollar"))
		{
			anim = "purchaseGold3";
		}
		else if(productId.equals("character_bundle"))
		{
			anim = "purchaseCharacterBundle";
		}
		else if(productId.equals("character_ronya"))
		{
			anim = "inappRonya";
		}
		else if(productId.equals("character_rascal"))
		{
			anim = "inappRascal";
		}
		else if(productId.equals("character_indie"))
		{
			anim = "inappIndie";
		}
		else
		{
			anim = "";
		}
		
		if(anim.contains("inapp"))
		{
			scale = 0.57F;
		}
		else
		{
			scale = 1.0F;
		}
	}
	
	@Override
	public void init() 
	{
		delta = 0;
		if(anim != "")
			item = BraretecAssetLibrary.getAnimation(anim, true);
		frame = BraretecAssetLibrary.getAnimation("addedFrame", true);

	}

	@Override
	public void display(float x, float y, SpriteBatch gamebatch) 
	{
		// Caps y at 65 so the card never goes above that height. The item is drawn 70 units left
		// of the frame.
		if(y > 65)
			y = 65;
		

		frame.draw(delta, x, y, 1.1F, 1.1F, 0.0F, gamebatch);
		
		if(item != null)
		item.draw(delta,  x - 70, y, scale, 0.0F, gamebatch);

	}

	@Override
	public void dispose() 
	{
		if(item != null)
		item.releaseAsset();
		
		frame.releaseAsset();
	}

	@Override
	public void update(float deltatime) 
	{
		delta += deltatime;
	}

}
