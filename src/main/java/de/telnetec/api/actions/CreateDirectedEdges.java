package de.telnetec.api.actions;

/**
 * Drawing from one vertex to another joins them by a directed edge, from the first to the second.
 */
public class CreateDirectedEdges extends CreateEdges {

	public boolean isDirected() {
		return true;
	}
}
