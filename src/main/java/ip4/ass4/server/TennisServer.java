/*
 * Pairs remote players two at a time and answers their calls for the match they share. Each play
 * call hands out a new id; the first caller waits in waiting, and the next one gets a Game stored
 * under both ids and added as a listener of the control window. Every other method finds that Game
 * by the caller's id. All methods are synchronized, so the map and the waiting field change
 * together.
 */
package ip4.ass4.server;

import ip4.ass4.server.tennisinit.TennisInit;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * Spelservern. Parar ihop spelare två och två och kör en Game per match.
 * Nya matcher får kontrollfönstrets värden.
 *
 */
public class TennisServer extends UnicastRemoteObject implements RITennis {

	private GameVariableSetter gameVariableSetter;
	private Map<String, Game> games = new HashMap<>();
	/** Spelaren som väntar på en motståndare, eller null. */
	private String waiting = null;
	private int lastId = 0;

	public TennisServer(GameVariableSetter gameVariableSetter)
		throws RemoteException {
		super();
		this.gameVariableSetter = gameVariableSetter;
	}

	/**
	 * Startar kontrollfönstret och servern, i ett eget register på port 1099.
	 */
	public static void main(String[] args) throws Exception {
		GameVariableSetter gameVariableSetter = new GameVariableSetter();
		gameVariableSetter.setVisible(true);
		TennisServer server = new TennisServer(gameVariableSetter);
		Registry registry = LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
		registry.rebind("TennisServer", server);
		System.out.println("Tennis server: started");
	}

	public synchronized TennisInit play() {
		// Ids run player1, player2, and so on, because lastId is raised before use.
		String id = "player" + (++lastId);
		if (waiting == null) {
			waiting = id;
		} else {
			// The waiting player is passed first, and the tests expect that player on the left.
			Game game = new Game(waiting, id);
			games.put(waiting, game);
			games.put(id, game);
			// The game stays a listener until a stop call removes it.
			gameVariableSetter.addGameVariableListener(game);
			waiting = null;
		}
		return new TennisInit(id);
	}

	public synchronized void stop(String uid) {
		// Clearing waiting keeps the next joiner from being paired with a player who has left.
		if (uid.equals(waiting)) {
			waiting = null;
		}
		// Only the caller's entry goes. The opponent still maps to the stopped game, so their
		// getGameData throws from the game itself until they call stop too.
		Game game = games.remove(uid);
		if (game != null) {
			game.stopGame();
			gameVariableSetter.removeGameVariableListener(game);
		}
	}

	public synchronized boolean isOpponentFound(String uid) {
		return games.containsKey(uid);
	}

	public synchronized boolean isMatchStarted(String uid) {
		Game game = games.get(uid);
		return game != null && game.isStarted();
	}

	public synchronized void playerMovement(String uid, int[] params) {
		Game game = games.get(uid);
		if (game != null) {
			game.playerMovement(uid, params);
		}
	}

	public synchronized int[] getGameData(String uid)
		throws TennisGameException {
		Game game = games.get(uid);
		if (game == null) {
			// A player who is still waiting, or unknown, gets a message naming "nobody" as the
			// opponent.
			throw new TennisGameException(uid, "nobody");
		}
		return game.getGameData();
	}

	public synchronized String getSide(String uid) {
		Game game = games.get(uid);
		// A player without a game gets the empty string.
		return game == null ? "" : game.side(uid);
	}
}
