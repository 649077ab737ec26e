package fi.braretec.daredogs;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.GameProgression.Campaign;
import fi.braretec.daredogs.SelectableWeapons.SelectableWeaponType;
import fi.braretec.daredogs.levels.DaredogsLevel.EndCriteria;

import java.util.LinkedList;

/**
 * Bit-packed progress store: each campaign owns one 8-bit lane (shift = ordinal * 8) inside
 * round1-3 and currentCampaignRound, so at most four campaigns fit in an int.
 */
public class Savegame extends EncryptedAutoSavedFile {

	/**
	 * stateFlag bit order meanings:
	 * 0-7 takeoff	(0: won)		(1: perfect	)	(2-4): mode played 	(5,6,7): unused
	 * 			   			 secondwind		(0: won)		(1: perfect	)	(2-4): mode played 	(5,6,7): unused
	 * 						 wittywhiskers	(0: won)		(1: perfect	)	(2-4): mode played 	(5,6,7): unused
	 * 						 jetwind 		(0: won)		(1: perfect	)	(2-4): mode played 	(5,6,7): unused
	 */

	public int level,
	gold,
	currentCampaignRound,
	//amount of each mode played; races and fights use the low 16 bits for takeoff and the high 16 bits for the other campaigns
	ctfsPlayed, racesPlayed, heistsPlayed ,fightsPlayed, tutorialPlayed, sheepsPlayed, revengesPlayed, charTokens;
	public int round1, round2, round3; //last three played rounds with stateFlag according to above
	public int goldCollectedInLevel;
	public int items1, items2; //flag of unlocked items
	public int csTime;
	public int ctfWeapon; //selected weapon per game mode
	public int raceWeapon;
	public int dogFightWeapon;
	public int hindenWeapon;

	public int time, dt;


	/**
	 * The constructor's defaults are set before loadFile runs on the same object in load().
	 */
	public Savegame () {
		super();
		level = 0;
		gold = 0;
		currentCampaignRound = 0;
		ctfsPlayed = 0;
		racesPlayed = 0;
		heistsPlayed = 0;
		fightsPlayed = 0;
		tutorialPlayed = 0;
		sheepsPlayed = 0;
		revengesPlayed = 0;
		charTokens = 0;
		round1 = 0;
		round2 = 0;
		round3 = 0;
		goldCollectedInLevel = 0;
		items1 = 0;
		items2 = 0;
		csTime = 0;

		//unlock the basic items
		boughtItem(SelectableWeaponType.Bone.ordinal());
		boughtItem(SelectableWeaponType.FistGun.ordinal());
		boughtItem(SelectableWeaponType.ParachuteGun.ordinal());
		boughtItem(SelectableWeaponType.IndiesAxe.ordinal());
		boughtItem(SelectableWeaponType.Whiskey.ordinal());
		boughtItem(SelectableWeaponType.DualPistols.ordinal());
		boughtItem(SelectableWeaponType.MachineGun.ordinal());

		//set the default selected weapons
		ctfWeapon = SelectableWeaponType.FistGun.ordinal();
		raceWeapon = SelectableWeaponType.ParachuteGun.ordinal();
		dogFightWeapon = SelectableWeaponType.MachineGun.ordinal();
		hindenWeapon = SelectableWeaponType.FistGun.ordinal();
	}

	public void addCharToken() {
		charTokens ++;
		Notification.addNotificiation(new CharTokenReceivedNotification());
	}

