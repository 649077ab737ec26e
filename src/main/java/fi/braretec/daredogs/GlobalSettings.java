/*
 * Persists install-wide counters and unlock flags across sessions, packing several small counters
 * into shared int fields as bit fields: sessions and no-internet counts in se, more and share taps
 * in sm, the token flag and sent count in t, visits in the low half of l, and 5-bit per-mode
 * counts in ev. load() builds defaults, overlays the saved "global" file if present, reapplies the
 * full-version unlocks and then counts one session. save() writes the object back under the same
 * name. sendData queues a task that serializes these counters together with the given Savegame
 * into an XML element tree and sends it, and only outside the full version.
 */
package fi.braretec.daredogs;

import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.net.AssetRequest;
import fi.braretec.net.FastXMLReader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public class GlobalSettings extends EncryptedAutoSavedFile {
	/**
	 * Rating prompt counter: isNotRatedAndIncr counts it up to 3, and ratedGame sets it to 10, so
	 * any value of 3 or more makes userHasRated true.
	 */
	public int rated;

	public int se;
	// 0-15 sessions
	// 16-31 no internet

	public int t;
	// 0 token installed
	// 1 - 7 tokens sent

	public int sm;
	// 0-15 more button
	// 16-31 share button

	public int abtesting;
	// bit 0: 0 = A, 1 = B

	public int l;
	// 0-15 how many times user has visited
	public int fu;

	public int rascalUnlocked;
	public int indieUnlocked;
	public int ronyaUnlocked;
	public int adsOff;

	//event charts
	// 5 bits per game mode 0 - 31, slot by ordinal
	// sheep abduction uses slot 4, pirates revenge slot 5
	public int ev;

	/**
	 * In the code shown this is only read, for the "iap" attribute in sendData.
	 */
	public int iapPurchases;

	/**
	 * csSkipped and totalcs are only reported, as csS and csT, by sendData.
	 */
	public int csSkipped;
	public int totalcs;

	public GlobalSettings() {
		if (Settings.fullVersion) {
			rascalUnlocked = 1;
			indieUnlocked = 1;
			ronyaUnlocked = 1;
			adsOff = 1;
		}
	}

	/**
	 * The file values overwrite the constructor defaults, so the full-version unlocks are applied
	 * again after loading; the session is counted after that, so every load adds one.
	 */
	public static GlobalSettings load() {
		GlobalSettings loaded = new GlobalSettings();
		if (GlobalSettings.exists("global")) {
			GlobalSettings.loadFile("global", loaded);
		}
		if (Settings.fullVersion) {
			loaded.rascalUnlocked = 1;
			loaded.indieUnlocked = 1;
			loaded.ronyaUnlocked = 1;
			loaded.adsOff = 1;
		}
		loaded.incrementSession();
		return loaded;
	}

	public void save() {
		GlobalSettings.save(this, "global");
	}

	/**
	 * Returns true on each of the first three calls while counting up, e.g. rated 0, 1, 2 gives
	 * true and rated 3 gives false without changing it.
	 */
	public boolean isNotRatedAndIncr() {
		if (rated < 3) {
			rated++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 10 is above the threshold of 3, so later prompts stop and userHasRated returns true.
	 */
	public void ratedGame() {
		rated = 10;
	}

	public void incrementNoInternet() {
		int times = getNoInternet();
		times++;
		setNoInternet(times);
	}

	private void setNoInternet(int times) {
		// Clears the upper half and keeps the session count, e.g. se 0x00030005 with times 4
		// becomes 0x00040005.
		se = se & 0x0000FFFF;
		int shifted = times << 16;
		se = se | shifted;
	}

	private int getNoInternet() {
		int noInternet = se & 0xFFFF0000;
		// The unsigned shift keeps a set top bit from sign-extending into the result.
		return noInternet >>> 16;
	}

	private void incrementSession() {
		int times = getSessions();
		times++;
		setSessions(times);
	}

	private void setSessions(int times) {
		// Keeps the no-internet half and ORs in the new session count.
		se = se & 0xFFFF0000;
		se = se | times;
	}

	public boolean userHasRated() {
		return rated >= 3;
	}

	/**
	 * The task reads the fields when it runs on the executor, not when it is queued, so it reports
	 * whatever values they hold at that moment.
	 */
	public void sendData(final Savegame currentGame, ExecutorService exec) {
		if (!Settings.fullVersion) {
			synchronized (exec) {
				try {
					// If the executor is shut down, execute throws RejectedExecutionException,
					// which is caught so that the data is simply not sent.
					exec.execute(new Runnable() {
						@Override
						public void run() {
							FastXMLReader.Element data = FastXMLReader.newElement("data");
							FastXMLReader.Element users = data.addChild("user");
							users.setAttribute("r", Integer.toString(rated));
							users.setAttribute("iap", Integer.toString(iapPurchases));
							users.setAttribute("s", Integer.toString(getShareButton()));
							users.setAttribute("m", Integer.toString(getMoreButton()));
							users.setAttribute("ts", Integer.toString(getTokensSent()));
							users.setAttribute("ti", Boolean.toString(getTokenInstalled()));
							users.setAttribute("fu", Integer.valueOf(getFreeUnlocks()));
							users.setAttribute("se", Integer.valueOf(getSessions()));
							users.setAttribute("ni", Integer.valueOf(getNoInternet()));
							users.setAttribute("ab", Integer.valueOf(abtesting));
							users.setAttribute("c", Settings.locals.getCountry());

							FastXMLReader.Element game = data.addChild("game");
							game.setAttribute("l", Integer.toString(currentGame.level));
							game.setAttribute("g", Integer.toString(currentGame.gold));
							game.setAttribute("i1", Integer.toString(currentGame.items1));
							game.setAttribute("i2", Integer.toString(currentGame.items2));
							game.setAttribute("t", Integer.toString(currentGame.time));
							game.setAttribute("ct", Integer.valueOf(currentGame.charTokens));
							game.setAttribute("sh", Integer.valueOf(getLogan()));
							FastXMLReader.Element chars = game.addChild("chars");
							chars.setAttribute("ro", Integer.valueOf(ronyaUnlocked));
							chars.setAttribute("i", Integer.valueOf(indieUnlocked));
							chars.setAttribute("ra", Integer.valueOf(rascalUnlocked));
							FastXMLReader.Element rounds = game.addChild("rounds");
							rounds.setAttribute("r1", Integer.valueOf(currentGame.getRaces(GameProgression.Campaign.takeoff)));
							rounds.setAttribute("r2", Integer.valueOf(currentGame.getRaces(GameProgression.Campaign.secondWind)));
							rounds.setAttribute("h", Integer.valueOf(currentGame.heistsPlayed));
							rounds.setAttribute("c", Integer.valueOf(currentGame.ctfsPlayed));
							rounds.setAttribute("f1", Integer.valueOf(currentGame.getFights(GameProgression.Campaign.takeoff)));
							rounds.setAttribute("f2", Integer.valueOf(currentGame.getFights(GameProgression.Campaign.secondWind)));
							rounds.setAttribute("re", Integer.valueOf(currentGame.revengesPlayed));
							rounds.setAttribute("s", Integer.valueOf(currentGame.sheepsPlayed));
							rounds.setAttribute("t", Integer.valueOf(currentGame.tutorialPlayed));
							rounds.setAttribute("ev", Integer.valueOf(ev));
							FastXMLReader.Element cs = game.addChild("cs");
							cs.setAttribute("csS", Integer.toString(csSkipped));
							cs.setAttribute("csT", Integer.toString(totalcs));
							cs.setAttribute("t", Integer.valueOf(currentGame.csTime));

							FastXMLReader.Element desc = game.addChild("desc");
							desc.setAttribute("t", Integer.valueOf(currentGame.dt));

							// When writePngs is set, the XML is also printed to standard output
							// before it is sent.
							if (Settings.writePngs) {
								System.out.println(data.toString());
							}
							AssetRequest.sendData(Game.iCPC.getNewAssetSocket(), "Daredogs", Game.iCPC.getVersion(),
									Game.iCPC.getDeviceId(), data, true);
						}
					});
				} catch (RejectedExecutionException e) {
					// executor shut down, data is not sent
				}
			}
		}
	}

	private boolean getTokenInstalled() {
		// Bit 0 holds the installed flag.
		return (t & 0x00000001) == 1;

	}

	private int getTokensSent() {
		// Bits 1 to 7 hold the sent count, 0 to 127, e.g. t = 0x0B gives 5 tokens sent and
		// installed true.
		return (t & 0x000000FE) >> 1;
	}

	private void setTokensSent(int value) {
		t &= ~0x000000FE;
		t |= (value << 1);
	}

	public void incrementTokensSent() {
		int tokens = getTokensSent();
		tokens++;
		setTokensSent(tokens);
	}

	public void installedToken() {
		t |= 0x00000001;
	}

	public void incrementShareButton() {
		int share = getShareButton();
		share++;
		setShare(share);
	}

	public void incrementMoreGames() {
		int more = getMoreButton();
		more++;
		setMore(more);
	}

	private int getMoreButton() {
		return sm & 0x0000FFFF;
	}

	private void setMore(int value) {
		sm &= 0xFFFF0000;
		sm |= (value);
	}

	private int getShareButton() {
		int share = sm & 0xFFFF0000;
		return share >>> 16;
	}

	private void setShare(int value) {
		sm &= 0x0000FFFF;
		sm |= (value << 16);
	}

	/**
	 * The free-unlock count is accessed only through these three methods, which lock on this
	 * instance, so increments do not interleave with the read made in sendData's task.
	 */
	public synchronized void incrementFreeUnlocks() {
		fu++;
	}

	public synchronized void decrementFreeUnlocks() {
		fu--;
	}

	public synchronized int getFreeUnlocks() {
		return fu;
	}

	public int getSessions() {
		return se & 0x0000FFFF;
	}

	/**
	 * Only sets bit 0 to select B; nothing shown here clears it again.
	 */
	public void setB() {
		abtesting |= 1;
	}

	public boolean getB() {
		return (abtesting & 1) == 1;
	}

	public void visitedLogan() {
		int times = getLogan();
		times++;
		setLogan(times);
	}

	/**
	 * Visits live in the low 16 bits of l; setLogan keeps the upper half untouched.
	 */
	private int getLogan() {
		return l & 0x0000FFFF;
	}

	private void setLogan(int value) {
		l &= 0xFFFF0000;
		l |= value;
	}

	public void incrementEvent(DaredogsLevel.EndCriteria gamemode) {
		int times = getEvent(gamemode);
		times++;
		setEvent(times, gamemode);
	}

	/**
	 * Each mode owns 5 bits at ordinal times 5. Sheep abduction is forced into slot 4 (bits 20 to
	 * 24) and pirates revenge into slot 5 (bits 25 to 29).
	 */
	private void setEvent(int times, DaredogsLevel.EndCriteria gamemode) {
		int ord = gamemode.ordinal();
		if (gamemode == DaredogsLevel.EndCriteria.SHEEPABDUCTION) {
			ord = 4;
		}
		if (gamemode == DaredogsLevel.EndCriteria.PIRATESREVENGE) {
			ord = 5;
		}
		int shift = ord * 5;
		for (int i = 0; i < 5; i++) {
			// Addition binds tighter than the shift, so this is 1 << (shift + i), clearing one bit
			// of the slot on each pass.
			int toRemove = 1 << shift + i;
			ev &= ~toRemove;
		}
		// Counts are masked to 5 bits, so a 32nd increment wraps the slot back to 0 instead of
		// spilling into the next slot.
		ev |= ((times & 0x1F) << shift);

	}

	private int getEvent(DaredogsLevel.EndCriteria gamemode) {
		int ord = gamemode.ordinal();
		if (gamemode == DaredogsLevel.EndCriteria.SHEEPABDUCTION) {
			ord = 4;
		}
		if (gamemode == DaredogsLevel.EndCriteria.PIRATESREVENGE) {
			ord = 5;
		}
		int shift = ord * 5;
		int result = 0;
		// The mask drops any sign bits brought in by the arithmetic shift, giving 0 to 31.
		result |= (ev >> shift) & 0x1F;
		return result;
	}

}
