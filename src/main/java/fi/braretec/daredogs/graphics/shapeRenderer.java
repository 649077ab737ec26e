/*
 * Draws filled and outlined shapes with an ImmediateModeRenderer10 in the sprite batch's
 * projection. The public draw methods open and close their own renderer passes.
 * drawPrimitiveOrder, called between startBatching and endBatching, keeps one pass open across
 * consecutive lines or boxes. It starts a new pass only when the shape kind changes.
 * batchRenderingStarted and lastBatchRender track that open pass.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer10;
import com.badlogic.gdx.math.MathUtils;

import fi.braretec.daredogs.Game;

public class shapeRenderer {

	public ImmediateModeRenderer10 renderer = new ImmediateModeRenderer10();
	private boolean batchRenderingStarted;
	private rendering lastBatchRender;
	SpriteBatch batch;

	private enum rendering {
		box, circle, line
	}

	public shapeRenderer(SpriteBatch batch) {
		this.batch = batch;
	}

	/**
	 * Ends any open pass of another kind. It fans from the centre through 73 rim points (0 to 360
	 * degrees, step 5), starting at the top since x uses sin and y uses cos. It then closes its
	 * own pass, so a circle never merges with the next shape.
	 */
	private void drawCircleBatching(float x, float y, float radius, Color col) {
		if (lastBatchRender != rendering.circle) {
			if (batchRenderingStarted)
				renderer.end();
			renderer.begin(batch.getProjectionMatrix(), GL20.GL_TRIANGLE_FAN);
			lastBatchRender = rendering.circle;
			batchRenderingStarted = true;
		}
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x, y, 0);
		for (int deg = 0; deg <= 360; deg += 5) {
			float rad = (float) deg * MathUtils.degreesToRadians;
			renderer.color(col.r, col.g, col.b, col.a);
			renderer.vertex((float) (x + (Math.sin(rad) * radius)), (float) (y + (Math.cos(rad) * radius)), 0);
		}
		lastBatchRender = null;
		batchRenderingStarted = false;
		renderer.end();
	}

	/**
	 * The pass stays open, so consecutive lines share one begin/end until the kind changes or
	 * endBatching runs.
	 */
	private void drawLineBatching(float x, float y, float endX, float endY, Color col) {
		if (lastBatchRender != rendering.line) {
			if (batchRenderingStarted)
				renderer.end();
			renderer.begin(batch.getProjectionMatrix(), GL20.GL_LINES);
			lastBatchRender = rendering.line;
			batchRenderingStarted = true;

		}
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x, y, 0);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(endX, endY, 0);
	}

	/**
	 * Two triangles covering the rectangle, appended to an open triangle pass when the last shape
	 * was also a box.
	 */
	private void drawBoxBatching(float x, float y, float width, float height, Color col) {
		if (lastBatchRender != rendering.box) {
			if (batchRenderingStarted)
				renderer.end();
			renderer.begin(batch.getProjectionMatrix(), GL20.GL_TRIANGLES);
			lastBatchRender = rendering.box;
			batchRenderingStarted = true;

		}
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x, y, 0);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x, y + height, 0);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x + width, y + height, 0);

		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x + width, y + height, 0);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x + width, y, 0);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x, y, 0);
	}

	public void drawCircle(float x, float y, float radius, Color col) {
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		lastBatchRender = null;
		batchRenderingStarted = false;
		drawCircleBatching(x, y, radius, col);
		renderer.end();
		batchRenderingStarted = false;
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Filled wedge sweeping 360 * ratio degrees, stepping down 17 degrees at a time from 360. For
	 * ratio 0.25 the stop is 270 and the rim points run 360, 343 … 275. For ratio 0 only one rim
	 * point is emitted, so nothing is filled.
	 */
	public void drawCoolDown(float x, float y, int radius, float ratio, Color col) {
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		renderer.begin(batch.getProjectionMatrix(), GL20.GL_TRIANGLE_FAN);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x, y, 0);
		float rad;
		int col2 = 360 - (int) (360 * ratio);
		for (int deg = 360; deg >= col2; deg -= 17) {
			rad = (float) deg * MathUtils.degreesToRadians;
			renderer.color(col.r, col.g, col.b, col.a);
			renderer.vertex(Game.math.sin(rad) * radius + x, Game.math.cos(rad) * radius + y, 0);
		}
		renderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Clamps the primitive's x and y to within half its size, then draws crosshair lines from that
	 * point to each edge of a box spanning parentX..parentX + width. For width 100 and x = 30, the
	 * centre is parentX + 80; the right arm ends at parentX + 100 and the left arm at parentX.
	 */
	public void drawGrid(Primitive p, float parentX, float parentY) {
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		float xpos = p.x;
		if (xpos > p.width / 2) {
			xpos = p.width / 2;
		}
		if (xpos < -p.width / 2) {
			xpos = -p.width / 2;
		}
		float ypos = p.y;
		if (ypos > p.height / 2) {
			ypos = p.height / 2;
		}
		if (ypos < -p.height / 2) {
			ypos = -p.height / 2;
		}
		Color col = new Color(1, 1, 1, 0.5f);
		float xOffset = (p.width / 2 + parentX + xpos);
		float yOffset = (p.height / 2 + parentY + ypos);
		float right = p.width / 2 - xpos;
		if (right > 0) {
			drawLine(xOffset, yOffset, xOffset + right, yOffset, col);
		}
		float left = -xpos - (p.width / 2);
		if (left < 0) {
			drawLine(xOffset, yOffset, xOffset + left, yOffset, col);
		}
		float up = p.height / 2 - ypos;
		if (up > 0) {
			drawLine((xOffset), yOffset, xOffset, yOffset + up, col);
		}
		float down = -p.height / 2 - ypos;
		if (down < 0) {
			drawLine(xOffset, yOffset, xOffset, yOffset + down, col);
		}

		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	public void drawBox(float x, float y, float width, float height, Color col) {
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		lastBatchRender = null;
		batchRenderingStarted = false;
		drawBoxBatching(x, y, width, height, col);
		renderer.end();
		batchRenderingStarted = false;
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * A null primitive is ignored. boxAndFrame fills and then outlines in the same colour; any
	 * other type draws nothing.
	 */
	public void drawPrimitive(Primitive primitive, float parentX, float parentY) {
		if (primitive != null)
			switch (primitive.type) {
				case box:
					drawBox(primitive.x + parentX, primitive.y + parentY, primitive.width, primitive.height,
							primitive.col);
					break;
				case boxAndFrame:
					drawBox(primitive.x + parentX, primitive.y + parentY, primitive.width, primitive.height,
							primitive.col);
					drawFrame(primitive.x + parentX, primitive.y + parentY, primitive.width, primitive.height,
							primitive.col);
					break;
				case grid:
					drawGrid(primitive, parentX, parentY);
					break;
				default:
					break;
			}
	}

	/**
	 * Must run between startBatching and endBatching. A cross first closes any open pass, because
	 * drawCross issues lines with their own begin/end.
	 */
	public void drawPrimitiveOrder(primitiveOrder drawThis) {
		switch (drawThis.type) {
			case box:
				drawBoxBatching(drawThis.x, drawThis.y, drawThis.width, drawThis.height, drawThis.col);
				break;
			case circle:
				drawCircleBatching(drawThis.x, drawThis.y, drawThis.radius, drawThis.col);
				break;
			case line:
				drawLineBatching(drawThis.x, drawThis.y, drawThis.width, drawThis.height, drawThis.col);
				break;
			case cross:
				if (batchRenderingStarted) {
					renderer.end();
					lastBatchRender = null;
					batchRenderingStarted = false;
				}
				drawCross(drawThis.x, drawThis.y, drawThis.radius, drawThis.col);
				break;
			default:
				break;
		}
	}

	/**
	 * Four separate line passes, one per edge.
	 */
	public void drawFrame(float x, float y, float w, float h, Color col) {
		drawLine(x, y, x, y + h, col);//v
		drawLine(x, y, x + w, y, col);//h
		drawLine(x + w, y, x + w, y + h, col);//v
		drawLine(x, y + h, x + w, y + h, col);//h
	}

	/**
	 * Two diagonals through (x, y); each arm reaches length along both axes, so the cross spans 2
	 * * length.
	 */
	public void drawCross(float x, float y, float length, Color col) {
		drawLine(x - length, y - length, x + length, y + length, col);
		drawLine(x - length, y + length, x + length, y - length, col);
	}

	/**
	 * Opens and closes its own pass and touches no batching flags or blend state.
	 */
	public void drawLine(float x, float y, float endX, float endY, Color col) {
		renderer.begin(batch.getProjectionMatrix(), GL20.GL_LINES);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(x, y, 0);
		renderer.color(col.r, col.g, col.b, col.a);
		renderer.vertex(endX, endY, 0);
		renderer.end();
	}

	/**
	 * Enables alpha blending and marks no pass open, so the first primitive order begins a fresh
	 * pass.
	 */
	public void startBatching() {
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		batchRenderingStarted = false;
		lastBatchRender = null;
	}

	/**
	 * Closes the last open pass, if any, before disabling blending.
	 */
	public void endBatching() {
		if (batchRenderingStarted) {
			batchRenderingStarted = false;
			lastBatchRender = null;
			renderer.end();
		}
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
}
