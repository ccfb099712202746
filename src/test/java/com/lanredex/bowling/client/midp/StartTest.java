package com.lanredex.bowling.client.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 1: loading and both splash screens lead to the main menu with the stored high scores. */
public class StartTest {
	@Test
	public void startShowsMenuWithStoredHighScores() throws Exception {
		Bowling first = Game.start();
		assertNotNull("loading screen loaded the last image", first.IDB_HELP);
		Game.writeScores(123, 456);
		Game.restart();
		Game.waitFor("stored high scores", new Game.Condition() {
			public boolean holds() { return Bowling.highScore == 123 && Bowling.highSeriesScore == 456; }
		});
		assertEquals(3, Bowling.m_nGameState);
	}
}
