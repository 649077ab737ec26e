/*
 * Lays out ScrollListItems as a horizontal carousel with one selected index.
 * getCurrentSelectedItemPos computes moveHere, the x that the first item must reach for the
 * selected item to sit at position. updatePositions, called repeatedly, eases every item toward
 * its slot measured from that value. The touch handlers drag the target with the finger; on
 * release, the selection advances by the swipe length and the callback is told. Items have to be
 * loaded before they are sized or drawn.
 */
package fi.braretec.daredogs.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.daredogs.Assets;
import fi.braretec.daredogs.physics.Rectangle;
import fi.braretec.daredogs.random;

public class ScrollList {

	protected int itemPosition;
	protected float position;
	public final Array<ScrollListItem> items;
	protected final Rectangle boundingBox;
	/**
	 * Target x for the first item. getCurrentSelectedItemPos overwrites it, and touchDragged
	 * offsets it.
	 */
	protected float moveHere;
	protected float touchX;
	protected boolean slidingStarted;

	
	protected Callback callback;
	public static interface Callback{
		void selectedNewItem(ScrollListItem item);
	}
	public void setCallback(Callback c)
	{
		callback = c;
	}
	
	public ScrollList(int size, float position) {
		this(size, position, null);
	}

	public ScrollList(int size, float position, Rectangle box) {
		this.position = position;
		// The typed backing array (ScrollListItem.class) lets the code index items.items directly
		// as ScrollListItem[]. Slots beyond size can be null.
		items = new Array<ScrollListItem>(false, size, ScrollListItem.class);
		boundingBox = box;
	}
	
	/**what's the x position in list*/
	public void setPosition(float pos){
		position = pos;
	}

	/**
	 * Disposes each item before dropping it so its animation asset is released, then selects index
	 * 0.
	 */
	public void clearAllItems(){
		for(ScrollListItem item: items)
			item.dispose();
		items.clear();
		itemPosition = 0;
	}
	
	public void loadAllItems(){
		for(ScrollListItem item: items)
			item.load();
	}
	
	/**
	 * Releases the assets but keeps the items, so loadAllItems can acquire them again.
	 */
	public void disposeAllItems(){
		for(ScrollListItem item: items)
			item.dispose();
	}
	
	public void addItemToList(ScrollListItem item, boolean setAsSelected){
		items.add(item);
	}
	
	public void moveToNextItem(float speed){
		int advance;
		if(speed > 0){
			advance = calculateAdvance(Math.abs(speed), 1);
		}else{
			advance = calculateAdvance(Math.abs(speed), -1);
		}
		if(advance != 0){
			itemPosition += advance;
			if(callback != null)
				callback.selectedNewItem(getCurrentSelectedItem());
		}
	}
	
	/**
	 * Walks from the selection in direction step. Each passed item's width is taken from the swipe
	 * distance while the distance exceeds two thirds of that width and the next index stays inside
	 * the list. Example: widths 90, speed 200, selection 0 of 5, step 1: 200>60 leaves 110, 110>60
	 * leaves 20, 20<60 stops, so the selection advances by 2.
	 */
	private int calculateAdvance(float speed, int step){
		int ret = 0;
		for (int k = itemPosition; k < items.size && k != -1 && (speed > items.items[k].getIconWidth()*0.667f) && 
				((itemPosition + (ret+step)) >= 0) && ((itemPosition + (ret+step)) < items.size); ret+=step, k+=step)
			speed -= items.items[k].getIconWidth();
		return ret;
	}
	
	/**
	 * For each item before the selection, subtracts half its width and half the next item's width,
	 * which is the distance between their centres. Example: widths 100, position 400, selection 2
	 * gives 400-100-100 = 200, and updatePositions then places item 2 at 200+200 = 400.
	 */
	public float getCurrentSelectedItemPos(){
		float ret = position;
		for(int i = 0; i < itemPosition; i++){
			ret -= (items.items[i].getIconWidth() / 2);
			if(i < items.size-1)
				ret -= (items.items[i+1].getIconWidth() / 2);
		}
		moveHere = ret;
		return ret;
	}
	
	public void updatePositions(){
		float xStart = 0;
		for (int i = 0; i < items.size; i++) {
			ScrollListItem w = items.items[i];
			// Covers 10% of the remaining gap on each call, so items approach the target without
			// overshooting.
			w.x += ((moveHere + xStart)  - w.x) * 0.1f;
			xStart += (w.getIconWidth() / 2);
			if(i < items.size-1)
				xStart += (items.items[i+1].getIconWidth() / 2);
		}
	}
	
