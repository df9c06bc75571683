package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The rows of a dialog laid out by position strings, as a dialog is built: measured once while
 * still empty (a named dialog packs itself when it is made), then filled and packed again.
 */
public class EasyLayoutTest {

	@Test
	public void aLastRowWithoutALineEndIsLaidOutToo() {
		JPanel dialog = new JPanel(new EasyLayout());
		dialog.getPreferredSize();
		JList list = new JList(new String[] { "Breadth-first search", "Euler tour" });
		JButton ok = new JButton("OK");
		dialog.add("cn", list);
		dialog.add("*C*", ok);

		Dimension size = dialog.getPreferredSize();
		assertTrue(size.height >= list.getPreferredSize().height + ok.getPreferredSize().height);
		dialog.setSize(size);
		dialog.doLayout();
		assertEquals(ok.getPreferredSize().height, ok.getHeight());
		assertTrue(ok.getWidth() >= ok.getPreferredSize().width);
		assertTrue(ok.getY() >= list.getY() + list.getHeight());
	}
}
