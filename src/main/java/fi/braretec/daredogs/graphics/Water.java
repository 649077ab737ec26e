/*
 * Draws an animated water strip across an 800-unit-wide GUI projection. It draws a solid
 * water-colour box, then seven translucent bands that blend from the sky gradient colour into the
 * water colour, then short line ripples that wobble, fade and respawn. Set the renderer and
 * projection before calling render. render stores the height used to pick the sky colour and wraps
 * drawing in alpha blending.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer10;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.daredogs.random;

public class Water {

	private float height;
	private float[] waterColor;
	private Gradient skyColor;
	private ImmediateModeRenderer10 renderer;
	private Matrix4 guiProjection;

	/**
	 * Sine phase shared by every ripple of every Water instance; each generated point adds 0.8 to
	 * it, giving successive points a y wobble of up to 1.5.
	 */
	private static float spawnSin = 0;
	/**
	 * Ripple lifetime in seconds: alpha rises and falls over this span, and the ripple respawns
	 * once it is exceeded.
	 */
	private static float totalTime = 1;

	/**
	 * The sky gradient is stored before the ripples are built because their respot reads it, while
	 * height is still 0, to pick a colour.
	 */
	public Water(Gradient sky, int number) {
		this.skyColor = sky;
		linesInWater = new waterLine[number];
		for (int i = 0; i < number; i++) {
			waterLine w = new waterLine((random.rand.nextFloat() * 800), (random.rand.nextFloat() * 90));
			linesInWater[i] = w;
		}

		waterColor = new float[3];
		this.setWaterColor(0.02734375f, 0.22265625f, 0.5078125f);
	}

	public void setSkyGradient(Gradient sky) {
		this.skyColor = sky;
	}

	public void setWaterColor(float r, float g, float b) {
		waterColor[0] = r;
		waterColor[1] = g;
		waterColor[2] = b;

	}

	public void setImmediateModeRenderer(ImmediateModeRenderer10 r) {
		renderer = r;
	}

	public void setGuiProjection(Matrix4 guiProjection) {
		this.guiProjection = guiProjection;
	}

	public void render(float x, float y, float height) {
		this.height = height;

		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		drawWater(x, y);
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * One ripple. points holds ten x,y pairs forming a polyline, and ypointer rotates which y
	 * values pair with which x so the shape shifts over time.
	 */
	private class waterLine {
		private float b, g, r;
		float[] points = new float[20];
		private float time;
		private float aliveTime;
		private int ypointer;

		public waterLine(float x, float y) {
			respot(x, y);
			// Set after respot zeroes it, so ripples start at staggered points in their life.
			aliveTime = random.rand.nextFloat() * totalTime;
			ypointer = 1;
		}

		private void respot(float x, float y) {
			aliveTime = 0;
			points[0] = x;
			points[1] = y;
			if (points[0] < 0 || points[0] > 800) {
				points[0] = random.rand.nextInt(790);
			}
			if (points[1] < 10 || points[1] > 90) {
				points[1] = random.rand.nextInt(75) + 10;
			}

			// Spacing shrinks as y rises: at y = 50 it is 12.5, so each next x lies 5 to 17.5
			// units further right.
			float waveLenght = 20 - ((points[1] / 100) * 15);

			if (random.rand.nextBoolean()) {
				float[] col = skyColor.getColor(height);
				r = col[0];
				g = col[1];
				b = col[2];
			} else {
				r = 1;
				g = 1;
				b = 1;
			}

			alphaValley = true;
			alphaValleyHeight = points[1] - random.rand.nextFloat();

			for (int i = 2; i < points.length; i += 2) {
				points[i] = points[i - 2] + (random.rand.nextFloat() * waveLenght) + 5;
				points[i + 1] = (float) (points[1] + Math.sin(spawnSin) * 1.5);
				spawnSin += 0.8f;
			}
		}

		private boolean alphaValley;
		private float alphaValleyHeight;

		public void draw(float xOffset, float yOffset) {
			float a;
			int y;
			for (int i = 2; i < points.length; i += 2) {
				// Odd index of this segment's starting y, wrapped: ypointer 19 with i = 4 gives
				// 21, which wraps to 1.
				y = ypointer + i - 2;
				if (y >= points.length) {
					y -= points.length;
				}
				if (alphaValley) {
					if (points[y] < alphaValleyHeight) {
						a = 0;
					} else {
						{
							// Alpha peaks at 1 for i = 10 and falls off either side. It is then
							// scaled by life progress folded to peak halfway, and by y/30 below y
							// = 30.
							if (i < points.length / 2) {
								a = (float) i / (points.length / 2);
							} else {
								a = (float) (points.length - i) / (points.length / 2);
							}
							float per = aliveTime / totalTime;
							if (per > 0.5f) {
								per = 1 - per;
							}
							if (points[y] < 30) {
								per *= points[y] / 30;
							}
							a *= per;
						}
					}
				} else {
					if (i < points.length / 2) {
						a = (float) i / (points.length / 2);
					} else {
						a = (float) (points.length - i) / (points.length / 2);
					}
					float per = aliveTime / totalTime;
					if (per > 0.5f) {
						per = 1 - per;
					}
					if (points[y] < 30) {
						per *= points[y] / 30;
					}
					a *= per;
				}
				renderer.color(r, g, b, a);
				renderer.vertex(points[i - 2], points[y] - yOffset, 0);
				y += 2;
				if (y >= points.length) {
					y -= points.length;
				}
				renderer.color(r, g, b, a);
				renderer.vertex(points[i], points[y] - yOffset, 0);
			}

		}

		public void update(float delta) {
			time += delta;

			aliveTime += delta;

			// Every 0.1 s the y values shift two slots, wrapping back to index 1 after 19.
			if (time > 0.1f) {
				time = 0;
				ypointer += 2;
				if (ypointer >= points.length) {
					ypointer = 1;
				}
			}
			// New y lies in [10, 100); respot replaces any y above 90.
			if (aliveTime > totalTime || points[0] > 790) {
				respot(20 + (650 * random.rand.nextFloat()), (random.rand.nextFloat() * 90) + 10);
			}
		}
	}

	private waterLine[] linesInWater;

	private void renderBox(float x, float y, float w, float h, float[] low, float[] high, float a) {
		renderer.color(high[0], high[1], high[2], a);
		renderer.vertex(x, y, 0);
		renderer.color(low[0], low[1], low[2], a);
		renderer.vertex(x, y + h, 0);
		renderer.color(low[0], low[1], low[2], a);
		renderer.vertex(x + w, y + h, 0);

		renderer.color(low[0], low[1], low[2], a);
		renderer.vertex(x + w, y + h, 0);
		renderer.color(high[0], high[1], high[2], a);
		renderer.vertex(x + w, y, 0);
		renderer.color(high[0], high[1], high[2], a);
		renderer.vertex(x, y, 0);
	}

	private void drawWater(float xOffset, float yOffset) {
		float[] low = skyColor.getColor(height);
		// only render water when at least some of it is visible.
		if (yOffset < 100) {
			renderer.begin(guiProjection, GL20.GL_TRIANGLES);
			renderBox(0, -yOffset, 800, 100, waterColor, waterColor, 1);

			// Each band ends at 100 - yOffset but starts 5 units higher than the last (60 to 90),
			// so the top stacks up to seven layers at 0.14 alpha.
			for (int i = 0; i < 7; i++) {
				renderBox(0, -yOffset + 60 + (i * 5), 800, 40 - (i * 5), low, waterColor, 0.14f);
			}
			renderer.end();

			Gdx.gl.glEnable(GL10.GL_LINE_SMOOTH);
			Gdx.gl.glLineWidth(2);
			renderer.begin(guiProjection, GL20.GL_LINES);
			for (waterLine w : linesInWater) {
				w.draw(xOffset, yOffset);
				w.update(Gdx.graphics.getDeltaTime());
			}
			renderer.end();
			Gdx.gl.glDisable(GL10.GL_LINE_SMOOTH);
		}
	}
}
