/*
 * Checks the rules for scoring, physics and the meter by calling the game's static members
 * directly, while the host keeps the MIDlet paused so the game loop does not run alongside the
 * tests. The scoring tests fake each ball by marking pins dead and then calling TermTopViewScreen,
 * which sets the frame, the score and the next state. The physics tests place the pins and the
 * ball by hand and run one collision or integration step. All the tests share one MIDlet's static
 * state, so each test resets what it reads.
 */
package com.lanredex.bowling.client.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The rules the games rest on: scoring, the ball's and the pins' physics and the meters, run on
 * the game's own state and screen while the host has the MIDlet paused.
 */
public class RulesTest {
	static Bowling.GameScreen screen;

	@BeforeClass
	public static void pausedGame() {
		Bowling midlet = Game.start();
		screen = Game.screen();
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
	}

	/**
	 * m_currentGame of -1 is the value a single game has in GameTest, as opposed to a series.
	 */
	static void newGame() {
		Bowling.m_currentGame = -1;
		Bowling.m_ballsThrown = Bowling.m_pinsRemaining = Bowling.m_currentFrame = Bowling.m_ballsThrownInFrame = 0;
	}

	/** One ball that knocks down that many of the standing pins, ended as the top view ends it. */
	static void roll(int knocked) {
		// The flag is true when no pin is left standing from the ball before, as at the start of a
		// frame.
		Physics.Physics_ResetPins(Bowling.m_pinsRemaining == 0);
		// Marks the lowest-indexed upright pins dead; knocked must not exceed the number standing,
		// or i runs past the ten pins.
		for (int i = 0; knocked > 0; i++)
			if (Bowling.m_pins[i].state == Pin.STATUS_UPRIGHT) { Bowling.m_pins[i].state = Pin.STATUS_DEAD; knocked--; }
		screen.TermTopViewScreen();
	}

	static void gutterFrames(int frames) {
		newGame();
		// Two gutter balls per frame, so the game reaches frame index frames with a total of 0.
		for (int i = 0; i < 2 * frames; i++) roll(0);
	}

	@Test
	public void frameTotalsAddSpareAndStrikeBonuses() {
		newGame();
		roll(10);
		assertEquals("a strike ends the frame on the card", 13, Bowling.m_nGameState);
		assertEquals("its total waits for two balls", 0, Bowling.m_currentGameScore);
		roll(3);
		assertEquals("second ball", 7, Bowling.m_nGameState);
		assertEquals(7, Bowling.m_pinsRemaining);
		// A strike followed by 3 and 4: the first frame is 10+3+4 = 17 and the second is 7, so the
		// total is 24.
		roll(4);
		assertEquals(17 + 7, Bowling.m_currentGameScore);
		roll(6);
		roll(4);
		assertEquals("a spare's total waits for one ball", 24, Bowling.m_currentGameScore);
		roll(5);
		roll(0);
		// The spare 6,4 scores 10+5 = 15 and the open frame 5,0 scores 5, for 44 after four
		// frames, so the frame index is 4.
		assertEquals(24 + 15 + 5, Bowling.m_currentGameScore);
		assertEquals(4, Bowling.m_currentFrame);
	}

	@Test
	public void tenthFrameGivesExtraBallsForStrikeAndSpareOnly() {
		gutterFrames(9);
		roll(10);
		roll(10);
		// Frames count from zero, so frame 9 is the tenth; two strikes there still leave a third
		// ball.
		assertEquals(9, Bowling.m_currentFrame);
		roll(10);
		assertEquals("three strikes in a row: turkey", 14, Bowling.m_nGameState);
		// The total is checked only after InitScoreScreen, the step the turkey hands over to.
		screen.InitScoreScreen();
		assertEquals(30, Bowling.m_currentGameScore);
		// Eighteen gutter balls plus three strikes make 21 balls, and 30 points.
		assertEquals(21, Bowling.m_ballsThrown);

		gutterFrames(9);
		roll(9);
		roll(1);
		assertEquals(9, Bowling.m_currentFrame);
		roll(5);
		// The spare 9,1 earns one more ball: 10+5 = 15, and the frame index moves past 9 to 10,
		// which ends the game.
		assertEquals(10, Bowling.m_currentFrame);
		assertEquals(15, Bowling.m_currentGameScore);

		gutterFrames(9);
		roll(3);
		roll(4);
		assertEquals(10, Bowling.m_currentFrame);
		// An open tenth frame, 3+4 = 7, gets no third ball, so 18+2 = 20 balls.
		assertEquals(20, Bowling.m_ballsThrown);
		assertEquals(7, Bowling.m_currentGameScore);
	}

	/**
	 * Puts every pin out of play and parks the ball at DEACTIVATE_POSITION with no speed, so a
	 * step sees only what the test places.
	 */
	static void clearLane() {
		for (int i = 0; i < 10; i++) place(i, 0, 0, Pin.STATUS_DEAD);
		Bowling.m_ball.pos.x = 0;
		Bowling.m_ball.pos.y = Physics.DEACTIVATE_POSITION;
		Bowling.m_ball.velocity.x = Bowling.m_ball.velocity.y = 0;
	}

	static Pin place(int i, int x, int y, short state) {
		Pin p = Bowling.m_pins[i];
		p.pos.x = (short) x;
		p.pos.y = (short) y;
		p.state = state;
		// Zeroes motion, spin, facing and uprightness so each placed pin starts at rest.
		p.velocity.x = p.velocity.y = p.rotV = p.facing = p.uprightness = 0;
		return p;
	}

