package fi.braretec.daredogs.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.daredogs.physics.Rectangle;

/**A class for UIelements which have some moving knob which value is needed (where the touch started, and where the touch is dragged)*/
public class Slider  extends UIelement {

	/**
	 * True reads the x axis, false reads the y axis.
	 */
	private final boolean xtype;
	private float value;
	private float center;
	
	public Slider(float x, float y, boolean xType){
		super(x, y);
		xtype = xType;
	}
	
	/**Sets the value returned by getValue() when the touch is one center distance away from the center*/
	public void setTopValue(float topvalue){
		value = topvalue;
	}

	/**Sets the center point by where the distance from the touched point is given as value*/
	public void setCenter(float center) {
		this.center = center;
	}

	public float getCenter() {
		return center;
	}

	public void setBoundingShape(Rectangle shape) {
		this.boundingShape = shape;
	}

	/**@return the touch offset from the center, scaled so that one center distance equals the top value*/
	public float getValue(){
		// The touch is made relative to the element position first. With center 50, top value 2
		// and a relative touch at 75, the result is (75-50)/50*2 = 1. A center of 0 divides by
		// zero, giving infinity or NaN rather than an exception.
		float relative = xtype ? touchedAt.x - position.x : touchedAt.y - position.y;
		return ((relative-center)/center)*value;
	}

	@Override
	public void draw(SpriteBatch gameBatch) {
	}
	
}
