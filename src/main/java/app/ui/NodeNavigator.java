/*
 * Drives a SectorDial menu over a tree of TreeNode arrays. setNodes must run before start, draw or
 * handleMouse, because it creates the dial and subscribes to its cell callbacks. start shows the
 * root level with an empty history. Entering a node with children pushes the current level onto
 * history and shows the children, while a leaf runs its action. The clickListener action pops one
 * level back, and every other leaf action deactivates the navigator first.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Stack;

public class NodeNavigator implements CellListener
{
    private TreeNode[] rootNodes;
    
    private TreeNode[] currentNodes;
    private SectorDial navigator;
    private boolean active;
    
    private Stack history=new Stack();
    
    private void goBack()
    {
        // At the root the history is empty, so going back does nothing.
        if (history.size()>0)
        {
            currentNodes=(TreeNode[])history.pop();
            navigator.setLabels(currentNodes);
        }
    }
    
    public void setNodes(TreeNode[] nodeSet)
    {
        rootNodes=nodeSet;
        navigator=new SectorDial(rootNodes);
        navigator.addListener(this);
    }
    
    /**
     * -1 in the first argument closes the navigator, and 0 enters the node at the given column.
     * Any other value enters the node at that index only for column 0 and only if it has children.
     * Example: onCell(2, 0) enters currentNodes[2] when it has children, and onCell(2, 1) does
     * nothing.
     */
    public void onCell(int ignored, int column)
    {
        if (ignored==-1)
        {
            deactivate();
            return;
        }
        if (ignored==0)
        {
            enterNode(currentNodes[column]);
        }
        else
        {
            if (column==0 && currentNodes[ignored].children!=null)
            {
                enterNode(currentNodes[ignored]);
            }
        }
    }
    
    private void enterNode(TreeNode node)
    {
        if (node.children!=null)
        {
            history.push(currentNodes);
            currentNodes=node.children;
            navigator.setLabels(currentNodes);
        }
        else
        {
            // A leaf using clickListener keeps the navigator active so the user can keep moving
            // back; any other action runs after deactivation.
            if (node.action!=clickListener)
            {
                deactivate();
            }
            node.action.visit(node);
        }
    }
    
    private void deactivate()
    {
        active=false;
    }
    
    public void draw(DrawContext port, Graphics graphics, int x, int y)
    {
        navigator.draw(port, graphics, x, y);
    }
    
    /**
     * Always restarts at the root nodes with an empty history.
     */
    public void start(int x, int y)
    {
        active=true;
        history.clear();
        currentNodes=rootNodes;
        navigator.setLabels(currentNodes);
        navigator.setCenter(x,y);
    }
    
    public void handleMouse(MouseEvent event)
    {
        navigator.onMouse(event);
    }

    public boolean isActive()
    {
        return active;
    }
    
    public final NodeVisitor clickListener=
        new NodeVisitor()
        {
            public void visit(TreeNode node)
            {
                goBack();
            }
        };
        
}
