/*
 * An AWT toolbar panel that holds components in a left-aligned flow layout, offers a popup menu of
 * dispatch actions, and can fold itself into a thin grip strip. The popup trigger builds the menu
 * from items on first use; choosing an entry posts the matching action to the dispatcher's task
 * queue. A double click calls setEditable, which moves all children into hiddenComponents or back
 * and repacks the enclosing Frame. mapIndex and layoutHeight give the height the bar needs for a
 * width, and paintContent draws either the children or the folded strip.
 */
package app.ui;

import app.geometry.Settings2;

import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.apache.log4j.Logger;

public class Toolbar extends DoubleBufferedContainer implements
															MouseListener,
															ComponentContainer,
															IndexMapper {

	/**
	 * The bar is its own mouse listener for popup and double-click handling; showPopup reads
	 * items[0], so items needs at least one entry.
	 */
	public Toolbar(String id, DispatchAction[] i) {
		items = i;
		
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setBackground(Color.LIGHT_GRAY);
		addMouseListener(this);
		
		this.id = id;		
	}
	
	public Dimension getPreferredSize() {
		return preferredSize != null ? preferredSize : super.getPreferredSize();
	}

	/**
	 * Appends a SeparatorLine; existing components stay.
	 */
	public void clearComponents() {
		addComponent(new SeparatorLine());
	}
		
	public void refresh() {
		addComponent(new Spacer());		
	}


	/**
	 * Reports the folded state.
	 */
	public boolean isModified() {
		return collapsed;
	}

	public void addComponent(ComponentLike c) {
		// Null is ignored; any other value must be an AWT Component, or the cast throws
		// ClassCastException.
		if (c!=null) super.add((Component)c);						
	}

	/** The same as addComponent: the views add their own buttons so. */
	public void addButton(ComponentLike c) {
		addComponent(c);
	}

	/** A separator line between button groups; the same as clearComponents. */
	public void addSeparator() {
		clearComponents();
	}

	public void mousePressed(MouseEvent e) {
		// Both press and release are checked because platforms differ on which of the two carries
		// the popup trigger.
		if (e.isPopupTrigger()) {
			showPopup(e);	
		}
	}
	
	private void showPopup(final MouseEvent e) {
		if (popup == null) buildMenu();

		log.debug("ID = "+id+"; pup="+items[0].getKey());
		// The popup is attached to the owner frame each time it is shown, then displayed later at
		// the click position relative to the bar.
		ResourceImages.ownerFrame().add(popup);
				
		SwingUtil.invokeLater(new Runnable() {
			public void run() {
				log.debug("runner.run: show");
				popup.show(Toolbar.this, e.getX(), e.getY());				
			}
		});
	}

	private void buildMenu() {
		popup = new PopupMenu();
		for (int i=0; i< items.length; i++) {
			// Each iteration keeps its own final copy, so each listener posts its own action.
			final DispatchAction b = items[i];
			
			MenuItem item = new MenuItem(Messages.getName(b.getKey()));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					log.debug("item " + b.getKey() + " actionPerformed");						
					Dispatcher.taskQueue.post(DispatchAction2.obtain(b, null, false, null));
				}
			});
			popup.add(item);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopup(e);	
		}
	}

	public void mouseEntered(MouseEvent e) {  }
	public void mouseExited(MouseEvent e) {  }

	public void mouseClicked(MouseEvent e) {
		// A double click toggles folding: setEditable(true) folds the bar and setEditable(false)
		// unfolds it.
		if (e.getClickCount()==2 && toggleEnabled) {
			setEditable(!collapsed);
		}
	}

	public void setLayoutManager(LayoutManager lm) {
		// Always throws; the layout stays the FlowLayout that layoutHeight casts getLayout() to.
		throw new IllegalAccessError("cannot set layout on Toolbar");	
	}

	public void pack() {}
	
	public void addPanel(String name, ComponentLike c) {
		addComponent(c);
	}
	
	public String getTitle() {return id;}
	
	public synchronized void setEditable(boolean b) {
		// The early return on an unchanged state keeps hiddenComponents non-null exactly while the
		// bar is folded.
		if (collapsed == b) return;
		collapsed = b;
		
		if (!collapsed) {
			for (int i=0; i<hiddenComponents.length; i++) {
				add(hiddenComponents[i]);
			}
			hiddenComponents = null;
		} else {
			// Folding saves the children array and empties the bar; unfolding re-adds the children
			// in the saved order.
			hiddenComponents = getComponents();
			removeAll();						
		}
		
		// After invalidating, the nearest enclosing Frame is repacked so the new height takes
		// effect; without a Frame ancestor, only invalidate happens.
		invalidate();

		Component frame = this;
		while (frame != null && !(frame instanceof Frame))
			frame = frame.getParent();
			
		if (frame != null)	((Frame)frame).pack();
	}
			
	/**
	 * Converts a width into the height the bar needs: the wrapped layout height, or 7 when folded,
	 * matching the grip strip. With skinning, the result is rounded up to a multiple of 4, e.g. 30
	 * becomes 32.
	 */
	public int mapIndex(int h) {
		h = layoutHeight(h);					
		if (collapsed) h = 7;
		if (Settings2.skinned) h = ((h+3)/4)*4;
		return h;
		}
	
	public int getComponentCount() {
		return getComponents().length;
	}
		
	/**
	 * Simulates the FlowLayout wrap: each row starts at the insets plus one gap (8 here), a
	 * component that would cross the width starts a new row, and the row heights and gaps are
	 * summed. For width 100 and 40x20 buttons, two fit and x ends at 92; a third wraps, giving 22
	 * + 20 + 6 + 4 = 52. While folded, the hidden children are measured. An empty bar gives 0.
	 */
	public synchronized int layoutHeight(int width) {		
		int h = 0;
		
		int maxRowHeight = 0;
		
		int vgap = ((FlowLayout)getLayout()).getVgap();
		int hgap = ((FlowLayout)getLayout()).getHgap();
		
		Insets ins = getInsets();
		
		int x = ins.left+ins.right+hgap;
				
		Component[] cs = hiddenComponents == null ?
										 	getComponents() : 
									 		hiddenComponents;
									 		
		for(int i=0; i<cs.length; i++) {
			Dimension pref = cs[i].getPreferredSize();			
			
			if (x + pref.width > width) {
				x = ins.left+ins.right+hgap;
				h += maxRowHeight+vgap;				
				maxRowHeight = 0;					
			}
			
			x += pref.width+hgap;
			maxRowHeight = Math.max(maxRowHeight, pref.height);					
		}
		
		if (cs.length != 0) {
			h += maxRowHeight+ins.top+ins.bottom+2*vgap;
		}

		return h;
	}

	public void paintContent(Graphics g) {		
		Dimension d = getSize();		
		if (Settings2.skinned) {
			Settings2.paintStripes(g, d.width, d.height);
		} else {
			g.setColor(getBackground());			
			g.fillRect(0, 0, d.width, d.height);
			g.draw3DRect(0, 0, d.width-1, d.height-1, true);
		}
		
		// The folded strip is 7 pixels tall: a sunken frame with a staggered dot pattern, light
		// dots on odd rows and dark dots on even rows, one every 4 pixels.
		if(collapsed) {
			Color c = getBackground();
			int to = d.width-1;
			
			g.draw3DRect(0, 0, to, 6, false);
			
			g.setColor(c.brighter());

			for(int y=1; y<6; y+=2) {
				for(int x=(y+2)%4; x<to; x+=4)
					g.drawLine(x, y, x, y);
			}
			
			g.setColor(c.darker());
			
			for(int y=2; y<6; y+=2) {
				for(int x=(y+2)%4; x<to; x+=4)
					g.drawLine(x, y, x, y);
			}			
		} else {
			superPaint(g);
		} 
	}
		
	/**
	 * Calls paint directly, skipping the background clear that AWT's default update performs
	 * first.
	 */
	public void update(Graphics g) {
		paint(g);
	
	}

	static private final Logger log = 
		Logger.getLogger("cinderella.toolkit.toolbar");
	private DispatchAction[] items;
	private String id;
	private PopupMenu popup;
	private Dimension preferredSize;
	private boolean toggleEnabled = true;
	private Component[] hiddenComponents;
	private boolean collapsed;	  
	/**
	 * Fixed 3-pixel insets on every side; layoutHeight reads them through this method.
	 */
	public Insets getInsets() {
		return new Insets(3,3,3,3);
	}

}
