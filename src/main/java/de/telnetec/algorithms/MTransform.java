package de.telnetec.algorithms;

import app.ui.FlatElement;
import app.ui.PolygonElement;
import app.ui.SegmentElement;
import app.ui.TransformMode;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGTG;
import de.telnetec.math.Vec;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of an element under a group of transformations: the element, its images under each
 * transformation, their images, and so on, as a tree of words in the transformations, up to a
 * depth and a number of elements. With prove set, an image equal to one found before is left out;
 * with only leaves set, only the images at the ends of the tree are shown; with connect the dots
 * set, each image of a point is joined to the one it was made from. Inputs: the group (or one
 * transformation) and the element.
 * <p>
 * The tree can be given as text: its words separated by commas, each word the letters of its
 * transformations (a for the first), applied from right to left, the empty word for the element
 * itself.
 */
public class MTransform extends ConstructionAlgorithm {

    /** The kind of element mapped: 0 point, 1 line, 2 polygon, 3 conic, 5 segment. */
    public int elementType;

    /** Set when a parameter changed; the views compute the element again. */
    public boolean needsUpdate;

    /** Grows when the tree is built again, so the views make their drawings anew. */
    public int version;

    /** Grows when the tree is set from text. */
    public int modCount;

    /** The tree as set from text. */
    public TreeModel treeModel = new TreeModel();

    private int maxDepth = 5;
    private int maxEls = 100;
    private boolean connectTheDots;
    private boolean prove = true;
    private boolean onlyleafes;

    /** The words of the tree, as lists of transformation indices; words[0] is the empty one. */
    private List<int[]> words = new ArrayList<int[]>();
    private List<Integer> parents = new ArrayList<Integer>();
    private boolean[] leaves = new boolean[0];
    private boolean fromText;

    /** A tree given as text: its words. */
    public class TreeModel {
        public List<int[]> words = new ArrayList<int[]>();

        public void parse(String text) {
            words.clear();
            String[] parts = text.split(",", -1);
            for (int i = 0; i < parts.length; i++) {
                String w = parts[i].trim();
                int[] word = new int[w.length()];
                for (int k = 0; k < word.length; k++) {
                    word[k] = w.charAt(k) - 'a';
                }
                words.add(word);
            }
        }

