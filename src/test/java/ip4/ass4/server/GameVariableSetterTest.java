/*
 * Checks that the control window writes its six slider values to a file and reads them back into
 * the same sliders, and that it keeps its defaults when the file is missing or refused.
 */
package ip4.ass4.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The control window keeps its values between runs in gamevariables.xml, in the working directory.
 */
public class GameVariableSetterTest {

	/**
	 * The window's defaults, in slider order.
	 */
	private static final int[] DEFAULTS = {190, 150, -25, 150, -20, 25};

	private final File file = new File("gamevariables.xml");

	/**
	 * Deleting both before and after each test makes each test start with no saved file and leave
	 * none behind.
	 */
	@Before
	@After
	public void removeFile() {
		file.delete();
	}

	/** The six sliders in the window's order. */
	static List<JSlider> sliders(Container container, List<JSlider> found) {
		// A depth-first walk, so sliders come out in the order the window adds them, however
		// deeply they are nested.
		for (Component component : container.getComponents()) {
			if (component instanceof JSlider) {
				found.add((JSlider) component);
			} else if (component instanceof Container) {
				sliders((Container) component, found);
			}
		}
		return found;
	}

	private static int[] values(GameVariableSetter setter) {
		List<JSlider> sliders = sliders(setter.getContentPane(), new ArrayList<JSlider>());
		int[] values = new int[sliders.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = sliders.get(i).getValue();
		}
		// values closes the window, so a setter cannot be used after it.
		setter.dispose();
		return values;
	}

	@Test
	public void savedValuesAreReadBackOnTheirSliders() {
		GameVariableSetter setter = new GameVariableSetter();
		int[] changed = {300, 400, 10, 200, 30, 60};
		List<JSlider> sliders = sliders(setter.getContentPane(), new ArrayList<JSlider>());
		for (int i = 0; i < changed.length; i++) {
			sliders.get(i).setValue(changed[i]);
		}
		// Saving, then opening a fresh window, is the round trip under test.
		setter.saveVariables();
		setter.dispose();

		assertArrayEquals(changed, values(new GameVariableSetter()));
	}

	@Test
	public void aMissingOrInvalidFileLeavesTheDefaults() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to check for the warning printed when the file is absent.
		System.setOut(new PrintStream(printed, true));
		try {
			assertArrayEquals(DEFAULTS, values(new GameVariableSetter()));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("VARNING"));

		// ballStartVelocity lacks its value: the DTD refuses the file before any slider is set
		FileWriter writer = new FileWriter(file);
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE gamevariables SYSTEM \"http://www.school.example/~student/ip4/4/gamevariables.dtd\">\n"
			+ "<gamevariables><playerVelocity value=\"300\"/><ballStartVelocity/>"
			+ "<ballAcceleration value=\"0\"/><framerate value=\"0\"/><newRot value=\"0\"/>"
			+ "<setRotAcceleration value=\"0\"/></gamevariables>");
		writer.close();
		// A refused file must leave every slider at its default, including playerVelocity, whose
		// 300 is valid.
		assertArrayEquals(DEFAULTS, values(new GameVariableSetter()));
	}
}
