package com.lanredex.bowling.client.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts the game in MicroEmulator's Headless host in this JVM and drives it as the
 * host does, through the canvas's key handler.
 */
class Game {
	static final long TIMEOUT_MS = 20000;
	/**
	 * How long a person takes to press a key after the screen changes, and holds it down: the game
	 * clears a press that comes while it enters a state, and the menus act when the key is let go.
	 */
	static final long HOLD_MS = 80;

	interface Condition { boolean holds(); }

	/** Starts the MIDlet and waits for the main menu. */
	static Bowling start() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", Bowling.class.getName()});
		return menu(null);
	}

	/** Starts the MIDlet again in the same host, as its launcher does, and waits for the main menu. */
	static Bowling restart() {
		MIDlet old = MIDletBridge.getCurrentMIDlet();
		((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return menu(old);
	}

	private static Bowling menu(final MIDlet old) {
		waitFor("main menu", new Condition() {
			public boolean holds() {
				MIDlet m = MIDletBridge.getCurrentMIDlet();
				if (!(m instanceof Bowling) || m == old || !(Display.getDisplay(m).getCurrent() instanceof Bowling.GameScreen)) return false;
				// The state may still be the old MIDlet's; the new screen clears bAccessScores in its
				// menu, once it has read the stored scores.
				try {
					return Bowling.m_nGameState == 3 && !((Boolean) field(Display.getDisplay(m).getCurrent(), "bAccessScores"));
				} catch (Exception e) { throw new RuntimeException(e); }
			}
		});
		return (Bowling) MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the MIDlet the first time, and again in the same host after that: a fresh game at its menu. */
	static Bowling fresh() {
		return MIDletBridge.getMicroEmulator() == null ? start() : restart();
	}

	static Bowling.GameScreen screen() {
		return (Bowling.GameScreen) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	/** Presses and lets go the key of a game action (Canvas.UP, Canvas.FIRE, ...). */
	static void press(int gameAction) {
		key(screen().getKeyCode(gameAction));
	}

	/** Presses and lets go a key by its key code, as the host sends it. */
	static void key(int keyCode) {
		Bowling.GameScreen screen = screen();
		sleep(HOLD_MS);
		screen.keyPressed(keyCode);
		sleep(HOLD_MS);
		screen.keyReleased(keyCode);
	}

	private static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	/** From the main menu's Game entry (or Series) through the help screen to placing the first ball. */
	static void newGame() {
		press(Canvas.FIRE);
		waitForState(16);
		press(Canvas.FIRE);
		waitForState(7);
	}

	static void meterMovesFrom(final short value) {
		waitFor("meter moving", new Condition() {
			public boolean holds() { return Bowling.meterValue != value; }
		});
	}

	/** Asserts that the meter stays where it is over six of its timer's ticks, and returns its value. */
	static short meterStopped() {
		short stopped = Bowling.meterValue;
		sleep(300);
		assertEquals("meter stopped", stopped, Bowling.meterValue);
		return stopped;
	}

	/** Power, aim and spin that, stopped near these values from the middle of the lane, knock all ten pins. */
	static final int STRIKE_POWER = 3000, STRIKE_AIM = 2304, STRIKE_SPIN = 3500;

	/**
	 * From the ball's placement, stops the power and aim meters near the given values, as a person
	 * times them, which launches the ball; the game then waits on the spin meter.
	 */
	static void launch(final int power, final int aim) {
		waitForState(7);
		press(Canvas.FIRE);
		stopMeter(8, new Condition() {
			public boolean holds() { return Math.abs(Bowling.meterValue - power) < 250; }
		});
		stopMeter(9, new Condition() {
			public boolean holds() { return Math.abs(Bowling.m_ball.aim - aim) < 96; }
		});
	}

	/** Stops the spin meter, which starts the roll. */
	static void spin(final int spin) {
		stopMeter(10, new Condition() {
			public boolean holds() { return Math.abs(Bowling.meterValue - spin) < 250; }
		});
	}

	/** Plays one ball from its placement, and waits for the roll to end. */
	static void ball(int power, int aim, int spin) {
		launch(power, aim);
		spin(spin);
		rolled();
	}

	/** Waits for the roll to end: on the next ball, the score card or the turkey. */
	static void rolled() {
		waitFor("the roll to end", new Condition() {
			public boolean holds() { int s = Bowling.m_nGameState; return s == 7 || s == 13 || s == 14; }
		});
	}

	static void strike() {
		ball(STRIKE_POWER, STRIKE_AIM, STRIKE_SPIN);
	}

	/** Presses FIRE as the meter reaches its mark, and lets go once the game has taken it. */
	private static void stopMeter(final int state, Condition at) {
		waitForState(state);
		waitFor("meter of state " + state, at);
		int fire = screen().getKeyCode(Canvas.FIRE);
		screen().keyPressed(fire);
		waitFor("state after " + state, new Condition() {
			public boolean holds() { return Bowling.m_nGameState != state; }
		});
		screen().keyReleased(fire);
	}

	static void press(int gameAction, int times) {
		for (int i = 0; i < times; i++) press(gameAction);
	}

	/** Reads a private field of the game, for what the screen shows but no other member holds. */
	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what + ", in state " + Bowling.m_nGameState, System.currentTimeMillis() < end);
			sleep(1);
		}
	}

	static void waitForState(final int state) {
		waitFor("state " + state, new Condition() {
			public boolean holds() { return Bowling.m_nGameState == state; }
		});
	}

	/** Writes the two high-score records the way the game keeps them. */
	static void writeScores(int score, int series) throws Exception {
		try { RecordStore.deleteRecordStore("LANREDEXBowling"); } catch (Exception e) { }
		RecordStore rs = RecordStore.openRecordStore("LANREDEXBowling", true);
		rs.addRecord(bytes(score), 0, 4);
		rs.addRecord(bytes(series), 0, 4);
		rs.closeRecordStore();
	}

	/** Reads record 1 (high score) or 2 (high series) from the game's record store. */
	static int readScore(int record) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("LANREDEXBowling", false);
		byte[] b = rs.getRecord(record);
		rs.closeRecordStore();
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	private static byte[] bytes(int v) {
		return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
	}
}
