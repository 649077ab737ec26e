/*
 * Shows queued notes one at a time, each for six seconds. Every note slides and fades in during
 * its first second and back out during its last second. The queue is static, so notes added
 * through addNotificiation are shared by every instance.
 */
package fi.braretec.daredogs;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class Notification {
	private static Array<Note> notes;
	private Note currentNote;
	private final static float totalTime = 6f;
	private float timer;
	private boolean currentNoteDisposed = false;

	public Notification() {
		changeNote();
	}

	private void changeNote() {
		// The flag makes sure each note is disposed only once, even if changeNote runs on several
		// frames.
		if (currentNote != null && !currentNoteDisposed) {
			currentNote.dispose();
			currentNoteDisposed = true;
		}
		currentNote = null;
		if (notes != null && notes.size > 0) {
			// Takes the oldest note first, calls init on it and restarts the timer.
			currentNote = notes.removeIndex(0);
			currentNote.init();
			currentNoteDisposed = false;
			timer = 0;
		}
	}

	public void runNotifications(float delta, SpriteBatch gamebatch) {
		timer += delta;
		if (currentNote != null && timer < totalTime) {
			currentNote.update(delta);
			// Alpha rises over the first half second, e.g. a timer of 0.25 gives 0.5, and falls
			// over the last half second.
			if (timer < .5f) {
				gamebatch.setColor(1, 1, 1, timer * 2);
			} else if (timer > totalTime - .5f) {
				gamebatch.setColor(1, 1, 1, (totalTime - timer) * 2);
			}
			if (timer < 1) {
				currentNote.display(400, (timer - 0) * 240, gamebatch);
			} else if (timer > 5) {
				currentNote.display(400, (totalTime - timer) * 240, gamebatch);
			} else {
				currentNote.display(400, 240, gamebatch);
			}
			gamebatch.setColor(1, 1, 1, 1);
		} else {
			// While nothing is queued, this runs every frame and leaves currentNote null.
			changeNote();
		}
	}

	public static void addNotificiation(Note n) {
		if (notes == null) {
			// An ordered array with an initial capacity of 5, typed with Note.class.
			notes = new Array<Notification.Note>(true, 5, Note.class);
		}
		notes.add(n);
	}

	public interface Note {
		public void display(float x, float y, SpriteBatch batch);

		public void update(float delta);

		public void init();

		public void dispose();
	}
}
