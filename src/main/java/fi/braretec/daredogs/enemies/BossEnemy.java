/*
 * Boss enemy built from XML that may carry a second weapon besides the main weapon handled by
 * Enemy. Each override passes update, draw, flip, reset and dispose on to the second weapon only
 * when one was given. Outside challenge mode, health and size depend on the current round, and
 * both weapons' offsets are scaled by the resulting unitScale. The second weapon fires after the
 * main one, once the main weapon's deltaTime leaves the range (0, 0.45].
 */
package fi.braretec.daredogs.enemies;

import com.badlogic.gdx.utils.XmlReader;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.physics.Rectangle;

public class BossEnemy extends Enemy{

	private boolean dualWeapon;
	private AIWeapon secondWeapon;
	private boolean fireSecond;

	public BossEnemy(XmlReader.Element element,AIWeapon mainWeapon, AIWeapon secondaryWeapon, int health,int diff) {
		super(element,mainWeapon,diff);
		if(secondaryWeapon!=null){
			this.secondWeapon = secondaryWeapon;
			secondWeapon.setOffset(0, 0);
			secondWeapon.setUnit(this);
			dualWeapon = true;
		}
		else
			dualWeapon = false;
		// Default health is two thirds with integer division, e.g. 100 gives 200 / 3 = 66; rounds
		// 2 and 3 raise it to the full value.
		maxHealth = health * 2/3;
		
		// Outside challenge mode, rounds 2 and 3 set full health, a unitScale and a square hit
		// box, which requires bShape to be a Rectangle; other rounds keep what the superclass set.
		if(!GameProgression.challengeMode){
			if(GameProgression.currentGame.getCurrentRound()==2){
				maxHealth = health;
				unitScale = 0.85f;
				Rectangle r = (Rectangle)bShape;
				r.width = 90;
				r.height = 90;
			}
			else if(GameProgression.currentGame.getCurrentRound()==3){
				maxHealth = health * 1;
				unitScale = 1f;
				Rectangle r = (Rectangle)bShape;
				r.width = 100;
				r.height = 100;
			}
		}
		// Offsets are scaled before setOffset, so the weapon positions use the scaled values.
		mainWeapon.setUnitScale(unitScale);
		mainWeapon.setOffset(0, 0);
		if(secondaryWeapon!=null){
			secondaryWeapon.setUnitScale(unitScale);
			secondaryWeapon.setOffset(0, 0);
		}
	}
	@Override
	public void dispose() {
		super.dispose();
		if(dualWeapon)
			secondWeapon.dispose();
	}
	@Override
	public void resetPlayerCustom() {
		if(dualWeapon)
			secondWeapon.reset();
	}
	@Override
	protected void setWeaponsStartFlipped() {
		weapon.rotatePosition(180);
		weapon.setFlipped(flipped);
		weapon.setLastRotation(0);
		if(dualWeapon){
			secondWeapon.rotatePosition(180);
			secondWeapon.setFlipped(flipped);
			secondWeapon.setLastRotation(0);
		}
	}
	@Override
	protected void draw() {
		super.draw();
		if(dualWeapon)
			secondWeapon.draw(position, scaleX, scaleY);
	}

	@Override
	protected void updateWeapons(float delta) {
		super.updateWeapons(delta);
		if(dualWeapon){
			secondWeapon.update(delta);
			secondWeapon.rotatePosition(rotation);
		}
	}
	@Override
	protected void flipWeapons() {
		super.flipWeapons();
		if(dualWeapon){
			secondWeapon.setLastRotation(rotation);
			secondWeapon.setFlipped(flipped);
		}
	}
	@Override
	protected void shoot() {
		if(shooting){
			weapon.fire(position,movement.getSpeed());
			// The shot request is used up after one main-weapon trigger, and fireSecond carries
			// the second weapon's turn over to later calls.
			shooting = false;
			if(dualWeapon)
				fireSecond = true;
		}
		if(fireSecond){
			
			float delta = weapon.getDeltaTime();
			// The second weapon waits while the main weapon's deltaTime is in (0, 0.45]; since
			// each AIWeapon shot sets it to 0.3, it waits until that value leaves the range.
			if(delta<=0||delta>0.45f){
				secondWeapon.fire(position,movement.getSpeed());
				fireSecond =false;
			}
				
		}
	}
}
