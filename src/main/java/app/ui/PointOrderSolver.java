/*
 * Matches four new candidate points to four tracked inputs so that the inputs move as little as
 * possible, then reports how that move went. updatePositions or refreshPositions records where the
 * inputs are. computeOrderCode expects vertices to hold the candidates; it matches them greedily,
 * writes the matched points into the inputs and returns a small bit code. The six pair flags stay
 * set across calls until resetEdgeFlags clears them. The flags and the four positions are added to
 * and removed from the state stream and list pair together with the base class's entries.
 */
package app.ui;

import app.geometry.ColorChoice;

import de.telnetec.math.Vec;

public abstract class PointOrderSolver extends AlgorithmBase {
    /**
     * Candidate locations in arbitrary order; computeOrderCode reads them and copies them into the
     * inputs but never changes them.
     */
    public Vec[] vertices = {new Vec(), new Vec(), new Vec(), new Vec()};
    /**
     * vertices rearranged so that entry i is the candidate matched to input i; these are
     * references to the Vec objects in vertices, not copies.
     */
    public Vec[] orderedVertices = new Vec[4];
    /**
     * Coordinates of the four inputs as of the last updatePositions or refreshPositions;
     * computeOrderCode matches candidates against them.
     */
    public Vec[] positions = {new Vec(), new Vec(), new Vec(), new Vec()};
    /**
     * Permutation built by computeOrderCode: order[i] is the index into vertices that is given to
     * input i.
     */
    public int[] order = {0, 1, 2, 3};
    /**
     * One flag per pair of inputs. computeOrderCode sets a flag to 2 when that pair was apart
     * before the move and coincides after it; it never clears a flag, which resetEdgeFlags does.
     */
    private ColorChoice edgeFlag01 = new ColorChoice();
    private ColorChoice edgeFlag02 = new ColorChoice();
    private ColorChoice edgeFlag03 = new ColorChoice();
    private ColorChoice edgeFlag12 = new ColorChoice();
    private ColorChoice edgeFlag13 = new ColorChoice();
    private ColorChoice edgeFlag23 = new ColorChoice();
    /**
     * Total distance moved by the four inputs under the matching chosen in the last
     * computeOrderCode.
     */
    public double distanceSum;

    public void resetEdgeFlags() {
        edgeFlag01.value = 0;
        edgeFlag02.value = 0;
        edgeFlag03.value = 0;
        edgeFlag12.value = 0;
        edgeFlag13.value = 0;
        edgeFlag23.value = 0;
    }

