/*
 * Defines the Ronya player character, armed with a hearts special, showing its indicator 80 above
 * the unit at scale 1.2, and with the lowest health base here, 50 times the armor modifier.
 */
package fi.braretec.daredogs.characters;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.Hearts;
import fi.braretec.daredogs.physics.Airplane;

public class Ronya  extends Player{

	
	public Ronya(Airplane plane, BraretecAnimation planeAnim,BraretecAnimation jumpAnimation) {

		super(plane, planeAnim, jumpAnimation, new Hearts());		
		weaponOffsetX = 10f;
		weaponOffsetY = 0f;
		specialWeapon.setOffset(weaponOffsetX	, weaponOffsetY	);	
		specialIndicator = BraretecAssetLibrary.getAnimation("CharmedIndicator",false);
	}

	/**
	 * Ignores the bullet returned when the special fires.
	 */
	@Override
	protected void specialAbility(Bullet b) {		
	}

	@Override
	protected void setHealth(float modifier) {
		
		// Modifier 1.2 gives 60.
		maxHealth = (int) (50f * modifier);
		health = maxHealth;		
	}

	@Override
	public void setSpecial() {
		SpecialAbility.setAnimation(0f,
				80f, 1.2f, specialIndicator);
		
	}

}