        public String toString() {
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < words.size(); i++) {
                if (i > 0) {
                    text.append(',');
                }
                text.append(letters(words.get(i)));
            }
            return text.toString();
        }
    }

    protected PGElement[] newOutputs() {
        return new PGElement[] {new PGMElement()};
    }

    protected int requiredInputs() {
        return 2;
    }

    public void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        PGElement element = inputs.length > 1 ? inputs[1] : null;
        if (element instanceof SegmentElement) {
            elementType = 5;
        } else if (element instanceof PGLine) {
            elementType = 1;
        } else if (element instanceof PolygonElement) {
            elementType = 2;
        } else if (element instanceof PGConic) {
            elementType = 3;
        } else {
            elementType = 0;
        }
        words.clear();
    }

    private TransformMode[] generators() {
        PGElement group = inputs[0];
        return group instanceof PGTG ? ((PGTG) group).transforms : new TransformMode[0];
    }

    // ---- computing

    /** Builds the tree again (unless it was given as text) and the images. */
    public void rebuild() {
        if (!fromText) {
            words.clear();
        }
        needsUpdate = true;
        if (outputs.length > 0 && hasInputs()) {
            compute();
        }
    }

    protected void computeOutputs() {
        if (words.isEmpty()) {
            grow();
        }
        place();
    }

    /** The words in order of length up to maxDepth, at most maxEls, without repeated images with prove. */
    private void grow() {
        TransformMode[] g = generators();
        words.clear();
        parents.clear();
        List<PGElement> images = new ArrayList<PGElement>();
        words.add(new int[0]);
        parents.add(-1);
        images.add(imageOf(new int[0]));
        int start = 0;
        for (int depth = 1; depth <= maxDepth && words.size() < maxEls; depth++) {
            int end = words.size();
            for (int node = start; node < end && words.size() < maxEls; node++) {
                for (int k = 0; k < g.length && words.size() < maxEls; k++) {
                    int[] parent = words.get(node);
                    int[] word = new int[parent.length + 1];
                    word[0] = k;
                    System.arraycopy(parent, 0, word, 1, parent.length);
                    PGElement image = imageOf(word);
                    if (prove && seen(image, images)) {
                        continue;
                    }
                    words.add(word);
                    parents.add(node);
                    images.add(image);
                }
            }
            start = end;
        }
        markLeaves();
        version++;
    }

    /** The images for the current words, made anew, and the children of the output. */
    private void place() {
        PGMElement m = (PGMElement) outputs[0];
        int n = words.size();
        int links = 0;
        for (int i = 1; i < n && connectTheDots && elementType == 0; i++) {
            if (parents.get(i) >= 0) {
                links++;
            }
        }
        if (m.childCount != n + links) {
            m.allocateChildren(n + links);
            version++;
        }
        m.resetDepth();
        for (int i = 0; i < n; i++) {
            PGElement image = imageOf(words.get(i));
            image.algorithm = this;
            m.setChild(image);
            m.setChildFlag(!onlyleafes || leaves[i]);
            m.incrementDepth();
        }
        for (int i = 1; i < n && links > 0; i++) {
            if (parents.get(i) < 0) {
                continue;
            }
            SegmentElement link = new SegmentElement();
            Vec from = ((FlatElement) m.children2[parents.get(i)]).coords;
            Vec to = ((FlatElement) m.children2[i]).coords;
            link.startPoint = new Vec(from);
            link.endPoint = new Vec(to);
            link.coords.cross(from, to);
            link.algorithm = this;
            m.setChild(link);
            m.setChildFlag(true);
            m.incrementDepth();
        }
        m.resetIndex();
    }

    /** A new element: the input element mapped by the word (its last letter first). */
    private PGElement imageOf(int[] word) {
        TransformMode[] g = generators();
        word = known(word, g.length);
        PGElement element = inputs[1];
        if (element instanceof PGConic) {
            PGConic image = new PGConic();
            image.matrix.assign(((PGConic) element).matrix);
            for (int k = word.length - 1; k >= 0; k--) {
                g[word[k]].transformConic(image.matrix, image.matrix);
            }
            image.setGeometry(geometryOrDefault());
            image.euclideanCentered = false;
            return image;
        }
        if (element instanceof PolygonElement) {
            PolygonElement image = new PolygonElement();
            PolygonElement polygon = (PolygonElement) element;
            for (int i = 0; i < polygon.points.size(); i++) {
                PGPoint corner = new PGPoint();
                corner.coords.assign(mapPoint(((PGPoint) polygon.points.elementAt(i)).coords, word, g));
                corner.algorithm = this;
                image.points.addElement(corner);
            }
            return image;
        }
        if (element instanceof SegmentElement) {
            SegmentElement segment = (SegmentElement) element;
            SegmentElement image = new SegmentElement();
            image.startPoint = new Vec(mapPoint(segment.startPoint, word, g));
            image.endPoint = new Vec(mapPoint(segment.endPoint, word, g));
            image.coords.cross(image.startPoint, image.endPoint);
            return image;
        }
        if (element instanceof PGLine) {
            PGLine image = new PGLine();
            image.coords.assign(((PGLine) element).coords);
            for (int k = word.length - 1; k >= 0; k--) {
                g[word[k]].transformLine(image.coords, image.coords);
            }
            Projective.unit(image.coords);
            return image;
        }
        PGPoint image = new PGPoint();
        if (element instanceof FlatElement) {
            image.coords.assign(mapPoint(((FlatElement) element).coords, word, g));
        }
        return image;
    }

    /** The letters of the word that name one of the count transformations, in order. */
    private static int[] known(int[] word, int count) {
        int n = 0;
        for (int k = 0; k < word.length; k++) {
            if (word[k] >= 0 && word[k] < count) {
                n++;
            }
        }
        int[] kept = new int[n];
        n = 0;
        for (int k = 0; k < word.length; k++) {
            if (word[k] >= 0 && word[k] < count) {
                kept[n++] = word[k];
            }
        }
        return kept;
    }

    private static Vec mapPoint(Vec p, int[] word, TransformMode[] g) {
        Vec v = new Vec(p);
        for (int k = word.length - 1; k >= 0; k--) {
            v.assign(g[word[k]].transform(v));
        }
        return Projective.unit(v);
    }

    private boolean seen(PGElement image, List<PGElement> images) {
        for (int i = 0; i < images.size(); i++) {
            PGElement other = images.get(i);
            if (image instanceof FlatElement && other instanceof FlatElement
                    && ((FlatElement) image).coords.sameAs(((FlatElement) other).coords)) {
                return true;
            }
            if (image instanceof PGConic && other instanceof PGConic
                    && Projective.separation(((PGConic) image).matrix, ((PGConic) other).matrix) < 1e-18) {
                return true;
            }
        }
        return false;
    }

    private void markLeaves() {
        leaves = new boolean[words.size()];
        for (int i = 0; i < leaves.length; i++) {
            leaves[i] = true;
        }
        for (int i = 0; i < parents.size(); i++) {
            if (parents.get(i) >= 0) {
                leaves[parents.get(i)] = false;
            }
        }
    }

    // ---- the tree as text

    public void setTree(String text) {
        treeModel.parse(text);
    }

    /** Takes the words of the tree given as text. */
    public void applyTree() {
        words.clear();
        parents.clear();
        for (int i = 0; i < treeModel.words.size(); i++) {
            int[] word = treeModel.words.get(i);
            words.add(word);
            int parent = -1;
            for (int j = 0; j < i && word.length > 0; j++) {
                int[] other = treeModel.words.get(j);
                if (other.length == word.length - 1 && suffix(other, word)) {
                    parent = j;
                }
            }
            parents.add(parent);
        }
        fromText = true;
        markLeaves();
        version++;
    }

    private static boolean suffix(int[] shorter, int[] word) {
        for (int i = 0; i < shorter.length; i++) {
            if (shorter[i] != word[i + 1]) {
                return false;
            }
        }
        return true;
    }

    /** The tree as text. */
    public String getTree() {
        TreeModel t = new TreeModel();
        t.words.addAll(words);
        return t.toString();
    }

    private static String letters(int[] word) {
        StringBuffer text = new StringBuffer();
        for (int k = 0; k < word.length; k++) {
            text.append((char) ('a' + word[k]));
        }
        return text.toString();
    }

    // ---- the children, as the element asks for them

    public boolean isLeaf(int i) {
        return i >= 0 && i < leaves.length && leaves[i];
    }

    /** Whether child i is drawn in the style of the leaves. */
    public boolean usesTransform(int i) {
        return isLeaf(i);
    }

    /** The word that made child i, with the names of the transformations. */
    public String labelOf(int i) {
        if (i < 0 || i >= words.size()) {
            return "";
        }
        int[] word = words.get(i);
        TransformMode[] g = generators();
        StringBuffer text = new StringBuffer();
        for (int k = 0; k < word.length; k++) {
            String name = word[k] >= 0 && word[k] < g.length ? g[word[k]].name : null;
            text.append(name != null ? name : String.valueOf((char) ('a' + word[k])));
        }
        return text.length() == 0 ? "id" : text.toString();
    }

    // ---- parameters

    public int getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
        needsUpdate = true;
    }

    public int getMaxEls() {
        return maxEls;
    }

    public void setMaxEls(int maxEls) {
        this.maxEls = Math.max(maxEls, 1);
        needsUpdate = true;
    }

    public boolean getConnectTheDots() {
        return connectTheDots;
    }

    public void setConnectTheDots(boolean connect) {
        connectTheDots = connect;
        needsUpdate = true;
    }

    public void setConnectTheDots(Boolean connect) {
        setConnectTheDots(connect.booleanValue());
    }

    public boolean getProve() {
        return prove;
    }

    public void setProve(boolean prove) {
        this.prove = prove;
        needsUpdate = true;
    }

    public void setProve(Boolean prove) {
        setProve(prove.booleanValue());
    }

    public boolean getOnlyleafes() {
        return onlyleafes;
    }

    public void setOnlyleafes(boolean only) {
        onlyleafes = only;
        needsUpdate = true;
    }

    public void setOnlyleafes(Boolean only) {
        setOnlyleafes(only.booleanValue());
    }
}
