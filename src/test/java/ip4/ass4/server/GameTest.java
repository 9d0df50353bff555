/*
 * Runs Game directly, without the server, to check when its data can be read and that a left
 * player's move serves the ball.
 */
package ip4.ass4.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class GameTest {

	/** Waits for the start delay and the first frame, which moves the ball to the serve spot. */
	private static int[] firstFrame(Game game) throws Exception {
		for (int i = 0; i < 100; i++) {
			// Polls up to 100 times 100 ms, about ten seconds, treating ball x (index 4) of 300 as
			// "no frame yet".
			if (game.isStarted() && game.getGameData()[4] != 300) {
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
	public void aMatchStartsAtLoveAndStopEndsTheGame() throws Exception {
		Game game = new Game("anna", "bertil");
		// A game stopped before its delay ran out must still be not running after the other game
		// has started.
		Game leftEarly = new Game("anna", "bertil");
		leftEarly.stopGame();
		assertNotRunning(game);

		int[] data = firstFrame(game);
		// Elements 4 to 7 should be the serve spot 100, 200 and, going by the test name, a score
		// of 0 to 0.
		assertArrayEquals(new int[] {100, 200, 0, 0}, Arrays.copyOfRange(data, 4, 8));
		assertNotRunning(leftEarly);

		game.stopGame();
		assertNotRunning(game);
	}

	@Test
	public void leftPlayerMovingRightServesTheOpeningBall() throws Exception {
		Game game = new Game("anna", "bertil");
		game.setPlayerVelocity(190);
		game.setBallStartVelocity(150);
		game.setBallAcceleration(-25);
		game.setNewRot(150);
		game.setRotAcceleration(-20);
		game.setFramerate(25);
		firstFrame(game);

		// {1, 0} from the left player is the move that serves; index 7 staying 0 means no point
		// was scored during the serve.
		game.playerMovement("anna", new int[] {1, 0});
		Thread.sleep(500);
		int x = game.getGameData()[4];
		assertTrue("the ball should have left the serve spot, x = " + x, x > 100);
		Thread.sleep(200);
		assertTrue(game.getGameData()[4] > x);
		assertEquals(0, game.getGameData()[7]);
		game.stopGame();
	}
}
