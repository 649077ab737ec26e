/*
 * Builds random colour gradients. generateGradient picks a list of named colours and a matching
 * timeline for the requested type. genColor then resolves each named colour through colorPairs to
 * one random shade from that colour's list and packs the shades as consecutive r, g, b floats. The
 * shade lists and their pairing with names are filled once in the constructor and only read
 * afterwards.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.random;

public class GradientGenerator {
	private Array<color> yellows;
	private Array<color> reds;
	private Array<color> blues;
	private Array<color> oranges;
	private Array<color> lightBlues;
	/**
	 * Links each GradientColors value to its shade list; getColor searches it in order.
	 */
	private Array<pairs> colorPairs;
	public enum GradientType {
		sunset,
		sky
	}
	
		/**
		 * A shade with 0 to 255 components; toFloatArray scales them to 0 to 1, so (255, 215, 0)
		 * becomes 1.0, about 0.843 and 0.0.
		 */
		private class color {
		int r,g,b;
		public color(int r, int g, int b) {
			this.r = r;
			this.g = g;
			this.b = b;			
		}
		
		public float[] toFloatArray() {
			return new float[] {r/255f, g/255f, b/255f};
		}
	}
	
	private class pairs {
		final Array<color> colors;
		final GradientColors color;
		
		public pairs(Array<color> colors, GradientColors color) {
			this.colors = colors;
			this.color = color;
		}
	} 
	
	private enum GradientColors {
	   yellow,
	   red,
	   orange,
	   lightBlue,
	   blue
	}
	
	public GradientGenerator() {
		// Unordered arrays with a typed backing array of starting capacity 10, which lets
		// pickRandom index items directly.
		yellows = new Array<color>(false, 10, color.class);
		reds = new Array<color>(false, 10, color.class);
		blues = new Array<color>(false, 10, color.class);
		oranges = new Array<color>(false, 10, color.class);
	    lightBlues = new Array<color>(false, 10, color.class);
		
		colorPairs = new Array<pairs>(false, 5, pairs.class);

		colorPairs.add(new pairs(yellows, GradientColors.yellow));
		colorPairs.add(new pairs(reds, GradientColors.red));
		colorPairs.add(new pairs(oranges, GradientColors.orange));
		colorPairs.add(new pairs(blues, GradientColors.blue));
		colorPairs.add(new pairs(lightBlues,GradientColors.lightBlue));
		
		yellows.add(new color(255, 165, 0));
		yellows.add(new color(255, 215, 0));		
		
		reds.add(new color(250, 128, 114));
		reds.add(new color(139, 0, 0));
		
		// lightBlue has a single shade, so every pick for it gives (126, 170, 220).
		lightBlues.add(new color(126,170,220));
		
		blues.add(new color(0, 0, 139));
		blues.add(new color(0, 0, 205));
		blues.add(new color(65,105,225));
		
		oranges.add(new color(255, 69, 0));
		oranges.add(new color(210, 105, 30));
		oranges.add(new color(255, 140, 0));		
	}
	
	/**
	 * For sunset, the four-stop palette comes up half the time, and each three-stop palette a
	 * quarter of the time; sky has one two-stop palette. Each timeline has exactly one entry per
	 * colour stop.
	 */
	public Gradient generateGradient(final GradientType type) {
		// Each timeline has as many entries as its palette, so the colour array holds 3 floats per
		// timeline entry.
		Gradient ret = new Gradient();
		GradientColors[] colorPalette = null;
		float[] timeline = null;
		
		switch (type) {
			case sunset:
				// The second nextBoolean is drawn only when the first is false, which is why the
				// two three-stop palettes split the remaining half.
				if(random.rand.nextBoolean()) {
					colorPalette = new GradientColors[] {
									 GradientColors.yellow,GradientColors.orange, GradientColors.red, GradientColors.blue};
					timeline = new float[] {0.05f, 0.15f, 0.2f, 0.6f};
				} else if(random.rand.nextBoolean()){
					colorPalette = new GradientColors[] {
									 GradientColors.yellow, GradientColors.red, GradientColors.blue};
					timeline = new float[] {0.05f, 0.15f, 0.4f};					
				} else {
					colorPalette = new GradientColors[] {GradientColors.yellow, GradientColors.lightBlue, GradientColors.blue};
					timeline = new float[] {0.005f, 0.1f, 0.7f};					
				}
			break;
			case sky:
				// Light blue low down deepening to blue, the way the fixed sky gradient runs.
				colorPalette = new GradientColors[] {GradientColors.lightBlue, GradientColors.blue};
				timeline = new float[] {0.1f, 0.8f};
			break;
			default:
			break;
		}
		
		ret.setTimeline(timeline);
		ret.setColors(genColor(colorPalette));
		return ret;
	}
	
	private float[] genColor(GradientColors... gradientColors) {
		// Three slots per stop: yellow, red, blue gives 9 floats and pointer ends at 9.
		float[] ret = new float[gradientColors.length*3];
		int pointer = 0;
		for(final GradientColors c : gradientColors) {
			final float[] color = getColor(c);
			ret[pointer++] = color[0];
			ret[pointer++] = color[1];
			ret[pointer++] = color[2];
		}
		
		return ret;
	}
	
	private float[] getColor(GradientColors gradientColor) {
		for(final pairs p : colorPairs) {
			if(p.color == gradientColor) {
				// The first pair whose enum matches wins; null comes back if none does.
				return pickRandom(p.colors);
			}
		}
		return null;
	}

	private float[] pickRandom(Array<color> arr) {
		// Only the first size entries of items are valid, and nextInt(size) keeps the index inside
		// them.
		color ret = arr.items[random.rand.nextInt(arr.size)];

		return ret.toFloatArray();
	}
}
