/*
 * Runs a pop-up flow menu that edits attributes of the kernel's selected elements. A mouse release
 * rebuilds the menu from the current selection and opens it at the pointer, and an overlay layer
 * paints it. Moves and clicks go to the menu until it closes, and then the layer is removed. Each
 * attribute becomes a node whose children a visitor derives from the attribute's parameter type as
 * preset values; choosing one writes that value to the selection through the dispatcher.
 */
package de.telnetec.toolkit.flowmenu;

import app.ui.AbstractMode;
import app.ui.AttributeIndex;
import app.ui.AttributeName;
import app.ui.BooleanParameter;
import app.ui.BooleanValue;
import app.ui.Model;
import app.ui.ColorItem;
import app.ui.DoubleRangeParameter;
import app.ui.DoubleValue;
import app.ui.DrawContext;
import app.ui.EnumProperty;
import app.ui.ExerciseNameAttribute;
import app.ui.FlatElement;
import app.ui.IndexedColorType;
import app.ui.IntegerValue;
import app.ui.LabelElement;
import app.ui.LabeledShape;
import app.ui.Localizer;
import app.ui.NodeVisitor;
import app.ui.NodeNavigator;
import app.ui.PaintLayer;
import app.ui.ParameterVisitor;
import app.ui.RangedProperty;
import app.ui.ReadOnlyString;
import app.ui.SelectionAttribute;
import app.ui.StyledElement;
import app.ui.TextValue;
import app.ui.TreeNode;
import app.ui.Undoable;
import app.ui.Value;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.AbstractList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class FlowMenuInspector extends AbstractMode {
	private static final Logger log = Logger.getLogger("de.telnetec.toolkit.flowmenu.FlowMenuInspector");

	/**
	 * Rebuilt with every menu, so the ValueSetter nodes write to the selection as it was when the
	 * menu opened.
	 */
	private AttributeIndex selection;
	/**
	 * Null before the first release, and again once isExclusive sees the menu closed.
	 */
	private NodeNavigator menu;
	/**
	 * Formats DoubleRangeParameter presets with at most two decimals; 0.3333 shows as 0.33.
	 */
	private DecimalFormat format = new DecimalFormat("0.##");

	public void mousePressed(MouseEvent evt, Vec v, DrawContext dc) {
		// Only a menu that has already closed removes its overlay here; an open menu is driven by
		// mouseMoved and mouseClicked.
		if (menu != null && !menu.isActive()) {
			dc.removeDrawable(overlayHinter);
			dc.repaint();
		}
	}
	public void mouseReleased(MouseEvent evt, Vec v, DrawContext dc) {
		// Ignored while a menu is open, so a release during navigation does not rebuild it.
		if (menu != null && menu.isActive())
			return;

		rebuildMenu();

		// The position is stored before the layer is added, so the first overlay paint draws the
		// menu at the release point.
		overlayHinter.x = evt.getX();
		overlayHinter.y = evt.getY();
		dc.addDrawable(overlayHinter);
		menu.start(evt.getX(), evt.getY());
		dc.repaint();
	}

    /**
     * Creates one top-level node per attribute group plus a title node at index 0, so topNodes[g +
     * 1] always belongs to attributeGroups[g] and menu positions stay fixed even for groups with
     * nothing to show.
     */
    private void rebuildMenu() {
        menu = new NodeNavigator();

        AbstractList sel = dispatcher.kernel.getSelection();
        selection = new AttributeIndex();
        for (Iterator i = sel.iterator(); i.hasNext();) {
            PGElement el = (PGElement) i.next();
            // Every selected element is added to the index; hasObjects is then queried against it
            // for each attribute.
            selection.addObjectTree(el);
        }

        TreeNode[] topNodes = new TreeNode[attributeGroups.length + 1];
        topNodes[0] = new TreeNode(Localizer.lookup("flowmenu.inspector.name"));

        for (int g = 0; g < attributeGroups.length; g++) {
            Undoable[] group = attributeGroups[g];
            int count = 0;
            // A null group, such as the sixth slot of attributeGroups, counts zero and becomes an
            // empty node.
            if (group == null) {
                // no attributes in this slot
            } else {
                for (int m = 0; m < group.length; m++) {
                    Undoable item = group[m];
                    if (item != null && selection.hasObjects(item))
                        count++;
                }
            }

            // Three cases: no match gives an empty placeholder, exactly one match is shown
            // directly with no group level, and two or more matches get a submenu titled with the
            // group name.
            if (count == 0) {
                // empty node
                topNodes[g + 1] = new TreeNode("", menu.clickListener);
            } else if (count == 1) {
                // show directly, single element
                Undoable item = null;
                // Re-scans for the single match. count 1 guarantees that group is non-null and
                // holds exactly one hit.
                for (int m = 0; m < group.length; m++) {
                    Undoable s = group[m];
                    if (s != null && selection.hasObjects(s))
                        item = s;
                }

                topNodes[g + 1] = buildItem(item);

            } else {
                // pick group name
                TreeNode[] content = new TreeNode[group.length + 1];

                // Only groups with two or more entries can reach here; in attributeGroups those
                // are slots 2, 6 and 7, which are the slots with names in groupNames.
                String groupName = Localizer.lookup("flowmenu.inspector." + groupNames[g]);

                content[0] = new TreeNode(groupName);
                // Non-matching entries keep their slot as empty nodes so each attribute stays at a
                // fixed position, with content[0] as the title.
                for (int m = 0; m < group.length; m++) {
                    Undoable item = group[m];
                    if (item != null && selection.hasObjects(item))
                        content[m + 1] = buildItem(item);
                    else
                        content[m + 1] = new TreeNode("", menu.clickListener); // empty node
                }

                topNodes[g + 1] = new TreeNode(groupName, content);
            }
        }
        menu.setNodes(topNodes);
    }

	/**
	 * creates a button(-group) for the given candidate
	 **/
	private TreeNode buildItem(Undoable cand) {
		// Runs the attribute against the shared collector, whose visit methods leave preset nodes
		// in items with slot 0 free. A null items means the type has no presets. Because the
		// collector is shared, items must be consumed here before the next buildItem call replaces
		// it.
		cand.execute(valueCollector, null);
		TreeNode node;
		if (valueCollector.items == null) {
			node = new TreeNode("", menu.clickListener);
		} else {
			String label = Localizer.lookup("inspector." + AttributeName.of(cand));
			// Slot 0 becomes the title node, the same convention used for topNodes and group
			// content.
			valueCollector.items[0] = new TreeNode(label);
			node = new TreeNode(label, valueCollector.items);
		}

		return node;
	}

	/**
	 * Paint layer that exists in the DrawContext only while a menu is open; it paints the menu in
	 * the overlay pass at the stored release point.
	 */
	private class OverlayHinter implements PaintLayer {
		public int x, y;

		public void draw(Graphics2D g, DrawContext dc) {
		}
		public void drawOverlay(Graphics2D g, DrawContext dc) {
			menu.draw(dc, g, x, y);
		}
	}

    private OverlayHinter overlayHinter = new OverlayHinter();

	public void mouseClicked(MouseEvent evt, Vec v, DrawContext dc) {
		// Clicks are treated as moves, so the menu receives both through handleMouse.
		mouseMoved(evt, v, dc);
	}
	public void mouseMoved(MouseEvent evt, Vec v, DrawContext dc) {
		if (menu == null || !menu.isActive())
			return;

		menu.handleMouse(evt);
		// If this event closed the menu, the layer is removed; the repaint runs either way so the
		// change shows.
		if (!menu.isActive()) {
            dc.removeDrawable(overlayHinter);
        }
        dc.repaint();
	}
	public boolean isSelectable() {
		return true;
	}
	public boolean isExclusive() {
		// Besides answering, resets menu to null once it has closed, so the next press skips the
		// overlay removal and the next release builds a fresh menu.
		if (menu == null)
			return true;
		else if (menu.isActive())
			return true;
		else {
			menu = null;
			return false;
		}
	}

	/**
	 * applies a pregenerated attribute value to the selection
	 */
	private class ValueSetter implements NodeVisitor {
		private Undoable item;
		private Value attr;

		public ValueSetter(Undoable item, Value attr) {
			this.item = item;
			this.attr = attr;
		}

		/**
		 * Runs when the node is chosen: writes the pregenerated value for this attribute to the
		 * selection through the dispatcher.
		 */
		public void visit(TreeNode node) {
			selection.setValue(item, attr, false, null, dispatcher);
		}
	}

	/**
	 * Turns each parameter type into child nodes, leaving index 0 for buildItem's title. Types
	 * without sensible presets set items to null and log an error, which makes buildItem show an
	 * empty node.
	 */
	private class ValueCollector implements ParameterVisitor {
        public TreeNode[] items;

        public void visit(BooleanParameter param, String t) {
            // Two choices, true and false, follow the title slot.
            items = new TreeNode[1 + 2];
            items[1] = new TreeNode(Localizer
                    .lookup("flowmenu.inspector.attval.true"),
                    new ValueSetter(param, new BooleanValue(true)));
            items[2] = new TreeNode(Localizer
                    .lookup("flowmenu.inspector.attval.false"),
                    new ValueSetter(param
                            , new BooleanValue(false)));
        }

        public void visit(LabeledShape shape, String t) {
            items = new TreeNode[1 + 2];
            // Labels are looked up per shape label, so each LabeledShape can word its true and
            // false choices differently.
            items[1] = new TreeNode(Localizer.lookup("inspector."
                    + shape.getLabel() + ".true"), new ValueSetter(shape, new BooleanValue(true)));
            items[2] = new TreeNode(Localizer.lookup("inspector."
                    + shape.getLabel() + ".false"), new ValueSetter(shape, new BooleanValue(false)));
        }

        public void visit(IndexedColorType colorType) {
            items = new TreeNode[1 + 8];
            // One color button per listed scheme index, eight in all, each setting that index as
            // an integer.
            int colorIndices[] = { 0, 1, 2, 3, 4, 5, 6, 8 };
            for (int i = 0; i < colorIndices.length; i++) {
                int c = colorIndices[i];
                items[i + 1] = new TreeNode(new ColorButtonGenerator(c), new ValueSetter(colorType,
                        new IntegerValue(c)));
            }
        }

        public void visit(DoubleRangeParameter range) {
            items = new TreeNode[1 + 8];
            double cmin = range.getMinValue();
            // Eight evenly spaced presets including both ends: a range of 0 to 1 gives a step of
            // 1/7 and the labels 0, 0.14, 0.29, ..., 1.
            double cdel = (range.getMaxValue() - range.getMinValue()) / (8 - 1);
            for (int i = 0; i < 8; i++) {
                double c = cmin + cdel * i;
                items[i + 1] = new TreeNode(format.format(c), new ValueSetter(range, new DoubleValue(c)));
            }
        }

        public void visit(RangedProperty range) {
            int del = range.getMax() - range.getMin();
            // Ranges with a span under 12 list every integer; min 2 and max 6 give del 4 and the
            // children 2 to 6 after the title.
            if (del < 13 - 1) {
                items = new TreeNode[del + 1 + 1];
                int k = 1;
                for (int c = range.getMin(); c <= range.getMax(); c++) {
                    items[k++] = new TreeNode("" + c, new ValueSetter(range,
                            new IntegerValue(c)));
                }
            } else {
                // Wider ranges get 12 rounded presets over 11 equal steps: min 0 and max 100 give
                // a step of about 9.09 and the values 0, 9, 18, 27, ..., 91, 100.
                items = new TreeNode[13 + 0];
                int cmin = range.getMin();
                double cdel = del / 11.0;
                for (int i = 0; i < 12; i++) {
                    int c = (int) Math.round(cmin + cdel * i);
                    items[i + 0 + 1] = new TreeNode("" + c, new ValueSetter(
                            range, new IntegerValue(c)));
                }
            }
        }

        public void visit(LabelElement label) {
            this.items = null;
            log.error("intrangenamed not implemented yet");
        }

        public void visit(EnumProperty enumProperty) {
            String[] vals = enumProperty.getValues();
            // One child per enum value, each applying that value as text.
            items = new TreeNode[vals.length + 1];
            for (int i = 0; i < vals.length; i++) {
                String s = vals[i];
                items[i + 1] = new TreeNode(s, new ValueSetter(enumProperty,
                        new TextValue(s)));
            }
        }

        public void visit(ReadOnlyString string) {
            items = null;
            log.error("pointless candidate; is read-only");
        }

        public void visit(ColorItem colorItem) {
            items = null;
            log.error("single color not implemented yet");
        }

        public void visit(ExerciseNameAttribute attribute) {
            items = null;
            log.error("pointless candidate " + attribute + "; Strings can be anything");
        }

        public void visitNameAttribute(ExerciseNameAttribute attribute) {
            items = null;
            log.error("pointless candidate " + attribute + "; Strings can be anything");
        }

        public void visitStringAttribute(ExerciseNameAttribute attribute) {
            items = null;
            log.error("pointless candidate " + attribute + "; Strings can be anything");
        }

        public void visit(SelectionAttribute attribute) {
            items = null;
            log.error("unknown wht to do " + attribute + "; no button here.");
        }
    }

	private ValueCollector valueCollector = new ValueCollector();


	/**
	 * Renders a menu button as a 20-pixel filled circle in a color-scheme color; drawText does
	 * nothing, so the button shows no text.
	 */
	private class ColorButtonGenerator implements Model {
		public final Dimension preferredSize;
		public final int size;
		private int colorIndex;

		public ColorButtonGenerator(int colorIndex) {
			this.size = 20;
			this.preferredSize = new Dimension(size, size);
			this.colorIndex = colorIndex;
		}

		public Dimension getPreferredSize() {
			return preferredSize;
		}

		public void drawText(Graphics g, double scale, int x, double baseX, int y, int w) {
		}

		public void draw(DrawContext dc, Graphics g, int px, int py) {
			g.setColor(dc.getColorScheme().getColor(colorIndex));
			// py - size places the circle above py, so py acts as its bottom edge.
			g.fillOval(px, py - size, size, size);
		}

		public boolean isImage() {
			return true;
		}
	}

    /**
     * Each row is one top-level menu slot, in order; null rows and null entries become empty
     * nodes. Adding or removing a row needs a matching change to groupNames, which rebuildMenu
     * indexes with the same g.
     */
    private static final Undoable[][] attributeGroups = {
            { PGElement.APPEARANCE_ATTR },
            { PGElement.VISIBILITY_ATTR },
            { StyledElement.pinned2, FlatElement.labeledProperty,
                    StyledElement.rendering, null },
            { PGPoint.sizeAttribute },
            { PGLine.lineSizeProperty },
            null,
            { StyledElement.alpha2, StyledElement.size,
                    StyledElement.visible, StyledElement.lineWidth },
            // linien-spezialistereien
            { PGLine.clippingProperty,
             PGLine.overlapProperty,
                    PGLine.borderProperty,
                    PGLine.dashProperty }
    };
	/**
	 * Parallel to attributeGroups. A name is looked up only for groups in which two or more
	 * attributes match the selection.
	 */
	private static final String[] groupNames = { null, null, "switches",
        null, 
        null, 
        null, 
            "tracing", "linespecials" };
}
