/*
 * Builds enemies from the XML elements held in BraretecAssetLibrary.enemies and arms each one
 * according to its name. The makeEnemy entry points first try the boss path. It scans for an
 * element with the matching name and lets makeBoss build a BossEnemy with one or two weapons and
 * fixed health. makeBoss returns null when the name is not in its table, and the caller then falls
 * back to a regular enemy, whose single weapon is chosen by buildEnemy. Looking up a name with no
 * matching element yields null.
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Library.BraretecAssetLibrary;

public class EnemyFactory {

	/**
	 * Linear scan where the first element with the same name attribute wins; when none matches, a
	 * message is printed and null is returned.
	 */
	private static Enemy makeSpecificEnemy(String name, int diff) {
		Enemy e;

		for (XmlReader.Element element : BraretecAssetLibrary.enemies) {
			String name2 = element.getAttribute("name");
			if (name2.equals(name)) {
				e = buildEnemy(element, diff);
				return e;
			}
		}
		e = null;
		System.out.println("could not find enemy:" + name);

		return e;
	}

	/**
	 * Picks the weapon from a fixed name table; a name outside the table reaches the Enemy
	 * constructor with a null weapon.
	 */
	private static Enemy buildEnemy(XmlReader.Element enemy, int diff) {

		String name = enemy.getAttribute("name");
		AIWeapon weapon = null;

		// Several names share identical settings, such as Bandit and Solo with the same
		// autocannon.
		if (name.equals("Ajax"))
			weapon = new AIMachineGun(43, 12, 1, 10, "weaponFire", "bullet4");

		else if (name.equals("Jack"))
			weapon = new AIMachineGun(45, 10, 1, 10, "weaponFire", "bullet4");

		else if (name.equals("Ricochet"))
			weapon = new AIAutocannon(35, -15, 1f, 30, "weaponFire", "autocannonBullet");

		else if (name.equals("Dynamo"))
			weapon = new AIAntiAirGun(35, -10, 1f, 30, "weaponFire", "GlauncherProjectile");

		else if (name.equals("Blue-Eyes"))
			weapon = new AIMinigun(35, -10, 1f, 6, "weaponFire", "minigunBullet");

		else if (name.equals("Bandit"))
			weapon = new AIAutocannon(35, -5, 1f, 30, "weaponFire", "autocannonBullet");

		else if (name.equals("Hunter"))
			weapon = new AIPlasmaGun(45, 10, 1f, 30, "bluePlasmaFire", "bluePlasma", "bluePlasmaExplosion");

		else if (name.equals("Kojak"))
			weapon = new AIAntiAirGun(35, -12, 1f, 30, "weaponFire", "GlauncherProjectile");

		else if (name.equals("Solo"))
			weapon = new AIAutocannon(35, -5, 1f, 30, "weaponFire", "autocannonBullet");

		else if (name.equals("Rage"))
			weapon = new AIMinigun(40, -7, 1f, 6, "weaponFire", "minigunBullet");

		else if (name.equals("Captain Brown"))
			weapon = new AIMachineGun(45, 0, 1f, 10, "weaponFire", "bullet4");

		else if (name.equals("Tornado"))
			weapon = new AIAntiAirGun(45, -3, 1f, 30, "weaponFire", "GlauncherProjectile");

		else if (name.equals("Wolverine"))
			weapon = new AIMinigun(52, -9, 1f, 8, "weaponFire", "minigunBullet");

		else if (name.equals("Viper"))
			weapon = new AIAutocannon(45, -5, 1f, 30, "weaponFire", "autocannonBullet");

		else if (name.equals("Iceman"))
			weapon = new AIIceCannon(45, -5, 1f, 30, "weaponFire", "iceCube");

		else if (name.equals("Old Jack"))
			weapon = new AIGrenadeLauncher(60, 22, 1f, 50, "weaponFire", "GlauncherProjectile");

		else if (name.equals("Cognac"))
			weapon = new AIPlasmaGun(50, 15, 1f, 30, "brownPlasmaFire", "brownPlasma", "brownPlasmaExplosion");

		else if (name.equals("Rudolf"))
			weapon = new AIPlasmaGun(50, 18, 1f, 30, "grayPlasmaFire", "grayPlasma", "grayPlasmaExplosion");

		else if (name.equals("Deputy"))
			weapon = new AIMachineGun(55, 18, 1f, 15, "weaponFire", "bullet4");

		Enemy e = new Enemy(enemy, weapon, diff);
		return e;
	}

	/**
	 * Same scan as makeSpecificEnemy but silent, so null can mean either no such element or a name
	 * that makeBoss does not arm.
	 */
	private static BossEnemy makeSpecifigBoss(String name, int diff) {
		BossEnemy boss;

		for (XmlReader.Element element : BraretecAssetLibrary.enemies) {
			String name2 = element.getAttribute("name");
			if (name2.equals(name)) {
				boss = makeBoss(element, diff);
				return boss;
			}
		}
		boss = null;

		return boss;
	}

	/**
	 * Twelve boss names are handled, each with its own health from 300 up to 1200; Goofy Doofy,
	 * Rocco and Mongo get only a first weapon, and their second weapon stays null.
	 */
	private static BossEnemy makeBoss(XmlReader.Element enemy, int diff) {

		String name = enemy.getAttribute("name");

		AIWeapon weapon = null;
		AIWeapon secondWeapon = null;
		int health = 0;

		if (name.equals("Outlaw")) {
			weapon = new AIShotgun(55, 20, 1, 10, "weaponFire", "bullet4");
			secondWeapon = new AIShotgun(65, 40, 1, 10, "weaponFire", "bullet4");
			health = 300;
		}

		else if (name.equals("Beast")) {
			weapon = new AIMachineGun(48, 33, 1, 10, "weaponFire", "bullet4");
			secondWeapon = new AIMachineGun(68, 21, 1, 10, "weaponFire", "bullet4");
			health = 400;
		}

		else if (name.equals("Bomber")) {
			weapon = new AIMachineGun(60, -10, 1, 10, "weaponFire", "bullet4");
			secondWeapon = new AITrailingBomb(68, 21, 1, 10, "TrailingBomb");
			health = 500;
		}

		else if (name.equals("Zodiac")) {
			weapon = new AIPlasmaGun(70, 29, 1, 30, "greenPlasmaFire", "greenPlasma", "greenPlasmaExplosion");
			secondWeapon = new AIPlasmaGun(64, 17, 1, 30, "greenPlasmaFire", "greenPlasma", "greenPlasmaExplosion");
			health = 600;
		}

		else if (name.equals("Maddog")) {
			weapon = new AIAutocannon(50, 30, 1, 30, "weaponFire", "autocannonBullet");
			secondWeapon = new AIAutocannon(68, 20, 1, 30, "weaponFire", "autocannonBullet");
			health = 700;
		}

		else if (name.equals("Goofy Doofy")) {
			weapon = new AIMinigun(56, -15, 1, 10, "weaponFire", "minigunBullet");
			health = 800;
		}

		else if (name.equals("Rocco")) {
			weapon = new AIMissile(10, -35, 1, 20, "missile");
			health = 1000;
		}

		else if (name.equals("Wolffie")) {
			weapon = new AIPlasmaGun(70, 29, 1, 20, "grayPlasmaFire", "grayPlasma", "grayPlasmaExplosion");
			secondWeapon = new AIPlasmaGun(64, 17, 1, 30, "grayPlasmaFire", "grayPlasma", "grayPlasmaExplosion");
			health = 300;
		}

		else if (name.equals("TwoFace")) {
			weapon = new AIShotgun(55, 20, 1, 10, "weaponFire", "bullet4");
			secondWeapon = new AIShotgun(65, 40, 1, 10, "weaponFire", "bullet4");
			health = 500;
		}

		else if (name.equals("Mongo")) {
			weapon = new AIMinigun(56, -15, 1, 10, "weaponFire", "minigunBullet");
			health = 700;
		}

		else if (name.equals("Victor")) {
			weapon = new AIAutocannon(50, 30, 1, 30, "weaponFire", "autocannonBullet");
			secondWeapon = new AIAutocannon(68, 20, 1, 30, "weaponFire", "autocannonBullet");
			health = 1000;
		}

		else if (name.equals("Damius")) {
			weapon = new AIMissile(10, -35, 1, 20, "missile");
			secondWeapon = new AITrailingBomb(68, 21, 1, 10, "TrailingBomb");
			health = 1200;
		}

		// A null first weapon is the signal that the name is not a boss, which makeEnemy relies on
		// to fall back.
		if (weapon != null)
			return new BossEnemy(enemy, weapon, secondWeapon, health, diff);
		else
			return null;

	}

	/**
	 * Searches the library by the element's name for a boss but builds a regular enemy from the
	 * element that was passed in; for "Ajax", makeBoss returns null, so buildEnemy arms it with a
	 * machine gun.
	 */
	public static Enemy makeEnemy(XmlReader.Element element, int difficulty) {
		BossEnemy e = makeSpecifigBoss(element.getAttribute("name"), difficulty);

		if (e == null)
			return buildEnemy(element, difficulty);
		else
			return e;
	}

	/**
	 * "Outlaw" returns a BossEnemy with 300 health, while an unknown name is scanned twice and
	 * ends as null with a printed message.
	 */
	public static Enemy makeEnemy(String name, int difficulty) {
		BossEnemy e = makeSpecifigBoss(name, difficulty);

		if (e == null)
			return makeSpecificEnemy(name, difficulty);
		else
			return e;
	}

	/**
	 * Fixed list matching the twelve names that makeBoss arms, so adding a boss means updating
	 * both places; the asset library is not consulted.
	 */
	public static boolean isABoss(String name) {
		if (name.equals("Outlaw") || name.equals("Beast") || name.equals("Bomber") || name.equals("Zodiac")
				|| name.equals("Maddog") || name.equals("Goofy Doofy") || name.equals("Rocco") || name.equals("Wolffie")
				|| name.equals("TwoFace") || name.equals("Mongo") || name.equals("Victor") || name.equals("Damius"))
			return true;

		return false;
	}

}
