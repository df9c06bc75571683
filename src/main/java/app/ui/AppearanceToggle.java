package app.ui;

import de.telnetec.geometry.PGElement;

/**
 * Undoable appearance change. execute sets the element to `appearance`, and copy exchanges the two
 * values, so executing again reverts.
 */
public class AppearanceToggle extends Command {
    private PGElement element;
    private StyleProperties appearance;
    private StyleProperties otherAppearance;

    /**
     * Argument order is element, old, new. The third argument is the one execute sets.
     */
    public AppearanceToggle(PGElement pGElement, StyleProperties otherAppearance, StyleProperties appearance) {
        this.element = pGElement;
        this.otherAppearance = otherAppearance;
        this.appearance = appearance;
    }

    public boolean execute() {
        this.element.setAppearanceValue(this.appearance);
        return true;
    }

    public String toString() {
        return new StringBuffer().append((Object) this.element).append(".appearance: ").append((Object) this.appearance).append("-->").append((Object) this.otherAppearance).toString();
    }

    public boolean isUsable() {
        // A null new appearance never counts as a change. An equal one doesn't either.
        return this.appearance != null && !this.appearance.equals(this.otherAppearance);
    }

    public Command copy() {
        StyleProperties styleProperties = this.otherAppearance;
        this.otherAppearance = this.appearance;
        this.appearance = styleProperties;
        return this;
    }
}
