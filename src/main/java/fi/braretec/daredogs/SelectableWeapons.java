/*
 * Holds one process-wide scroll list of weapon and upgrade icons, built in a static initializer,
 * which every static method here reads or changes. makeGameModeWeapons clears the list, adds the
 * owned weapons allowed by the level end criteria, and then loads their animations. selectWeapon
 * and selectCurrentWeaponPosition set the static selected icon. makeSelectedWeapon turns that
 * icon's class name into a Weapon instance through classLoader.
 */
package fi.braretec.daredogs;

import fi.braretec.daredogs.items.weapons.ActionShotgun;
import fi.braretec.daredogs.items.weapons.Weapon;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.ui.ScrollList;
import fi.braretec.daredogs.ui.ScrollListItem;

public class SelectableWeapons extends ScrollList{

	/**
	 * Created once in the static block. Icons are built as inner objects of this instance, and all
	 * list state lives here.
	 */
	private static final SelectableWeapons self;
	/**
	 * Must be assigned before makeSelectedWeapon runs, because that method calls loadClass on it.
	 */
	public static ClassLoader classLoader;
	/**
	 * Stays null until an enable with setAsSelected, or a selectWeapon call on a non-empty list,
	 * assigns it. getSelectedWeapon dereferences it.
	 */
	private static WeaponIcon selected;

	/**
	 * Ordinals serve as ids in itemIsBought, saveWeaponChoice and selectWeapon(int), so inserting
	 * or reordering constants shifts which id maps to which type.
	 */
	public enum SelectableWeaponType{Engine1, Engine2, Engine3, ActionShotgun, FistGun, ParachuteGun, Bone, DualPistols, FreezeGun, GrenadeLauncher,
		IndiesAxe, Missile, SawedOffShotgun, Whiskey, TrailingBomb, WhackHammer, PlasmaGun, Autogun, TennisBallCannon, MachineGun,
		AntiAirGun, KettleBell, Armor1, Armor2, Armor3, BuyGold}

	public class WeaponIcon extends ScrollListItem{
		/**
		 * Simple class name under the weapons package. It is empty for engine, armor and gold
		 * entries.
		 */
		private final String className;
		public final SelectableWeaponType type;

		public WeaponIcon(String animation, String className, String name, SelectableWeaponType type) {
			super(animation, name);
			this.className = className;
			this.type = type;
		}

		@Override
		public void setSizeTo(float w, float h) {
			if (anim != null){
				float bigW = anim.getFrameWidth(0);
				float bigH = anim.getFrameHeight(0);
				float sX = w/bigW;
				float sY = h/bigH;
				if (sX < sY){
					scaleY = scaleX = sX;
				}
				else{
					scaleY = scaleX = sY;
				}
				iconWidth = scaleX*bigW;
			}
		}
	}

	public SelectableWeapons() {
		super(30, 400);
	}

	static{
		self = new SelectableWeapons();
	}

	public static void clearAllWeapons(){
		self.clearAllItems();
	}

	public static void loadAllWeaponsAnimations(){
		self.loadAllItems();
	}

	private static void enableWeapon(String animation, String className, String name, SelectableWeaponType type, boolean setAsSelected){
		// The icon is an inner class, so it has to be created through the singleton instance.
		WeaponIcon w = self.new WeaponIcon(animation, className, name, type);
		if (setAsSelected){
			selected = w;
		}
		self.addItemToList(w, setAsSelected);
	}

	public static void enableWeapon(SelectableWeaponType weapon){
		enableWeapon(weapon, false);
	}
	
	public static void selectWeapon(int i){
		// i is an ordinal, and an out-of-range value throws ArrayIndexOutOfBoundsException.
		selectWeapon(SelectableWeaponType.values()[i]);
	}

	public static void selectWeapon(WeaponIcon selectThis){
		selectWeapon(selectThis.type);
	}

	public static void selectWeapon(SelectableWeaponType selectThis){
		// Scans the list in order and counts positions so that setItemPosition scrolls to the
		// match. If no item matches, the first item is chosen. An empty list leaves selected
		// untouched.
		boolean found = false;
		int index = 0;
		for(ScrollListItem i : self.items){
			WeaponIcon w = (WeaponIcon)i;
			if (w.type == selectThis){
				selected = w;
				self.setItemPosition(index);
				found = true;
				break;
			}
			index++;
		}
		if (!found && self.items.size > 0){
			selected = (WeaponIcon) self.items.items[0];
			self.setItemPosition(0);
		}
	}
	
