/*
 * Starts the server once through main, then drives it through the registry stub, covering pairing,
 * movement, stopping, and the control window's effect on a running game.
 */
package ip4.ass4.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip4.ass4.server.tennisinit.TennisInit;
import ip4.ass4.server.tennisinit.TennisInitEvent;
import ip4.ass4.server.tennisinit.TennisInitListener;

import java.awt.Frame;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the server as a user does, through main, and plays through the stub from the registry.
 */
public class TennisServerTest {

	private static RITennis server;

	@BeforeClass
	public static void startServer() throws Exception {
		// main creates the registry on port 1099, which succeeds only once per JVM, so this runs
		// once per class.
		TennisServer.main(new String[0]);
		server = (RITennis) LocateRegistry.getRegistry("localhost", Registry.REGISTRY_PORT)
			.lookup("TennisServer");
	}

	/** Records the events that a TennisInit listener hears, as "name id". */
	private static class Recorder implements TennisInitListener {
		/**
		 * A Vector, because listener calls may arrive on other threads; await copies it into an
		 * array before it scans.
		 */
		final List<String> events = new Vector<String>();

		public void noOpponent(TennisInitEvent event) {
			events.add("noOpponent " + event.getId());
		}

		public void opponentFound(TennisInitEvent event) {
			events.add("opponentFound " + event.getId());
		}

		public void matchStart(TennisInitEvent event) {
			events.add("matchStart " + event.getId());
		}

		String await(String name) throws InterruptedException {
			// Gives up after about ten seconds and names the events it did see.
			for (int i = 0; i < 100; i++) {
				for (String event : events.toArray(new String[0])) {
					if (event.startsWith(name + " ")) {
						return event.substring(name.length() + 1);
					}
				}
				Thread.sleep(100);
			}
			throw new AssertionError("no " + name + " in " + events);
		}
	}

	private static Recorder join() throws Exception {
		TennisInit init = server.play();
		Recorder recorder = new Recorder();
		init.addTennisInitListener(recorder, server);
		return recorder;
	}

	/** Two players join and wait for the first frame; returns the left and the right id. */
	private static String[] startMatch() throws Exception {
		Recorder first = join();
		Recorder second = join();
		// Each player's id comes from its own matchStart event.
		String[] ids = {first.await("matchStart"), second.await("matchStart")};
		for (Recorder recorder : new Recorder[] {first, second}) {
			List<String> events = recorder.events;
			String id = recorder.await("matchStart");
			// For each player, the last two events must be opponentFound followed by matchStart.
			assertEquals(Arrays.asList("opponentFound " + id, "matchStart " + id),
				events.subList(events.size() - 2, events.size()));
		}
		// Waits up to about five seconds for ball x to leave 300, the same first-frame test that
		// GameTest uses.
		for (int i = 0; server.getGameData(ids[0])[4] == 300; i++) {
			assertTrue("the game has no first frame", i < 50);
			Thread.sleep(100);
		}
		return ids;
	}

	@Test
	public void twoPlayersPlayUntilOneStops() throws Exception {
		String[] ids = startMatch();
		assertEquals("left", server.getSide(ids[0]));
		assertEquals("right", server.getSide(ids[1]));

		server.playerMovement(ids[0], new int[] {0, 1});
		Thread.sleep(500);
		// Moving the left paddle shows up in the right player's data, so both ids read one game.
		assertTrue(server.getGameData(ids[1])[1] > 175);

		// Stopping one player must end the game for the other, whose entry still exists.
		server.stop(ids[0]);
		try {
			server.getGameData(ids[1]);
			fail("the opponent's game should have ended");
		} catch (TennisGameException e) {
		}
		// Removes the second player's entry, so later tests are not affected.
		server.stop(ids[1]);
	}

	@Test
	public void aLonePlayerWhoStopsIsPairedWithNobody() throws Exception {
		String lone = join().await("noOpponent");
		assertFalse(server.isOpponentFound(lone));
		assertEquals("", server.getSide(lone));
		server.stop(lone);

		String second = join().await("noOpponent");
		// The third player pairs with second, not with lone, because stop cleared waiting.
		join();
		assertTrue(server.isOpponentFound(second));
		assertEquals("left", server.getSide(second));
		assertFalse(server.isOpponentFound(lone));
		server.stop(second);
	}

	@Test
	public void theControlWindowsPaddleSpeedReachesARunningGame() throws Exception {
		String[] ids = startMatch();
		// the first slider of the window is the paddle speed
		final JSlider playerVelocity = GameVariableSetterTest.sliders(
			findControlWindow().getContentPane(), new ArrayList<JSlider>()).get(0);
		final int before = playerVelocity.getValue();
		// The slider changes on the Swing thread, and listening games receive the new speed.
		SwingUtilities.invokeAndWait(() -> playerVelocity.setValue(10));
		try {
			server.playerMovement(ids[0], new int[] {0, 1});
			Thread.sleep(1000);
			int y = server.getGameData(ids[0])[1];
			// At speed 10 the paddle should move, but less than 25 in a second.
			assertTrue("paddle at y = " + y, y > 175 && y < 200);
		} finally {
			// the other tests' games get the window's speed too
			SwingUtilities.invokeAndWait(() -> playerVelocity.setValue(before));
			server.stop(ids[0]);
			server.stop(ids[1]);
		}
	}

	private static GameVariableSetter findControlWindow() {
		// Frame.getFrames returns the window that main made visible.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof GameVariableSetter && frame.isVisible()) {
				return (GameVariableSetter) frame;
			}
		}
		throw new AssertionError("the control window is not shown");
	}
}
