/*
 * Interpolates a colour linearly between stops; colors must hold three values for each timeline
 * entry. By default the gradient is a single white stop.
 */
package fi.braretec.daredogs.graphics;

/**
 * Colour gradient over stops: r,g,b per stop, and one timeline position per stop, ascending.
 */
public class Gradient {

	private float[] colors = new float[] {1, 1, 1};
	private float[] timeline = new float[] {0};
	/** Each gradient returns its own array, so two gradients' colours can be held at once. */
	private final float[] color = new float[3];

	public void setColors(float[] colors) {
		this.colors = colors;
	}

	public void setTimeline(float[] timeline) {
		this.timeline = timeline;
	}

	/** The colour at percent, interpolated between the stops around it; clamped outside them. */
	public float[] getColor(float percent) {
		int last = timeline.length - 1;
		int end = 0;
		// For timeline {0, 0.5, 1} and percent 0.25, the scan stops at end 1, so start 0 and f 0.5
		// give the colour halfway between the first two stops.
		while (end <= last && timeline[end] < percent)
			end++;
		// A percent at or below the first stop gives the first colour, and one above the last stop
		// gives the last colour.
		if (end == 0 || end > last) {
			int stop = end == 0 ? 0 : last;
			System.arraycopy(colors, stop * 3, color, 0, 3);
			return color;
		}
		int start = end - 1;
		float f = (percent - timeline[start]) / (timeline[end] - timeline[start]);
		for (int i = 0; i < 3; i++)
			color[i] = colors[start * 3 + i] + (colors[end * 3 + i] - colors[start * 3 + i]) * f;
		return color;
	}
}
