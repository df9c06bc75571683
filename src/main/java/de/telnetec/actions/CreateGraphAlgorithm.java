package de.telnetec.actions;

import app.ui.AppContext;
import app.ui.ResourceImages;
import app.ui.Button2;
import app.ui.AppContext;
import app.ui.Dialogs;
import app.ui.DispatchAction;
import app.ui.ChatWindow;
import app.ui.ItemSelector;
import app.ui.Messages;
import app.ui.DrawContext;
import app.ui.TurtleGraphAlgorithm;
import app.ui.AppFactory;
import app.ui.GraphAlgorithm;

import de.telnetec.api.actions.ActionTarget;
import de.telnetec.api.examples.BFS;
import de.telnetec.api.examples.BellmanFord;
import de.telnetec.api.examples.DFS;
import de.telnetec.api.examples.Dijkstra;
import de.telnetec.api.examples.DrawGraph;
import de.telnetec.api.examples.EulerTour;
import de.telnetec.api.examples.ExploreAdjacencyMatrix;
import de.telnetec.api.examples.FordFulkerson;
import de.telnetec.api.examples.SpanningTree;
import de.telnetec.ports.Dispatcher;
import de.telnetec.visage.BipartiteMatching;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Installs a graph algorithm on the dispatcher. It is found by registered name or by class name,
 * or picked in a dialog when the argument is empty.
 */
public class CreateGraphAlgorithm extends DispatchAction
{

	private String algorithmName;

	/*
	 * IMPORTANT:
	 * Graph Algorithms need to be registered here.
	 */
	private static final GraphAlgorithm[] algorithms = {
		new DrawGraph(),
		new BellmanFord(),
		new BFS(),
		new Dijkstra(),
		new DFS(),
		new SpanningTree(),
		new EulerTour(),
		new ExploreAdjacencyMatrix(false),
		new ExploreAdjacencyMatrix(true),
		new FordFulkerson(),
		new BipartiteMatching(),
		new TurtleGraphAlgorithm()
	};
	
	
	/**
	 * Names come back in registry order; these are the names that findAlgorithm matches exactly.
	 */
	public static Vector getAlgorithmNames() {
	    Vector v = new Vector();
	    for(int i = 0; i < algorithms.length; i++) {
	        v.add(algorithms[i].getName());
	    }
	    return v;
	}
    
	public void execute(DrawContext port, boolean expert)
	{
		GraphAlgorithm e;

		if (algorithmName.equals(""))
		{
			// we have no explicit algorithmname,
			// so we pop up a dialog where we can choose 
			// the algorithm

			final ChatWindow dialog = AppFactory.createDialog(ResourceImages.ownerFrame(), "Choose Algorithm for Visage");
			// The dialog is modal, so show() blocks until OK hides it, and the selection can be
			// read right after.
			dialog.setModal(true);

            Button2 OK;
			ItemSelector algorithmChoice = AppFactory.createSelector(algorithms.length, false);
			Vector shown = new Vector();
			
			System.out.println("possible = " + algorithms);
			for (int i = 0; i < algorithms.length; i++)
			{
				GraphAlgorithm algorithm = algorithms[i];

				// Hidden entries are offered only in expert mode.
				if ((!expert) && (algorithm.isHidden()))
					continue;

				shown.add(algorithm);
				algorithmChoice.add(Messages.lookup("graphalg." + algorithm.getName()));
			}
			dialog.addPanel("cn", algorithmChoice);

			OK = AppFactory.createByName("OK");
			dialog.addPanel("*C*", OK);
			
			OK.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dialog.hide();
				}
			});

			// The first entry is preselected, so a plain OK still yields a selection.
			algorithmChoice.select(0);

			dialog.pack();
			dialog.show();

			int[] sel = algorithmChoice.getSelectedIndexes();
			
			// With nothing selected the current algorithm stays unchanged.
			if (sel.length == 0)
				return;

			int index = sel[0];

			e = (GraphAlgorithm) shown.get(index);
		}
		else
		{
			// Registered names win; only a name that is not registered is tried as a fully
			// qualified class name.
			e = findAlgorithm(algorithmName);
			if (e == null) 
			{ 
				try 
				{
					// try to create a event from a classname
					Class algClass = Class.forName(algorithmName);

					// The class must be assignable to the registry's element type and needs an
					// accessible no-argument constructor for newInstance.
					if (! (graphAlgorithmClass != null ? graphAlgorithmClass : (graphAlgorithmClass = loadClass("app.ui.GraphAlgorithm"))).isAssignableFrom(algClass))
						throw new Exception("not a GraphAlgorithm");

					e = (GraphAlgorithm) algClass.newInstance();
				} 
				catch (Exception ex) 
				{
					// Any failure, including the type check above, is reported in an error dialog
					// and printed.
					Dialogs.showMessage(Messages.lookup("Could not create Algorithm"), Messages.lookup("Caught " + ex.toString() + " during instantiation."), true, null, JOptionPane.ERROR_MESSAGE);
					ex.printStackTrace();
					return;
				}
			}
		}

		dispatcher.setSelectedObject(e);
		dispatcher.setToolbarIdent("top", "magic.graphalgorithm", false);
		AppContext.getInstance().refreshMenus();

		// dispatch general actions to this dispatcher for the 
		// time the algorithm is active
		ActionTarget.setDispatcher(dispatcher);
	}

	/**
	 * Filled lazily by loadClass on first use.
	 */
	public static Class graphAlgorithmClass;
	
	public static Class stringClass;

	public Class getArgumentType() { 
		return stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
	}

	public void setArgument(Object o) { algorithmName = (String)o; }

	/**
	 * Linear search by exact name. Returns the first match, or null when no name matches.
	 */
	public static GraphAlgorithm findAlgorithm(String name)
	{
		for (int i = 0; i < algorithms.length; i++)
		{
			GraphAlgorithm algorithm = algorithms[i];

			if (algorithm.getName().equals(name))
				return algorithm;
		}
		return null;
	}

	/**
	 * Returns the <code>Class</code> object associated with the class or
	 * interface with the given string name, using the default class
	 * loader.  This is done with the same including conversions
	 * and exception handling as done by the <code>ldc</code> instruction.
	 *
	 * @param classname the fully qualified name of the class to load
	 * @return the <code>Class</code> object for the named class
	 * or interface
	 * @exception NoClassDefFoundError if the class cannot be found
	 */
	public static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
