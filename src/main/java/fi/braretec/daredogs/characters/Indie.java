/*
 * Defines the Indie player character, armed with a totem special, drawn with its indicator at the
 * unit position unscaled, and given 300 times the armor modifier as health.
 */
package fi.braretec.daredogs.characters;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.IndiesTotem;
import fi.braretec.daredogs.physics.Airplane;

public class Indie extends Player {

	/**
	 * Holds 400 squared, 160000, not 400 itself.
	 */
	public static final float totemScareRadius = 400 * 400;

	
	public Indie(Airplane plane, BraretecAnimation planeAnim,BraretecAnimation jumpAnimation) {

		super(plane, planeAnim,jumpAnimation, new IndiesTotem());
		weaponOffsetX = 15f;
		weaponOffsetY = -5f;
		specialWeapon.setOffset(weaponOffsetX	, weaponOffsetY	);
		specialIndicator = BraretecAssetLibrary.getAnimation("scareIndicator",false);
		
	}
	
	@Override
	public void setSpecial() {
		
		SpecialAbility.setAnimation(0f,
				0f, 1f, specialIndicator);
		
	}

	
	/**
	 * Ignores the bullet returned when the special fires.
	 */
	@Override
	protected void specialAbility(Bullet b) {}
	
	@Override
	protected void setHealth(float modifier) {
		
		// Modifier 1.2 gives 360.
		maxHealth = (int) (300f*modifier);
		health = maxHealth;
		
	}


}
