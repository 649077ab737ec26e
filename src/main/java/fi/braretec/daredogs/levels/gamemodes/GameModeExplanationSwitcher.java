/*
 * Times the cycling of explanation panels on an info screen. Every timeToSwitch seconds it shrinks
 * explScaleY from 1 to 0. At 0 it fires the callback and raises a one-shot flag, then grows the
 * scale back to 1. update() must be called every frame, getAlpha() mirrors the scale clamped at 0,
 * and getTimeToSwitch() reports each switch once.
 */
package fi.braretec.daredogs.levels.gamemodes;

public class GameModeExplanationSwitcher {

    public interface CallBack {
        public void switchExplanation();
    }

    public float explScaleY;
    private boolean shouldSwitch;
    private boolean switching;
    private boolean direction;
    private float time;
    private float lastDelta;
    private float delta;
    private float alpha;
    private final boolean accumulate;
    private final float timeToSwitch;
    private final CallBack callback;

    public GameModeExplanationSwitcher(float timeToSwitch, CallBack call) {
        this(timeToSwitch, call, true);
    }

    public GameModeExplanationSwitcher(float timeToSwitch, boolean acc) {
        this(timeToSwitch, null, acc);
    }

    /**
     * With accumulate set, update() receives a running total time and turns it into a per-frame
     * delta.
     */
    public GameModeExplanationSwitcher(float timeToSwitch, CallBack call, boolean acc) {
        callback = call;
        explScaleY = 1.0f;
        this.timeToSwitch = timeToSwitch;
        accumulate = acc;
    }

    public float getDelta() {
        return delta;
    }

    public void update(float deltaTime) {
        if (accumulate) {
            // Example: totals of 1.0 then 1.25 give a delta of 0.25.
            delta = deltaTime - lastDelta;
            lastDelta = deltaTime;
        } else {
            delta = deltaTime;
        }

        time += delta;

        // The timer restarts at 0 and starts the shrink phase; it keeps counting while the
        // animation plays.
        if (time > timeToSwitch) {
            time = 0;
            switching = true;
            direction = false;
        }

        if (switching) {
            if (direction) {
                // The scale changes by 2 per second, so each half of the animation takes 0.5 s.
                explScaleY += delta * 2;
                if (explScaleY >= 1.0f) {
                    switching = false;
                    explScaleY = 1.0f;
                }
            } else {
                explScaleY -= delta * 2;
                // The scale can overshoot below 0 here; the clamp below keeps alpha at 0 or above.
                if (explScaleY <= 0.0f) {
                    direction = true;
                    if (callback != null)
                        callback.switchExplanation();

                    shouldSwitch = true;
                }
            }
        }
        alpha = explScaleY;
        if (alpha < 0)
            alpha = 0;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Reading the flag clears it, so each switch is reported only once.
     */
    public boolean getTimeToSwitch() {

        boolean result = false;

        if (shouldSwitch) {
            shouldSwitch = false;
            result = true;
        }
        return result;
    }

}
