/*
 * Drives the main menu with key presses from a fresh game at its menu. The tests check that the
 * marker wraps at both ends, that help shows six pages in order by reading the screen's private
 * sHelpText, and the reset confirmation. Its No leaves the stored high scores alone, and its Yes
 * zeroes them both in memory and in the record store.
 */
package com.lanredex.bowling.client.midp;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 2, 3 and 4: the main menu, help and the high-score reset. */
public class MenuTest {
	@Before
	public void atMainMenu() {
		Game.fresh();
	}

	@Test
	public void markerWrapsAtBothEndsAndFireOpensTheEntry() {
		Game.press(Canvas.DOWN, 7); // Series, Help, Reset, Exit, Game, Series, Help
		Game.press(Canvas.FIRE);
		Game.waitForState(4);
		// Six FIRE presses step through the six help pages and return to the menu, in state 3.
		Game.press(Canvas.FIRE, 6);
		Game.waitForState(3);
		Game.press(Canvas.UP, 3); // Exit, Reset, Help
		Game.press(Canvas.FIRE);
		Game.waitForState(4);
	}

	@Test
	public void helpShowsSixPagesInOrderThenReturnsToMenu() throws Exception {
		final String[] pages = {Phone.IDS_HELP_CONTROLS, Phone.IDS_HELP_POWER_METER, Phone.IDS_HELP_POWER_METER_CONT,
				Phone.IDS_HELP_AIM_METER, Phone.IDS_HELP_SPIN_METER, Phone.IDS_HELP_SPIN_METER_CONT};
		// The marker starts on Game, so two DOWN presses reach Help.
		Game.press(Canvas.DOWN, 2);
		Game.press(Canvas.FIRE);
		for (int i = 0; i < pages.length; i++) {
			final String page = pages[i];
			// Waits for each page rather than reading sHelpText once, because the game takes the
			// key press asynchronously; a page out of order times out.
			Game.waitFor("help page " + (i + 1), new Game.Condition() {
				public boolean holds() {
					try { return page.equals(Game.field(Game.screen(), "sHelpText")); } catch (Exception e) { throw new RuntimeException(e); }
				}
			});
			assertEquals(4, Bowling.m_nGameState);
			Game.press(Canvas.FIRE);
		}
		Game.waitForState(3);
	}

	@Test
	public void resetWithNoKeepsScoresAndWithYesZeroesAndSavesThem() throws Exception {
		// The restart makes a new MIDlet read the scores just written, and the wait covers its
		// loading them.
		Game.writeScores(200, 500);
		Game.restart();
		Game.waitFor("stored high scores", new Game.Condition() {
			public boolean holds() { return Bowling.highScore == 200 && Bowling.highSeriesScore == 500; }
		});

		// Three DOWN presses from Game reach Reset, whose confirmation is state 5.
		Game.press(Canvas.DOWN, 3);
		Game.press(Canvas.FIRE);
		Game.waitForState(5);
		Game.press(Canvas.FIRE); // the marker starts on No
		Game.waitForState(3);
		assertEquals(200, Bowling.highScore);
		assertEquals(500, Bowling.highSeriesScore);
		assertEquals(200, Game.readScore(1));
		assertEquals(500, Game.readScore(2));

		Game.press(Canvas.DOWN, 3);
		Game.press(Canvas.FIRE);
		Game.waitForState(5);
		// Moves the marker from No up to Yes.
		Game.press(Canvas.UP);
		Game.press(Canvas.FIRE);
		Game.waitForState(3);
		assertEquals(0, Bowling.highScore);
		assertEquals(0, Bowling.highSeriesScore);
		assertEquals(0, Game.readScore(1));
		assertEquals(0, Game.readScore(2));
	}
}
