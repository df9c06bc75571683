package app.ui;

import app.geometry.ColorSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Builds the inspector's editor of an attribute: the attribute is executed on the builder, which
 * makes the widget that fits its kind. Afterwards getComponent() is the widget to show,
 * getEditor() the binding through which the inspector sets the shown value and hears of the
 * user's changes, and getSecondaryComponent() a label that shows the value as text (the inspector
 * shows it for attributes with the "textfield" or "secondary" flag).
 */
public class EditorBuilder implements ParameterVisitor {

	private static final Logger log = Logger.getLogger("de.telnetec.inspector.EditorBuilder");

	/** Ranges with at most this many steps get one button per value, wider ones a text field. */
	private static final int MAX_BUTTONS = 20;

	private Binding editor;
	private ComponentLike component;
	private ComponentLike secondaryComponent;

	public Binding getEditor() {
		return editor;
	}

	public ComponentLike getComponent() {
		return component;
	}

	public ComponentLike getSecondaryComponent() {
		return secondaryComponent;
	}

	/**
	 * Whether the editor of the attribute needs the whole width of the inspector: a text
	 * with more than one row (setting "inspector.NAME.rows").
	 */
	public boolean isLarge(Undoable attribute) {
		return attribute instanceof ExerciseNameAttribute && !(attribute instanceof ReadOnlyString)
				&& rows(attribute) > 1;
	}

	/**
	 * Whether the editor shows the attribute's name itself (a check box with the name, a button
	 * with its text), so that no title goes in front of it.
	 */
	public boolean isSelfLabeled(Undoable attribute, String name) {
		if (attribute instanceof SelectionAttribute) {
			return true;
		}
		return attribute instanceof BooleanParameter && !(attribute instanceof LabeledShape)
				&& name != null && name.length() > 0;
	}

	private static int rows(Undoable attribute) {
		return AbstractInspector.getAttributeInt(attribute, "rows", 1);
	}

	private static int columns(Undoable attribute, int instead) {
		return AbstractInspector.getAttributeInt(attribute, "columns", instead);
	}

	/**
	 * The result of a visit: the widget, the binding that serves it, and the value label.
	 */
	private void result(ComponentLike widget, Binding binding) {
		TextHolder valueLabel = AppFactory.createCache("");
		component = widget;
		secondaryComponent = valueLabel;
		editor = new EditorPair(binding, valueLabel);
	}

	// == the kinds of attributes ==================================================

	public void visit(BooleanParameter attribute, String name) {
		CheckboxPort box = AppFactory.createCheckbox(name);
		result(box, box);
	}

	public void visit(LabeledShape attribute, String name) {
		String[] names = { attribute.getStateName(true), attribute.getStateName(false) };
		Object[] states = { Boolean.TRUE, Boolean.FALSE };
		Value[] values = { new BooleanValue(true), new BooleanValue(false) };
		ScriptComboBox box = AppFactory.createChoice();
		result(box, new ChoiceBinding(box, names, states, values));
	}

	public void visit(RangedProperty attribute) {
		int min = attribute.getMin();
		int max = attribute.getMax();
		if (max - min <= MAX_BUTTONS) {
			IntRangeSlider slider = new IntRangeSlider("", min, max);
			result(slider, slider);
		} else {
			TextWidget field = AppFactory.createTextField(columns(attribute, 5));
			result(field, new NumberBinding(field, min, max, true));
		}
	}

	public void visit(LabelElement attribute) {
		int min = attribute.getMin();
		int count = Math.max(0, attribute.getMax() - min + 1);
		String[] names = new String[count];
		Object[] numbers = new Object[count];
		Value[] values = new Value[count];
		for (int i = 0; i < count; i++) {
			names[i] = attribute.getValueName(min + i);
			numbers[i] = new Integer(min + i);
			values[i] = new IntegerValue(min + i);
		}
		ScriptComboBox box = AppFactory.createChoice();
		result(box, new ChoiceBinding(box, names, numbers, values));
	}

	public void visit(DoubleRangeParameter attribute) {
		TextWidget field = AppFactory.createTextField(columns(attribute, 5));
		result(field, new NumberBinding(field, attribute.getMinValue(), attribute.getMaxValue(), false));
	}

	public void visit(EnumProperty attribute) {
		String[] keys = attribute.getValues();
		String[] names = new String[keys.length];
		Value[] values = new Value[keys.length];
		for (int i = 0; i < keys.length; i++) {
			names[i] = Localizer.lookup(keys[i]);
			values[i] = new TextValue(keys[i]);
		}
		ScriptComboBox box = AppFactory.createChoice();
		result(box, new ChoiceBinding(box, names, keys, values));
	}

	public void visit(IndexedColorType attribute) {
		ColorIndexChooser chooser = new ColorIndexChooser(ColorSource.BRIGHT_COLORS);
		result(chooser, chooser);
	}

	public void visit(ColorItem attribute) {
		CindyElementApi well = AppFactory.getFactory().createColorChooser(Color.black);
		result(well, well);
	}

	public void visit(ExerciseNameAttribute attribute) {
		if (!attribute.isWritable()) {
			TextHolder label = AppFactory.createCache("");
			result(label, label);
		} else if (isLarge(attribute)) {
			FormulaEditor area = AppFactory.createTextNode("", rows(attribute), columns(attribute, 25), 1);
			result(area, area);
		} else {
			TextWidget field = AppFactory.createTextField(columns(attribute, 15));
			result(field, field);
		}
	}

