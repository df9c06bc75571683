package app.ui;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * A small window that runs an animated algorithm loaded by name: Step lets it go on by one step,
 * Restart starts it anew, Run lets it go on by itself. Closing the window stops the algorithm.
 */
public class AlgorithmWindow {

	private final AnimatedAlgorithm algorithm;
	private final JFrame frame;

	private AlgorithmWindow(AnimatedAlgorithm algorithm) {
		this.algorithm = algorithm;
		frame = new JFrame(algorithm.getClass().getName());
		frame.getContentPane().setLayout(new FlowLayout());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		JButton step = new JButton(Localizer.lookup("Step"));
		step.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AlgorithmWindow.this.algorithm.step();
			}
		});
		JButton restart = new JButton(Localizer.lookup("Restart"));
		restart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AlgorithmWindow.this.algorithm.update();
			}
		});
		final JCheckBox run = new JCheckBox(Localizer.lookup("Run"), algorithm.animated);
		run.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				AlgorithmWindow.this.algorithm.animated = run.isSelected();
				if (run.isSelected())
					AlgorithmWindow.this.algorithm.step();
			}
		});
		frame.getContentPane().add(step);
		frame.getContentPane().add(restart);
		frame.getContentPane().add(run);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				AlgorithmWindow.this.algorithm.stop();
			}
		});
		frame.pack();
	}

	/**
	 * The window for the algorithm, which must already know its document (setup); the algorithm
	 * is started and waits at its first step.
	 */
	public static AlgorithmWindow create(AnimatedAlgorithm algorithm) {
		algorithm.start();
		algorithm.update();
		return new AlgorithmWindow(algorithm);
	}

	public void show() {
		frame.setVisible(true);
	}

	public void hide() {
		frame.setVisible(false);
	}

	public AnimatedAlgorithm getAlgorithm() {
		return algorithm;
	}
}
