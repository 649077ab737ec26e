package fi.braretec.daredogs.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GradientTest {

	private static Gradient gradient(float[] colors, float[] timeline) {
		Gradient g = new Gradient();
		g.setColors(colors);
		g.setTimeline(timeline);
		return g;
	}

	@Test
	public void interpolatesBetweenTheSurroundingStops() {
		Gradient g = gradient(new float[] {0, 0, 0, 1, 0.5f, 0, 0, 1, 1}, new float[] {0.1f, 0.4f, 0.8f});
		assertArrayEquals(new float[] {0.5f, 0.25f, 0}, g.getColor(0.25f), 1e-5f);
		assertArrayEquals(new float[] {0.5f, 0.75f, 0.5f}, g.getColor(0.6f), 1e-5f);
		// Before the first and after the last stop the end colours hold.
		assertArrayEquals(new float[] {0, 0, 0}, g.getColor(0f), 1e-5f);
		assertArrayEquals(new float[] {0, 1, 1}, g.getColor(2f), 1e-5f);
	}

	@Test
	public void twoGradientsKeepTheirOwnColours() {
		// GameGFX.drawGradient holds a sunset colour and a sky colour at once.
		float[] low = gradient(new float[] {1, 0, 0}, new float[] {0}).getColor(0.5f);
		float[] high = gradient(new float[] {0, 0, 1}, new float[] {0}).getColor(0.5f);
		assertEquals(1, low[0], 0);
		assertEquals(1, high[2], 0);
	}

	@Test
	public void skyGradientStartsLightBlue() {
		fi.braretec.daredogs.random.initRand(); // as the game's start does
		Gradient sky = new GradientGenerator().generateGradient(GradientGenerator.GradientType.sky);
		assertArrayEquals(new float[] {126/255f, 170/255f, 220/255f}, sky.getColor(0f), 1e-5f);
	}
}