	public boolean playerWonRound(int round) {
		boolean ret = true;
		 // Precedence reads as round >>> (0 + shift), then & 1. For secondWind (ordinal 1) that
		 // tests bit 8.
		 int shift = GameProgression.currentCampaign.ordinal() * 8;
		switch (round) {
		case 1:
			if ((round1 >>> 0 + shift & 1) != 1) ret = false; //return the value of bit 0 (game won)
			break;

		case 2:
			if ((round2 >>> 0 + shift & 1) != 1) ret = false; //return the value of bit 0 (game won)
			break;

		case 3:
			if ((round3 >>> 0 + shift & 1) != 1) ret = false; //return the value of bit 0 (game won)
			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}

	public void setRound(boolean playerWon) {
		// The round slot written depends on getCurrentRound(), so call this before incrRound()
		// advances it.
		int shift = GameProgression.currentCampaign.ordinal() * 8; //shift this 8 bits for each campaign
		switch (getCurrentRound()) { //which game was played
		case 1:
			if (playerWon) round1 |= 1  << 0 + shift; //set bit 0 to 1
			else round1 &= ~(1 << 0 + shift); //set bit 0 to 0
			break;
		case 2:
			if (playerWon) round2 |= 1  << 0 + shift; //set bit 0 to 1
			else round2 &= ~(1 << 0 + shift); //set bit 0 to 0
			break;
		case 3:
			if (playerWon) round3 |= 1  << 0 + shift; //set bit 0 to 1
			else round3 &= ~(1 << 0 + shift); //set bit 0 to 0
			break;
		}
	}

	public void setPerfectRound(boolean perfect) {
		// Bit 1 of the campaign lane. For campaign ordinal 2 this is bit 17.
		int shift = GameProgression.currentCampaign.ordinal() * 8 + 1; //shift this 8 bits for each campaign + 1 for the won flag
		switch (getCurrentRound()) { //which game was played
		case 1:
			if (perfect) round1 |= 1  << 0 + shift; //set bit 1 to 1
			else round1 &= ~(1 << 0 + shift); //set bit 1 to 0
			break;
		case 2:
			if (perfect) round2 |= 1  << 0 + shift; //set bit 1 to 1
			else round2 &= ~(1 << 0 + shift); //set bit 1 to 0
			break;
		case 3:
			if (perfect) round3 |= 1  << 0 + shift; //set bit 1 to 1
			else round3 &= ~(1 << 0 + shift); //set bit 1 to 0
			break;
		}
	}

	public boolean getPerfectRound(int round) {
		boolean ret = true;
		int shift = GameProgression.currentCampaign.ordinal() * 8 + 1; //shift this 8 bits for each campaign + 1 for perfect won flag
		switch (round) {
		case 1:
			if ((round1 >>> 0 + shift & 1) != 1) ret = false; //return the value of bit 1 (perfect)
			break;

		case 2:
			if ((round2 >>> 0 + shift & 1) != 1) ret = false; //return the value of bit 1 (perfect)
			break;

		case 3:
			if ((round3 >>> 0 + shift & 1) != 1) ret = false; //return the value of bit 1 (perfect)
			break;

		default:
			ret = false;
			break;
		}
		return ret;
	}

	public static Savegame load() {
		Savegame loaded = new Savegame();
		loadFile("savegame", loaded);
		return loaded;
	}

	public void save () {
		save(this, "savegame");
	}

	public void boughtItem(int itemNr) {
		// Shift binds looser than minus, so this is 1 << (itemNr - 32). Item numbers must be 0 to
		// 63; Java masks int shift counts to 5 bits, so larger numbers wrap onto lower bits.
		if (itemNr < 32) items1 |= 1 << itemNr;
		else items2 |= 1 << itemNr - 32;
	}

	public boolean itemIsBought(int itemNr) {
		return itemNr < 32 ? (items1 >>> itemNr & 1) == 1 : (items2 >>> itemNr - 32 & 1) == 1;
	}

	/**
	 * Each campaign has a 5-bit level field (0 to 31). secondWind uses bits 5-9, so level 96 reads
	 * as 3.
	 */
	public int getLevel(Campaign camp) {
		int result;
		switch (camp) {
		case takeoff:
			result = level & 0x1F;
			break;

		case secondWind:
			result =  (level  & 0x3E0) >>> 5;
			break;

		case wittyWiskers:
			result = (level & 0x7C00) >>> 10;
			break;

		case jetwindTurmoil:
			result = (level & 0xF8000) >>> 15;
			break;

		default:
			result = -1;
			break;
		}
		return result;
	}

	/**
	 * Value must be 0 to 31. It is OR-ed in unmasked, so a larger or negative value overwrites the
	 * neighbouring campaigns' fields.
	 */
	public void setLevel(Campaign camp, int value) {
		switch (camp) {
		case takeoff:
			level &= ~0x1F; //set bits to zero
			level |= value; // set new value
			break;

		case secondWind:
			level &= ~0x3E0;
			level |= (value << 5);
			break;

		case wittyWiskers:
			level &= ~0x7C00;
			level |= (value << 10);
			break;

		case jetwindTurmoil:
			level &= ~0xF8000;
			level |= (value << 15);
			break;
		}
	}

	/**
	 * finds the lowest amount of times any game mode of the campaign was played
	 */
	private int findLowest(Campaign campaign) {
		// Race and fight counts are split into takeoff and shared non-takeoff halves. The other
		// four modes each use a single counter.
		int lowest = getFights(campaign);

		if (getRaces(campaign) < lowest) lowest = getRaces(campaign);
		if (campaign == Campaign.takeoff) {
			if (heistsPlayed < lowest) lowest = heistsPlayed;
			if (ctfsPlayed < lowest) lowest = ctfsPlayed;
		}
		else {
			if (sheepsPlayed < lowest) lowest = sheepsPlayed;
			if (revengesPlayed < lowest) lowest = revengesPlayed;
		}
		return lowest;
	}

	public int getRaces(Campaign campaign) {
		// Takeoff uses the low 16 bits. All other campaigns share the high 16 bits.
		return campaign == Campaign.takeoff ? racesPlayed & 0xffff : racesPlayed >>> 16;
	}

	public int getFights(Campaign campaign) {
		return campaign == Campaign.takeoff ? fightsPlayed & 0xffff : fightsPlayed >>> 16;
	}

	public void incrRaces(Campaign campaign) {
		int times = getRaces(campaign);
		times++;
		setRaces(times, campaign);
	}

	private void setRaces(int times, Campaign campaign) {
		if (campaign == Campaign.takeoff) {
			racesPlayed &= ~0xffff; //erase low 16bits
			// Masking to 16 bits makes a count past 65535 wrap to 0 instead of spilling into the
			// other half.
			racesPlayed |= times & 0xffff; //write to bits
		}
		else {
			// Keeps the takeoff half and clears the shared half.
			racesPlayed &= 0xffff; //erase high 16bits
			racesPlayed |= (times & 0xffff) << 16; //write to high 16 bits
		}
	}

	public void incrFights(Campaign campaign) {
		int times = getFights(campaign);
		times++;
		setFights(times, campaign);
	}

	private void setFights(int times, Campaign campaign) {
		if (campaign == Campaign.takeoff) {
			fightsPlayed &= ~0xffff; //erase low 16bits
			fightsPlayed |= times & 0xffff; //write to bits
		}
		else {
			fightsPlayed &= 0xffff; //erase high 16bits
			fightsPlayed |= (times & 0xffff) << 16; //write to high 16 bits
		}
	}

	/**
	 * A mode is allowed only if it is absent from the recent round slots and its count is no
	 * higher than the least-played mode of this campaign.
	 */
	public boolean canPlayMode(EndCriteria crit, Campaign campaign) {
		boolean result = false;
		if ( !lastPlayedContains(crit)) {
			int lowest = findLowest(campaign);
			int played = getTimesPlayed(crit);

			if (played <= lowest) result = true;
		}
		return result;
	}

	public EndCriteria getPlaydTheLeast(Campaign campaign) {
		//create a list with the modes available in this campaign
		LinkedList<EndCriteria> list = new LinkedList<EndCriteria>();
		list.add(EndCriteria.RACE);
		list.add(EndCriteria.DOGFIGHT);
		if (campaign == Campaign.takeoff) { //add the rest of the modes available in this campaign
			list.add(EndCriteria.HINDENHEIST);
			list.add(EndCriteria.CTF);
		}
		else {
			list.add(EndCriteria.SHEEPABDUCTION);
			list.add(EndCriteria.PIRATESREVENGE);
		}

		//create a class where to put the data
		class CriteriaCount implements Comparable<CriteriaCount> {
			int played;
			EndCriteria crit;
			public CriteriaCount(EndCriteria crit) {
				played = getTimesPlayed(crit);
				this.crit = crit;
			}

			@Override
			public int compareTo(CriteriaCount other) {
				if (other.played > played) return -1;
				else if (other.played < played) return 1;
				else return 0;
			}
		}
		// Counts come from getTimesPlayed, which reads GameProgression.currentCampaign rather than
		// the campaign argument.
		Array<CriteriaCount> critsRanked = new Array<CriteriaCount>(false, 10, CriteriaCount.class);
		for (EndCriteria c : list) { //add each possible mode to pick the lowest
			critsRanked.add(new CriteriaCount(c));
		}
		critsRanked.sort();
		// The list always has four entries, so index 0 exists after sorting.
		return critsRanked.items[0].crit;
	}

	public int getTimesPlayed(EndCriteria crit) {
		int i = 0;
		switch (crit) {
		case DOGFIGHT:
			i = getFights(GameProgression.currentCampaign);
			break;

		case RACE:
			i = getRaces(GameProgression.currentCampaign);
			break;

		case CTF:
			i = ctfsPlayed;
			break;

		case HINDENHEIST:
			i = heistsPlayed;
			break;

		case TUTORIAL:
			i = tutorialPlayed;
			break;

		case SHEEPABDUCTION:
			i = sheepsPlayed;
			break;

		case PIRATESREVENGE:
			i =  revengesPlayed;
			break;
		}
		return i;
	}

	private boolean lastPlayedContains(EndCriteria crit) {
		boolean ret = false; //becomes true if it was played in the last 3 rounds
		//find last played modes
		switch (getCurrentRound()) {
		case 3:
			ret |= playedAlready(crit, round2);
		case 2:
			ret |= playedAlready(crit, round1);
		case 1:
			ret |= playedAlready(crit, round3);
		}
		return ret;
	}

	private boolean playedAlready(EndCriteria crit, int round) {
		int shift = GameProgression.currentCampaign.ordinal() * 8 + 2; //shift 8 bits for each campaign + 2 for the flags
		// The 3-bit mode field holds ordinal + 1, so 0 means empty and only ordinals 0 to 6 fit.
		return (round >>> shift & 0b111) ==  (crit.ordinal() + 1);
	}

	public void playedRound(EndCriteria crit) {
		int shift = GameProgression.currentCampaign.ordinal() * 8 + 2; //shift 8 bits for each campaign + 2 for the flags
		int ordinal = crit.ordinal() + 1; //plus 1 so that "0" doesnt mean anything
		switch (getCurrentRound()) {
		case 1:
			round1 &= ~(0b111 << shift); //reset bits
			round1 |= ordinal << shift;
			break;

		case 2:
			round2 &= ~(0b111 << shift); //reset bits
			round2 |= ordinal << shift;
			break;

		case 3:
			round3 &= ~(0b111 << shift); //reset bits
			round3 |= ordinal << shift;
			break;
		}
	}

	public int getCurrentRound() {
		int shift = GameProgression.currentCampaign.ordinal() * 8; //shift 8 bits for each campaign
		// The stored 2-bit field holds round - 1, so a cleared field reads as round 1. Stored
		// values 0, 1, 2 and 3 give rounds 1, 2, 3 and 0.
		return ((currentCampaignRound >>> shift) + 1) & 0b11;
	}

	public void incrRound() {
		int shift = GameProgression.currentCampaign.ordinal() * 8; //shift 8 bits for each campaign
		int r = getCurrentRound();
		currentCampaignRound &= ~(0b11 << shift); //clear the 2 round bits
		// Storing the current round number advances the stored field by one. Stored 0 (round 1)
		// becomes 1 (round 2).
		currentCampaignRound |= (r & 0b11)  << shift; //set the new value (the first 2 bits)
	}

	public void resetCampaignRound() {
		int shift = GameProgression.currentCampaign.ordinal() * 8; //shift 8 bits for each campaign
		currentCampaignRound &= ~(0b11 << shift); //clear the 2 round bits
	}

	public void setTutorialPlayed() {
		// Bit 0 is the general tutorial flag. Mode tutorials use bit ordinal + 1.
		tutorialPlayed |= 0b1;
	}

	public boolean getTutorialPlayed() {
		return (tutorialPlayed & 0b1) == 1;
	}

	public void setGameModeTutorialPlayed(EndCriteria gamemode) {
		tutorialPlayed |= 1 << (gamemode.ordinal() + 1);
	}

	public boolean getGameModeTutorialPlayed(EndCriteria gamemode) {
		return ((tutorialPlayed >> gamemode.ordinal() + 1) & 1) == 1;
	}
}
