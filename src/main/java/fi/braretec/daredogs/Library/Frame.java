package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.daredogs.Game;
import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.graphics.DrawBuffer;
import fi.braretec.daredogs.graphics.drawOrder;
import fi.braretec.daredogs.physics.Overlap;
import fi.braretec.daredogs.physics.Rectangle;

/**
 * A frame is a set of elements, each drawn as its own region around the frame's position. Every
 * draw method writes the shared static temp vector, so frames must be drawn from one thread only.
 */
public class Frame {

	/*A frame of an animation is made of elements, each of them
	 * presented like a separate graphic.
	 * The draw methods do the math for where the elements should go.
	 */

	public final element[] elements;
	/**
	 * Starts true, so the first loadAll takes hold of the assets and a dispose before any loadAll
	 * releases nothing.
	 */
	private boolean disposed;

	public class element {
		public final float x; //relative position for drawing
		public final float y; //relative position for drawing
		public final float rotation;
		public final float scaleY;
		public final float scaleX; //scaleX negative = flipped
		public final BraretecTextureRegion region;
		/**
		 * Only isFlipped == 1 mirrors the element, by negating scaleX; any other value keeps scX
		 * as given.
		 */
		public element(float X, float Y, float ro, float scX, float scY, int isFlipped,
				final BraretecTextureRegion ge){
			x = X;
			y = Y;
			rotation = ro;
			scaleY = scY;
			if (isFlipped==1){
				scaleX = -scX;
			}else{
				scaleX = scX;
			}
			region = ge;
		}
	}

	public Frame(final element[] elements){
		this.elements = elements;
		disposed = true;
	}


	/**
	 * Draws immediately at x, y with rotation d in degrees. Each element turns around its region
	 * centre, and d turns both the element offsets and each element's own rotation.
	 */
	public void drawFrame(final float x, final float y,
			final float scaleX, final float scaleY, final float d, final SpriteBatch g){

		//loop through every element and draw them
		element TemporaryE;
		float xpos;
		float ypos;
		float w;
		float h;
		float originX;
		float originY;
		float scX;
		float scY;
		for(int i = 0; i < elements.length;i++ ){
			TemporaryE = elements[i];
			w = TemporaryE.region.width;
			h = TemporaryE.region.height;	//w and h can be variable depending on element
			originX = 	w/2;
			originY = 	h/2;
			scX = 	TemporaryE.scaleX*scaleX;
			// Offsets are scaled before rotating, so a mirrored frame places its elements on the
			// mirrored side.
			temp.x = TemporaryE.x*scaleX;		//relative position of e inside frame
			temp.y = TemporaryE.y*scaleY;		//relative position of e inside frame
			if(d!=0){
				temp.rotate(d);
			}
			// SpriteBatch.draw takes the lower-left corner, so half the size is subtracted.
			// Example: offset (10, 0), region 20x8, frame at (100, 50) gives (100, 46).
			xpos = temp.x + x - originX;
			ypos = temp.y + y - originY;
			scY = 	TemporaryE.scaleY*scaleY;
			// A region that is not loaded yet is loaded right away so this draw has a texture.
			if(TemporaryE.region.region==null){
				TemporaryE.region.loadAsset();
				TemporaryE.region.loadFromQueue();
			}
			g.draw(TemporaryE.region.region, xpos, ypos, // x,y
					originX, originY, //originX, originY
					w, h, 	 //texture width and height
					scX, scY, //scaleX, scaleY
					TemporaryE.rotation+d); //rotation
		}
	}

	private static Rectangle screen;
	private static Vector2 temp = new Vector2();

	/**
	 * The angle is in degrees; the constant is pi/180. It is a counterclockwise rotation: (1, 0)
	 * by 90 gives about (0, 1).
	 */
	private static void rotate(float angle, Vector2 toRotate){
		final float d = angle*MathUtils.degreesToRadians;
		final float sin = Game.math.sin(d);
		final float cos = Game.math.cos(d);
		final float newX = toRotate.x * cos - toRotate.y * sin;
		final float newY = toRotate.x * sin + toRotate.y * cos;
		toRotate.x = newX;
		toRotate.y = newY;
	}

	/**
	 * Queues one DrawBuffer order per element instead of drawing. It uses the region's own origin
	 * rather than its centre, and takes region.region as it is, without loading it.
	 */
	public static void drawOrderDraw(Frame f, final float x, final float y,
			final float scaleX, final float scaleY, final float d){
		final element[] local = f.elements;
		final int size = local.length;
		drawOrder drawThis;
		element fe;
		for(int i = 0; i < size; i++){
			fe = local[i];

			drawThis = DrawBuffer.getDrawOrder();
			drawThis.region = fe.region.region;

			drawThis.originX = fe.region.originX;
			drawThis.originY = fe.region.originY;
			drawThis.width = fe.region.width;	//w and h can be variable depending on element
			drawThis.height = fe.region.height;

			drawThis.scaleX = fe.scaleX*scaleX;
			drawThis.scaleY = fe.scaleY*scaleY;

			temp.x = fe.x*scaleX;		//relative position of e inside frame
			temp.y = fe.y*scaleY;		//relative position of e inside frame
			if(d!=0){
				rotate(d, temp);
			}
			drawThis.x = temp.x + x - drawThis.originX;
			drawThis.y = temp.y + y - drawThis.originY;

			// A frame mirrored by a negative scaleX turns its elements the opposite way; the frame
			// rotation d keeps its sign.
			if(scaleX<0){
				drawThis.rotation = -fe.rotation+d;
			}else{
				drawThis.rotation = fe.rotation+d;
			}
		}
	}

