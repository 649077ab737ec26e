/*
 * Holds an animation's key frames and produces the frames in between them by linear interpolation.
 * keyframes[i] is the frame number of frames.items[i], and the length in frames is the last key
 * plus one. bakeAFrame finds the key in force and, when the next key is more than one frame away,
 * builds an interpolated frame, keeping the most recent one in lastbaked. bake renders every frame
 * into a BraretecAnimation, while getFrame computes one looping frame from a time.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.utils.Array;

public class BraretecUnbakedAnimation {

	public final Array<Frame> frames;
	public final int[] keyframes;
	
	public final String name;
	
	public final float frameDuration;
	private final int totalFrames;

	/**
	 * -1 marks that lastbaked holds no frame.
	 */
	private int lastBakedFrameNr;
	public final float totalAnimationTime;
	
	private Frame lastbaked;
	
	public BraretecUnbakedAnimation(Array<Frame> frames, int[] keyframes, String name, float duration){
		this.frames = frames;
		this.keyframes = keyframes;
		this.name = name;
	
		this.frameDuration = duration;
		totalFrames = keyframes[keyframes.length-1]+1;
		totalAnimationTime = totalFrames * duration;
		this.lastBakedFrameNr = -1;
		
	}
	
	/**
	 * With keyframes {0,4,6} and frame 2, key 0 applies and elements move 2/4 of the way toward
	 * key 1. Frame 4 and frames after the last key return the key frame itself. The scan stops at
	 * the first key past frameNumber, so keys are expected in ascending order.
	 */
	private Frame bakeAFrame(int frameNumber, boolean incrementDependency){
		Frame currentKeyFrame;
		
		if(lastBakedFrameNr != frameNumber){
			// Only clears the cache reference; the previous frame is not disposed here.
			disposeBaked();
			
			int currentKey=0;
			for(int i=0; i<keyframes.length && keyframes[i] <= frameNumber; i++ ){
				currentKey = i;
			}
			currentKeyFrame = frames.items[currentKey];
			int currentKeyFrameNumber = keyframes[currentKey];
			
			if(keyframes.length > currentKey+1){
				
				int nextKeyFrameNumber = keyframes[currentKey+1];
				Frame nextKeyFrame = frames.items[currentKey+1];
				
				int interpolated = (frameNumber-currentKeyFrameNumber);
				int toInterpolate = (nextKeyFrameNumber-currentKeyFrameNumber);
				if(toInterpolate > 1){
					// only elements that share a region with the next keyframe are interpolated
					Array<Frame.element> frameElements = new Array<Frame.element>(false, 10, Frame.element.class);
					// Elements are paired with the next key by identical region reference; an
					// element with no partner is left out of the in-between frame.
					for(Frame.element fe: currentKeyFrame.elements){
						for(Frame.element nfe: nextKeyFrame.elements){
							if(fe.region == nfe.region){
								frameElements.add(interpolateLinear(fe, nfe, interpolated, toInterpolate, incrementDependency));
								break;
							}
								
						}
					}
					

					lastbaked = new Frame(frameElements.toArray());
					lastBakedFrameNr = frameNumber;
					currentKeyFrame = lastbaked;
				}
			}
		}
		else{
			currentKeyFrame = lastbaked;
		}
		return currentKeyFrame;
	}
	
	/**
	 * Each frame is baked with incrementDependency true, so every interpolated element calls
	 * getAsset on its region; the key frames themselves are reused.
	 */
	public BraretecAnimation bake(){
		
		int totalFrames = keyframes[keyframes.length-1]+1;
		Array<Frame> bakedFrames = new Array<Frame>(false, totalFrames, Frame.class);
		for(int frameNumber =0; frameNumber<totalFrames; frameNumber++){
			bakedFrames.add(bakeAFrame(frameNumber, true));
		}
		BraretecAnimation anim = new BraretecAnimation(bakedFrames.toArray(), name, frameDuration);
		
		return anim;
	}
	/**
	 * With next null all deltas stay zero and the element copies current's values.
	 */
	public static Frame.element interpolateLinear(Frame.element current, Frame.element next, int interpolated, int framesToInterpolate, boolean incrementDependency){
		
		float newX = 0;
		float newY = 0;
		float newScaleX=0, newScaleY=0;
		float newRot = 0;
		
		if(next != null){
			
			 newX = (calcInterpolated(next.x-current.x, interpolated, framesToInterpolate));
			 newY = (calcInterpolated(next.y-current.y, interpolated, framesToInterpolate));
		
			 float nextScaleX = next.scaleX;
			 float nextScaleY = next.scaleY;
			 newScaleX = calcInterpolated(nextScaleX-current.scaleX, interpolated, framesToInterpolate);
			 newScaleY = calcInterpolated(nextScaleY-current.scaleY, interpolated, framesToInterpolate);		
			 newRot = (calcInterpolated(next.rotation-current.rotation, interpolated, framesToInterpolate));
		}
		
		Frame frame = new Frame(null);
		if(incrementDependency){
			current.region.getAsset();
		}
		// The element is an inner class, so a throwaway Frame is needed to create it.
		Frame.element interpolate = frame. new element(current.x+newX, current.y+newY, current.rotation+newRot, current.scaleX+newScaleX, current.scaleY+newScaleY, 0, current.region);
	
		return interpolate;
	}
	
	/**
	 * Linear between the keys: with keys 0 and 4, frame 2 moves 2/4 of the way, and the next key
	 * is reached at frame 4.
	 */
	private static float calcInterpolated(float value, int interpolated, int framesToInterpolate){
		return (interpolated*value/framesToInterpolate);
	}
	
	public void disposeBaked(){
		if(lastbaked != null){
			lastBakedFrameNr = -1;
			lastbaked = null;
		}
	}
	
/**
 * With frameDuration 0.1, seven frames and time 0.95, frame 9 wraps to frame 2; dependencies are
 * not incremented here.
 */
public Frame getFrame(float time){
		
		int frame = (int)(time/frameDuration);
		int framenumber = (frame%totalFrames);
		
		return bakeAFrame(framenumber, false);
	}
	
	public void loadAllTextures(){
		for(Frame currentKeyFrame: frames){
			currentKeyFrame.loadAll();
		}
	}
	
	/**
	 * Disposes every key frame and then the cached interpolated frame, if there is one.
	 */
	public void dispose(){
		boolean isKeyframe = false;
		for(Frame currentKeyFrame: frames){
			currentKeyFrame.dispose();
		}
			if(lastbaked != null){
				if(!isKeyframe)
					lastbaked.dispose();
			}
			
			
	}
}