	/**Sort the items to the same position and set scale/size*/
	public void sortAndSetSize(float w, float h, float x, float y){
		sortAndSetSize(w, h, x, y, 0f);
	}
	
	/**Sort the items to the same position and set scale/size*/
	public void sortAndSetSize(float w, float h, float x, float y, float xSpace){
		for (ScrollListItem item : items) {
			item.setSizeTo(w, h);
			item.setXSpace(xSpace);
			item.x = x;
			item.y = y;
			// Items are placed left to right by cumulative width, and the recomputed target
			// afterwards drives updatePositions.
			x += item.getIconWidth();
		}
		getCurrentSelectedItemPos();
	}
	
	public void sort(float x, float y){
		for (ScrollListItem item : items) {
			// Any xSpace set earlier still adds to getIconWidth here, and moveHere is not
			// recomputed.
			item.setSizeToOne();
			item.x = x;
			item.y = y;
			x += item.getIconWidth();
		}
	}
	
	public void setItemPosition(int i){
		// An out-of-range index leaves the selection as it was, but the target is still
		// recomputed.
		if(i < items.size && i >= 0)
			itemPosition = i;
		getCurrentSelectedItemPos();
	}
	
	public ScrollListItem getCurrentSelectedItem(){
		return items.items[itemPosition];
	}
	
	public int getCurrentSelectedItemIndex(){
		return itemPosition;
	}
	
	public void drawCurrentItemPositionNameWhitoutBounds(float x, float y, BitmapFont font, SpriteBatch gamebatch){
		font.draw(gamebatch, items.items[itemPosition].name, x, y);
	}	
	public void drawCurrentItemPositionName(float x, float y, BitmapFont font, SpriteBatch gamebatch){
			// A null slot prints as an empty string, and the text is centred on x,y using the
			// font's bounds.
			if(itemPosition < items.items.length && itemPosition >= 0){
				String name = "";
				if(items.items[itemPosition] != null)
					name = items.items[itemPosition].name;
				BitmapFont.TextBounds b = font.getBounds(name);
				font.draw(gamebatch, name, x-b.width/2, y-b.height/2);
			}
	}
	
	public void drawTouchBoundingBox(){
		if(boundingBox != null)
			boundingBox.drawBoundingShape();
	}
	
	public void drawAll(SpriteBatch gamebatch){
		for (ScrollListItem item : items) {
			item.draw(gamebatch);
		}
	}
	
	/** will probably flush batch */
	public void drawAllWithScissors(float x, float y, float w, float h, SpriteBatch gamebatch){
		// Ending the batch flushes the sprites queued so far, so the scissor clips only the list
		// items. The second end flushes those items before the test is turned off, and the last
		// begin returns the batch in the drawing state. The batch must be begun on entry.
		gamebatch.end();
		Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);
		Gdx.gl.glScissor( (int) Assets.translateXpos(x), (int) Assets.translateYpos(y), (int) Assets.translateXpos(w), (int) Assets.translateYpos(h));
		gamebatch.begin();
		for (ScrollListItem item : items) {
			item.draw(gamebatch);
		}
		gamebatch.end();
		Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);
		gamebatch.begin();
	}


	 public void touchUp(float x, float y) {
		if(boundingBox == null || boundingBox.overlapPoint(x, y)){
			if(slidingStarted){
				slidingStarted = false;
				// Positive when the finger moved left, which advances to higher indices. The 80
				// threshold applies to the translated distance, while calculateAdvance spends the
				// raw distance.
				float speed = touchX - x;
				if (Assets.translateXpos(Math.abs(speed)) > 80) {
					moveToNextItem(speed);
				}
			}
			// Snaps the target back to the selected item, undoing any drag offset whether or not
			// the selection changed.
			getCurrentSelectedItemPos();
		}
	}
	 
	public void touchDown(float x, float y){
		if(boundingBox == null || boundingBox.overlapPoint(x, y)){
			slidingStarted = true;
			touchX = x;
		}
	}
	
	public void touchDragged(float x, float y){
		if(boundingBox == null || boundingBox.overlapPoint(x, y)){
			// A drag that enters the box without a touchDown inside it starts the slide here.
			if (!slidingStarted) {
				slidingStarted = true;
				touchX = x;
			}
			// getCurrentSelectedItemPos resets moveHere first, so the drag offset is applied to
			// the snapped position instead of piling up.
			moveHere = (x-touchX) + getCurrentSelectedItemPos();
		}
	}

	public int getSize() {
		return items.size;
	}

	public void setRandomItemPosition() {
		// An empty list keeps its index, because nextInt needs a positive bound.
		if(items.size > 0)
			itemPosition = random.rand.nextInt(items.size);
		getCurrentSelectedItemPos();
	}
}
