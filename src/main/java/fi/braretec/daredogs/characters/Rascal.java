/*
 * Defines the Rascal player character, armed with a nitro boost special, showing its indicator 80
 * above the unit at scale 1.2, with 100 times the armor modifier as health.
 */
package fi.braretec.daredogs.characters;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.NitroBoost;
import fi.braretec.daredogs.physics.Airplane;

public class Rascal extends Player {

	public Rascal(Airplane plane, BraretecAnimation planeAnim,BraretecAnimation jumpAnimation) {

		super(plane, planeAnim, jumpAnimation, new NitroBoost());	
		weaponOffsetX = 10f;
		weaponOffsetY = 5f;
		specialWeapon.setOffset(weaponOffsetX	, weaponOffsetY	);	
		specialIndicator = BraretecAssetLibrary.getAnimation("drunkIndicator",false);
	}

	/**
	 * Ignores the bullet returned when the special fires.
	 */
	@Override
	protected void specialAbility(Bullet b) {		
	}

	@Override
	protected void setHealth(float modifier) {
		// Modifier 1.2 gives 120.
		maxHealth = (int) (100f * modifier);
		health = maxHealth;		
	}

	@Override
	public void setSpecial() {
		SpecialAbility.setAnimation(0f,
				80f, 1.2f, specialIndicator);	
	}
	
	

}
