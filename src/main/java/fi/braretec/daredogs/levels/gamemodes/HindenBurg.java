/*
 * A scripted airship unit that flies right at a fixed speed and eases its tilt to hold a height
 * band between 800 and 900. It also fires a tracking weapon at intervals. setHit() plays a hit
 * animation for 0.72 s, throws a money bag into the air and resets the enemy AI so it goes after
 * the bag; while that animation plays, the weapon neither fires nor draws. update() draws the
 * ship, propeller and weapon itself, which is why the Unit drawing and weapon hooks are empty.
 */
package fi.braretec.daredogs.levels.gamemodes;

import fi.braretec.daredogs.GameProgression;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.Frame;
import fi.braretec.daredogs.Unit;
import fi.braretec.daredogs.airplanes.HindenPlane;
import fi.braretec.daredogs.gameAI.behaviour.HindenAI;
import fi.braretec.daredogs.items.MoneyBag;
import fi.braretec.daredogs.items.weapons.HindenBurgWeapon;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.managers.PopupManager;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.Rectangle;

public class HindenBurg extends Unit {

    /**
     * Static, so each new HindenBurg replaces the weapon that other code reads through this field.
     */
    public static HindenBurgWeapon AApistol;
    private final BraretecAnimation ship;
    private final BraretecAnimation shipHit;
    private final BraretecAnimation propel;
    private final BraretecAnimation moneyBag;
    private float motorForceUpdate;
    private boolean drawBump;
    private float drawBumpTime;
    private float timeToFire, levelShootTime;

    public HindenBurg() {
        super(new HindenPlane(), 0);
        setBShape(new Rectangle(0, 0, 100, 100));
        ship = BraretecAssetLibrary.getAnimation("hindenburgAnimation", false);
        shipHit = BraretecAssetLibrary.getAnimation("hindenburgHit", false);
        propel = BraretecAssetLibrary.getAnimation("propelAnimation", false);
        moneyBag = BraretecAssetLibrary.getAnimation("moneyBag", false);

        AApistol = new HindenBurgWeapon();
        setWeapon(AApistol);
        // reset() runs before the starting velocity of 400 to the right is applied.
        reset(); // reset to gamemode values
        plane.setVelocity(400, 0);
        // Higher difficulty shortens the gap between shots, e.g. difficulty 10 gives 4 s.
        levelShootTime = 5f - GameProgression.getDifficulty()*0.1f;
    }

    public void setHit() {
        // Vertical speed is cleared on every hit, even one that arrives while the hit animation is
        // still playing.
        plane.setVelocity(plane.getSpeedX(), 0);
        if (!drawBump) {
            drawBump = true;
            drawBumpTime = 0;
            MoneyBag bag = MoneyBag.newMoneyBag(1, 0, moneyBag);
            // Health is restored to 10000 on each accepted hit.
            health = 10000;
            // The bag appears 180 units ahead of the ship, tilted -30 and thrown upward at 400.
            bag.setPosition(position.x + 180, position.y);
            bag.setRotation(-30);
            bag.setVelocity(0, 400);
            PopupManager.add(bag);
            HindenAI.bag = bag;
            HindenAI.bagInTheAir = true;
            DaredogsLevel.enemy.resetAi(); // reset ai to be able to grab money bag.
        }
    }

    @Override
    public void update(float delta) {
        updateDeltaTime(delta);
        updatePosition(delta);
        plane.setAltitude(position.y);
        AApistol.trackTarget(position);

        // Below 800 the nose turns up toward +10 degrees, and above 900 it turns down toward -10,
        // at 20 degrees per second. In between, the tilt decays by 5% per frame.
        if (position.y < 800) {
            if (rotation < 10) {
                rotation += 20 * delta;
            }
        } else if (position.y > 900) {
            if (rotation > -10) {
                rotation -= 20 * delta;
            }
        } else {
            rotation *= 0.95f;
        }

        // Every 3 s the motor force is adjusted: below 200 it rises by 50, above 700 it resets to
        // 550, and in between it is left unchanged.
        motorForceUpdate -= delta;
        if (motorForceUpdate < 0) {
            motorForceUpdate = 3;
            if (position.y < 200) {
                plane.setNewMotorForce(plane.getMotorForce() + 50);
            } else if (position.y > 700) {
                plane.setNewMotorForce(550);
            }
        }

        if (drawBump) {
            shipHit.drawOrderDraw(drawBumpTime, position.x + 100, position.y, 1, 1, rotation);
            drawBumpTime += delta;
            if (drawBumpTime > 0.72f) // draw bump for given time
            {
                drawBump = false;
            }
        } else {
            ship.drawOrderDraw(deltaTime, position.x + 100, position.y, 1, 1, rotation);
            timeToFire += delta;
            if (timeToFire > levelShootTime) {
                timeToFire = 0;
                if (AApistol.targetInSight) {
                    AApistol.fire(position, movement.getSpeed());
                }
                // A new target is picked on every shot interval, whether or not a shot was fired.
                AApistol.newTarget(); // no matter what we generate new target if in range
            }

            AApistol.update(delta);
            AApistol.draw(position, 1, 1);

        }

        MathHelp.helpVector.x = position.x + 100;
        MathHelp.helpVector.y = position.y;
        // The propeller is placed 247 units from the ship centre (position.x + 100) at angle
        // rotation + 132.
        MathHelp.calcPosCircle(MathHelp.helpVector, rotation + 132, false, 247);
        propel.drawOrderDraw(deltaTime, MathHelp.helpVector.x, MathHelp.helpVector.y, 1, 1, rotation);

        // The weapon mount follows the third element of the current ship frame, so it moves with
        // the animation.
        Frame frame = ship.getFrame(deltaTime);
        AApistol.setAnimationOffset(frame.elements[2].x, frame.elements[2].y);
    }

    public void dispose() {
        ship.releaseAsset();
        propel.releaseAsset();
        shipHit.releaseAsset();
        moneyBag.releaseAsset();
        weapon.dispose();
    }


    @Override
    protected void respawn() {
    }

    protected void die() {
    }

    @Override
    public BraretecAnimation getJumper() {
        return null;
    }

    @Override
    public void resetPlayerCustom() {
    }

    @Override
    protected void updateWeapons(float deltatime) {
    }

    @Override
    protected void flipWeapons() {
    }

    @Override
    protected void draw() {
    }

    @Override
    protected void updateUnitSounds(float deltatime) {
    }

    @Override
    protected void draw(float offsetX, float offsetY, float alpha) {
    }
}
