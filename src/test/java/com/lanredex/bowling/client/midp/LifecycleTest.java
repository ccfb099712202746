/*
 * Tests how the host pauses, resumes and ends the MIDlet, using MicroEmulator's MIDletAccess and
 * the thread list. One test pauses the game while the power meter moves and resumes it. The other
 * picks Exit from the menu and waits for the host to let go of the MIDlet and for the game loop to
 * end.
 */
package com.lanredex.bowling.client.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Jobs 9 and 10: the host pauses and resumes the MIDlet, and Exit hands it back to the host. */
public class LifecycleTest {
	private Bowling midlet;

	@Before
	public void atMainMenu() {
		midlet = Game.fresh();
	}

	/**
	 * Scans every live thread's stack for GameScreen.run, so the tests can tell whether the game
	 * loop runs without a reference to its thread.
	 */
	static boolean gameThreadRuns() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(Bowling.GameScreen.class.getName()) && frame.getMethodName().equals("run")) return true;
		return false;
	}

	@Test
	public void hostPauseStopsGameAndMeterAndStartCarriesOn() throws Exception {
		Game.newGame();
		Game.press(Canvas.FIRE);
		Game.waitForState(8);
		Game.meterMovesFrom((short) 0);

		MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
		host.pauseApp();
		// Checked right after pauseApp returns, with no wait, so the loop must have stopped within
		// the pause call itself.
		assertFalse("game thread stopped", gameThreadRuns());
		short stopped = Game.meterStopped();

		// The state must still be 8 after resuming, and FIRE must still take the power meter on to
		// state 9.
		host.startApp();
		assertEquals(8, Bowling.m_nGameState);
		Game.meterMovesFrom(stopped);
		Game.press(Canvas.FIRE);
		Game.waitForState(9);
	}

	@Test
	public void exitHandsTheMidletBackToTheHost() {
		Game.press(Canvas.UP); // wraps to Exit
		Game.press(Canvas.FIRE);
		Game.waitFor("host leaves the MIDlet", new Game.Condition() {
			public boolean holds() { return !(MIDletBridge.getCurrentMIDlet() instanceof Bowling); }
		});
		Game.waitFor("the game thread to end", new Game.Condition() {
			public boolean holds() { return !gameThreadRuns(); }
		});
	}
}