	/**
	 * Places this frame relative to element 0 of toFollow, which needs at least one element. That
	 * element's scale applies to both x, y and the offsets, and its rotation is added to each
	 * element.
	 */
	public void drawFrame(final float frameX, final float frameY,
			final float x, final float y,
			final float scaleX, final float scaleY, final float d, final SpriteBatch g, final Frame toFollow){
		final element toFollowFrameElement = toFollow.elements[0];
		final float followX = toFollowFrameElement.x;	//position of element 0;
		final float followY = toFollowFrameElement.y;

		element fe;
		for(int i = 0; i < elements.length;i++ ){
			fe = elements[i];
			final float w = fe.region.width;
			final float h = fe.region.height;	//w and h can be variable depending on element
			final float originX = 	w/2;
			final float originY = 	h/2;
			final float scX = 	fe.scaleX*scaleX*toFollowFrameElement.scaleX;
			temp.x = fe.x*toFollowFrameElement.scaleX*scaleX;		//relative position of e inside frame
			temp.y = fe.y*toFollowFrameElement.scaleY*scaleY;		//relative position of e inside frame
			if(d!=0){
				rotate(d, temp);
			}
			// Example: follow scaleX -1, x 5, frameX 100, temp.x 0, originX 10, followX 20 gives
			// -5 + 100 + 0 - 10 + 20 = 105.
			final float xpos = toFollowFrameElement.scaleX*x+frameX+temp.x-originX+followX;
			final float ypos = toFollowFrameElement.scaleY*y+frameY+temp.y-originY+followY;
			final float scY = 	fe.scaleY*scaleY*toFollowFrameElement.scaleY;
			if(fe.region.region==null){
				fe.region.loadAsset();
				fe.region.loadFromQueue();
			}
			final TextureRegion region = fe.region.region;
			final float rotation = fe.rotation +d;
			g.draw(
					region, xpos, ypos, // x,y
					originX, originY, //originX, originY
					w, h, 	 //texture width and height
					scX, scY, //scaleX, scaleY
					rotation+toFollowFrameElement.rotation); //rotation
		}
	}

	public void dispose(){
		// Releases only while loaded, so repeated calls release each asset once.
		if(disposed==false){
			disposed = true;
			for(int i = 0; i < elements.length;i++ ){
				elements[i].region.releaseAsset();
			}
		}
	}

	/**Takes hold of the assets of all elements and loads
	 * the ones that are disposed.
	 */
	public void loadAll(){
		// Paired with dispose: every element takes hold of its asset, and only regions whose
		// texture is disposed get loaded again.
		if(disposed==true){
			disposed = false;
			for(int i = 0; i < elements.length;i++ ){
				final element fe = elements[i];
				fe.region.getAsset();
				if(fe.region.getDisposed()) fe.region.load();
			}
		}
	}

	public void sanityCheck(){
		if(disposed==false){
			for(int i = 0; i < elements.length;i++ ){
				elements[i].region.sanityCheck();
			}
		}
	}


	/**
	 * Must run before drawFrameClipping, which tests against screen. It sizes screen from
	 * Settings.width and Settings.height.
	 */
	public static void setGameGfx( GameGFX gfx){
		Rectangle clip = new Rectangle(0, 0, Settings.width, Settings.height);
		screen=clip;
	}
	private static final Rectangle elementBounds = new Rectangle(0, 0, 1, 1);
	public static void drawFrameClipping(Frame f, final float x, final float y,
			final float scaleX, final float scaleY, final float d, final SpriteBatch g){

		//loop through every element and draw the ones on screen
		for(int i = 0; i < f.elements.length;i++ ){
			final element fe = f.elements[i];
			float w = fe.region.width;
			float h = fe.region.height;	//w and h can be variable depending on element
			final float originX = 	w/2;
			final float originY = 	h/2;
			float scX = 	fe.scaleX*scaleX;
			float scY = 	fe.scaleY*scaleY;
			temp.x = fe.x*scaleX;		//relative position of e inside frame
			temp.y = fe.y*scaleY;		//relative position of e inside frame
			if(d!=0){
				temp.rotate(d);
			}
			final float xpos = temp.x + x - originX;
			final float ypos = temp.y + y - originY;
			// The bounds use absolute scaled sizes so mirrored elements still get a positive
			// width. Example: w 20, scX -2 gives half-width 20 and width 40.
			elementBounds.lowerLeft.x = temp.x + x - Math.abs(originX*scX);
			elementBounds.lowerLeft.y = temp.y + y - Math.abs(originY*scY);
			elementBounds.width = Math.abs(w*scX);
			elementBounds.height = Math.abs(h*scY);

			//check if the element is inside the screen area.
			boolean draw = Overlap.overlapRectangles(elementBounds, screen);

			if(draw==true) {
				if(fe.region.region==null){
					fe.region.loadAsset();
					fe.region.loadFromQueue();
				}
				g.draw(fe.region.region, xpos, ypos, // x,y
						originX, originY, //originX, originY
						w, h, 	 //texture width and height
						scX, scY, //scaleX, scaleY
						fe.rotation+d); //rotation
			}
		}
	}

