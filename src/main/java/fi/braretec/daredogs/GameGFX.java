/*
 * Renders the game with one SpriteBatch, a shape renderer built on that batch, and an orthographic
 * camera; a copy of the camera's first projection is kept as a fixed GUI projection for
 * screen-space drawing. During play, render paints a sky gradient, then draws the sprite and
 * primitive orders from DrawBuffer's render reference using that reference's camera position and
 * zoom. The renderCanAdvance and logicCanAdvance flags pass the buffer back and forth with the
 * logic thread. Other methods draw the loading and intro screens, cutscenes, the get-ready
 * sequence, GUI elements and translucent overlays. The constructor sets the static self, which the
 * one- and two-argument drawBoundary helpers rely on.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer10;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.daredogs.Library.BraretecAnimation;
import fi.braretec.daredogs.Library.BraretecAssetLibrary;
import fi.braretec.daredogs.Library.BraretecCutscene;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.Gradient;
import fi.braretec.daredogs.graphics.GradientGenerator;
import fi.braretec.daredogs.graphics.drawOrder;
import fi.braretec.daredogs.graphics.primitiveOrder;
import fi.braretec.daredogs.graphics.shapeRenderer;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.physics.Circle;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.ui.UIelement;

public class GameGFX {
	/**
	 * These textures are loaded as soon as an instance is created, before the constructor body
	 * runs.
	 */
	private Texture loadingTexture = new Texture(Gdx.files.internal("loading.png"));
	private Texture daredogsTexture = new Texture(Gdx.files.internal("daredogs.png"));
	private Texture BraretecTexture = new Texture(Gdx.files.internal("bugbytelogo.png"));
	/**
	 * Static, so each new instance replaces the renderer that the static drawBoundary helpers use.
	 */
	public static shapeRenderer basicRenderer;
	public final SpriteBatch gamebatch;
	private ImmediateModeRenderer10 renderer;
	public final OrthographicCamera camera;
	/**
	 * Copied right after the camera is centred and before it ever moves, so it keeps mapping
	 * (0,0)-(sW,sH) whatever the camera does later.
	 */
	private final Matrix4 guiProjection;
	/**
	 * Default tint for the drawBoundary overloads that take no color.
	 */
	public static Color color = new Color(0.5f, 0.5f, 1f, 0.4f);
	private BraretecAnimation getReady;
	private float introTime;
	private Gradient currentSunset;
	private Gradient skyblue;
	private Gradient[] sunsets;
	public static GameGFX self;

	public GameGFX(float sW, float sH) {

		// The batch holds up to 50 sprites before it flushes.
		gamebatch = new SpriteBatch(50);
		basicRenderer = new shapeRenderer(gamebatch);
		renderer = basicRenderer.renderer;

		camera = new OrthographicCamera(sW, sH);
		// Shifting by half the viewport puts the lower-left corner at world (0,0) instead of the
		// centre.
		camera.translate(sW / 2, sH / 2, 0);
		camera.update();

		guiProjection = camera.combined.cpy();

		skyblue = new Gradient();
		skyblue.setColors(new float[] {0.49411765f, 0.6666667f, 0.8627451f, 0.1f, 0.2f, 0.4f, 0f, 0f, 0.1f});
		skyblue.setTimeline(new float[] {0.1f, 0.4f, 0.8f});

		// Ten sunsets are generated up front, so rollNewSunset only has to pick one.
		sunsets = new Gradient[10];
		GradientGenerator gen = new GradientGenerator();
		for (int i = 0; i < sunsets.length; i++) {
			sunsets[i] = gen.generateGradient(GradientGenerator.GradientType.sunset);
		}
		// Called here so currentSunset is non-null before the first drawGradient.
		rollNewSunset();

		self = this;


	}

	public void rollNewSunset() {
		// A uniform pick, so the same sunset can come up twice in a row.
		currentSunset = sunsets[random.rand.nextInt(sunsets.length)];
	}


	public void renderGUI() {


		gamebatch.setProjectionMatrix(guiProjection);

		gamebatch.begin();
		for (UIelement element : Assets.uiElements) {
			element.draw(gamebatch);
		}
		if (Game.gameState == GameState.RUNGAME) {
			Game.steering.draw(gamebatch);
			Game.weaponsControll.draw(gamebatch);

		}
		gamebatch.end();
		// Runs after the batch has ended, so it draws outside this begin/end pair.
		Game.weaponsControll.drawCooldowns();

	}


	public boolean drawCutscene(float deltaTime) {
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gamebatch.setProjectionMatrix(guiProjection);
		gamebatch.begin();
		// Defaults to true, so with no cutscene the caller treats it as finished at once.
		boolean finished = true;
		if (DaredogsLevel.cs != null) {
			// When skip is set, play is never called and finished stays true, so a skipped
			// cutscene still adds its full total time below.
			if (!BraretecCutscene.skip) finished = DaredogsLevel.cs.play(deltaTime, gamebatch);
			if (finished) {
				GameProgression.currentGame.csTime += DaredogsLevel.cs.getTotalTime();
			}
		}
		for (UIelement element : Assets.uiElements) {
			element.draw(gamebatch);
		}
		gamebatch.end();
		return finished;
	}


	public void render() {
		// If logic has published a new frame, take it, clear the difference and let the logic
		// thread start the next step.
		if (DrawBuffer.renderCanAdvance.get()) {
			DrawBuffer.renderCanAdvance.set(false);
			DrawBuffer.clearDifference();
			DrawBuffer.logicCanAdvance.set(true);

		}

		camera.zoom = DrawBuffer.renderReference.zoom;
		camera.position.x = DrawBuffer.renderReference.cameraX;
		camera.position.y = DrawBuffer.renderReference.cameraY;
		camera.update();

		camera.apply(Gdx.gl10);


		// The gradient is drawn first with the GUI projection, so every sprite lands on top of it.
		drawGradient();

		gamebatch.setProjectionMatrix(camera.combined);



		gamebatch.begin();
		drawOrder[] locals = DrawBuffer.renderReference.array.items;
		int size = DrawBuffer.renderReference.array.size;
		// Tracks whether the batch is tinted, so it is reset to white only when an untinted order
		// follows a tinted one. For example, with orders tinted, tinted, plain, white is set once,
		// before the third.
		boolean colorChanged = false;
		for (int i = 0;i<size;i++){
			drawOrder drawThis = locals[i];
			if (drawThis.region != null) {
				if (drawThis.hasColor) {
					gamebatch.setColor(drawThis.r, drawThis.g, drawThis.b, drawThis.a);
					colorChanged = true;
				}
				else if (colorChanged) {
					gamebatch.setColor(1f, 1f, 1f, 1f);
					colorChanged = false;
				}
				gamebatch.draw(drawThis.region, drawThis.x, drawThis.y, drawThis.originX, drawThis.originY, drawThis.width, drawThis.height, drawThis.scaleX, drawThis.scaleY,
				              drawThis.rotation);
			}
		}
		// Restores white so later users of the shared batch do not inherit the last tint.
		if (colorChanged) gamebatch.setColor(1f, 1f, 1f, 1f);
		gamebatch.end();

		// Primitives are drawn after the sprite batch ends, so they appear above the sprites.
		basicRenderer.startBatching();
		for (primitiveOrder drawThis : DrawBuffer.renderReference.primitives) {
			basicRenderer.drawPrimitiveOrder(drawThis);
		}

		basicRenderer.endBatching();

	}

	public void drawGradient() {
		// With a floor distance of 2000, lowPos is 2000/4000 + 0.05 = 0.55. With a sky distance of
		// 1000, highPos is 0.25. Both are sampling positions in their gradients.
		drawGradient(DrawBuffer.getTofloor() / 4000f + 0.05f, DrawBuffer.getToSky() / 4000f);
	}

	private void drawGradient(float lowPos, float highPos) {

		// Two triangles cover the 800x480 GUI area. Their bottom vertices take the sunset color
		// and their top vertices the sky-blue color, so the colors blend vertically.
		renderer.begin(guiProjection, GL10.GL_TRIANGLES);


		float[] low = currentSunset.getColor(lowPos);
		float[] high = skyblue.getColor(highPos);

		renderer.color(low[0], low[1], low[2], 1);
		renderer.vertex(0, 0, 0);
		renderer.color(high[0], high[1], high[2], 1);
		renderer.vertex(0, 480, 0);
		renderer.color(high[0], high[1], high[2], 1);
		renderer.vertex(800, 480, 0);


		renderer.color(high[0], high[1], high[2], 1);
		renderer.vertex(800, 480, 0);
		renderer.color(low[0], low[1], low[2], 1);
		renderer.vertex(800, 0, 0);
		renderer.color(low[0], low[1], low[2], 1);
		renderer.vertex(0, 0, 0);
		renderer.end();



	}


	public void drawLoading() {
		// The loading image is centred horizontally on x 400, with its lower edge at y 240.
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gamebatch.setProjectionMatrix(guiProjection);
		gamebatch.begin();
		gamebatch.draw(loadingTexture, 400 - loadingTexture.getWidth() / 2, 240);
		gamebatch.end();
	}

	public void renderTransparentBox(float alpha) {

		// Standard alpha blending, enabled only for this overlay and switched off again
		// afterwards.
		Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL10.GL_BLEND);

		renderer.begin(guiProjection, GL11.GL_TRIANGLES);
		renderer.color(0, 0, 0, alpha);
		renderer.vertex(0, 0, 0);
		renderer.color(0, 0, 0, alpha);
		renderer.vertex(0, 480, 0);
		renderer.color(0, 0, 0, alpha);
		renderer.vertex(800, 480, 0);
		renderer.color(0, 0, 0, alpha);
		renderer.vertex(800, 480, 0);
		renderer.color(0, 0, 0, alpha);
		renderer.vertex(800, 0, 0);
		renderer.color(0, 0, 0, alpha);
		renderer.vertex(0, 0, 0);

		renderer.end();
		Gdx.gl.glDisable(GL10.GL_BLEND);
	}

	public void renderTransparentBox(float r, float g, float b, float alpha) {

		// Same full-screen overlay as the one-argument version, with a caller-chosen color.
		Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glEnable(GL10.GL_BLEND);

		renderer.begin(guiProjection, GL11.GL_TRIANGLES);
		renderer.color(r, g, b, alpha);
		renderer.vertex(0, 0, 0);
		renderer.color(r, g, b, alpha);
		renderer.vertex(0, 480, 0);
		renderer.color(r, g, b, alpha);
		renderer.vertex(800, 480, 0);
		renderer.color(r, g, b, alpha);
		renderer.vertex(800, 480, 0);
		renderer.color(r, g, b, alpha);
		renderer.vertex(800, 0, 0);
		renderer.color(r, g, b, alpha);
		renderer.vertex(0, 0, 0);

		renderer.end();
		Gdx.gl.glDisable(GL10.GL_BLEND);

	}


	public void setupLighting() {

		Gdx.gl.glEnable(GL10.GL_LIGHTING);
		Gdx.gl.glEnable(GL10.GL_LIGHT0);

		float[] lightPos = {-100, 100, -1, 0}; //pos, w=0 => direction
		float[] lightCol = {1, 1, 1, 1}; //rgba of ambientLight
		Gdx.gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);
		Gdx.gl10.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightCol, 0);
	}

	public boolean drawIntro(int dummy) {
		// While dummy is 15 or less, it shows the loading and title textures and returns false.
		// Above 15, it shows the logo and returns true once more than 3 seconds of frame time have
		// accumulated in introTime.
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gamebatch.setProjectionMatrix(guiProjection);

		gamebatch.begin();
		boolean ret = false;
		if (dummy > 15) {
			if (BraretecTexture != null) gamebatch.draw(BraretecTexture, 130, 0);
			introTime += Gdx.graphics.getDeltaTime();
			if (introTime > 3) ret = true;
		}
		else {
			gamebatch.draw(loadingTexture, 155, 240);
			gamebatch.draw(daredogsTexture, 385, 238);
		}


		gamebatch.end();
		return ret;

	}

	public void drawGetReady(float getReadyTimer, boolean tutorialText) {
		// Unlike render, this advances the render reference directly and leaves logicCanAdvance
		// untouched.
		if (DrawBuffer.renderCanAdvance.get()) {
			DrawBuffer.renderCanAdvance.set(false);
			DrawBuffer.incrementRenderReference();
		}
		camera.position.x = DrawBuffer.renderReference.cameraX;
		camera.position.y = DrawBuffer.renderReference.cameraY;
		camera.zoom = DrawBuffer.renderReference.zoom;
		camera.update();
		camera.apply(Gdx.gl10);



		drawGradient();

		gamebatch.setProjectionMatrix(camera.combined);

		gamebatch.begin();
		// Draws every order that has a region, with no tint.
		for (drawOrder drawThis : DrawBuffer.renderReference.array) {
			if (drawThis.region != null) gamebatch.draw(drawThis.region, drawThis.x, drawThis.y, drawThis.originX, drawThis.originY, drawThis.width, drawThis.height, drawThis.scaleX, drawThis.scaleY, drawThis.rotation);

		}
		gamebatch.end();
		if (!tutorialText) {
			gamebatch.setProjectionMatrix(guiProjection);
			gamebatch.begin();
			// At a timer of 0 the animation time is 1.85. At a timer of 3 it is 1.85 - 1.5 = 0.35.
			float t = 1.85f - 0.5f * getReadyTimer;

			// Needs loadGetReady to have run first, or getReady is null here.
			getReady.draw(t, 400, 300, gamebatch);
			gamebatch.end();
		}
		else {
			// In tutorial mode, the get-ready animation is replaced by a 60% black overlay.
			renderTransparentBox(0.6f);

		}


	}


	/**
	 * The caller must finish with endBatching.
	 */
	public SpriteBatch beginGuiBatching() {

		gamebatch.setProjectionMatrix(guiProjection);
		gamebatch.begin();
		return gamebatch;
	}

	/**
	 * Moves the shared camera, whose position render and drawGetReady overwrite from the buffer on
	 * their next call.
	 */
	public SpriteBatch beginCameraBatching(float x, float y, float zoom) {
		camera.position.x = x;
		camera.position.y = y;
		camera.zoom = zoom;
		camera.update();
		camera.apply(Gdx.gl10);
		gamebatch.setProjectionMatrix(camera.combined);
		gamebatch.begin();
		return gamebatch;

	}

	public void endBatching() {
		gamebatch.end();
	}

	public static void drawBoundary(Rectangle r) {
		drawBoundary(r, self, color);
	}
	public static void drawBoundary(Rectangle toDraw, GameGFX gameGfx, Color col) {

		// The empty begin/end pair leaves the shared batch's projection set to the GUI matrix
		// before the shape renderer draws.
		gameGfx.beginGuiBatching();
		gameGfx.endBatching();
		// Ratios of the real screen size to the Settings size, used to turn screen coordinates
		// into GUI units. For a screen 1600 wide and a width of 800, w is 2, so x 400 becomes 200.
		float w = Gdx.graphics.getWidth() / (float) Settings.width;
		float h = Gdx.graphics.getHeight() / (float) Settings.height;
		basicRenderer.drawBox(toDraw.lowerLeft.x / w, toDraw.lowerLeft.y / h, toDraw.width / w, toDraw.height / h, col);
	}

	public void loadGetReady() {

		getReady = BraretecAssetLibrary.getAnimation("getReady", false);
	}


	/**
	 * Frees only the intro images. The loading texture stays for drawLoading and is freed in
	 * dispose.
	 */
	public void disposeLoading() {
		daredogsTexture.dispose();
		BraretecTexture.dispose();
	}

	public void dispose() {


		if (loadingTexture != null) loadingTexture.dispose();

		if (gamebatch != null) gamebatch.dispose();

	}


	public static void drawBoundary(Circle circle, GameGFX gameGfx, Color col) {
		gameGfx.beginGuiBatching();
		gameGfx.endBatching();
		float w = Gdx.graphics.getWidth() / (float) Settings.width;
		float h = Gdx.graphics.getHeight() / (float) Settings.height;
		// The product of both ratios. With both ratios at 2, r is 4, so a radius of 40 is drawn as
		// 10.
		float r = Gdx.graphics.getWidth() * Gdx.graphics.getHeight() / (float) (Settings.width * Settings.height);
		basicRenderer.drawCircle(circle.center.x / w, circle.center.y / h, circle.radius / r, col);

	}


	public static void drawBoundary(Circle circle) {
		drawBoundary(circle, self, color);
	}


	public static void drawBoundary(Circle circle, Color col) {
		drawBoundary(circle, self, col);
	}
}
