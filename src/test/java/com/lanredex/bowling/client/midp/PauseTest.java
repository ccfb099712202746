package com.lanredex.bowling.client.midp;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 8: the pause menu and the quit confirmation, with the key codes the game reads. */
public class PauseTest {
	static void choose(int entry, int state) {
		Game.press(Canvas.DOWN, entry);
		Game.press(Canvas.FIRE);
		Game.waitForState(state);
	}

	@Test
	public void pauseMenuAndQuitConfirmation() throws Exception {
		Game.fresh();
		Game.newGame();
		Game.press(Canvas.FIRE);
		Game.waitForState(8);
		Game.meterMovesFrom((short) 0);

		Game.key(-22);
		assertEquals(17, Bowling.m_nGameState);
		short stopped = Game.meterStopped();

		choose(0, 8); // Continue
		Game.meterMovesFrom(stopped);

		Game.key(-22);
		choose(2, 4); // Help
		Game.press(Canvas.FIRE, 6);
		Game.waitForState(17);

		choose(3, 18); // Quit
		Game.key(-21);
		Game.waitForState(17);
		choose(3, 18);
		Game.key(-20);
		Game.waitForState(3);

		Game.newGame();
		Game.key(-22);
		choose(1, 3); // New Game
	}
}
