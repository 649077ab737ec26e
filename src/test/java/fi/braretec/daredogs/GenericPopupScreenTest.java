/*
 * Checks the yes/no popup: each test opens it with a question and an id, answers by pressing a
 * button by its name or by going back, then reads stillActive and getAnswer. Any answer closes the
 * popup, and getId returns the id that was given to open.
 */
package fi.braretec.daredogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GenericPopupScreenTest {

	private GenericPopupScreen popup;

	@Before
	public void setUp() {
		// Built as Screen.setGameGfx builds basicPopup: after setTranslations, before the library.
		AssetsTest.screen(800, 480);
		popup = new GenericPopupScreen();
		popup.open("Do you want to buy this item?", 7);
	}

	@Test
	public void yesAnswersTrue() {
		assertTrue(popup.stillActive());
		popup.buttonTouched(popup.yes.name);
		assertFalse(popup.stillActive());
		assertTrue(popup.getAnswer());
		assertEquals(7, popup.getId());
	}

	@Test
	public void noAnswersFalse() {
		popup.buttonTouched(popup.no.name);
		assertFalse(popup.stillActive());
		assertFalse(popup.getAnswer());
	}

	@Test
	public void backClosesWithFalseAfterAnEarlierYes() {
		popup.buttonTouched(popup.yes.name);
		// Reopening after a yes shows that back sets the answer to false instead of keeping the
		// earlier true one.
		popup.open("Reset the campaign?", 2);
		assertFalse(popup.back());
		assertFalse(popup.stillActive());
		assertFalse(popup.getAnswer());
	}
}
