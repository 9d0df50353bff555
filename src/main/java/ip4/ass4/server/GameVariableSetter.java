/*
 * Keeps the server's adjustable game parameters in six sliders, passes each change to every
 * registered GameVariableListener, and stores the values in an XML file between runs. Building the
 * window creates the sliders. readVariables then loads gamevariables.xml from the working
 * directory into them. Closing the window runs saveVariables, which writes the current values back
 * to the same file. Each slider's change listener walks the shared listeners vector, calls one
 * setter on every listener, and then refreshes the value label beside the slider. A newly added
 * listener gets all six current values at once, so it does not depend on a later change event.
 */
package ip4.ass4.server;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Kontrollfönstret.
 *
 */
public class GameVariableSetter extends JFrame {
	/**
	 * Listeners are notified in insertion order. Duplicates are kept, so a listener added twice
	 * receives every setter call twice.
	 */
	private Vector listeners = new Vector();
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JLabel jLabel = null;
	private JSlider jSlider = null;
	private JLabel jLabel1 = null;
	private JSlider jSlider1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	private JLabel jLabel5 = null;
	private JSlider jSlider2 = null;
	private JSlider jSlider3 = null;
	private JSlider jSlider4 = null;
	private JSlider jSlider5 = null;
	private JLabel jLabel6 = null;
	private JLabel jLabel7 = null;
	private JLabel jLabel8 = null;
	private JLabel jLabel9 = null;
	private JLabel jLabel10 = null;
	private JLabel jLabel11 = null;

	public GameVariableSetter() {
		super();
		initialize();
	}

	/**
	 * Registers the listener and sends it all six current slider values right away, so it starts
	 * in step with the window even if no slider moves afterward.
	 */
	public void addGameVariableListener(GameVariableListener gvl) {
		listeners.add(gvl);
		gvl.setPlayerVelocity(jSlider.getValue());
		gvl.setBallStartVelocity(jSlider1.getValue());
		gvl.setBallAcceleration(jSlider2.getValue());
		gvl.setNewRot(jSlider3.getValue());
		gvl.setRotAcceleration(jSlider4.getValue());
		gvl.setFramerate(jSlider5.getValue());
	}

