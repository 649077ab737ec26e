/*
 * A hovering platform entity that springs back toward a fixed hover point after being knocked,
 * drawn in a colour chosen by PlatformType with two jet flames beneath it. The constructor builds
 * an anonymous Movement that pulls the position toward (hoverX, hoverY) on each call. bump() feeds
 * a velocity into that movement, and update() advances it, tilts the platform by its horizontal
 * speed and draws the platform and both jets. reset() returns it to the hover point, and dispose()
 * releases both animations.
 */
package fi.braretec.daredogs.levels.gamemodes;

import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Entity;
import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.maths.MathHelp;
import fi.braretec.daredogs.physics.Movement;
import fi.braretec.daredogs.physics.Rectangle;

/**
 * FlagPlatform is a Moving flagBase with Animations
 *
 */
public class FlagPlatform extends Entity {

    public static enum PlatformType {PLAYER, ENEMY, FLAG, FIGHT}

    public float hoverX, hoverY;
    private final BraretecAnimation platform;
    private final BraretecAnimation jet;
    private final Movement floating;

    public FlagPlatform(float hoverx, float hovery, PlatformType type) {
        // Collision box is 80 by 80, centred on the position.
        setBShape(new Rectangle(-40, -40, 80, 80));

        hoverX = hoverx;
        hoverY = hovery;
        health = 10000;

        // Platform Type specific assets
        switch (type) {
            case PLAYER:
                platform = BraretecAssetLibrary.getAnimation("platformBlue", false);
                break;
            case ENEMY:
                platform = BraretecAssetLibrary.getAnimation("platformRed", false);
                break;
            case FLAG:
                platform = BraretecAssetLibrary.getAnimation("platform", false);
                break;
            case FIGHT:
                platform = BraretecAssetLibrary.getAnimation("platformFight", false);
                break;
            default:
                platform = BraretecAssetLibrary.getAnimation("platform", false);
        }
        jet = BraretecAssetLibrary.getAnimation("jetfireSeq", false);

        // Outside a dead zone of ±5 in x and ±11 in y, each axis acts as a damped spring: 1% of
        // the offset from the hover point is added to the speed and 1% of the speed is removed.
        // Example: at hoverX + 25 with x speed 0, the x speed becomes -0.25. Inside the dead zone,
        // speed only decays by 1% per call, and only once the bump timer has run out.
        floating = new Movement() {
            private float bumpTimer;
            private final Vector2 floating = new Vector2();

            @Override
            public Vector2 updateMovement(float deltatime, float rotation) {
                bumpTimer -= deltatime;

                if (position.x < hoverX - 5 || position.x > hoverX + 5) {
                    floating.x += (hoverX - position.x) * 0.01f - floating.x * 0.01f;
                } else if (bumpTimer < 0.0f) {
                    floating.x -= floating.x * 0.01f;
                }

                if (position.y < hoverY - 11 || position.y > hoverY + 11) {
                    floating.y += (hoverY - position.y) * 0.01f - floating.y * 0.01f;
                } else if (bumpTimer < 0.0f) {
                    floating.y -= floating.y * 0.01f;
                }

                return floating;
            }

            @Override
            public void setVelocity(float x, float y) {
                // A bump is accepted only after the previous one's 0.3 s window has expired, so
                // repeated bumps inside that window are ignored; during it, the dead-zone decay is
                // also paused.
                if (bumpTimer < 0.0f) {
                    bumpTimer = 0.3f;
                    floating.x = x;
                    floating.y = y;
                }
            }

            @Override
            public float getSpeedY() {
                return floating.y;
            }

            @Override
            public float getSpeedX() {
                return floating.x;
            }

            @Override
            public float getSpeedScalar() {
                return 0;
            }

            @Override
            public Vector2 getSpeed() {
                // Returns the same vector that updateMovement changes in place, not a copy.
                return floating;
            }
        };

        // The position is set before the movement is attached; update() later advances it from
        // there.
        reset();
        movement = floating;
    }

    public void reset() {
        setPosition(hoverX, hoverY);
    }

    public void update(float delta) {
        // Tilt is opposite to the horizontal drift, e.g. an x speed of 10 gives rotation -3.
        rotation = -movement.getSpeedX() * 0.3f;
        updateDeltaTime(delta);
        updatePosition(delta);
        platform.drawOrderDraw(deltaTime, position.x, position.y, 1, 1, rotation);
        // helpVector is a shared scratch vector that calcPosCircle overwrites with its result, so
        // it is reloaded from the position before each jet. The jets sit 120 units out, at ±30
        // degrees either side of the point below the platform (rotation - 90).
        MathHelp.helpVector.x = position.x;
        MathHelp.helpVector.y = position.y;
        MathHelp.calcPosCircle(MathHelp.helpVector, rotation - 90 - 30, false, 120);
        jet.drawOrderDraw(deltaTime, MathHelp.helpVector.x, MathHelp.helpVector.y, 1, 1, rotation);
        MathHelp.helpVector.x = position.x;
        MathHelp.helpVector.y = position.y;
        MathHelp.calcPosCircle(MathHelp.helpVector, rotation - 90 + 30, false, 120);
        jet.drawOrderDraw(deltaTime, MathHelp.helpVector.x, MathHelp.helpVector.y, 1, 1, rotation);
    }

    public void dispose() {
        platform.releaseAsset();
        jet.releaseAsset();
    }

    public void bump(float bumpX, float bumpY) {
        // The bump is applied in the opposite direction to the given vector.
        movement.setVelocity(-bumpX * 1, -bumpY * 1);
    }
}
