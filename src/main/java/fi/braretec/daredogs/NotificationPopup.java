/*
 * A popup that keeps only its confirm button, moved to the center.
 */
package fi.braretec.daredogs;

public class NotificationPopup extends GenericPopupScreen {
	public static String updateLog;

	@Override
	public void open(String text, int id) {
		super.open(text, id);
		removeButton(no);
		yes.setPosition(400, 170);
	}

}
