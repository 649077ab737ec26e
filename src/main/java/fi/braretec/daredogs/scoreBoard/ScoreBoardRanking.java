/*
 * Shows a small ladder containing the player ("Bravo") and up to five enemies near the player's
 * level, with the best rank at the top. reset builds and lays out the list. init then picks the
 * entry ranked just above the player. When the player won, update animates the two rows swapping
 * heights and then swaps their rank numbers. Entries are only ever appended, and cleanup is the
 * only place that empties the list, so cleanup must run between resets.
 */
package fi.braretec.daredogs.scoreBoard;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.enemies.EnemyFactory;

public class ScoreBoardRanking implements NewScoreBoard.ScoreBoardEvent {

	/**
	 * One ladder row. The name is mapped to its asset key, so the player becomes "BravoScore". A
	 * "Boss" label follows the name tag at bossOffset.
	 */
	class ranking implements Comparable<ranking>{

		private final String name;
		public final boolean isABoss;
		public float x, y;
		private int position;
		private final BraretecAnimation nameTag;
		
		private final float bossOffset;

		public ranking(String name, int position) {

			if (name.equals("Maddog")) {
				this.name = "Mad-Dog";
			} else if (name.equals("Goofy Doofy")) {
				this.name = "GoofyDoofy";
			} else if (name.equals("Captain Brown")) {
				this.name = "CaptainBrown";
			} else if (name.equals("Old Jack")) {
				this.name = "OldJack";
			} else if (name.equals("Bravo")) {
				this.name = "BravoScore";
			} else {
				this.name = name;
			}

			this.position = position;

			isABoss = EnemyFactory.isABoss(name);
			
			nameTag = BraretecAssetLibrary.getAnimation(this.name + "Text", true);
			
			// Half the width of the name in the white font, scaled by 1.35, with per-name tweaks.
			// This places the boss label just after the name tag.
			float width = Assets.white.getBounds(this.name).width/2 * 1.35f;
			if (this.name.equals("GoofyDoofy")) {
				width -= 10;
			} else if (this.name.equals("Outlaw")) {
				width+= 6;
			}
			bossOffset = width;
		}

		@Override
		public int compareTo(ranking o) {
			if (o.position > this.position) {
				return 1;
			} else if (o.position < this.position) {
				return -1;
			} else {
				return 0;
			}
		}

		public void dispose() {
			nameTag.releaseAsset();
		}
		
		public void draw(SpriteBatch gamebatch){
			CustomNumberText.drawPositionText(position, x, y, gamebatch);
			
			nameTag.draw(0, x+130, y, gamebatch);
			
			if (isABoss) {
				boss.draw(0, x+130+bossOffset, y+5, gamebatch);
			}
		}
	}

	private final Array<ranking> rankings = new Array<ranking>(false, 8,
			ranking.class);

	private BraretecAnimation headline;

	private BraretecAnimation boss;

	private ranking player;
	private ranking toSwitchWith;

	private boolean rankingSwitched;
	private boolean playerWon;
	private boolean rankingSwitchStarted;

	private float py, ey;
	private final float x, y;

