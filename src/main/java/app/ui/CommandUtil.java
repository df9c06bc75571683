package app.ui;

import app.geometry.Command;

/**
 * The commands the text input can build: for each kind of object, the ways its arguments may take
 * part and the statement that makes it.
 */
public class CommandUtil implements Anonymizable {

    private static final int ON = ConstraintBase.INCIDENT;
    private static final int MEET = ConstraintBase.MEETING;
    private static final int PERP = ConstraintBase.PERPENDICULAR;
    private static final int CENTRE = ConstraintBase.CENTRE;

    private static final SlotMatcher[] BUILDERS = {
        new ShapeElement(POINT, new int[0]),
        new SlotMatcher(POINT, new int[] {MEET, MEET}, "Meet", new Integer[] {LINE, LINE}),
        new SlotMatcher(POINT, new int[] {MEET, MEET}, "IntersectionConicLine", new Integer[] {CIRCLE, LINE}),
        new SlotMatcher(POINT, new int[] {MEET, MEET}, "IntersectionConicConic", new Integer[] {CIRCLE, CIRCLE}),
        new SlotMatcher(LINE, new int[] {ON, ON}, "Join"),
        new SlotMatcher(LINE, new int[] {PERP, ON}, "Orthogonal"),
        new SlotMatcher(SEGMENT, new int[] {ON, ON}, "Segment"),
        new SlotMatcher(CIRCLE, new int[] {CENTRE, ON}, "CircleMP"),
        new SlotMatcher(CIRCLE, new int[] {ON, ON, ON}, "CircleBy3"),
    };

    /** How the argument takes part, as its condition says; -1 where the condition does not say. */
    public static int roleOf(TextConstraint c) {
        IntegerCollection condition = c.getCondition();
        return condition instanceof ConstraintBase ? ((ConstraintBase) condition).getRole() : -1;
    }

    /** Whether the command is named and its arguments are those of a command that can be built. */
    public static boolean isValid(Command c) {
        return c.getIdentifier() != null && find(c) != null;
    }

    /** Whether the chain's arguments may still become those of a command that can be built. */
    public static boolean check(Chain c) {
        if (c.key == null) {
            return false;
        }
        for (int i = 0; i < BUILDERS.length; i++) {
            if (BUILDERS[i].admits(c)) {
                return true;
            }
        }
        return false;
    }

    /** The statement that makes the command's object, or null where no builder fits. */
    public static Action build(Command c) {
        SlotMatcher m = find(c);
        return m == null ? null : m.build(c);
    }

    private static SlotMatcher find(Command c) {
        for (int i = 0; i < BUILDERS.length; i++) {
            if (BUILDERS[i].matches(c)) {
                return BUILDERS[i];
            }
        }
        return null;
    }
}
