/*
 * Defines the Bravo player character, whose special weapon fires a bone that the current enemy is
 * told to chase; health is 100 times the armor modifier.
 */
package fi.braretec.daredogs.characters;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.items.Bullet;
import fi.braretec.daredogs.items.weapons.Bone;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Airplane;

public class Bravo extends Player {

	public Bravo(Airplane plane, BraretecAnimation planeAnim,BraretecAnimation jumpAnimation) {

		super(plane, planeAnim, jumpAnimation, 		
				new Bone());

		weaponOffsetX = 0f;
		weaponOffsetY = 0f;
		specialWeapon.setOffset(weaponOffsetX	, weaponOffsetY	);
		specialIndicator = BraretecAssetLibrary.getAnimation("tongueIndicator",false);

	}

	@Override
	protected void specialAbility(Bullet b) {

		// Skips when the special produced no bullet or no enemy is in the level.
		if (b != null && DaredogsLevel.enemy != null) {

			DaredogsLevel.enemy.tryTofollowBone(b);
		}
	}

	@Override
	protected void setHealth(float modifier) {

		// Truncates toward zero: modifier 1.2 gives 120.
		maxHealth = (int) (100f * modifier);
		health = maxHealth;

	}

	@Override
	public void setSpecial() {

		SpecialAbility.setAnimation(0f,
				80f, 1.5f, specialIndicator);

	}

	

}
