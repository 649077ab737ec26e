/*
 * Plays a scripted cutscene built as a tree of timed tasks (animations, delays, text, fades, audio
 * and a finish marker) that it reads from XML and can write back out. Each node pairs one task
 * with a SEQ or PAR type. Children of a SEQ node wait for that node's task to finish, and SEQ
 * siblings wait for each other. The expected order is: construct, fill with addXML or addXML2,
 * call loadAllTextures, call play once per frame until it returns true, then dispose. A static
 * skip flag, set by a Finish task or setAsFinished, ends playback early and is shared by every
 * instance.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlWriter;

import fi.braretec.daredogs.GameGFX;
import fi.braretec.daredogs.Settings;
import fi.braretec.daredogs.managers.SoundManager;
import fi.braretec.daredogs.physics.Rectangle;

import java.io.IOException;

public class BraretecCutscene {

	/**
	 * Root node whose placeholder task is done at once; play walks its children directly and never
	 * updates the root itself.
	 */
	private final CutsceneEvent entry;
	public final String name;
	/**
	 * Static, so it is shared by all instances, including the throwaway ones the XML builders
	 * create; every constructor call resets it to false.
	 */
	public static boolean skip;
	/**
	 * Sum of every deltaTime passed to play; it is only ever added to.
	 */
	private float totalTime;
	
	/**
	 * A PAR node updates its children while its own task is still running, and a PAR child
	 * advances whatever its siblings are doing; a SEQ node starts its children only once its own
	 * task is done.
	 */
	static final int PAR = 1;
	static final int SEQ = 0;
	
	public BraretecCutscene(String name) {
		this.name = name;
		skip=false;
		// Placeholder task: always done, draws nothing, and dumps as a task element with an empty
		// "t" kind.
		Task task = new Task() {
			
			public void update(float deltaTime) {
			}

			public void render(float absX, float absY, SpriteBatch batch) {
			}

			public boolean done() {
				return true;
			}

			public void load() {
			}

			public void dump(XmlWriter xml, int type) {
				try {
					xml.element("task").attribute("m", type).attribute("t", "");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			public void dispose() {
			}
		};
		entry = new CutsceneEvent(task,SEQ);
	}
		
	/**
	 * Top-level children are updated in order and the loop stops at the first that is unfinished.
	 * Only that child and the shared Textplayback text are drawn, at screen centre. Example: with
	 * children [A done, B running, C], A is re-updated and returns its cached true, B is updated
	 * and drawn, and C is not touched this frame. Returns true once all report done or skip is
	 * set.
	 */
	public boolean play(float deltaTime,SpriteBatch batch){
			boolean done=true;
			totalTime+=deltaTime;
			for (CutsceneEvent cs : entry.children) {
				if(!cs.updateEvent(deltaTime)){
					// skip may have just been set by a Finish task inside cs during this update,
					// so the frame ends without drawing.
					if(skip){
						return true;
					}
					cs.render(Settings.width/2, Settings.height/2, batch,cs.allchildrendone);
					Textplayback.render(Settings.width/2, Settings.height/2, batch);
					done = false;
					break;
				}
			}
			if(!done && !skip) return false;
			else return true;
	}
	
	/**
	 * Accumulated play time truncated toward zero to an int.
	 */
	public int getTotalTime(){
		return (int) totalTime;
	}
	
	/**
	 * Each direct child element becomes a top-level event in the name/action attribute format read
	 * by addFromXml.
	 */
	public void addXML(XmlReader.Element xml){
		if(xml.getChildCount()>0){
			
			for (int i = 0; i<xml.getChildCount();i++) entry.addFromXml(xml.getChild(i));
		}
	}
	
	/**
	 * Each direct child element becomes a top-level event in the compact "t"/"m" attribute format
	 * that dump writes.
	 */
	public void addXML2(XmlReader.Element xml){
		if(xml.getChildCount()>0){
			
			for (int i = 0; i<xml.getChildCount();i++) entry.addFromXml2(xml.getChild(i));
		}
	}
	
	/**
	 * Plays a named animation from BraretecAssetLibrary, placed at its offset from absX/absY, or
	 * drawn relative to a parent animation's current frame when followParent is set.
	 */
	class Animplayback implements Task{
		private final boolean looping;
		private final boolean flipped;
		private boolean done;
		private float stateTime;
		private BraretecUnbakedAnimation anim;
		private final String animationName;
		private float rot;
		private float x;
		private float y;
		private float scaleX;
		private float scaleY;
		private Animplayback parent;
		/**
		 * When true, load fetches no animation, the first update finishes the task and render
		 * draws nothing.
		 */
		private boolean dontplay;
		private boolean followParent;
		
		public Animplayback(String animationName,boolean looping,boolean flipped){
			this.looping = looping;
			this.flipped = flipped;
			this.animationName = animationName;
			this.rot = 0;
			this.x = 0;
			this.y = 0;
			this.scaleX = 1;
			this.scaleY = 1;
			this.followParent = false;
		}
		
		/**
		 * False until the first update after load, so render does not draw a frame before
		 * stateTime has been advanced.
		 */
		private boolean added;
		
		public void setFollowParent(Animplayback parent){
			this.followParent = true;
			this.parent = parent;
		}
		
		public void setPosition(float x, float y){
			this.x = x; 
			this.y = y;
		}
		
		public void setScale(float x,float y){
			this.scaleX = x;
			this.scaleY = y;
		}
		
		public void setRot(float r){
			this.rot = r;
		}
		
		/**
		 * done turns true once stateTime passes the animation's total time, even when looping.
		 * Example: total time 1.0 and steps of 0.6 give done after the second update (1.2). A
		 * looping task keeps advancing and drawing after that, so it still lets sequential
		 * siblings proceed.
		 */
		public void update(float deltaTime) {
			if (!done || looping) {
				added = true;
				this.stateTime += deltaTime;
				if (!dontplay) {
					if (this.stateTime > anim.totalAnimationTime) {
						this.done = true;
					}
				}
				else {
					this.done=true;
				}
			}
		}

		
		/**
		 * The followParent branch reads the parent's anim, so the parent must already have been
		 * loaded.
		 */
		public void render(float absX, float absY, SpriteBatch batch) {
			if (!dontplay) {
				if (!done || looping) {
					if (added) {
						Frame toRender = anim.getFrame(stateTime);
						if (!followParent) Frame.drawFrameClipping(toRender, this.x+absX, this.y+absY, this.scaleX,this.scaleY,rot, batch);
						else toRender.drawFrame(absX, absY, this.x,this.y,this.scaleX,this.scaleY,this.rot, batch,parent.anim.getFrame(parent.stateTime));
					}
				}
			}
		}

	
		public boolean done() {
			return done;
		}

		
		/**
		 * Must run before update or render, since anim is only fetched here; it also rewinds the
		 * playback state so the cutscene can be replayed.
		 */
		public void load() {
			if(!dontplay){
				anim = BraretecAssetLibrary.getUnbakedAnimation(animationName);
				anim.loadAllTextures();
			}
			added = false;
			stateTime = 0;
			done = false;
		}

		
		/**
		 * looping and flipped are written as 0/1 ints, as addFromXml2 expects, while followParent
		 * is written as a boolean.
		 */
		public void dump(XmlWriter xml,int type) {
			try {
				int l = 0;
				if(looping) l = 1;
				int f = 0;
				if(flipped) f = 1;
				xml.element("task").attribute("m", type).attribute("t", "a").attribute("n", animationName).attribute("l", l).attribute("f", f).attribute("x", x).attribute("y", y).attribute("sx", scaleX).attribute("sy", scaleY).attribute("r", rot).attribute("fp", followParent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		/**
		 * Relies on load having set anim.
		 */
		public void dispose() {
			if (!dontplay) {
				anim.dispose();
			}
		}
		
	}
	
	/**
	 * Finishes once its accumulated time strictly exceeds delayTime. Example: a delay of 1.0 with
	 * steps of 0.5 reaches 0.5, then 1.0 (not greater), and is done on the third update at 1.5.
	 */
	class Delay implements Task{
		private boolean done;
		private float stateTime;
		private final float delayTime;
		
		public Delay(float time){
			this.delayTime = time;			
		}
		
		
		public void update(float deltaTime) {
			if(!done){
				stateTime += deltaTime;
				if(stateTime>delayTime) done=true;
			}
		}

		
		public void render(float absX, float absY, SpriteBatch batch) {
		}

	
		public boolean done() {
			return done;
		}
		
		
		public void load() {
			done = false;
			stateTime = 0;	
		}

		
		public void dump(XmlWriter xml,int type) {
			try {
				xml.element("task").attribute("m", type).attribute("t", "d").attribute("d", delayTime);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		public void dispose() {
		}
	
	}
	
	/**
	 * Sets the shared skip flag on its first update, which makes play return true and end the
	 * cutscene.
	 */
	public class Finish implements Task{
		private boolean done = false;
		
		
		public void update(float deltaTime) {
			if(!done){
				skip = true;
				done=true;
			}
			
		}

		
		public void render(float absX, float absY, SpriteBatch batch) {
		}

		
		public boolean done() {
			return done;
		}

		
		public void load() {
			done=false;
		}

		
		public void dump(XmlWriter xml, int type) {
			try {
				xml.element("task").attribute("m", type).attribute("t", "f");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		public void dispose() {
			
		}
		
	}
	
	/**
	 * Starts a sound or a music track once and reports done in that same update, so done means
	 * "started", not "finished playing".
	 */
	public class AudioEvent implements Task{
		private final String asset;
		private Sound sound;
		private boolean loaded;
		private Music music;
		private final boolean isSound;
		private final boolean looping;
		private boolean done;
		private boolean playing;
		
		public AudioEvent(String path,boolean looping,boolean isSound){
			this.asset = path;
			this.looping = looping;
			this.isSound = isSound;
			this.done = false;
			this.playing = false;
		}
		
		
		public void update(float deltaTime) {
			if(done) return;
			// If load has not run yet, nothing starts and done stays false, so the task waits.
			// When music is disabled, playing is still set, so the task completes silently.
			if(loaded && !playing){
				playing = true;
				if(isSound){
					if(!looping)SoundManager.play(sound);
					else SoundManager.loop(sound);
				}
				else if (Settings.musicEnabled) {
					music.setLooping(looping);
					music.setVolume(Settings.musicVolume);
					music.play();
				}
			}
			done = playing;
		}

		
		public void render(float absX, float absY, SpriteBatch batch) {
		}

		
		public boolean done() {
			return done;
		}

		
		/**
		 * The loaded guard stops the asset from being opened twice; dispose clears it so a later
		 * load reopens the file.
		 */
		public void load() {
			if(!loaded){
				if(isSound){
					sound = Gdx.audio.newSound(Gdx.files.internal(asset));
				}
				else music = Gdx.audio.newMusic(Gdx.files.internal(asset));
				loaded = true;
			}
		}

		
		public void dump(XmlWriter xml, int type) {
			try {
				// The substring keeps the leading slash. Example: "assets/audio/hit.ogg" becomes
				// "/hit.ogg" and is written as "sounds/hit.ogg".
				int last = asset.lastIndexOf("/");
			    String filename = asset.substring(last);
				xml.element("task").attribute("m", type).attribute("t", "au").attribute("l", looping).attribute("is", isSound).attribute("p", "sounds"+filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
		public void dispose() {
			this.done = false;
			this.playing = false;
			if(loaded){
				loaded = false;
				if(isSound) sound.dispose();
				else music.dispose();
			}	
		}
		
	}
	
	/**
	 * Shows text through the single shared Textplayback. Each update tries to claim it until
	 * setTaken succeeds. After that, a clearing task empties and releases it at once, while a
	 * normal task feeds it time, position and size until the text reports done. The text itself is
	 * drawn by play, not by render.
	 */
	public class CutsceneText implements Task{
		public final String text;
		private boolean done;
		private boolean clearText;
		public float y;
		public float x;
		public float width;
		public float height;
		public float textSpeed;
		private boolean hasAccess;
		
		public CutsceneText(String text,boolean clear){
			this.text = text;
			clearText = clear;
			this.y = 0;
			this.x = 0;
			this.width = 200;
			this.height = 3;
			this.textSpeed = 0.1f;
		}
		
		
		public void update(float deltaTime) {
			if(!done){
				if(hasAccess){
					if(clearText){
						Textplayback.clear();
						Textplayback.release();
						done = true;
					}
					else {
						Textplayback.update(deltaTime);
						Textplayback.setPosition(x, y);
						Textplayback.setSize(width, height);
						done = Textplayback.getDoneWithText();
					}
				}
				else {
					hasAccess = Textplayback.setTaken(text,textSpeed);
				}
			}
			
		}

		
		public void render(float absX, float absY, SpriteBatch batch) {
		}

		
		public boolean done() {
			return done;
		}

		
		public void load() {
			done = false;
		}

		
		public void dump(XmlWriter xml, int type) {
			int clear = 0;
			try {
				if(clearText) clear = 1;
				xml.element("task").attribute("m", type).attribute("t", "t").attribute("d", text).attribute("c", clear).attribute("x", x).attribute("y", y).attribute("w", width).attribute("h", height).attribute("ts", textSpeed);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Releases the shared Textplayback only if this task holds it, so another task's claim is
		 * left alone.
		 */
		public void dispose(){
			if(hasAccess){
				Textplayback.release();
				hasAccess = false;
			}
		}
		
	}
	/**
	 * Fades a coloured rectangle. Every delayTime, alpha moves by 0.1: up from 0, or down from 1
	 * when flipped. The task is done when alpha reaches the far bound, about ten steps. Example: a
	 * delay of 0.05 gives a fade of roughly half a second.
	 */
	class PrimitiveRender implements Task{

		private final boolean looping;
		private final boolean flipped;
		private final float delayTime;
		private boolean done;
		private float stateTime;
		private final Rectangle box;
		private final Color color; 
		private boolean added;
		
		public PrimitiveRender(boolean looping,boolean flipped,float delayTime){
			box = new Rectangle(0, 0, 1, 1);
			color = new Color();
			this.looping = looping;
			this.flipped = flipped;
			this.delayTime = delayTime;
			this.added = false;
		}
		
		
		public void update(float deltaTime) {
			if (!done || looping) {
				added = true;
				stateTime += deltaTime;
				// Resetting to 0 instead of subtracting drops any leftover time, so at most one
				// step happens per update.
				if(stateTime >=  delayTime){
					stateTime = 0;
					if(flipped){
						color.a-=0.1f;
						if(color.a<=0) this.done = true;
					}
					else {
						color.a+=0.1f;
						if(color.a>=1) this.done = true;
					}
				}
			}
		}

	
		public void render(float absX, float absY, SpriteBatch batch) {
			if (!done || looping) {
				if (added) {
					// The box is drawn by a separate renderer, so the SpriteBatch is ended around
					// it and restarted; the caller must have begun the batch. The box uses its own
					// coordinates and ignores absX/absY.
					batch.end();
					GameGFX.basicRenderer.drawBox(box.lowerLeft.x,box.lowerLeft.y, box.width, box.height,color);
					batch.begin();
				}
			}
		}

	
		public boolean done() {
			return this.done;
		}

	
		public void load() {
			// Only alpha is reset; the rgb set by setColor is kept.
			if(flipped)	color.a = 1;
			else color.a = 0;
			done = false;
			stateTime = 0;
			added = false;
		}


		public void dump(XmlWriter xml, int type) {
			int l = 0;
			try {
				if(looping) l = 1;
				int f = 0;
				if(flipped) f = 1;
				// The colour is written as toIntBits, which packs alpha, blue, green and red from
				// the high byte down; addFromXml2 reorders these bytes when reading.
				xml.element("task").attribute("m", type).attribute("t", "p").attribute("l", l).attribute("f", f).attribute("x", box.lowerLeft.x).attribute("y", box.lowerLeft.y).attribute("w", box.width).attribute("h", box.height).attribute("c", color.toIntBits()).attribute("d",delayTime);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	
		public void dispose() {
			
		}
	
		public void setRectangle(float x, float y,float w,float h){
			
			this.box.lowerLeft.x = x; this.box.lowerLeft.y = y; this.box.width = w; this.box.height = h;
		}
		
		public void setColor(int c){
			// Takes 0xRRGGBB and sets only r, g and b, leaving the alpha that load controls.
			Color.rgb888ToColor(color, c);
		}
		
	}
	
	/**
	 * One tree node: a task, its SEQ/PAR type and its child events. allchildrendone caches whether
	 * the task and every child have finished.
	 */
	public class CutsceneEvent {
		protected final Task task;
		public final int type;
		public Array<CutsceneEvent> children;
		private boolean allchildrendone;
		
		public CutsceneEvent(Task task,int type){
			this.task = task;
			this.type = type;
			// Unordered array: removing an element could reorder the children, and the SEQ
			// scheduling depends on their order.
			children = new Array<CutsceneEvent>(false,10,CutsceneEvent.class);
		}
		/**
		 * Builds one event from the compact format and recurses into nested elements, so XML
		 * nesting becomes tree nesting. An unrecognised or empty "t" keeps the always-done
		 * placeholder.
		 */
		public void addFromXml2(XmlReader.Element child){
			BraretecCutscene.Task t;
			String task = child.getAttribute("t");
			int type = Integer.parseInt(child.getAttribute("m"));
			// Owner instance for the inner task classes; creating it also resets the shared skip
			// flag.
			BraretecCutscene tcs = new BraretecCutscene(null);
			t = new Task() {
				
				public void update(float deltaTime) {
				}

				
				public void render(float absX, float absY, SpriteBatch batch) {
				}

				
				public boolean done() {
					return true;
				}

				
				public void load() {
				}

			
				public void dump(XmlWriter xml, int type) {
					try {
						xml.element("task").attribute("m", type).attribute("t", "");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			
				public void dispose() {
				}
			};
			if(task.equals("t")){
				boolean clear = false;
				int c = Integer.parseInt(child.getAttribute("c"));
				if(c==1) clear = true;
				t = tcs.new CutsceneText(child.getAttribute("d"),clear);
				float x = child.getFloat("x");
				float y = child.getFloat("y");
				float w = child.getFloat("w");
				float h = child.getFloat("h");
				float speed = child.getFloat("ts");
				((CutsceneText)t).x = x;
				((CutsceneText)t).y = y;
				((CutsceneText)t).width = w;
				((CutsceneText)t).height = h;
				((CutsceneText)t).textSpeed = speed;
			}
			if(task.equals("f")){
				t = tcs.new Finish();
			}
			if(task.equals("au")){
				boolean looping = child.getBoolean("l");
				boolean isSound = child.getBoolean("is");
				String path = child.getAttribute("p");
				t = tcs.new AudioEvent(path,looping,isSound);
			}
			if(task.equals("d")){
				float delay = Float.parseFloat(child.getAttribute("d"));
				t = tcs.new Delay(delay);
			}
			if(task.equals("a")){
				String animationName = child.getAttribute("n");
				boolean looping = false;
				if(child.getInt("l")==1) looping = true;
				boolean flipped = false;
				if(child.getInt("f")==1) flipped = true;
				t = tcs.new Animplayback(animationName,looping,flipped);
				// A missing attribute makes getFloat throw, and the exception is caught. Settings
				// applied before the gap remain. Example: x and y present but no sx leaves the
				// position set, scale 1, rotation 0 and no parent.
				try {
					Animplayback a = (Animplayback) t;
					float x = child.getFloat("x");
					float y = child.getFloat("y");
					a.setPosition(x, y);
					float sx = child.getFloat("sx");
					float sy = child.getFloat("sy");
					a.setScale(sx, sy);
					a.setRot(child.getFloat("r"));
					if(child.getBoolean("fp")) {
						// Requires the enclosing event's task to be an animation.
						a.setFollowParent((Animplayback) this.task);
					}
				} catch (GdxRuntimeException e) {}
			}
			if(task.equals("p")){
				boolean looping = false;
				if(child.getInt("l")==1) looping = true;
				boolean flipped = false;
				if(child.getInt("f")==1) flipped = true;
				float delay = child.getFloat("d");
				t = tcs.new PrimitiveRender(looping,flipped,delay);
				PrimitiveRender p = (PrimitiveRender)t;
				float x = child.getFloat("x");
				float y = child.getFloat("y");
				float w = child.getFloat("w");
				float h = child.getFloat("h");
				int color = child.getInt("c");
				p.setRectangle(x, y, w, h);
				// Turns the ABGR-ordered toIntBits value back into rgb888. Example: opaque red
				// 0xFF0000FF becomes 0xFF0000.
				p.setColor(((color & 0xff) << 16) | (color & 0xff00) | ((color >>> 16) & 0xff));
			}
			CutsceneEvent lastAdded = new CutsceneEvent(t,type);
			children.add(lastAdded);
			if(child.getChildCount()>0){
				for (int i = 0; i < child.getChildCount(); i++) {
					lastAdded.addFromXml2(child.getChild(i));
				}
			}
			else return;
		}
	
		/**
		 * Reads the name/action/actionAttribute format. For Animation, Primitive and Text it then
		 * reads placement attributes from the same element. Only the Animation reads are guarded
		 * against missing attributes, and the Primitive colour is taken as rgb888 without byte
		 * reordering.
		 */
		public void addFromXml(XmlReader.Element child){
			String type = "";
			String action = "";
			String attr="";
			String attr2="";
			String attr3="";
			ObjectMap<String, String> attributes = child.getAttributes();
			for (ObjectMap.Entry<String, String> entry : attributes.entries()) {
				if(entry.key.equals("name")) type = entry.value;
				if(entry.key.equals("action")) action = entry.value;
				if(entry.key.equals("actionAttribute")) attr = entry.value;
				if(entry.key.equals("actionAttribute2")) attr2 = entry.value;
				if(entry.key.equals("actionAttribute3")) attr3 = entry.value;
			}
			CutsceneEvent lastAdded = BraretecCutscene.addNewChildXml(type,action,attr,attr2,attr3);
			children.add(lastAdded);
			if(action.equals("Animation")){
				try {
					Animplayback a = (Animplayback) lastAdded.task;
					float x = child.getFloat("x");
					float y = child.getFloat("y");
					a.setPosition(x, y);
					float sx = child.getFloat("sx");
					float sy = child.getFloat("sy");
					a.setScale(sx, sy);
					a.setRot(child.getFloat("r"));
					if(child.getBoolean("f")) {
						// Follows the enclosing event's task, which must be an animation.
						a.setFollowParent((Animplayback) task);
					}
				} catch (GdxRuntimeException e) {}
			}
			else if(action.equals("Primitive")){
				PrimitiveRender p = (PrimitiveRender) lastAdded.task;
				float x = child.getFloat("x");
				float y = child.getFloat("y");
				float w = child.getFloat("w");
				float h = child.getFloat("h");
				int color = child.getInt("c");
				p.setRectangle(x, y, w, h);
				p.setColor(color);
			}
			else if(action.equals("Text")){
				float x = child.getFloat("x");
				float y = child.getFloat("y");
				float w = child.getFloat("w");
				float h = child.getFloat("h");
				float speed = child.getFloat("ts");
				CutsceneText t = (CutsceneText) lastAdded.task;
				t.x = x; t.y = y; t.width = w; t.height = h; t.textSpeed = speed;
			}
			if(child.getChildCount()>0){
				for (int i = 0; i < child.getChildCount(); i++) {
					lastAdded.addFromXml(child.getChild(i));
				}
			}
			else return;
		}
		
		private void update(float deltaTime){
			task.update(deltaTime);
		}
		
		/**
		 * allSiblingsDone is the parent's allchildrendone. A finished non-PAR node stops drawing
		 * its own task once its subtree is also done, and children are drawn only while the
		 * subtree is unfinished.
		 */
		public void render(float absX, float absY, SpriteBatch batch,boolean allSiblingsDone){
			boolean renderMyself = true;
			if(this.task.done() && allchildrendone && type!=PAR) renderMyself = false;
			boolean renderChildren = true;
			if(allchildrendone) renderChildren = false;
			if(allchildrendone && task.done() && allSiblingsDone) return;
			if(renderMyself){
				task.render(absX, absY, batch);
			}
			if(renderChildren){
				for (CutsceneEvent cse : children) {
					cse.render(absX, absY, batch,allchildrendone);
				}
			}
		}
		
		/**
		 * The own task is always updated first. A cached completion returns true at once. An
		 * unfinished SEQ node returns false without touching its children. Example: children [A
		 * SEQ running, B PAR, C SEQ] update A and B but not C, and the node returns false.
		 */
		public boolean updateEvent(float deltaTime){
			update(deltaTime);
			if(task.done() && allchildrendone) return true;
			if(!task.done() && type!=PAR) return false;
			// Starting from the own task's state keeps a PAR node whose task is still running from
			// reporting done.
			allchildrendone = this.task.done();
			boolean b;
			// sequential children advance only while every earlier sequential sibling is done
			boolean seqChildDone = true;
			for (CutsceneEvent cse : children) {
				if(cse.type==SEQ){
					if(seqChildDone){
						seqChildDone = cse.updateEvent(deltaTime);
					}
					b = seqChildDone;
				}
				else {
					b = cse.updateEvent(deltaTime);
				}
				this.allchildrendone = this.allchildrendone && b;
			}
			return this.allchildrendone;
		}
		
		/**
		 * Loads the whole subtree, audio included; this must precede the first update.
		 */
		public void load(){
			task.load();
			for (CutsceneEvent cse : children){
				cse.load();
			}
		}
		
		/**
		 * Each task.dump opens exactly one element and the children nest inside it, so the pop
		 * closes this node's element.
		 */
		public void dump(XmlWriter xml){
			try {
				task.dump(xml,type);
				for (CutsceneEvent cse : children){
					cse.dump(xml);
				}
				xml.pop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		public void dispose(){
			task.dispose();
			for (CutsceneEvent cse : children){
				cse.dispose();
			}
		}
	}
	
	/**
	 * Maps an action name and its attributes to a task. Unknown actions keep the placeholder, and
	 * Delay and Primitive parse actionAttribute as a float. Example: name "Par", action "Sound",
	 * actionAttribute2 "Looping" gives a PAR event with a looping sound.
	 */
	private static CutsceneEvent addNewChildXml(String name,String action,String actionAttribute,String actionAttribute2,String actionAttribute3){
		BraretecCutscene tcs = new BraretecCutscene(null);
		Task task = new Task() {
			
			public void update(float deltaTime) {
			}

			
			public void render(float absX, float absY, SpriteBatch batch) {
			}

			
			public boolean done() {
				return true;
			}

			
			public void load() {
			}

			
			public void dump(XmlWriter xml, int type) {
				try {
					xml.element("task").attribute("m", type).attribute("t", "");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			
			public void dispose() {
			}
		};
		if(action.equals("Animation")){
			boolean looping = false;
			boolean flipped = false;
			if(actionAttribute2.equals("Looping")) looping = true;
			if(actionAttribute3.equals("Flipped")) flipped = true;
			task = tcs.new Animplayback(actionAttribute,looping,flipped);
		}
		else if(action.equals("Delay")){
			task = tcs.new Delay(Float.parseFloat(actionAttribute));
		}
		else if(action.equals("Text")){
			boolean clear = false;
			if(actionAttribute2.equals("ClearText")) clear = true;
			task = tcs.new CutsceneText(actionAttribute,clear);
		}
		else if(action.equals("Finish")){
			task = tcs.new Finish();
		}
		else if(action.equals("Primitive")){
			boolean looping = false;
			boolean flipped = false;
			if(actionAttribute2.equals("Looping")) looping = true;
			if(actionAttribute3.equals("Flipped")) flipped = true;
			float delay = Float.parseFloat(actionAttribute);
			task = tcs.new PrimitiveRender(looping,flipped,delay);
		}
		else if(action.equals("Music")){
			boolean looping = false;
			if(actionAttribute2.equals("Looping")) looping = true;
			task = tcs.new AudioEvent(actionAttribute,looping,false);
		}
		else if(action.equals("Sound")){
			boolean looping = false;
			if(actionAttribute2.equals("Looping")) looping = true;
			task = tcs.new AudioEvent(actionAttribute,looping,true);
		}
		int type = SEQ;
		if(name.equals("Par")) type = PAR;
		CutsceneEvent cs = tcs.new CutsceneEvent(task, type);
		return cs;
	}
	
	/**
	 * Contract: load before update and render; update once per frame; poll done; dump opens one
	 * element carrying "m" and "t"; dispose releases resources.
	 */
	interface Task {
		void update(float deltaTime);
		void render(float absX,float absY,SpriteBatch batch);
		boolean done();
		void load();
		void dump(XmlWriter xml,int type);
		void dispose();
	}
	
	enum TaskType {
		Animation,Nothing,Delay,Text,ClearText,Finish
	}
	
	/**
	 * Loads every task in the tree, audio files included, not only textures.
	 */
	public void loadAllTextures(){
		this.entry.load();
	}
	
	
	/**
	 * Clears skip so the next cutscene does not end immediately.
	 */
	public void dispose() {
		this.entry.dispose();
		skip=false;
	}

	/**
	 * The root placeholder is written as a task element with an empty "t", which wraps the
	 * top-level tasks inside the cutscene element.
	 */
	public void dump(XmlWriter xml) {
		try {
			xml.element("cutscene").attribute("name", name);
			entry.dump(xml);
			xml.pop();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sets the static flag, so every cutscene currently playing ends at its next play call.
	 */
	public void setAsFinished(){
		skip=true;
	}
}
