package app.ui;

import app.geometry.Command;

import java.util.Vector;

/**
 * One way to build a command of the text input: a command of kind id whose arguments take part in
 * the ways the signature lists (ConstraintBase.INCIDENT, MEETING, PERPENDICULAR, CENTRE) becomes a
 * construction step of the algorithm, with the arguments in the order of the signature. Where
 * kinds are given, an argument filled by an object of another kind does not fit its slot.
 */
public class SlotMatcher {
    protected final Integer id;
    protected final int[] signature;
    private final String algorithm;
    private final Integer[] kinds;

    /** For a matcher that builds its statement itself. */
    protected SlotMatcher(Integer id, int[] signature) {
        this(id, signature, null, null);
    }

    public SlotMatcher(Integer id, int[] signature, String algorithm) {
        this(id, signature, algorithm, null);
    }

    public SlotMatcher(Integer id, int[] signature, String algorithm, Integer[] kinds) {
        this.id = id;
        this.signature = signature.clone();
        this.algorithm = algorithm;
        this.kinds = kinds;
    }

    /**
     * The arguments of the chain in the order of the signature, or null where the chain is of
     * another kind or its arguments do not fill the signature exactly.
     */
    public TextConstraint[] assign(Chain c) {
        Vector elements = c.getElements();
        if (!id.equals(c.key) || elements.size() != signature.length) {
            return null;
        }
        TextConstraint[] slots = new TextConstraint[signature.length];
        boolean[] used = new boolean[elements.size()];
        for (int i = 0; i < signature.length; i++) {
            for (int j = 0; j < elements.size() && slots[i] == null; j++) {
                TextConstraint tc = (TextConstraint) elements.get(j);
                if (!used[j] && CommandUtil.roleOf(tc) == signature[i] && fitsKind(i, tc)) {
                    slots[i] = tc;
                    used[j] = true;
                }
            }
            if (slots[i] == null) {
                return null;
            }
        }
        return slots;
    }

    private boolean fitsKind(int slot, TextConstraint tc) {
        return kinds == null || tc.getSolution() == null || kinds[slot].equals(tc.getSolution().getKey());
    }

    /** Whether the command is built by this matcher. */
    public boolean matches(Chain c) {
        return assign(c) != null;
    }

    /** Whether the chain is of this kind and its arguments are part of the signature: more may come. */
    public boolean admits(Chain c) {
        if (!id.equals(c.key)) {
            return false;
        }
        Vector elements = c.getElements();
        boolean[] used = new boolean[signature.length];
        for (int j = 0; j < elements.size(); j++) {
            int role = CommandUtil.roleOf((TextConstraint) elements.get(j));
            int i = 0;
            while (i < signature.length && (used[i] || signature[i] != role)) {
                i++;
            }
            if (i == signature.length) {
                return false;
            }
            used[i] = true;
        }
        return true;
    }

    /** The construction step that makes the command's object from the objects of its arguments. */
    public Action build(Command comm) {
        TextConstraint[] slots = assign(comm);
        Vector arguments = new Vector(slots.length);
        for (int i = 0; i < slots.length; i++) {
            arguments.add(slots[i].getSolution().getName());
        }
        Vector names = new Vector(1);
        names.add(comm.getIdentifier().getLabel2());
        return new ConstructionStep(algorithm, arguments, names);
    }
}