    /**
     * Greedy matching: input 0 takes its nearest candidate, input 1 the nearest of the remaining
     * three, input 2 the nearer of the last two, and input 3 whatever is left, with each distance
     * added to distanceSum. In the result, value 2 is set when any pair flag is 2, and value 1 is
     * set unless the total movement is below a third of the smallest remaining separation.
     */
    public int computeOrderCode() {
        // Pairwise distances before the move, used below to tell which pairs were distinct.
        double distance0_1 = positions[0].distance(positions[1]);
        double distance0_2 = positions[0].distance(positions[2]);
        double distance0_3 = positions[0].distance(positions[3]);
        double distance1_2 = positions[1].distance(positions[2]);
        double distance1_3 = positions[1].distance(positions[3]);
        double distance2_3 = positions[2].distance(positions[3]);
        this.order[0] = 0;
        this.order[1] = 1;
        this.order[2] = 2;
        this.order[3] = 3;
        // Every test uses <=, so at equal distance a later-tested candidate beats vertex 0; vertex
        // 0 keeps its slot only when it is strictly nearer than each of the others.
        double closestDistance = positions[0].distance(this.vertices[0]);
        double distanceToVertex1 = positions[0].distance(this.vertices[1]);
        double distanceToVertex2 = positions[0].distance(this.vertices[2]);
        double distanceToVertex3 = positions[0].distance(this.vertices[3]);
        int tmp;
        if (distanceToVertex1 <= closestDistance && distanceToVertex1 <= distanceToVertex2 && distanceToVertex1 <= distanceToVertex3) {
            tmp = this.order[0];
            this.order[0] = this.order[1];
            this.order[1] = tmp;
            this.distanceSum = distanceToVertex1;
        } else if (distanceToVertex2 <= closestDistance && distanceToVertex2 <= distanceToVertex1 && distanceToVertex2 <= distanceToVertex3) {
            tmp = this.order[0];
            this.order[0] = this.order[2];
            this.order[2] = tmp;
            this.distanceSum = distanceToVertex2;
        } else if (distanceToVertex3 <= closestDistance && distanceToVertex3 <= distanceToVertex1 && distanceToVertex3 <= distanceToVertex2) {
            tmp = this.order[0];
            this.order[0] = this.order[3];
            this.order[3] = tmp;
            this.distanceSum = distanceToVertex3;
        } else {
            this.distanceSum = closestDistance;
        }

        // Input 1 chooses only among the indices left in order[1..3]; swapping within that range
        // keeps order a valid permutation.
        double dist_1 = positions[1].distance(this.vertices[this.order[1]]);
        double dist_2 = positions[1].distance(this.vertices[this.order[2]]);
        double dist_3 = positions[1].distance(this.vertices[this.order[3]]);
        if (dist_2 <= dist_1 && dist_2 <= dist_3) {
            tmp = this.order[1];
            this.order[1] = this.order[2];
            this.order[2] = tmp;
            this.distanceSum += dist_2;
        } else if (dist_3 <= dist_1 && dist_3 <= dist_2) {
            tmp = this.order[1];
            this.order[1] = this.order[3];
            this.order[3] = tmp;
            this.distanceSum += dist_3;
        } else {
            this.distanceSum += dist_1;
        }

        // Input 2 chooses between the two indices left in order[2..3].
        dist_2 = positions[2].distance(this.vertices[this.order[2]]);
        dist_3 = positions[2].distance(this.vertices[this.order[3]]);
        if (dist_3 <= dist_2) {
            tmp = this.order[2];
            this.order[2] = this.order[3];
            this.order[3] = tmp;
            this.distanceSum += dist_3;
        } else {
            this.distanceSum += dist_2;
        }

        // Input 3 takes the last remaining index, and its distance still counts toward
        // distanceSum.
        dist_3 = positions[3].distance(this.vertices[this.order[3]]);
        this.distanceSum += dist_3;
        // The matched candidates are copied into the inputs' coordinates, while positions keeps
        // the old coordinates until updatePositions runs again.
        this.orderedVertices[0] = this.vertices[this.order[0]];
        this.orderedVertices[1] = this.vertices[this.order[1]];
        this.orderedVertices[2] = this.vertices[this.order[2]];
        this.orderedVertices[3] = this.vertices[this.order[3]];
        ((FlatElement)this.inputs[0]).coords.assign(this.orderedVertices[0]);
        ((FlatElement)this.inputs[1]).coords.assign(this.orderedVertices[1]);
        ((FlatElement)this.inputs[2]).coords.assign(this.orderedVertices[2]);
        ((FlatElement)this.inputs[3]).coords.assign(this.orderedVertices[3]);
        double dbefore = 0.0;
        double dafter = 0.0;
        dbefore = distance0_1;
        dafter = this.orderedVertices[0].distance(this.orderedVertices[1]);
        // A pair more than 0.001 apart before and less than 0.001 apart after has merged, so its
        // flag is set to 2; a distance of exactly 0.001 counts as neither apart nor merged.
        if (dbefore > 0.001 && dafter < 0.001) {
            this.edgeFlag01.value = 2;
        }

        dbefore = distance0_2;
        dafter = this.orderedVertices[0].distance(this.orderedVertices[2]);
        if (dbefore > 0.001 && dafter < 0.001) {
            this.edgeFlag02.value = 2;
        }

        dbefore = distance0_3;
        dafter = this.orderedVertices[0].distance(this.orderedVertices[3]);
        if (dbefore > 0.001 && dafter < 0.001) {
            this.edgeFlag03.value = 2;
        }

        dbefore = distance1_2;
        dafter = this.orderedVertices[1].distance(this.orderedVertices[2]);
        if (dbefore > 0.001 && dafter < 0.001) {
            this.edgeFlag12.value = 2;
        }

        dbefore = distance1_3;
        dafter = this.orderedVertices[1].distance(this.orderedVertices[3]);
        if (dbefore > 0.001 && dafter < 0.001) {
            this.edgeFlag13.value = 2;
        }

        dbefore = distance2_3;
        dafter = this.orderedVertices[2].distance(this.orderedVertices[3]);
        if (dbefore > 0.001 && dafter < 0.001) {
            this.edgeFlag23.value = 2;
        }

        // Smallest new separation among the pairs that were apart before and are not flagged. It
        // starts at 1000, so when no pair qualifies the threshold below is 1000 / 3.
        double mindist = 1000.0;
        double mindist2;
        if (distance0_1 > 0.001 && this.edgeFlag01.value == 0) {
            mindist2 = this.orderedVertices[0].distance(this.orderedVertices[1]);
            mindist = mindist < mindist2 ? mindist : mindist2;
        }

        if (distance0_2 > 0.001 && this.edgeFlag02.value == 0) {
            mindist2 = this.orderedVertices[0].distance(this.orderedVertices[2]);
            mindist = mindist < mindist2 ? mindist : mindist2;
        }

        if (distance0_3 > 0.001 && this.edgeFlag03.value == 0) {
            mindist2 = this.orderedVertices[0].distance(this.orderedVertices[3]);
            mindist = mindist < mindist2 ? mindist : mindist2;
        }

        if (distance1_2 > 0.001 && this.edgeFlag12.value == 0) {
            mindist2 = this.orderedVertices[1].distance(this.orderedVertices[2]);
            mindist = mindist < mindist2 ? mindist : mindist2;
        }

        if (distance1_3 > 0.001 && this.edgeFlag13.value == 0) {
            mindist2 = this.orderedVertices[1].distance(this.orderedVertices[3]);
            mindist = mindist < mindist2 ? mindist : mindist2;
        }

        if (distance2_3 > 0.001 && this.edgeFlag23.value == 0) {
            mindist2 = this.orderedVertices[2].distance(this.orderedVertices[3]);
            mindist = mindist < mindist2 ? mindist : mindist2;
        }

        // Example: a smallest separation of 0.9 gives a threshold of 0.3, so a total move of 0.2
        // returns 0 and a total of 0.4 returns 1, each OR-ed with the pair flags.
        if (mindist / 3.0 > this.distanceSum) {
            return 0 | this.edgeFlag01.value | this.edgeFlag02.value | this.edgeFlag03.value | this.edgeFlag12.value | this.edgeFlag13.value | this.edgeFlag23.value;
        } else {
            return 1 | this.edgeFlag01.value | this.edgeFlag02.value | this.edgeFlag03.value | this.edgeFlag12.value | this.edgeFlag13.value | this.edgeFlag23.value;
        }
    }