	/**
	 * Only the first occurrence is removed, so a listener added twice is still notified once per
	 * change after one removal.
	 */
	public void removeGameVariableListener(GameVariableListener gvl) {
		listeners.remove(gvl);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(703, 200);
		this.setContentPane(getJContentPane());

		// This runs after getJContentPane has created the sliders and value labels, and before any
		// listener can be registered. The stored values therefore only move the sliders and their
		// labels here. Listeners added later receive the values through addGameVariableListener.
		readVariables();

		this.setTitle("Tennis Server GUI");
		// EXIT_ON_CLOSE ends the process when the window closes. JFrame dispatches windowClosing
		// to its listeners before it applies the default close operation, so the save below runs
		// first.
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.addWindowListener(
			new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					saveVariables();
					System.out.println("Tennis server: stoped");
				}
			});
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Builds a three-column grid with one row per slider. Column 0 holds the description,
		// anchored right, column 1 holds the slider, and column 2 holds the current value,
		// anchored left. Each slider's change listener writes to its value label, so those labels
		// must exist before any slider value changes; the first change happens in readVariables.
		if (jPanel == null) {
			jLabel11 = new JLabel();
			jLabel10 = new JLabel();
			jLabel9 = new JLabel();
			jLabel8 = new JLabel();
			jLabel7 = new JLabel();
			jLabel6 = new JLabel();
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			jLabel5 = new JLabel();
			jLabel4 = new JLabel();
			jLabel3 = new JLabel();
			jLabel2 = new JLabel();
			jLabel1 = new JLabel();
			jLabel = new JLabel();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			// All description labels are anchored EAST with a 4-pixel left inset, so their text
			// lines up against the slider column.
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints6.insets = new Insets(0, 4, 0, 0);
			jLabel.setText("Rackethastighet (enheter/skeund");
			// weightx 1.0 with HORIZONTAL fill makes the slider column take all extra width when
			// the window is resized. The two label columns keep their preferred widths.
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.gridy = 0;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints8.insets = new Insets(0, 4, 0, 0);
			jLabel1.setText("Bollens grundhastighet (enheter/sekund)");
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.weightx = 1.0;
			gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.gridy = 2;
			gridBagConstraints10.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints10.insets = new Insets(0, 4, 0, 0);
			jLabel2.setText("Bollens acceleration (enheter/sekundkvadrat)");
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 3;
			gridBagConstraints11.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints11.insets = new Insets(0, 4, 0, 0);
			jLabel3.setText("Bollens grundrotation (varv/sekund)");
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 4;
			gridBagConstraints12.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints12.insets = new Insets(0, 4, 0, 0);
			jLabel4.setText("Bollens rotationsacceleration (varv/sekundkvadrat)");
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridy = 5;
			gridBagConstraints13.anchor = java.awt.GridBagConstraints.EAST;
			gridBagConstraints13.insets = new Insets(0, 4, 0, 0);
			jLabel5.setText("Uppdateringsfrkvens (uppdateringar/sekund)");
			gridBagConstraints14.gridx = 1;
			gridBagConstraints14.gridy = 2;
			gridBagConstraints14.weightx = 1.0;
			gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints15.gridx = 1;
			gridBagConstraints15.gridy = 3;
			gridBagConstraints15.weightx = 1.0;
			gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints16.gridx = 1;
			gridBagConstraints16.gridy = 4;
			gridBagConstraints16.weightx = 1.0;
			gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.gridx = 1;
			gridBagConstraints17.gridy = 5;
			gridBagConstraints17.weightx = 1.0;
			gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
			// Column 2 shows each slider's value; its change events keep it up to date.
			jLabel6.setText(getJSlider().getValue() + "");
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
			jLabel7.setText(getJSlider1().getValue() + "");
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
			jLabel8.setText(getJSlider2().getValue() + "");
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 3;
			gridBagConstraints3.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
			jLabel9.setText(getJSlider3().getValue() + "");
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 4;
			gridBagConstraints4.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints4.anchor = java.awt.GridBagConstraints.WEST;
			jLabel10.setText(getJSlider4().getValue() + "");
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.gridy = 5;
			gridBagConstraints5.insets = new Insets(0, 3, 0, 5);
			gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
			jLabel11.setText(getJSlider5().getValue() + "");
			// The order of adding does not affect placement, because each cell comes from its
			// constraints' gridx and gridy. Rows can be rearranged by editing those two values
			// alone.
			jPanel.add(jLabel, gridBagConstraints6);
			jPanel.add(getJSlider(), gridBagConstraints7);
			jPanel.add(jLabel1, gridBagConstraints8);
			jPanel.add(getJSlider1(), gridBagConstraints9);
			jPanel.add(jLabel2, gridBagConstraints10);
			jPanel.add(jLabel3, gridBagConstraints11);
			jPanel.add(jLabel4, gridBagConstraints12);
			jPanel.add(jLabel5, gridBagConstraints13);
			jPanel.add(getJSlider2(), gridBagConstraints14);
			jPanel.add(getJSlider3(), gridBagConstraints15);
			jPanel.add(getJSlider4(), gridBagConstraints16);
			jPanel.add(getJSlider5(), gridBagConstraints17);
			jPanel.add(jLabel6, gridBagConstraints);
			jPanel.add(jLabel7, gridBagConstraints1);
			jPanel.add(jLabel8, gridBagConstraints2);
			jPanel.add(jLabel9, gridBagConstraints3);
			jPanel.add(jLabel10, gridBagConstraints4);
			jPanel.add(jLabel11, gridBagConstraints5);
		}
		return jPanel;
	}

	/**
	 * This method initializes jSlider
	 *
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider() {
		if (jSlider == null) {
			jSlider = new JSlider();
			// The range is 10..400 with a start of 190. The value is set before the change
			// listener is attached, so this default never produces an event.
			jSlider.setMinimum(10);
			jSlider.setMaximum(400);
			jSlider.setValue(190);
			// Listeners are notified first and the value label second. JSlider fires while it is
			// being dragged, so listeners also see intermediate values, not only the final one.
			jSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// The shared vector is iterated without a copy. A listener must not add or
					// remove listeners from inside its setter, or the fail-fast iterator throws
					// ConcurrentModificationException.
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						GameVariableListener gvl =
							(GameVariableListener) it.next();
						gvl.setPlayerVelocity(jSlider.getValue());
					}
					jLabel6.setText(jSlider.getValue() + "");
				}
			});
		}
		return jSlider;
	}

	/**
	 * This method initializes jSlider1
	 *
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider1() {
		if (jSlider1 == null) {
			jSlider1 = new JSlider();
			jSlider1.setMinimum(10);
			jSlider1.setMaximum(500);
			jSlider1.setValue(150);
			jSlider1.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						GameVariableListener gvl =
							(GameVariableListener) it.next();
						gvl.setBallStartVelocity(jSlider1.getValue());
					}
					jLabel7.setText(jSlider1.getValue() + "");
				}
			});
		}
		return jSlider1;
	}

	/**
	 * This method initializes jSlider2
	 *
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider2() {
		if (jSlider2 == null) {
			jSlider2 = new JSlider();
			// The range is -50..50 with a start of -25. Negative values are passed on unchanged to
			// setBallAcceleration.
			jSlider2.setMinimum(-50);
			jSlider2.setMaximum(50);
			jSlider2.setValue(-25);
			jSlider2.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						GameVariableListener gvl =
							(GameVariableListener) it.next();
						gvl.setBallAcceleration(jSlider2.getValue());
					}
					jLabel8.setText(jSlider2.getValue() + "");
				}
			});
		}
		return jSlider2;
	}

	/**
	 * This method initializes jSlider3
	 *
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider3() {
		if (jSlider3 == null) {
			jSlider3 = new JSlider();
			// Only the maximum is set, so the minimum stays at JSlider's default of 0, giving
			// 0..500 with a start of 150.
			jSlider3.setMaximum(500);
			jSlider3.setValue(150);
			jSlider3.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						GameVariableListener gvl =
							(GameVariableListener) it.next();
						gvl.setNewRot(jSlider3.getValue());
					}
					jLabel9.setText(jSlider3.getValue() + "");
				}
			});
		}
		return jSlider3;
	}

	/**
	 * This method initializes jSlider4
	 *
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider4() {
		if (jSlider4 == null) {
			jSlider4 = new JSlider();
			jSlider4.setMinimum(-50);
			jSlider4.setMaximum(50);
			jSlider4.setValue(-20);
			jSlider4.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						GameVariableListener gvl =
							(GameVariableListener) it.next();
						gvl.setRotAcceleration(jSlider4.getValue());
					}
					jLabel10.setText(jSlider4.getValue() + "");
				}
			});
		}
		return jSlider4;
	}

	/**
	 * This method initializes jSlider5
	 *
	 * @return javax.swing.JSlider
	 */
	private JSlider getJSlider5() {
		if (jSlider5 == null) {
			jSlider5 = new JSlider();
			// No bounds are set, so this slider keeps JSlider's default range of 0..100 and starts
			// at 25. A value of 0 can be reached and is passed to setFramerate as it is.
			jSlider5.setValue(25);
			jSlider5.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					Iterator it = listeners.iterator();
					while (it.hasNext()) {
						GameVariableListener gvl =
							(GameVariableListener) it.next();
						gvl.setFramerate(jSlider5.getValue());
					}
					jLabel11.setText(jSlider5.getValue() + "");
				}
			});
		}
		return jSlider5;
	}

	/**
	 * Läser variabler från någon fil
	 * TODO; Generella värden vad gäller path osv.??
	 */
	protected void readVariables() {
		try {
			System.out.println("Tennis server: read variables");
			// The true flag turns on DTD validation. A file without a matching DOCTYPE, or with
			// content the DTD rejects, fails in build with a JDOMException before any slider is
			// set.
			SAXBuilder xmlbuild = new SAXBuilder(true);
			// The file name is relative, so it resolves against the process working directory.
			// saveVariables writes to the same name.
			Document d =
				xmlbuild.build(
					new FileReader(new File("gamevariables.xml")));

			// setValue clamps to the slider's range and fires a change event only when the value
			// differs. For example, a stored 600 becomes 400 on this 10..400 slider, and a stored
			// 190 equals the default and fires none. A missing element or a
			// non-numeric value is not caught here and leaves the constructor; sliders set before
			// it keep their new values.
			jSlider.setValue(
				Integer.parseInt(
					d
						.getRootElement()
						.getChild("playerVelocity")
						.getAttribute("value")
						.getValue()));

			jSlider1.setValue(
				Integer.parseInt(
					d
						.getRootElement()
						.getChild("ballStartVelocity")
						.getAttribute("value")
						.getValue()));

			jSlider2.setValue(
				Integer.parseInt(
					d
						.getRootElement()
						.getChild("ballAcceleration")
						.getAttribute("value")
						.getValue()));

			// Element names must stay paired with the same sliders as in saveVariables. Here
			// jSlider3 reads framerate, jSlider4 reads newRot and jSlider5 reads
			// setRotAcceleration, exactly as they are written there, so a saved file reloads into
			// the sliders it came from.
			jSlider3.setValue(
				Integer.parseInt(
					d
						.getRootElement()
						.getChild("framerate")
						.getAttribute("value")
						.getValue()));

			jSlider4.setValue(
				Integer.parseInt(
					d
						.getRootElement()
						.getChild("newRot")
						.getAttribute("value")
						.getValue()));

			jSlider5.setValue(
				Integer.parseInt(
					d
						.getRootElement()
						.getChild("setRotAcceleration")
						.getAttribute("value")
						.getValue()));
		} catch (FileNotFoundException e) {
			// A missing file only prints a warning. The sliders keep their defaults, and the file
			// is created by saveVariables when the window closes.
			System.out.println("VARNING:");
			System.out.println(e.getMessage());
			System.out.println("Filen kommer att skapas när TennisServer avslutas.");
		} catch (JDOMException e) {
			// Parse and validation errors are only printed. The document is built before any
			// slider is set, so startup continues with all six defaults.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sparar variabler till någon fil.
	 */
	protected void saveVariables() {
		System.out.println("Tennis server: save variables");
		// The document is rebuilt from the sliders every time, so the file ends up holding exactly
		// these six elements.
		Element root = new Element("gamevariables");
		// The DOCTYPE names the root element and a DTD system identifier. The written file passes
		// the validating read in readVariables only if that DTD can be resolved and accepts these
		// elements.
		DocType dt =
			new DocType(
				"gamevariables",
				"http://www.school.example/~student/ip4/4/gamevariables.dtd");
		Document d = new Document(root, dt);

		// Each value is written as a decimal string attribute, which readVariables parses back
		// with Integer.parseInt. For example, a slider at -25 is stored as the attribute value
		// -25.
		root.addContent(
			new Element("playerVelocity").setAttribute(
				"value",
				jSlider.getValue() + ""));
		root.addContent(
			new Element("ballStartVelocity").setAttribute(
				"value",
				jSlider1.getValue() + ""));
		root.addContent(
			new Element("ballAcceleration").setAttribute(
				"value",
				jSlider2.getValue() + ""));
		root.addContent(
			new Element("framerate").setAttribute(
				"value",
				jSlider3.getValue() + ""));
		root.addContent(
			new Element("newRot").setAttribute(
				"value",
				jSlider4.getValue() + ""));
		root.addContent(
			new Element("setRotAcceleration").setAttribute(
				"value",
				jSlider5.getValue() + ""));

		// Compact format drops indentation. readVariables looks elements up by name, so only the
		// elements and attributes matter.
		XMLOutputter outputter = new XMLOutputter(Format.getCompactFormat());
		File file = new File("gamevariables.xml");
		// FileWriter truncates any existing file and uses the platform default encoding.
		// try-with-resources closes the writer even when output fails. An IOException is only
		// printed, so a failed save may leave the file empty or partly written while shutdown
		// continues.
		try (FileWriter writer = new FileWriter(file)) {
			outputter.output(d, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
