/*
 * Turns numeric attribute codes into the names that files, applet pages and the inspector use. The
 * codes are looked up in a sparse array that the static block fills once when the class loads. Any
 * code with no entry, including negative or too-large codes, gets a generated name instead of an
 * exception. The other name methods for attributes all end in nameOf(int), so each gives the same
 * name for the same code. Tab names come from a fixed array with a similar generated fallback, and
 * topic names are always generated.
 */
package app.ui;

/**
 * The names of the attributes, by their code (Undoable.getBottom()). A file writes an attribute
 * as setAttribute("name","value"), an applet page as a param of that name, and the inspector
 * looks its label up as "inspector." followed by the name. The inspector's tabs (Undoable.getLeft())
 * and their topics (Undoable.getTop()) have names too.
 */
public class AttributeName {

    /**
     * There are 270 slots, so codes 0 to 269 can carry a name. Codes skipped by the static block,
     * such as 2, 17 or 18, stay null and fall back to the generated name.
     */
    private static final String[] NAMES = new String[270];

    /**
     * The position in this array is the tab number, so tabs 0 to 19 are covered. Entries such as
     * "tab5" read the same as the fallback in tabName would give.
     */
    private static final String[] TABS = {
        "element", "appearance", "style", "physics", "animation", "tab5", "view", "graph",
        "scribble", "recognition", "assessment", "application", "tab12", "tab13", "tab14",
        "license", "options", "algorithm", "exercise", "step"
    };

    /**
     * A code outside 0 to 269 makes this throw ArrayIndexOutOfBoundsException, which would fail
     * the class's static initialisation. Naming a code twice keeps the later name.
     */
    private static void name(int code, String name) {
        NAMES[code] = name;
    }

    static {
        name(0, "label");
        name(1, "pointsize");
        name(3, "labeled");
        name(4, "color");
        name(5, "visibility");
        name(6, "pinned");
        name(7, "visible");
        name(8, "size");
        name(9, "linewidth");
        name(10, "alpha");
        name(11, "rendering");
        name(12, "linesize");
        name(13, "overlap");
        name(14, "clipping");
        name(15, "dashed");
        name(16, "border");
        name(19, "factor");
        name(20, "active");
        name(21, "drawwidth");
        name(22, "drawalpha");
        name(42, "defaultstyle");
        name(47, "viewsize");
        name(49, "mesh");
        name(50, "trianglemesh");
        name(51, "axes");
        name(52, "snap");
        name(53, "griddensity");
        name(54, "primarymode");
        name(55, "secondarymode");
        name(56, "strength");
        name(57, "depth");
        name(58, "ownerflag");
        name(59, "startvertex");
        name(60, "vertex");
        name(61, "weight");
        name(62, "edge");
        name(63, "uncolorednode");
        name(64, "matrix");
        name(70, "maxdepth");
        name(71, "maxelements");
        name(72, "connectdots");
        name(73, "prove");
        name(74, "onlyleaves");
        name(75, "mlinesize");
        name(76, "mfill");
        // Fills two blocks of ten codes each: 77 to 86 get ifscolor0 to ifscolor9, and 87 to 96
        // get ifsweight0 to ifsweight9. For example, i = 3 names code 80 "ifscolor3" and code 90
        // "ifsweight3". Code 97 comes right after the second block.
        for (int i = 0; i < 10; i++) {
            name(77 + i, "ifscolor" + i);
            name(87 + i, "ifsweight" + i);
        }
        name(97, "renderloci");
        name(99, "directed");
        name(104, "draftingpoints");
        name(105, "followtracer");
        name(106, "updateinanimation");
        name(107, "description");
        name(116, "speed");
        name(117, "run");
        name(118, "pointborder");
        name(120, "fillcolor");
        name(121, "fillvisibility");
        name(156, "score");
        name(157, "max");
        name(158, "threshold");
        name(159, "linkvisibility");
        name(160, "coverage");
        name(161, "graphlinesize");
        name(162, "locale");
        name(163, "menu");
        name(164, "scalemode");
        name(165, "dimming");
        name(166, "backgroundfile");
        name(167, "scalemodeindex");
        name(168, "backgroundurl");
        name(170, "stackvisible");
        name(193, "backgroundcolor");
        name(194, "selectioncolor");
        name(195, "highlightcolor");
        name(196, "blackcolor");
        name(197, "licensee");
        name(198, "organisation");
        name(199, "address");
        name(200, "email");
        name(203, "showinspector");
        name(204, "enterlicense");
        name(205, "endpoint");
        name(206, "path");
        name(207, "angle");
        name(208, "snapdistance");
        name(210, "strokethreshold");
        name(211, "strokedimension");
        name(212, "strokeminimum");
        name(213, "closed");
        name(217, "saveconfig");
        name(219, "changebackground");
        name(226, "textsize");
        name(228, "graphalgorithm");
        name(229, "antialias");
        name(230, "xprecision");
        name(231, "yprecision");
        name(233, "xprecisionindex");
        name(234, "yprecisionindex");
        name(236, "step");
        name(237, "textvisible");
        name(238, "index");
        name(239, "graphlabel");
        name(240, "pressed");
        name(241, "drag");
        name(245, "script");
        name(248, "modulo");
        name(249, "ratio");
        name(250, "ratiovalue");
        name(251, "viewvisible");
        name(252, "stepname");
        name(253, "text");
        name(254, "hinttext");
        name(255, "successtext");
        name(256, "delay");
        name(257, "condition");
        name(258, "completes");
        name(261, "exercisename");
        name(262, "pretext");
        name(263, "requiredcount");
        name(264, "hints");
        name(265, "getselection");
        name(266, "setselection");
        name(267, "getelements");
        name(268, "setelements");
    }

    /**
     * The name of the attribute with this code; a code without a name of its own is named
     * "attribute" followed by the code.
     */
    public static String nameOf(int code) {
        // The range check comes before indexing, so any int is accepted. For example, 11 gives
        // "rendering", 2 gives "attribute2" because its slot is null, and 300 or -1 gives
        // "attribute300" or "attribute-1".
        if (code >= 0 && code < NAMES.length && NAMES[code] != null) {
            return NAMES[code];
        }
        return "attribute" + code;
    }

    /**
     * The attribute's getBottom() value is its code, so the name depends only on that number.
     */
    public static String nameOf(Undoable attribute) {
        return nameOf(attribute.getBottom());
    }

    /**
     * This method, toCode, of and attributeName all pass straight on to nameOf. Changing nameOf
     * therefore changes the names written to files and the names looked up when attributes are
     * set.
     */
    public static String name(int code) {
        return nameOf(code);
    }

    /** The name a file writes the attribute under. */
    public static String toCode(int code) {
        return nameOf(code);
    }

    public static String of(Undoable attribute) {
        return nameOf(attribute);
    }

    public static String attributeName(Undoable attribute) {
        return nameOf(attribute);
    }

    /**
     * The name of an inspector tab, by the tab number attributes carry as getLeft().
     */
    public static String tabName(int tab) {
        // For example, 3 gives "physics" and 25 gives "tab25".
        if (tab >= 0 && tab < TABS.length) {
            return TABS[tab];
        }
        return "tab" + tab;
    }

    /**
     * The name of a topic of a tab, by the topic number attributes carry as getTop().
     */
    public static String topicName(int tab, int topic) {
        // The name is built from the topic number alone. For example, topic 2 gives "topic2"
        // whatever the tab.
        return "topic" + topic;
    }
}
