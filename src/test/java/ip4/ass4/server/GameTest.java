package ip4.ass4.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GameTest {

	/** Waits for the start delay and the first frame, in which the resting ball scores for right. */
	private static int[] firstFrame(Game game) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (game.isStarted() && game.getGameData()[7] == 1) {
				return game.getGameData();
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the game did not start");
	}

	private static void assertNotRunning(Game game) {
		try {
			game.getGameData();
			fail("getGameData should throw while the game is not running");
		} catch (TennisGameException e) {
			assertTrue(e.getMessage().contains("anna") && e.getMessage().contains("bertil"));
		}
	}

	@Test
	public void restingBallScoresForRightAndStopEndsTheGame() throws Exception {
		Game game = new Game("anna", "bertil");
		assertNotRunning(game);

		int[] data = firstFrame(game);
		assertEquals(0, data[6]);
		assertEquals(1, data[7]);
		assertArrayEquals(new int[] {520, 195}, new int[] {data[4], data[5]});

		game.stopGame();
		assertNotRunning(game);
	}

	@Test
	public void rightPlayerMovingLeftServesTheBall() throws Exception {
		Game game = new Game("anna", "bertil");
		game.setPlayerVelocity(190);
		game.setBallStartVelocity(150);
		game.setBallAcceleration(-25);
		game.setNewRot(150);
		game.setRotAcceleration(-20);
		game.setFramerate(25);
		firstFrame(game);

		game.playerMovement("bertil", new int[] {-1, 0});
		Thread.sleep(500);
		int x = game.getGameData()[4];
		assertTrue("the ball should have left the serve spot, x = " + x, x < 520);
		Thread.sleep(200);
		assertTrue(game.getGameData()[4] < x);
		game.stopGame();
	}
}
