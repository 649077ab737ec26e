/*
 * Plays text typewriter-style, one character at a time, into a fixed number of lines held in one
 * static current State. setTaken claims the state and starts a text, update advances the typing
 * and scrolls lines as time passes, and render draws the lines with the top line fading out while
 * they scroll. getOldState, setState and getOldStateAndMakeNew save and swap whole states, so one
 * text can be interrupted and resumed later. A font must be set before setTaken and render,
 * because line wrapping and drawing both use it.
 */
package fi.braretec.daredogs.Library;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Textplayback 
{
	/**
	 * An inner, non-static class, so each instance is created through a Textplayback object.
	 */
	public class State
	{
		private BitmapFont font;
		/**
		 * Seconds spent so far in the current line-change phase.
		 */
		private float state;
		
		private String[] lines;
		/**
		 * Vertical scroll offset in pixels, equal to state times 60 while the bottom line scrolls.
		 */
		private float lineChange;
		/**
		 * While true, update runs the line-change phase and does not type characters.
		 */
		private boolean newLine;
		private boolean busy;
		/**
		 * Index of the bottom line; scrolling happens only when currentLine reaches it.
		 */
		private int lastLine;
		private float width;
		private float x;
		private float y;
		private int currentLine;
		
	
		private String textToPrint;
		private float textSpeed;
		private boolean done;
		/**
		 * Time gathered since the last character was typed.
		 */
		private float textState;
		private int textPosition;
		/**
		 * Index in textToPrint at which the current line ends.
		 */
		private int newlinePosition;
		/**
		 * Characters typed so far into the current line.
		 */
		private StringBuilder builder;
		private Color colorTint;

		public State()
		{
			builder = new StringBuilder();
			colorTint = new Color(1,1,1,1);
		}

		/**
		 * Copies the lines array, builder contents and tint so that later changes to the source do
		 * not reach the copy; the font is shared. The source must have lines set.
		 */
		public State(State stateToCopy) 
		{
			font = stateToCopy.font;
			state = stateToCopy.state;
			lines = new String[stateToCopy.lines.length];
			System.arraycopy(stateToCopy.lines, 0, lines, 0, stateToCopy.lines.length);
			lineChange = stateToCopy.lineChange;
			newLine = stateToCopy.newLine;
			busy = stateToCopy.busy;
			lastLine = stateToCopy.lastLine;
			width = stateToCopy.width;
			x = stateToCopy.x;
			y = stateToCopy.y;
			currentLine = stateToCopy.currentLine;
			if (stateToCopy.textToPrint != null)
				textToPrint = String.copyValueOf(stateToCopy.textToPrint.toCharArray());
			textSpeed = stateToCopy.textSpeed;
			done = stateToCopy.done;
			textState = stateToCopy.textState;
			textPosition = stateToCopy.textPosition;
			newlinePosition = stateToCopy.newlinePosition;
			builder = new StringBuilder();
			builder.append(stateToCopy.builder.toString());
			colorTint = stateToCopy.colorTint.cpy();
		}
		
		public State cpy ()
		{
			Textplayback p = new Textplayback();
			return p.new State(this);
		}
	}
	
	/**
	 * Gives the class a state with one line as soon as it loads. The later field declaration has
	 * no initializer, so it keeps the value set here.
	 */
	static
	{
		Textplayback p = new Textplayback();
		currentState = p.new State();
		makeNewLines(1);
	}
	
	/** there is alwais 1 state active, set it to new state and return old one*/
	
	private static State currentState;
	
	/**
	 * Fills every slot with an empty string because findFirstEmptyline and render call methods on
	 * each entry.
	 */
	private static void makeNewLines(int numberOfLines)
	{
		currentState.lines = new String[numberOfLines];
		for (int i=0; i<currentState.lines.length; i++)
		{
			currentState.lines[i] = "";
		}
		currentState.currentLine = 0;
	}
	
	/**
	 * Returns lastLine when no line is empty.
	 */
	private static int findFirstEmptyline()
	{
		for (int i=0; i < currentState.lines.length; i++)
			if (currentState.lines[i].equals("")) return i;
		return currentState.lastLine;
	}
	
	/**
	 * Draws the lines top-down, 30 px apart, starting 100 px below y and shifted up by lineChange,
	 * then restores the font's previous color. During a line change the top line's alpha is 1 -
	 * lineChange/30; for example, state 0.25 s gives lineChange 15 and alpha 0.5. lineChange grows
	 * only while the bottom line scrolls.
	 */
	public static void render(float x, float y, SpriteBatch batch)
	{
		float xpos = x-150;// NONONO HAARDCODES!
		float ypos = currentState.lineChange + y-100;
		Color temp = currentState.font.getColor();
		currentState.font.setColor(currentState.colorTint);
		for (int i=0; i<currentState.lines.length; i++)
		{
			if (currentState.newLine && i==0)
			{
				float alpha = 1f-currentState.lineChange/30f;
				currentState.font.setColor(currentState.colorTint.r, currentState.colorTint.g, currentState.colorTint.b, alpha);
			}
			currentState.font.draw(batch, currentState.lines[i], currentState.x+xpos, currentState.y+ypos);
			if (currentState.newLine && i==0)
				currentState.font.setColor(currentState.colorTint);
			ypos-=30f;
		}
		currentState.font.setColor(temp);
	}
	
	/**
	 * Changes the tint in place, and getCurrentColorTint hands out that same object.
	 */
	public static void setColorTint(float r, float g, float b, float a)
	{
		currentState.colorTint.r=r;
		currentState.colorTint.g=g;
		currentState.colorTint.b=b;
		currentState.colorTint.a=a;
	}
	
	public static void setColorTint(Color color)
	{
		setColorTint(color.r, color.g, color.b, color.a);
	}
	
	public static void setFont(BitmapFont font)
	{
		currentState.font = font;
	}
	
	public static void release()
	{
		currentState.busy = false;
	}
	
	/**
	 * Empties the lines and stops any line change, but keeps the text and typing position.
	 */
	public static void clear()
	{
		for (int i = 0; i<currentState.lines.length;i++)
			currentState.lines[i] = "";
		currentState.state=0;
		currentState.newLine=false;
		currentState.currentLine=0;
	}
	
	public static void setPosition(float x, float y)
	{
		currentState.x=x;
		currentState.y=y;
	}
	
	/**
	 * The line count is truncated to int. Changing it resets the lines, makes the last one the
	 * bottom line and recomputes the wrap point. A change of width alone takes effect only at the
	 * next wrap.
	 */
	public static void setSize(float width, float numberOfLines)
	{
		currentState.width = width;
		if ((int)(numberOfLines)!=currentState.lines.length)
		{
			makeNewLines((int)numberOfLines);;
			currentState.lastLine=(int)(numberOfLines-1);
			findNextNewLinePosition();
		}
	}
	
	/**
	 * Polling this releases the state once the text is done, so the next setTaken can claim it.
	 */
	public static  boolean getDoneWithText()
	{
		if (currentState.done)release();
		return currentState.done;
	}
	
	public static boolean setTaken(String text, float textSpeed)
	{
		return setTaken(text, textSpeed, false);
	}
	
	/**
	 * Returns false while the state is busy unless forced. Starting in the line-change phase moves
	 * to a fresh line before the first character. The lines already shown are not cleared.
	 */
	public static boolean setTaken(String text, float textSpeed, boolean forceOverThis)
	{
		if (!currentState.busy || forceOverThis)
		{
			currentState.busy = true;
			currentState.newLine=true;
			currentState.textToPrint = text;
			currentState.textSpeed = textSpeed;
			currentState.done = false;
			currentState.textPosition=0;
			currentState.textState=0;
			currentState.builder.delete(0, currentState.builder.length());
			findNextNewLinePosition();
			return true;
		}
			return false;
	}
	
	private static void findNextNewLinePosition()
	{
		if (currentState.textToPrint!=null)
		{
			String newString = currentState.textToPrint.substring(currentState.textPosition);
			// len is how many characters fit in width. If the rest does not fit, scan back from
			// that point to a space and break after it; with no space before the cut it breaks at
			// the cut. A len of 0 treats the rest as one line.
			int len = currentState.font.computeVisibleGlyphs(newString, 0, newString.length(), currentState.width);
			if (newString.length()>len && len!=0)
			{
				boolean foundSpace = false;
				int i=0;
				while (!foundSpace && i<len)
				{
					// Scans from textPosition+len back to textPosition+1. With textPosition 0 and
					// len 10, a space at index 6 gives newlinePosition 7.
					int pos = currentState.textPosition+len-i;
					if (currentState.textToPrint.charAt(pos)==' ')
					{
						foundSpace=true;
						currentState.newlinePosition=pos+1;
					}
					i++;
				}
				if (!foundSpace)
					currentState.newlinePosition = currentState.textPosition+len;
			} else
			{
				// Set past the end so the rest of the text never wraps before it runs out.
				currentState.newlinePosition = (currentState.textToPrint.length()+1);
			}
		}
	}
	
	/**
	 * In the line-change phase, the timer animates the scroll only on the bottom line; on any
	 * other line it is set to 1 so the phase ends at once. After 0.5 s the bottom line shifts
	 * every line up one and empties itself, while other lines move to the first empty line. In the
	 * typing phase one character is added per textSpeed interval, and reaching newlinePosition or
	 * a '\n' ends the line.
	 */
	public static void update(float dt)
	{
		if (currentState.newLine)
		{
			currentState.state+=dt;
			if (currentState.currentLine==currentState.lastLine)
				currentState.lineChange = currentState.state*60f;
			else
				currentState.state = 1f;
			if (currentState.state>0.5f)
			{
				currentState.state=0;
				currentState.newLine=false;
				currentState.lineChange=0;
				if (currentState.currentLine==currentState.lastLine)
				{
					for (int i=1; i<currentState.lines.length; i++)
					{
						currentState.lines[i-1] = currentState.lines[i];
					}
					currentState.lines[currentState.currentLine] = "";
				}
				else
				{
					currentState.currentLine=findFirstEmptyline();
				}
			}
		}
		else
		{
			currentState.textState+=dt;
			char letter = ' ';
			// Only one character per call. With textSpeed 0.05 and dt 0.016 the timer passes 0.05
			// on the fourth frame (0.064), so a character appears every fourth frame.
			if (currentState.textState > currentState.textSpeed)
			{
				currentState.textState = 0;
				if (!currentState.done)
				{
					currentState.builder.append(	currentState.textToPrint.charAt(currentState.textPosition));
					letter = currentState.textToPrint.charAt(currentState.textPosition);
				}
				currentState.textPosition++;
				if (currentState.textPosition>=currentState.textToPrint.length())
				{
					currentState.done=true;
					currentState.textPosition = currentState.textToPrint.length();
				}
			}
			// The current line's text is written only in this branch; the line-ending branch
			// clears the builder without writing to lines.
			if (currentState.textPosition<currentState.newlinePosition && letter!='\n')
			{
				String newString = currentState.builder.toString();
				currentState.lines[currentState.currentLine] = newString;
			}
			else
			{
				findNextNewLinePosition();
				currentState.newLine=true;
				currentState.builder.delete(0, currentState.builder.length());
			}
		}
	}

	/**
	 * Returns a snapshot; the current state continues unchanged.
	 */
	public static State getOldState()
	{
		return currentState.cpy();
	}
	
	/**
	 * Installs the given object itself, so later playback changes it.
	 */
	public static void setState(State oldState)
	{
		currentState = oldState;
	}
	
	/**
	 * The fresh state has no font, so setFont must be called before the next setTaken or render.
	 */
	public static State getOldStateAndMakeNew()
	{
		State s = currentState.cpy();
		Textplayback p = new Textplayback();
		currentState = p.new State();
		makeNewLines(1);
		return s;
	}
	
	/**
	 * Returns the live tint object, not a copy.
	 */
	public static Color getCurrentColorTint()
	{
		return currentState.colorTint;
	}
	
}