	public static void selectCurrentWeaponPosition(){
		// The cast relies on the list holding only WeaponIcon items, which is what enableWeapon
		// adds.
		selected = (WeaponIcon) self.getCurrentSelectedItem();
	}

	//returns the selected weapon, sets the weapon's animations as loaded
	public static WeaponIcon getSelectedWeapon(){
		selected.load();
		return selected;
	}

	public static WeaponIcon getItem(int i){
		// Indexes the list's backing array directly, so i should be below items.size.
		return (WeaponIcon) self.items.items[i];
	}

	public static SelectableWeapons getInstance(){
		return self;
	}

	//instantiates the selected weapon's class by name, falls back to ActionShotgun on failure
	public static Weapon makeSelectedWeapon(){
		try {
			// The lookup needs the class to be named exactly as className is spelled. Autogun uses
			// "AutoGun". An empty className makes the name end in the package dot, which ends in
			// the ActionShotgun fallback.
			Class<?> weaponClass = classLoader.loadClass("fi.braretec.daredogs.items.weapons."+selected.className);
			return (Weapon) weaponClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached only after one of the three caught exceptions.
		return new ActionShotgun();
	}

	public static void enableWeaponsThatPlayerOwns(SelectableWeaponType... weapons){
		for(SelectableWeaponType w : weapons){
			// Ownership is checked by ordinal, and owned weapons are appended in the order the
			// arguments are given.
			if (GameProgression.currentGame.itemIsBought(w.ordinal())){
				enableWeapon(w);
			}
		}
	}


	public static void enableWeapon(SelectableWeaponType weapon, boolean setAsSelected){
		switch (weapon) {
		// The engine, armor and gold entries always pass false for setAsSelected and an empty
		// class name, so this path never makes them the selected item.
		case Engine1:					enableWeapon("engine1", "",								"Engine Upgrade 1",	SelectableWeaponType.Engine1, false); 				break;
		case Engine2:	 				enableWeapon("engine2", "", 							"Engine Upgrade 2",	SelectableWeaponType.Engine2, false); 				break;
		case Engine3:					enableWeapon("engine3", "", 							"Engine Upgrade 3",	SelectableWeaponType.Engine3, false); 				break;
		case ActionShotgun:	 			enableWeapon("ActionShotgun", "ActionShotgun", 			"Action Shotgun",	weapon, setAsSelected); 				break;
		case FistGun:					enableWeapon("boxingGloveSelect", "FistGun", 			"Fist Gun",			weapon, setAsSelected); 				break;
		case ParachuteGun:				enableWeapon("parachuteGunSelect", "ParachuteGun", 		"Parachute Gun",	weapon, setAsSelected); 				break;
		case Bone:			 			enableWeapon("IrresistibleBone", "Bone", 				"Bone",				weapon, setAsSelected); 				break;
		case DualPistols:				enableWeapon("DualPistolsFire", "DualPistols", 			"Dual Pistols",		weapon, setAsSelected);				break;
		case FreezeGun:	 				enableWeapon("freezeGunSelect", "FreezeGun", 			"Freeze Gun",		weapon, setAsSelected); 					break;
		case GrenadeLauncher: 			enableWeapon("GrenadeLauncher", "GrenadeLauncher",		"Grenade Launcher",	weapon, setAsSelected); 	break;
		case IndiesAxe:	 				enableWeapon("IndiesAxe", "IndiesAxe", 					"Indies Axe",		weapon, setAsSelected); 					break;
		case Missile:					enableWeapon("missileSelect", "Missile", 				"Missile",			weapon, setAsSelected); 				break;
		case SawedOffShotgun:			enableWeapon("SawedOffShotgun", "SawedOffShotgun",		"Sawed Off Shotgun",weapon, setAsSelected); 	break;
		case Whiskey:					enableWeapon("WhiskeySurprise", "WhiskeySurprise",		"Whiskey Surprise",	weapon, setAsSelected); 	break;
		case TrailingBomb:				enableWeapon("TrailingBombSelect", "TrailingBomb",		"TrailingBomb", 	weapon, setAsSelected); 			break;
		case WhackHammer:				enableWeapon("whackHammerSelect", "WhackHammer",		"WhackHammer", 		weapon, setAsSelected); 			break;
		case PlasmaGun:					enableWeapon("plasmagunSelect", "PlasmaGun",			"Plasma Gun", 		weapon, setAsSelected); 			break;
		case Autogun:					enableWeapon("autocannonSelect", "AutoGun",				"Autogun", 			weapon, setAsSelected); 			break;
		case TennisBallCannon:			enableWeapon("tennisballCannonSelect", "TennisBallCannon","Tennis ball Cannon",weapon,setAsSelected); 	break;
		case MachineGun:				enableWeapon("machinegunSelect", "MachineGun", 			"Machinegun",		weapon, setAsSelected); 				break;
		case AntiAirGun:				enableWeapon("antiaircannonSelect", "AntiAirGun", 		"AAgun",			weapon, setAsSelected); 				break;
		case KettleBell:				enableWeapon("kettleBellSelect", "KettleBell", 			"Kettlebell",		weapon, setAsSelected); 					break;
		case Armor1:					enableWeapon("hardenedWood", "", 						"Armor Upgrade 1",	weapon, false);				break;
		case Armor2:					enableWeapon("plateArmor", "", 							"Armor Upgrade 2",	weapon, false);				break;
		case Armor3:					enableWeapon("titaniumArmor", "", 						"Armor Upgrade 3",	weapon, false);				break;
		case BuyGold:					enableWeapon("purchaseGold3", "", 						"Buy Gold",			weapon, false); 		break;
		default: System.out.println("invalid weapon:"+weapon);
			break;
		}
	}


	public static void makeGameModeWeapons(){
		// Clearing first keeps the list limited to the current mode's weapons.
		clearAllWeapons();
		switch (DaredogsLevel.levelEndCriteria) {
		// BOSSFIGHT falls through and uses the dog fight list.
		case BOSSFIGHT: 
		case DOGFIGHT: 		enableWeaponsThatPlayerOwns(SelectableWeaponType.MachineGun, SelectableWeaponType.ActionShotgun, SelectableWeaponType.SawedOffShotgun,SelectableWeaponType.GrenadeLauncher,SelectableWeaponType.AntiAirGun,SelectableWeaponType.TrailingBomb,SelectableWeaponType.PlasmaGun,SelectableWeaponType.Autogun,SelectableWeaponType.Missile); break;
		case CTF:	 		enableWeaponsThatPlayerOwns(SelectableWeaponType.ParachuteGun, SelectableWeaponType.FistGun, SelectableWeaponType.TennisBallCannon, 
														SelectableWeaponType.KettleBell, SelectableWeaponType.MachineGun,SelectableWeaponType.WhackHammer,SelectableWeaponType.ActionShotgun,SelectableWeaponType.SawedOffShotgun,SelectableWeaponType.FreezeGun,SelectableWeaponType.GrenadeLauncher,SelectableWeaponType.AntiAirGun,SelectableWeaponType.TrailingBomb,SelectableWeaponType.PlasmaGun,SelectableWeaponType.Autogun,SelectableWeaponType.Missile); break;
		// These three criteria share the same four-weapon list.
		case HINDENHEIST:
		case PIRATESREVENGE:
		case SHEEPABDUCTION: enableWeaponsThatPlayerOwns(SelectableWeaponType.FistGun, SelectableWeaponType.WhackHammer, SelectableWeaponType.TennisBallCannon, 
														 SelectableWeaponType.KettleBell);break;
		case RACE: 			enableWeaponsThatPlayerOwns(SelectableWeaponType.ParachuteGun, SelectableWeaponType.FistGun, SelectableWeaponType.TennisBallCannon, 
														SelectableWeaponType.KettleBell, SelectableWeaponType.FreezeGun, SelectableWeaponType.WhackHammer);break;
		// Any other criteria leave the list empty, so a later selectWeapon keeps the previous
		// selection.
		default:
			break;
		}

		// Animations are loaded only after the list is filled, so each item added above is
		// covered.
		loadAllWeaponsAnimations();
	}
}
