package com.lanredex.bowling.client.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 5, 6, 7 and 11: single games, series, the turkey and the high scores, played from the menu. */
public class GameTest {
	/** An aim that leaves two to four pins for the second ball. */
	static final int PARTIAL_AIM = 2688;
	/** An aim that sends the ball into the gutter, wide of every pin. */
	static final int WIDE_AIM = 3264;
	static int tenthFrameBalls;

	@Before
	public void atMainMenuWithoutHighScores() throws Exception {
		Game.fresh();
		Game.writeScores(0, 0);
		Game.restart();
	}

	/**
	 * Plays the rest of a game, the first ball of frames 1-9 at firstAim and the others for a
	 * strike, and checks that each frame ends on the score card and a second ball faces the pins
	 * left. Returns at the final card, with the game total.
	 */
	static int playToFinalCard(int firstAim) throws Exception {
		tenthFrameBalls = 0;
		for (;;) {
			int frame = Bowling.m_currentFrame;
			if (frame == 9) tenthFrameBalls++;
			Game.ball(Game.STRIKE_POWER, frame < 9 && Bowling.m_ballsThrownInFrame == 0 ? firstAim : Game.STRIKE_AIM, Game.STRIKE_SPIN);
			if (Bowling.m_nGameState == 7) {
				assertEquals("a frame ends on the card", frame, Bowling.m_currentFrame);
				int standing = 0;
				for (int i = 0; i < 10; i++) if (Bowling.m_pins[i].state == Pin.STATUS_UPRIGHT) standing++;
				assertEquals("second ball at the pins left", Bowling.m_pinsRemaining, standing);
				continue;
			}
			Game.waitForState(13);
			if (Bowling.m_currentFrame > 9) break;
			Game.press(Canvas.FIRE);
		}
		Game.press(Canvas.FIRE);
		// The game marks the final card before it draws it, so the whole card is the condition.
		Game.waitFor("final card with the total and the game rating", new Game.Condition() {
			public boolean holds() {
				int total = Bowling.m_currentGameScore;
				try {
					return Bowling.m_currentFrame == 0 && String.valueOf(total).equals(Game.field(Game.screen(), "scoreText"))
							&& Game.screen().ChooseGameStatusMessage(total).equals(Game.field(Game.screen(), "statusMessage"));
				} catch (Exception e) { throw new RuntimeException(e); }
			}
		});
		assertEquals(13, Bowling.m_nGameState);
		return Bowling.m_currentGameScore;
	}

	static void tap(int gameAction, int times) {
		int code = Game.screen().getKeyCode(gameAction);
		for (int i = 0; i < times; i++) {
			Game.screen().keyPressed(code);
			Game.screen().keyReleased(code);
		}
	}

	@Test
	public void singleGameFromMenuToFinalCard() throws Exception {
		Game.newGame();
		assertEquals(-1, Bowling.m_currentGame);
		tap(Canvas.LEFT, 40);
		assertEquals(Physics.LEFTMOST_LAUNCH_POINT, Bowling.m_ball.pos.x);
		tap(Canvas.RIGHT, 70);
		assertEquals(Physics.RIGHTMOST_LAUNCH_POINT, Bowling.m_ball.pos.x);
		tap(Canvas.LEFT, (Physics.RIGHTMOST_LAUNCH_POINT - Physics.STARTING_BALL_POS_X) / 64);

		// Wide of every pin: nothing but the launch sets the ball's speed along the lane.
		Game.launch(Game.STRIKE_POWER, WIDE_AIM);
		// The game enters the spin state before it sets the launch velocity.
		Game.waitFor("the ball launched right, toward the aim", new Game.Condition() {
			public boolean holds() { return Bowling.m_ball.velocity.x > 0; }
		});
		Ball ball = Bowling.m_ball;
		assertTrue("aimed right of the start", ball.aim > ball.starting_x);
		Game.spin(Game.STRIKE_SPIN);
		Game.rolled();
		assertEquals("second ball at all ten pins", 10, Bowling.m_pinsRemaining);
		int speed = Physics.BALL_VEL_MIN + (Physics.BALL_VEL_MAX - Physics.BALL_VEL_MIN) * Bowling.m_power / 6464;
		assertEquals("power sets the speed", speed, -ball.velocity.y, speed * 0.03 + 2);
		Game.strike(); // the gutter took the first ball's spin; this one stays on the lane
		assertTrue("stopped right of the middle mark, spins right", ball.spin > 0);
		Game.waitForState(13);
		Game.press(Canvas.FIRE);

		int total = playToFinalCard(PARTIAL_AIM);
		int tenth = Bowling.m_ballsThrown - tenthFrameBalls;
		int bonus = Bowling.m_score[tenth] == 10 || Bowling.m_score[tenth] + Bowling.m_score[tenth + 1] == 10 ? 1 : 0;
		assertEquals("tenth frame balls", 2 + bonus, tenthFrameBalls);
		Game.press(Canvas.FIRE);
		Game.waitForState(3);
		assertEquals(total, Bowling.highScore);
		assertEquals(total, Game.readScore(1));
	}

	@Test
	public void seriesOfThreeGamesShowsTheSeriesScreenAndTotal() throws Exception {
		Game.press(Canvas.DOWN);
		Game.press(Canvas.FIRE);
		Game.waitForState(16);
		Game.press(Canvas.FIRE);
		int series = 0;
		for (int game = 0; game < 3; game++) {
			int total = playToFinalCard(Game.STRIKE_AIM);
			series += total;
			Game.press(Canvas.FIRE);
			Game.waitForState(15);
			assertEquals(game, Bowling.m_currentGame);
			assertEquals(total, Bowling.m_gameScore[game]);
			Game.press(Canvas.FIRE);
			Game.waitForState(game < 2 ? 7 : 3);
		}
		assertEquals(series, Bowling.m_gameScore[0] + Bowling.m_gameScore[1] + Bowling.m_gameScore[2]);
		assertEquals(series, Bowling.highSeriesScore);
		assertEquals(series, Game.readScore(2));
	}

	@Test
	public void threeStrikesShowTheTurkeyWhichHandsOverToTheCard() {
		Game.newGame();
		for (int i = 0; i < 2; i++) {
			Game.strike();
			Game.waitForState(13);
			assertEquals("no turkey yet", 0, Bowling.meterValue);
			Game.press(Canvas.FIRE);
		}
		Game.strike();
		Game.waitForState(13);
		assertEquals("the turkey ran to its end", 50, Bowling.meterValue);
		assertEquals(30, Bowling.m_currentGameScore);
	}

	@Test
	public void beatenHighScoreComesBackFromTheRecordStore() throws Exception {
		Game.writeScores(100, 200);
		Game.restart();
		Game.newGame();
		final int total = playToFinalCard(Game.STRIKE_AIM);
		Game.press(Canvas.FIRE);
		Game.waitForState(3);
		Game.restart();
		Game.waitFor("high score from the record store", new Game.Condition() {
			public boolean holds() { return Bowling.highScore == total; }
		});
		assertEquals(200, Bowling.highSeriesScore);
	}
}