    /**
     * Records the inputs' current coordinates as the reference that computeOrderCode matches
     * candidates against.
     */
    public void updatePositions() {
        this.positions[0].assign(((FlatElement)this.inputs[0]).coords);
        this.positions[1].assign(((FlatElement)this.inputs[1]).coords);
        this.positions[2].assign(((FlatElement)this.inputs[2]).coords);
        this.positions[3].assign(((FlatElement)this.inputs[3]).coords);
    }

    /**
     * Performs the same copy as updatePositions.
     */
    public void refreshPositions() {
        this.positions[0].assign(((FlatElement)this.inputs[0]).coords);
        this.positions[1].assign(((FlatElement)this.inputs[1]).coords);
        this.positions[2].assign(((FlatElement)this.inputs[2]).coords);
        this.positions[3].assign(((FlatElement)this.inputs[3]).coords);
    }

    /**
     * Adds the six pair flags and the four positions to both the stream and the list pair, after
     * the base class's entries; unregisterState has to remove exactly this set.
     */
    public void registerState(StateStream stream, ListPair listPair) {
        super.registerState(stream, listPair);
        stream.add(this.edgeFlag01);
        stream.add(this.edgeFlag02);
        stream.add(this.edgeFlag03);
        stream.add(this.edgeFlag12);
        stream.add(this.edgeFlag13);
        stream.add(this.edgeFlag23);
        stream.add(this.positions[0]);
        stream.add(this.positions[1]);
        stream.add(this.positions[2]);
        stream.add(this.positions[3]);
        listPair.add(this.edgeFlag01);
        listPair.add(this.edgeFlag02);
        listPair.add(this.edgeFlag03);
        listPair.add(this.edgeFlag12);
        listPair.add(this.edgeFlag13);
        listPair.add(this.edgeFlag23);
        listPair.add(this.positions[0]);
        listPair.add(this.positions[1]);
        listPair.add(this.positions[2]);
        listPair.add(this.positions[3]);
    }

    /**
     * Removes from stream and listPair the same ten objects registerState added.
     */
    public void unregisterState(StateStream stream, ListPair listPair) {
        super.unregisterState(stream, listPair);
        stream.remove(this.edgeFlag01);
        stream.remove(this.edgeFlag02);
        stream.remove(this.edgeFlag03);
        stream.remove(this.edgeFlag12);
        stream.remove(this.edgeFlag13);
        stream.remove(this.edgeFlag23);
        stream.remove(this.positions[0]);
        stream.remove(this.positions[1]);
        stream.remove(this.positions[2]);
        stream.remove(this.positions[3]);
        listPair.remove(this.edgeFlag01);
        listPair.remove(this.edgeFlag02);
        listPair.remove(this.edgeFlag03);
        listPair.remove(this.edgeFlag12);
        listPair.remove(this.edgeFlag13);
        listPair.remove(this.edgeFlag23);
        listPair.remove(this.positions[0]);
        listPair.remove(this.positions[1]);
        listPair.remove(this.positions[2]);
        listPair.remove(this.positions[3]);
    }

    public int getArity() {
        return 1;
    }

}
