/*
 * Paints the model's elements as text, one per line, over a highlight band at the model's current
 * index. The band is yellow while the model is active and green otherwise, brightened in both
 * cases. The panel registers itself as a listener when built, and onValue repaints it.
 * actionPerformed advances the model with next().
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class InfoPanel extends Component implements ActionListener,
		ComponentLike, IntListener {

	public ConstructionResult model;

	public InfoPanel(ConstructionResult model) {
		this.model = model;
		model.addListener(this);
	}

	public void paint(Graphics g) {
		g.setFont(Fonts.dialogFont);
		int ascent = Fonts.dialogAscent;
		int l = ascent + Fonts.dialogDescent;
		Vector items = model.getElements();
		int sel = model.getCurrentIndex();
		Color c = (model.isActive() ? Color.yellow : Color.green);
		g.setColor(c.brighter());
		// The band's top is sel * l + 1. For example, ascent 12 and descent 3 give l = 15, so sel
		// 2 puts a 600-wide band at y 31 with height 15.
		g.fillRect(0, sel * l + 1, 600, l);
		g.setColor(Color.black);
		for (int i = 0; i < items.size(); i++) 
			g.drawString(items.elementAt(i).toString(), 3, i * l + ascent);
	}

	public Dimension getPreferredSize() {
		// The height reserves one line more than the element count.
		return new Dimension(400, (model.getElements().size() + 1)
				* (Fonts.dialogAscent + Fonts.dialogDescent));
	}

	public void actionPerformed(ActionEvent e) {
		model.next();
	}

	public void onValue(int newv) {
		repaint();
	}
}