	public ScoreBoardRanking(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void init() {
		startSwitching();
	}

	/**
	 * On a win, the level is reduced by one so the board first shows the standing before this win;
	 * the player then climbs one place. For example, level 5 becomes 4 and the player's position
	 * is 27-4=23. The enemy indices are 7 down to 3, giving positions 19 to 23, and 23 is bumped
	 * to 24 so it does not collide with the player. The sorted order is then 24, player 23, 22,
	 * 21, 20, 19.
	 */
	public void reset(boolean win, GameProgression.Campaign campaign) {
		playerWon = win;

		rankingSwitchStarted = false;

		int startPosition = 0;
		if (win) {
			rankingSwitched = false;
			startPosition = 1;
		} else {
			rankingSwitched = true;
			startPosition = 0;
		}

		// reset the board to initial state
		int level = GameProgression.getLevel();
		if (level > 0 && startPosition != 0) {
			level--;
		}

		int playerPosition = 26 + 1 - level;
		
		int MAXINDEX = 26;
		int levelOffset = 0;
		int enemyRankingOffset = 26;
		int maxLevel = 26;
		// The second campaign reads enemies from index 26 onward and uses a 23-rank ladder.
		if (campaign == GameProgression.Campaign.secondWind) {
			playerPosition = 24+1- level;
			MAXINDEX = BraretecAssetLibrary.enemies.size;
			levelOffset = 26;
			enemyRankingOffset = 23;
			maxLevel = 23;
		}
		
		rankings.add(new ranking("Bravo", playerPosition));

		for (int i = 0; i < 5; i++) {
			int index = 0;

			if (level >= 2) {
				index = Math.max(level + 3 - i, 0);
			} else {
				index = Math.max(4 - i, 0);
			}

			// Within 5 levels of the top, the five highest-ranked enemies are shown (indices
			// maxLevel-1 down to maxLevel-5).
			if (level > maxLevel-1 - 5) {
				// near the top, show the top five
				index = maxLevel - 1 - i;
			}

			if (index >= 0 && index + levelOffset < MAXINDEX) {
				XmlReader.Element e = BraretecAssetLibrary.enemies.items[index + levelOffset];
				
				int ranking = 0;
				
				ranking = enemyRankingOffset - index;
				
				// Enemies at or below the player's position move down one place, so no two rows
				// share a number.
				if (ranking >= playerPosition) {
					ranking += 1;
				}
				rankings.add(new ranking(e.get("name"), ranking));
			}
		}
		
		
		CustomNumberText.initNumbers();
		headline = BraretecAssetLibrary.getAnimation("RankingsText", true);
		boss = BraretecAssetLibrary.getAnimation("BossText", true);
		rankings.sort();
		arrangeRankings();
	}

	private void arrangeRankings() {
		int i = 0;
		// Entry i sits at y-60+30i, so six entries cover y-60 to y+90.
		for (ranking r : rankings) {
			r.y = y + i * 30 - 60;
			r.x = x;
			i++;
		}

	}

	private void drawRanking(SpriteBatch gamebatch) {
		for (ranking ranking : rankings) {
			ranking.draw(gamebatch);
		}
	}
	

	private ranking findPlayer() {
		for (ranking r : rankings) {
			if (r.name.equals("BravoScore")) {
				return r;
			}
		}
		return null;
	}


	private void startSwitching() {
		player = findPlayer();

		// The entry after the player in sorted order has the next better rank, drawn 30 pixels
		// higher. The swap starts only if such an entry exists.
		int index = rankings.indexOf(player, true) + 1;

		if (index >= 0 && index < rankings.size) {
			toSwitchWith = rankings.get(index);

			// switch places
			py = player.y;
			ey = toSwitchWith.y;

			rankingSwitchStarted = true;
		}

	}

	/**
	 * Each call applies three easing steps, and each step closes a deltaTime fraction of the
	 * remaining gap. With a 30-pixel gap and dt 0.016, about 28.6 pixels remain after one frame.
	 * When the player is within 1 pixel of the target, the position numbers are exchanged so the
	 * labels match the new order.
	 */
	private void switchRanking(float deltaTime) {
		//don't switch ranking if player lost match
		if (playerWon) {
			if (rankingSwitchStarted) {

				player.y += (ey - player.y) * deltaTime;
				player.y += (ey - player.y) * deltaTime;
				player.y += (ey - player.y) * deltaTime;
				
				if (toSwitchWith != null) {
					toSwitchWith.y += (py - toSwitchWith.y) * deltaTime;
					toSwitchWith.y += (py - toSwitchWith.y) * deltaTime;
					toSwitchWith.y += (py - toSwitchWith.y) * deltaTime;
				} 

				if (Math.abs(player.y - ey) < 1) {
					rankingSwitched = true;
					rankingSwitchStarted = false;

					if (toSwitchWith != null) {
						//finish switching
						int p = player.position;
						int e = toSwitchWith.position;
						
						player.position = e;
						toSwitchWith.position = p;
					}
				}
			}

		}
	}

	@Override
	public void draw(SpriteBatch gamebatch) {
		headline.draw(0, x+110, y+130, gamebatch);
		
		drawRanking(gamebatch);
	}

	@Override
	public boolean update(float deltaTime) {
		switchRanking(deltaTime);
		
		// After a loss, reset already set this to true, so the event finishes on its first update.
		return rankingSwitched;
	}

	@Override
	public void cleanup() {
		headline.releaseAsset();

		for (ranking r : rankings) {
			r.dispose();
		}
		
		rankings.clear();
		CustomNumberText.dipose();
		boss.releaseAsset();

	}

}
