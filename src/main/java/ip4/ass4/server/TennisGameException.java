package ip4.ass4.server;

/**
 * Thrown by getGameData while the game between left and right is not running: before its start
 * delay has passed, and after stopGame.
 */
public class TennisGameException extends Exception {

	/**
	 * Both names go into the message; GameTest checks that each one appears.
	 */
	public TennisGameException(String left, String right) {
		super("The game between " + left + " and " + right + " is not running");
	}
}
