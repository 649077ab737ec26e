/*
 * Passes draw commands from game logic to rendering through three reusable drawArray slots. The
 * logic side writes into the slot picked by logicPointer mod 3 and the render side reads the slot
 * picked by renderPointer mod 3, so the two sides work on different slots. Commands are reused in
 * place from a slot's arrays through write cursors, and new ones are taken from the pools only
 * when a frame needs more than the slot already holds. Camera position and zoom are stored per
 * slot and clamped to the level bounds. The current colour state is stamped onto every draw order
 * handed out.
 */
package fi.braretec.daredogs.graphics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.levels.DaredogsLevel;
import fi.braretec.daredogs.pools.DrawOrderPool;
import fi.braretec.daredogs.pools.PrimitiveOrderPool;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DrawBuffer {

	public static final DrawOrderPool drawOrderPool = new DrawOrderPool(400);
	public static final PrimitiveOrderPool primitiveOrderPool = new PrimitiveOrderPool(20);
	
	public static final AtomicBoolean renderCanAdvance = new AtomicBoolean();
	public static final AtomicBoolean logicCanAdvance = new AtomicBoolean();
	public static final Array<drawArray> buffer = new Array<drawArray>(false,3,drawArray.class);
	public static final AtomicInteger logicPointer;
	public static final AtomicInteger renderPointer;
	public static drawArray renderReference;
	private static drawArray logicReference;

	/**
	 * Colour state copied into each draw order obtained after it is set.
	 */
	private static float alpha,blue,green,red;
	private static boolean color;
	
	/**
	 * Write cursors into the current logic slot. They mark how many reused or new orders this
	 * frame has taken.
	 */
	private static int drawArrayPointer;
	private static int primitiveArrayPointer;
	
	static
	{
		// The buffer must be filled before cleanup runs, because cleanup indexes these slots.
		buffer.add(new drawArray()); //different drawArrays to save temp draw info for render thread
		buffer.add(new drawArray());
		buffer.add(new drawArray());
		logicPointer = new AtomicInteger(); //points to last completed drawArray
		renderPointer = new AtomicInteger(); //points to array that can be used by render
		cleanup(); //everything set to zero
		alpha = 1;
		blue = 1;
		green = 1;
		red = 1;
		color = false;
		
	}
	
	public static synchronized void incrementLogicReference()
	{
		int i = logicPointer.incrementAndGet();
		// This runs under the class lock. For example, pointer 2 becomes 3, which selects slot 0
		// again.
		logicReference = buffer.items[i%3];
		
	}
	
	public static synchronized void incrementRenderReference()
	{
		int i = renderPointer.incrementAndGet();
		renderReference = buffer.items[i%3];
	}
	
	public static void cleanup() //sets everything to 0, also frees all active drawOrders -- do with caution
	{
		renderCanAdvance.set(false);
		renderReference = buffer.items[0];
		logicPointer.set(0);
		renderPointer.set(0);
		// The pointers reset to 0 and then logic advances to 1, so logic writes slot 1 while
		// render reads slot 0.
		incrementLogicReference();
		
		for (int i = 0;i < buffer.items.length; i++)
		{
			while(buffer.items[i].array.size > 0)
			{
				drawOrderPool.free(buffer.items[i].array.removeIndex(0)); //frees drawobject to pool which means their data will have to be overwritten by new drawObjects
			}
			while(buffer.items[i].primitives.size > 0)
			{
				primitiveOrderPool.free(buffer.items[i].primitives.removeIndex(0));
			}
		}
		drawArrayPointer = 0;
		primitiveArrayPointer = 0;
	}
	
	public static void clearDifference()
	{
		// Skips stale frames until render is at most one behind. For example, logic 5 and render 2
		// advance render to 3 and then 4.
		while(logicPointer.get()-renderPointer.get()>1)
		{
			incrementRenderReference();
		};
	}
	
	public static void resetArrayPointer()
	{
		drawArrayPointer = 0;
		primitiveArrayPointer = 0;
	}
	
	public static drawOrder getDrawOrder()
	{
		drawOrder drawobject;
		// Past the orders the slot already holds, a new order comes from the pool and is kept in
		// the slot. Otherwise the existing order is reused, and its fields must all be rewritten.
		if(drawArrayPointer >= logicReference.array.size)
		{
			drawobject = drawOrderPool.obtain();
			logicReference.array.add(drawobject);
			drawArrayPointer++;
		}
		else drawobject = logicReference.array.items[drawArrayPointer++];
		drawobject.hasColor = color;
		drawobject.a = alpha;
		drawobject.r = red;
		drawobject.g = green;
		drawobject.b = blue;
		return drawobject;
	}
	
	public static primitiveOrder getPrimitiveOrder()
	{
		primitiveOrder primitive;
		if(primitiveArrayPointer >= logicReference.primitives.size)
		{
			primitive = primitiveOrderPool.obtain();
			logicReference.primitives.add(primitive);
			primitiveArrayPointer++;
		}
		else primitive = logicReference.primitives.items[primitiveArrayPointer++];
		return primitive;
	}
	
	public static void setCameraPos(Vector2 position)
	{
		// 1.4 is the default zoom.
		setCameraPos(position.x,position.y,1.4f);
	}
	
	public static void setCameraPos(Vector2 position,float zoom)
	{
		setCameraPos(position.x,position.y,zoom);
	}
	
	public static void setCameraPos(float x, float y)
	{
		setCameraPos(x,y,1.4f);
	}
	
	/**
	 * The visible half-extent is zoom times the screen half-size. The centre is shifted so the
	 * view stays within [0, height] vertically and [cameraLeft, width] horizontally. For example,
	 * if screenH2 were 240, zoom 1.4 gives a half-height of 336, so y 100 is raised to 336. The
	 * right clamp runs last, so it wins when the view is wider than the level.
	 */
	public static void setCameraPos(float x, float y, float zoom)
	{
		logicReference.cameraX = x;
		logicReference.cameraY = y;
		logicReference.zoom = zoom;
		
		float toFloor = logicReference.cameraY-logicReference.zoom*Settings.screenH2;
		if (toFloor < 0)
		{
			logicReference.cameraY -= toFloor;
		}
		float toSky = logicReference.cameraY+logicReference.zoom*Settings.screenH2;
		if (toSky > DaredogsLevel.height)
		{
			logicReference.cameraY += DaredogsLevel.height-toSky;
		}
		float toLeft = logicReference.cameraX-logicReference.zoom*Settings.screenW2;
		if (toLeft < DaredogsLevel.cameraLeft)
		{
			logicReference.cameraX += DaredogsLevel.cameraLeft - toLeft;
		}
		float toRight = logicReference.cameraX+logicReference.zoom*Settings.screenW2;
		if (toRight > DaredogsLevel.width)
		{
			logicReference.cameraX += DaredogsLevel.width - toRight;
		}
	}
	
	public static float getTofloor()
	{
		return logicReference.cameraY-logicReference.zoom*Settings.screenH2;
	}
	
	public static float getToSky()
	{
		return logicReference.cameraY+logicReference.zoom*Settings.screenH2;
	}
	
	public static void clearRest()
	{
		// Frees orders from the end of the slot beyond the cursor, so the slot keeps exactly what
		// this frame used.
		while (logicReference.array.size > drawArrayPointer)
		{
			drawOrderPool.free(logicReference.array.removeIndex(logicReference.array.size-1));
		}
		while (logicReference.primitives.size > primitiveArrayPointer)
		{
			primitiveOrderPool.free(logicReference.primitives.removeIndex(logicReference.primitives.size-1));
		}
	}
	

	public static void printSizes()
	{
		System.out.print(DrawBuffer.buffer.items[0].array.size + " ");
		System.out.print(DrawBuffer.buffer.items[1].array.size + " ");
		System.out.println(DrawBuffer.buffer.items[2].array.size);
	}
	
	public static float getCameraY() {
		return logicReference.cameraY;
	}
	
	public static float getCameraX() {
		return logicReference.cameraX;
	}
	
	public static float getZoom() {
		return logicReference.zoom;
	}

	public static void setColor(float red, float green, float blue, float alpha)
	{
		DrawBuffer.red = red;
		DrawBuffer.blue = blue;
		DrawBuffer.green = green;
		DrawBuffer.alpha = alpha;
	}
	
	public static void setHascolor(boolean hasColor)
	{
		DrawBuffer.color = hasColor;
	}

}