	@Test
	public void flyingPinTopKnocksAStandingPinOverAndASlowOneOnlyStartsAWobble() {
		// Two passes, speed 100 and then 10 (100 - 90), one on each side of the speed at which the
		// top knocks a pin over.
		for (int speed = 100; speed >= 10; speed -= 90) {
			clearLane();
			Pin flying = place(0, 1000, 3000, Pin.STATUS_FLYING);
			flying.facing = 8 << 4; // top toward +x
			flying.velocity.x = (short) speed;
			// The standing pin sits OFFSET_PIN_TOP ahead along x, where the top of a pin facing +x
			// reaches.
			Pin standing = place(1, 1000 + Physics.OFFSET_PIN_TOP, 3000, Pin.STATUS_UPRIGHT);
			Physics.Physics_CollisionDetection();
			if (speed == 100) {
				assertEquals("knocked over by the top", Pin.STATUS_FLYING, standing.state);
				assertTrue(standing.velocity.x > 0);
			} else {
				assertEquals("only wobbles", Pin.STATUS_SPINNING, standing.state);
				assertEquals("the slow pin stops", 0, flying.velocity.x);
			}
		}

		clearLane();
		Pin flying = place(0, 2000, 3000, Pin.STATUS_FLYING);
		flying.facing = 28 << 4; // top toward -x, -y
		flying.velocity.x = flying.velocity.y = -70;
		int reach = Bowling.PinOffsetTable[4][0]; // the top's scaled reach along each axis at 45 degrees
		// Placed reach units below the flying pin on both axes, so it meets a top pointing toward
		// -x and -y.
		Pin standing = place(1, 2000 - reach, 3000 - reach, Pin.STATUS_UPRIGHT);
		Physics.Physics_CollisionDetection();
		assertEquals("knocked over by the top pointing up-left", Pin.STATUS_FLYING, standing.state);
	}

	@Test
	public void ballSendsAPinFlyingAheadAndSlowsDown() {
		clearLane();
		// Pin and ball share x = 2560; the ball starts 600 units behind the pin and moves toward
		// it at -256, close enough that one step registers the hit.
		Pin pin = place(9, 2560, 4000, Pin.STATUS_UPRIGHT);
		Bowling.m_ball.pos.x = 2560;
		Bowling.m_ball.pos.y = 4600;
		Bowling.m_ball.velocity.y = -256;
		Physics.Physics_CollisionDetection();
		assertEquals(Pin.STATUS_FLYING, pin.state);
		assertEquals(Pin.UPRIGHTNESS_FALLEN, pin.uprightness);
		assertTrue("pin driven ahead, faster than the ball", pin.velocity.y < -256);
		assertTrue("ball slowed", Bowling.m_ball.velocity.y > -256 && Bowling.m_ball.velocity.y < 0);
	}

	@Test
	public void pinLeavesTheLaneIntoTheGutterAndOffTheEnd() {
		clearLane();
		// One unit beyond LANE_WIDTH_FP_PIXEL + 2*RADIUS_GUTTER - RADIUS_BALL, so one step at x
		// speed 50 leaves the lane.
		Pin pin = place(0, Physics.LANE_WIDTH_FP_PIXEL + 2 * Physics.RADIUS_GUTTER - Physics.RADIUS_BALL + 1, 2000, Pin.STATUS_FLYING);
		pin.velocity.x = 50;
		Physics.Physics_EulerIntegrate();
		assertEquals(Pin.STATUS_OFFLANE, pin.state);
		// At most 100 steps, until the sideways speed stops; the pin must rest on the gutter's
		// centre line.
		for (int i = 0; i < 100 && pin.velocity.x != 0; i++) Physics.Physics_EulerIntegrate();
		assertEquals("in the middle of the gutter", Physics.LANE_WIDTH_FP_PIXEL + Physics.RADIUS_GUTTER, pin.pos.x);

		clearLane();
		// One unit beyond a base radius past y = 0, lying down.
		pin = place(0, 2560, -Physics.RADIUS_PIN_BASE - 1, Pin.STATUS_FLYING);
		pin.uprightness = Pin.UPRIGHTNESS_FALLEN;
		// Eight steps for the fallen pin to stand back up past the end; the ninth step retires it.
		for (int i = 0; i < 8; i++) Physics.Physics_EulerIntegrate();
		assertEquals("rights itself past the end", Pin.STATUS_SPINNING_OFFLANE, pin.state);
		Physics.Physics_EulerIntegrate();
		assertEquals(Pin.STATUS_DEAD, pin.state);
	}

	@Test
	public void meterBouncesAtBothEnds() {
		// The asserts describe a bounce: with buttonFlag cleared, the overshoot past an end comes
		// back as distance from that end. So MAX-100 ends at MAX-400 and 100 ends at 400, and each
		// reverses the direction.
		Bowling.buttonFlag = false;
		Bowling.meterDir = 1;
		Bowling.meterValue = (short) (Phone.POWER_METER_MAX_VALUE - 100);
		Bowling.AdjustMeterValue(Phone.POWER_METER_SPEED, (short) 0, Phone.POWER_METER_MAX_VALUE);
		assertEquals(Phone.POWER_METER_MAX_VALUE - 400, Bowling.meterValue);
		assertEquals(-1, Bowling.meterDir);
		Bowling.meterValue = 100;
		Bowling.AdjustMeterValue(Phone.POWER_METER_SPEED, (short) 0, Phone.POWER_METER_MAX_VALUE);
		assertEquals(400, Bowling.meterValue);
		assertEquals(1, Bowling.meterDir);
	}
}