	/**
	 * rotX, rotY become the turning origin. Positions are still shifted by the region origin, and
	 * d is not applied to the offsets.
	 */
	public static void drawOrderDrawWithRotationPoint(final Frame f, final float x, final float y,
			final float scaleX, final float scaleY, final float d, final float rotX, final float rotY){
		drawOrder drawThis;
		element fe;
		for(int i = 0; i < f.elements.length; i++){
			fe = f.elements[i];

			drawThis = DrawBuffer.getDrawOrder();
			drawThis.region = fe.region.region;

			drawThis.originX = rotX;
			drawThis.originY = rotY;
			drawThis.width = fe.region.width;	//w and h can be variable depending on element
			drawThis.height = fe.region.height;

			drawThis.scaleX = fe.scaleX*scaleX;
			drawThis.scaleY = fe.scaleY*scaleY;

			temp.x = fe.x*scaleX;		//relative position of e inside frame
			temp.y = fe.y*scaleY;		//relative position of e inside frame

			drawThis.x = temp.x + x - fe.region.originX;
			drawThis.y = temp.y + y - fe.region.originY;

			if(scaleX<0){
				drawThis.rotation = -fe.rotation+d;
			}else{
				drawThis.rotation = fe.rotation+d;
			}
		}
	}

	/**
	 * d only adds to each element's rotation; offsets are not turned around the frame.
	 */
	public static void drawOrderDrawNoRotation(final Frame f, final float x, final float y,
			final float scaleX, final float scaleY, final float d){
		drawOrder drawThis;
		element fe;
		for(int i = 0; i < f.elements.length; i++){
			fe = f.elements[i];

			drawThis = DrawBuffer.getDrawOrder();
			drawThis.region = fe.region.region;

			drawThis.originX = fe.region.originX;
			drawThis.originY = fe.region.originY;
			drawThis.width = fe.region.width;	//w and h can be variable depending on element
			drawThis.height = fe.region.height;

			drawThis.scaleX = fe.scaleX*scaleX;
			drawThis.scaleY = fe.scaleY*scaleY;

			temp.x = fe.x*scaleX;		//relative position of e inside frame
			temp.y = fe.y*scaleY;		//relative position of e inside frame
			drawThis.x = temp.x + x - drawThis.originX;
			drawThis.y = temp.y + y - drawThis.originY;

			if(scaleX<0){
				drawThis.rotation = -fe.rotation+d;
			}else{
				drawThis.rotation = fe.rotation+d;
			}
		}
	}

	/**Goes through all of the texture regions
	 * and disposes the pixmap data of their textures.
	 */
	public void disposePixmaps(){
		// Runs whether or not the frame is loaded.
		for(int i = 0; i < elements.length; i++){
			elements[i].region.getAssociatedTexture().disposePixmapData();
		}
	}

	/**
	 * True if any element region is not loaded yet; a frame with no elements gives false.
	 */
	public boolean checkNullPointers(){
		for(int i = 0; i < elements.length; i++){
			if(elements[i].region.region==null){
				return true;
			}
		}
		return false;
	}

	public void checkLoading(){
		for(int i = 0; i < elements.length; i++){
			element fe = elements[i];
			if(fe.region.region==null){
				// Regions already loading asynchronously are left alone so they are not loaded
				// twice.
				if(fe.region.asyncLoading==false){
					// region is missing and not being loaded, load it now
					System.out.println("Frame fixme: region null, have to load!");
					fe.region.loadAsset();
				}
			}
		}
	}

	/**
	 * Spans from the leftmost element edge to the rightmost. Example: one element at x 10 with
	 * scaled width 20 gives 0 to 20, so 20. A frame with no elements returns -2000.
	 */
	public static float getWidth(Frame f){
		float mostWest = 1000f;
		float mostEast = -1000f;
		for(element fe : f.elements){
			final float w = Math.abs(fe.region.width * fe.scaleX);
			if(mostWest>fe.x-w/2f) mostWest = fe.x-w/2f;
			if(mostEast<fe.x+w/2f) mostEast = fe.x+w/2f;
		}
		return mostEast-mostWest;
	}

	public static float getHeight(Frame f){
		float mostSouth = 1000f;
		float mostNorth = -1000f;
		for(element fe : f.elements){
			final float h = Math.abs(fe.region.height * fe.scaleY);
			if(mostSouth>fe.y-h/2f) mostSouth = fe.y-h/2f;
			if(mostNorth<fe.y+h/2f) mostNorth = fe.y+h/2f;
		}
		return mostNorth-mostSouth;
	}
}
