/*
 * A unit built on a cart plane that moves sideways at a set speed. It draws a blue cart for the
 * player, a red cart for the enemy and nothing for a dummy, and tilts to steer back toward a
 * target altitude. Its damage, death, respawn, weapon and sound hooks are empty, so none of those
 * apply to it.
 */
package fi.braretec.daredogs.levels.gamemodes;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.airplanes.cartPlane;
import fi.braretec.daredogs.physics.Bumpable;
import fi.braretec.daredogs.physics.Rectangle;

public class Cart extends Unit{

	private boolean isPlayerCart, isDummyCart;
	private BraretecAnimation playerBlueCart, enemyRedCart;
	private Rectangle cartRectangle;
	private float playerCartAltitude, enemyCartAltitude;
	
	public Cart(boolean isDummyCart, boolean isPlayer, float altitude) {
		super(new cartPlane(), 0);
		this.isPlayerCart = isPlayer;
		this.isDummyCart = isDummyCart;
		playerBlueCart = BraretecAssetLibrary.getAnimation("blueCart", false);
		enemyRedCart = BraretecAssetLibrary.getAnimation("redCart", false);
		// The collision shape is a 150 by 100 rectangle.
		cartRectangle = new Rectangle(0, 0, 150, 100);
		setBShape(cartRectangle);
		reset();
		plane.setVelocity(400, 0);
		// Both altitude fields get the same value; keepAltitude reads only the one chosen by
		// isPlayerCart.
		playerCartAltitude = altitude;
		enemyCartAltitude = altitude;
	}

	@Override
	public void update(float deltatime) {
		updateDeltaTime(deltatime);
		updatePosition(deltatime);
		// The plane's altitude is synced to the position just computed, before drawing and
		// tilting.
		plane.setAltitude(position.y);
		// A dummy cart moves and collides but is never drawn.
		if(isPlayerCart)
			playerBlueCart.drawOrderDraw(deltaTime, position.x,position.y, 1,1, rotation);
		else if(!isPlayerCart && !isDummyCart)
			enemyRedCart.drawOrderDraw(deltaTime, position.x, position.y, 1, 1, rotation);
		keepAltitude(deltatime);
		Bumpable.bumpScale(this, 1f);
	}
	@Override
	public void takeDamage(int damage){}
	@Override
	public void resetPlayerCustom() {}
	
	@Override
	protected void updateUnitSounds(float deltatime) {}

	@Override
	protected void updateWeapons(float deltatime) {}

	@Override
	protected void flipWeapons() {}

	@Override
	protected void respawn() {}

	@Override
	protected void draw() {}

	@Override
	protected void draw(float offsetX, float offsetY, float alpha) {}

	@Override
	protected void die() {}

	@Override
	public BraretecAnimation getJumper() {
		return null;
	}

	/**
	 * When the cart is more than 20 below its target, rotation rises by 20 per unit of delta until
	 * it passes 10. When it is more than 20 above, rotation falls toward -10, and within that band
	 * rotation is set to 0. For example, with delta 0.1, rotation 9 becomes 11, because the limit
	 * is checked before adding.
	 */
	public void keepAltitude(float delta){
		//if its player cart
		if(isPlayerCart)
		if(position.y < playerCartAltitude - 20){
				if(rotation < 10){
				rotation +=20*delta;
				}
		} else
			if(position.y > playerCartAltitude + 20){
				if(rotation >-10)
				rotation-=20*delta;
		} else{
			if(position.y >playerCartAltitude - 1 || position.y < playerCartAltitude+1)
				rotation = 0;
		}
		else //its enemy cart
			if(position.y < enemyCartAltitude - 20){
				if(rotation < 10){
				rotation +=20*delta;
				}
		} else
			if(position.y > enemyCartAltitude + 20){
				if(rotation >-10)
				rotation-=20*delta;
		} else{
			if(position.y >enemyCartAltitude - 1 || position.y < enemyCartAltitude+1)
				rotation = 0;
		}	
	}
	/**
	 * Both animations were loaded in the constructor whatever the cart type, so both are released
	 * here.
	 */
	public void dispose(){
		playerBlueCart.releaseAsset();
		enemyRedCart.releaseAsset();
	}
}
