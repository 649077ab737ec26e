/*
 * Checks the conversion between the 800x480 game space and screen pixels, with Gdx.graphics faked
 * by a proxy that reports only a width and a height.
 */
package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class AssetsTest {

	/** An 800x480 game on a w x h pixel screen; Gdx.graphics answers only its size. */
	static void screen(final int w, final int h) {
		Settings.SetScreenSize(800, 480);
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
				new Class<?>[] {Graphics.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) {
						// getWidth gives w, and every other method gives h.
						return m.getName().equals("getWidth") ? w : h;
					}
				});
		Assets.setTranslations();
	}

	@Test
	public void translatesGameUnitsToPixelsAndBack() {
		screen(1280, 720);
		// 1280/800 = 1.6, so 400 game units become 640 pixels; 720/480 = 1.5 turns 240 into 360,
		// and the reverse calls undo both.
		assertEquals(640f, Assets.translateXpos(400), 1e-4f);
		assertEquals(360f, Assets.translateYpos(240), 1e-4f);
		assertEquals(400f, Assets.getFromScreenToGameX(640), 1e-4f);
		assertEquals(240f, Assets.getFromScreenToGameY(360), 1e-4f);
	}
}