	public void visit(ReadOnlyString attribute) {
		TextHolder label = AppFactory.createCache("");
		result(label, label);
	}

	public void visitNameAttribute(ExerciseNameAttribute attribute) {
		TextWidget field = AppFactory.createTextField(columns(attribute, 10));
		result(field, field);
	}

	public void visit(SelectionAttribute attribute) {
		Button2 button = attribute.getImageName() == null ? AppFactory.createByName(attribute.getText())
				: AppFactory.createNamed(attribute.getText(), attribute.getImageName());
		result(button, new ActionBinding2(button));
	}

	// == bindings ===================================================================

	/**
	 * The binding of the editor and the label showing the value as text: both show the value,
	 * the editor reports changes.
	 */
	private static class EditorPair implements Binding {
		private final Binding main;
		private final TextHolder label;

		EditorPair(Binding main, TextHolder label) {
			this.main = main;
			this.label = label;
		}

		public void bind(Callback callback) {
			main.bind(callback);
		}

		public void setValue(Object newValue) {
			main.setValue(newValue);
			label.setValue(newValue);
		}
	}

	/**
	 * A number typed into a text field, kept within the range of the attribute. Text that is no
	 * number changes nothing.
	 */
	private static class NumberBinding implements Binding {
		private static final DecimalFormat FORMAT = new DecimalFormat("0.####");
		private final TextWidget field;
		private final double min;
		private final double max;
		private final boolean whole;

		NumberBinding(TextWidget field, double min, double max, boolean whole) {
			this.field = field;
			this.min = min;
			this.max = max;
			this.whole = whole;
		}

		public void bind(final Callback callback) {
			field.bind(new Callback() {
				public void invoke(Value typed, boolean adjusting, Object data) {
					double d;
					try {
						d = Double.parseDouble(typed.asString().trim());
					} catch (NumberFormatException e) {
						return;
					} catch (CinderellaException e) {
						return;
					}
					if (Double.isNaN(d)) {
						return;
					}
					d = Math.max(min, Math.min(max, d));
					Value v = whole ? (Value) new IntegerValue((int) Math.round(d)) : new DoubleValue(d);
					callback.invoke(v, adjusting, data);
				}
			});
		}

		public void setValue(Object newValue) {
			if (newValue instanceof Number) {
				field.setValue(FORMAT.format(((Number) newValue).doubleValue()));
			} else {
				field.setValue(newValue);
			}
		}
	}

	/**
	 * A choice of fixed entries: entry i is shown as names[i], stands for the attribute value
	 * keys[i] and is reported as values[i].
	 */
	private static class ChoiceBinding implements Binding, ItemListener {
		private final ScriptComboBox box;
		private final Object[] keys;
		private final Value[] values;
		private final Vector callbacks = new Vector(2);
		private boolean updating;

		ChoiceBinding(ScriptComboBox box, String[] names, Object[] keys, Value[] values) {
			this.box = box;
			this.keys = keys;
			this.values = values;
			for (int i = 0; i < names.length; i++) {
				box.add(names[i]);
			}
		}

		public void bind(Callback callback) {
			callbacks.addElement(callback);
			if (callbacks.size() == 1) {
				box.addItemListener(this);
			}
		}

		public void itemStateChanged(ItemEvent e) {
			if (updating || e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			int i = box.getSelectedIndex();
			if (i < 0 || i >= values.length) {
				return;
			}
			for (int k = 0; k < callbacks.size(); k++) {
				((Callback) callbacks.elementAt(k)).invoke(values[i], false, null);
			}
		}

		/**
		 * Selects the entry of the value; a value of no entry (the objects differ) leaves the
		 * choice as it is.
		 */
		public void setValue(Object newValue) {
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].equals(newValue)) {
					updating = true;
					try {
						box.select(i);
					} finally {
						updating = false;
					}
					return;
				}
			}
			log.debug("no entry for " + newValue);
		}
	}

	/**
	 * One button per color of the color table; the button of the shown color is framed, and
	 * pressing a button reports its index.
	 */
	private static class ColorIndexChooser extends JPanel implements CompositeElement {
		private final JButton[] buttons;
		private final Vector callbacks = new Vector(2);

		ColorIndexChooser(Color[] colors) {
			super(new GridLayout(2, (colors.length + 1) / 2, 2, 2));
			buttons = new JButton[colors.length];
			for (int i = 0; i < colors.length; i++) {
				final int index = i;
				JButton b = new JButton();
				b.setBackground(colors[i]);
				b.setOpaque(true);
				b.setPreferredSize(new Dimension(14, 14));
				b.setBorder(BorderFactory.createLineBorder(Color.gray));
				b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						choose(index);
					}
				});
				buttons[i] = b;
				add(b);
			}
		}

		private void choose(int index) {
			setValue(new Integer(index));
			Value v = new IndexedColorValue(new Integer(index));
			for (int k = 0; k < callbacks.size(); k++) {
				((Callback) callbacks.elementAt(k)).invoke(v, false, null);
			}
		}

		public void bind(Callback callback) {
			callbacks.addElement(callback);
		}

		/**
		 * Frames the button of the color index; null (the objects differ) frames none.
		 */
		public void setValue(Object newValue) {
			int selected = newValue instanceof Integer ? ((Integer) newValue).intValue() : -1;
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].setBorder(i == selected ? BorderFactory.createLineBorder(Color.black, 2)
						: BorderFactory.createLineBorder(Color.gray));
			}
		}
	}
}
