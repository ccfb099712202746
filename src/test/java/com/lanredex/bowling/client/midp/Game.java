package com.lanredex.bowling.client.midp;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts the game in MicroEmulator's Headless host in this JVM and drives it as the
 * host does, through the canvas's key handler.
 */
class Game {
	static final long TIMEOUT_MS = 20000;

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
				return m instanceof Bowling && m != old && Display.getDisplay(m).getCurrent() instanceof Bowling.GS
						&& Bowling.m_nGameState == 3;
			}
		});
		return (Bowling) MIDletBridge.getCurrentMIDlet();
	}

	static Bowling.GS screen(Bowling midlet) {
		return (Bowling.GS) Display.getDisplay(midlet).getCurrent();
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!condition.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.yield();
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
