/*
 * Builds and drives a non-modal dialog that plots up to three script-computed values on an
 * oscilloscope canvas. buildDialog creates the canvas, the display-mode options bound to oszType,
 * a clear button, a size field, a scope-mode choice and three channel fields, and registers this
 * object as their listener. An action on a channel field compiles its text into that channel's
 * formula. refreshValues then evaluates each formula, keeps the real part and pushes all three
 * values to the canvas. setDispatcher or init must run before a channel field fires, and
 * buildDialog before refreshValues.
 */
package app.ui;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;

public class PhysicsMeterDialog extends DialogBase implements ActionListener, ItemListener, Observer {

    public TextWidget channel1Field, channel2Field, channel3Field, sizeField;

    /**
     * Display mode shared by the three options, each bound to one of 0, 1 and 2; update forwards
     * every change to the canvas.
     */
    public final ObservableInt oszType = new ObservableInt("OsziType", 0);
    public ComponentLike oszType0Option = AppFactory.createBinding(oszType, 0);
	public ComponentLike oszType1Option = AppFactory.createBinding(oszType, 1);
	public ComponentLike oszType2Option= AppFactory.createBinding(oszType, 2);

    public Button2 clearButton = AppFactory.createNamed(Localizer.getName("clearOszi"), Localizer.getIcon("clearOszi"));
    public Dispatcher dispatcher;

	/**
	 * Static, so every instance shares one canvas, and each buildDialog call replaces it.
	 */
	public static OsziScope oszilloscope;
    public CheckboxPort oszCheckbox;

    public ScriptComboBox typeChoice;

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void init(Dispatcher dispatcher) {
        setDispatcher(dispatcher);
    }
    public static Logger logger = Logger.getLogger("PhysMeter");

    public ChatWindow buildDialog(Dispatcher dispatcher) {
        ChatWindow dialog = AppFactory.createDialog(ResourceImages.ownerFrame(), "physicsMeter");
        dialog.setModal(false);
        dialog.setTitle(Localizer.lookup("physicsMeterTitle"));
        dialog.setLayoutManager(new EasyLayout());

        oszilloscope = AppFactory.createCanvas(300, 300, new Color(170, 170, 170));

        dialog.addPanel("cn", oszilloscope);
        dialog.addPanel("c", oszType0Option);
        dialog.addPanel("c", oszType1Option);
        dialog.addPanel("c*", oszType2Option);

        dialog.addPanel("cn", clearButton);

        TextHolder sizeName = AppFactory.createCache(Localizer.lookup("Size:"));
        sizeField = AppFactory.createTextField(4);
        dialog.addPanel("c", sizeName);
        dialog.addPanel("c*", sizeField);


        oszCheckbox = AppFactory.createCheckbox("");

        oszCheckbox.setState(true);

        typeChoice = AppFactory.createChoice();
        typeChoice.add(Localizer.lookup("None"));
        typeChoice.add(Localizer.lookup("Single"));
        typeChoice.add(Localizer.lookup("Combined"));
        typeChoice.setFont(Fonts.inspectorFont);

        oszCheckbox.addItemListener(this);

        // This selection is made before this object becomes the choice's item listener, so the
        // matching scope mode 2 is set directly on the canvas further down instead of through
        // itemStateChanged.
        typeChoice.select(2);
        
        dialog.addPanel("cn", typeChoice);
        DialogBase.addSeparator(dialog);
        


        TextHolder channel1Name = AppFactory.createCache(Localizer.lookup("Chanel 1:"));
        channel1Field = AppFactory.createTextField(15);
        dialog.addPanel("c", channel1Name);
        dialog.addPanel("c*n", channel1Field);
        DialogBase.addSeparator(dialog);


        TextHolder channel2Name = AppFactory.createCache(Localizer.lookup("Chanel 2:"));
        channel2Field = AppFactory.createTextField(15);
        dialog.addPanel("c", channel2Name);
        dialog.addPanel("c*n", channel2Field);
        DialogBase.addSeparator(dialog);

        
        TextHolder channel3Name = AppFactory.createCache(Localizer.lookup("Chanel 3:"));
        channel3Field = AppFactory.createTextField(15);
        dialog.addPanel("c", channel3Name);
        dialog.addPanel("c*n", channel3Field);

        dialog.pack();
        dialog.setResizable(false);
        dialog.addWindowListener(WindowCloseHandler.getDefault());
        typeChoice.addItemListener(this);
        clearButton.addActionListener(this);
        channel1Field.addActionListener(this);
        channel2Field.addActionListener(this);
        channel3Field.addActionListener(this);

        oszilloscope.setScopeMode(2);
        oszilloscope.setDisplayMode(0);
        oszType.addObserver(this);

        return dialog;
    }

    /**
     * Channels without a compiled formula keep these values, so they push 0 until first evaluated.
     */
    public double value1 = 0, value2 = 0, value3 = 0;
    public Evaluable2 channel1Compiled, channel2Compiled, channel3Compiled;

    /**
     * Channel numbers other than 1 to 3 are ignored.
     */
    public void setValue(int channel, double value) {
        switch (channel) {
        case 1:
            value1 = value;
            break;
        case 2:
            value2 = value;
            break;
        case 3:
            value3 = value;
            break;
        }
    }

    public void pushValues() {
        oszilloscope.setValues(value1, value2, value3);
    }

    public void refreshValues(Dispatcher dispatcher) {
        Evaluable2 compiled = channel1Compiled;
        if (compiled != null) {
            // The result is cast to Complex and only its real part is kept.
            Complex evaluated = (Complex) compiled.evaluate();
            setValue(1, evaluated.real);
        }
        compiled = channel2Compiled;
        if (compiled != null) {
            Complex evaluated = (Complex) compiled.evaluate();
            setValue(2, evaluated.real);
        }

        compiled = channel3Compiled;
        if (compiled != null) {
            Complex evaluated = (Complex) compiled.evaluate();
            setValue(3, evaluated.real);
        }
        pushValues();
    }

    public void update(Observable o, Object arg) {
        if (o == oszType) {
            oszilloscope.setDisplayMode(oszType.getValue());
        }
    }

    /**
     * The choice's three entries yield indices 0 to 2, which are used directly as the scope mode.
     */
    public void itemStateChanged(ItemEvent e) {
        int index = ((ScriptComboBox) e.getSource()).getSelectedIndex();
        oszilloscope.setScopeMode(index);
    }

	/**
	 * Any source other than the clear button is treated as a channel field. Its text is compiled
	 * by the compiler fetched from the dispatcher by class name, and the result replaces that
	 * channel's formula from the next refreshValues on.
	 */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == clearButton) {
			oszilloscope.clear();
			return;
		}

		Evaluable2 ev = dispatcher.getCompiler("de.telnetec.geometry.formula.CindyScriptCompiler").createElement(
				((TextWidget) e.getSource()).getText(), "PhysicsMeter");
		if (e.getSource() == channel1Field)
			channel1Compiled = ev;
		if (e.getSource() == channel2Field)
			channel2Compiled = ev;
		if (e.getSource() == channel3Field)
			channel3Compiled = ev;
	}
}
