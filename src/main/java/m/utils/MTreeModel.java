/*
 * Adapts MTree to Swing's TreeModel so a JTree can show it, and tells registered
 * TreeModelListeners about changes. The mutating overrides first let MTree change the structure,
 * then build TreeModelEvents from the paths it provides and pass them to each listener in
 * listenerList. Searches run an MTreeIteratorSimple forward in preorder, or an MTreeIteratorBack
 * upward from the last node, matching node names against a regular expression.
 */
package m.utils;

import java.util.regex.Pattern;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import m.exceptions.M_TREE_EMPTY;
import m.exceptions.M_TREE_NODE_NOT_EXISTS;
import m.exceptions.M_TREE_ROOT_DELETE;
import m.exceptions.M_TREE_ROOT_EXISTS;
import m.exceptions.M_TREE_ROOT_MOVE;

public class MTreeModel extends MTree implements TreeModel
{

    /**
     * Holds the registered TreeModelListeners that the fire methods notify.
     */
    private EventListenerList listenerList = new EventListenerList();

    public MTreeModel()
    {
        super();
    }

    public MTreeModel(MTreeNode root_node)
    {
        super(root_node);
    }

    public Object getRoot()
    {
        try
        {
            return get_Root();
        } catch (M_TREE_EMPTY ex)
        {
            return null;
        }
    }

    public void setRoot(MTreeNode value)
    {
        // the root itself is private to MTree; only the current node can be set here
        cur_node = value;
    }

    /**
     * The cast selects MTree's getChild(MTreeNode, int) overload; without it the call would
     * resolve to this same method.
     */
    public Object getChild(Object parent, int index)
    {
        return getChild((MTreeNode) parent, index);
    }

    public int getChildCount(Object parent)
    {
        return getChildCount((MTreeNode) parent);
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        return getIndexOfChild((MTreeNode) parent, (MTreeNode) child);
    }

    /**
     * A node counts as a leaf when its child list reports no children.
     */
    public boolean isLeaf(Object node)
    {
        return !((MTreeNode)node).getChildren().hasChildren();
    }

    public void addTreeModelListener(TreeModelListener listener)
    {
        listenerList.add(TreeModelListener.class, listener);
    }

    public void removeTreeModelListener(TreeModelListener listener)
    {
        listenerList.remove(TreeModelListener.class, listener);
    }

    public void valueForPathChanged(TreePath path, Object newValue)
    {
    }

    /*
     * Use these methods to generate events.
     */
    private TreeModelEvent getTreeModelEvent(MTreeNode value) throws M_TREE_EMPTY
    {
        // The path ends at the node's parent, and index holds the node's place among the
        // parent's children, as TreeModelListener expects.
        MTreeNode[] path = getPath(value.getParent());
        int[] index = new int[1];
        index[0] = getIndexOfChild(value.getParent(), value);
        Object[] children = new Object[1];
        children[0] = value;
        return new TreeModelEvent(value.getParent(), path, index, children);
    }

    /**
     * As an insertion event: the node's parent's path, the node's index there and the node itself;
     * the root, which has no parent, is given by its own path with no indices. A null node yields
     * null.
     */
    public TreeModelEvent getChangeEvent(MTreeNode node) throws M_TREE_EMPTY
    {
        if (node != null)
        {
            if (node.getParent() == null)
                return new TreeModelEvent(node, getPath(node), null, null);
            return getTreeModelEvent(node);
        } else
        {
            return null;
        }
    }

    /**
     * Sends treeNodesChanged for the node; an empty tree makes it send nothing.
     */
    public void nodeChanged(MTreeNode node)
    {
        if (listenerList != null && node != null)
        {
            try
            {
                TreeModelEvent e = getChangeEvent(node);
                fireTreeNodesChanged(e);
            } catch (M_TREE_EMPTY ex)
            {
            }
        }
    }

    /**
     * EventListenerList stores class and listener in alternating slots, so the loop steps by two
     * and calls the listener at i + 1; only TreeModelListener entries are ever added, so the cast
     * holds.
     */
    protected void fireTreeNodesChanged(TreeModelEvent e)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process listeners
        for (int i = 0; i < listeners.length; i += 2)
        {
            ((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
        }
    }

    /**
     * After super.addChild the new node is current, and its parent, the previously current node,
     * is reported as changed.
     */
    @Override
    public void addChild(MTreeNode value)
    {
        super.addChild(value);
        nodeChanged(value.getParent());
    }

    /**
     * Swaps the node with the sibling after it and reports all three nodes; the last child has no
     * such sibling and is left alone.
     */
    public void moveNodeDown(MTreeNode node)
    {
        try
        {
            MTreeNode parent = node.getParent();
            MTreeNode sibling = getSibling(node, 1);
            if (sibling != null)
            {
                parent.swapChildren(node, sibling);
                nodeChanged(node);
                nodeChanged(parent);
                nodeChanged(sibling);
            }
        } catch (M_TREE_EMPTY ex)
        {
        }
    }

    /**
     * Mirror of moveNodeDown using the sibling before the node, so the first child stays put.
     */
    public void moveNodeUp(MTreeNode node)
    {
        try
        {
            MTreeNode parent = node.getParent();
            MTreeNode sibling = getSibling(node, -1);
            if (sibling != null)
            {
                parent.swapChildren(node, sibling);
                nodeChanged(node);
                nodeChanged(parent);
                nodeChanged(sibling);
            }
        } catch (M_TREE_EMPTY ex)
        {
        }
    }

    /**
     * The node leaves its old parent before insertion, so when both parents are the same, newPos
     * is applied to the list without the node. The cursor is not moved.
     */
    public void moveNode(MTreeNode node, MTreeNode newParent, int newPos) throws M_TREE_ROOT_MOVE
    {
        // only the root has no parent
        if (node.getParent() != null)
        {
            MTreeNode prevParent = node.getParent();
            prevParent.removeChild(node);
            nodeChanged(prevParent);
            newParent.addChildAtPos(node, newPos);
            nodeChanged(newParent);
        } else
        {
            throw new M_TREE_ROOT_MOVE("Try to choose Root node");
        }
    }

    @Override
    public void changeParent(MTreeNode node, MTreeNode newParent)
    {
        try
        {
            // Read before the move, since super.changeParent replaces the node's parent.
            MTreeNode oldParent = node.getParent();
            super.changeParent(node, newParent);

            // Four structure-changed events go out: for the node, its old parent, the new parent
            // and the node again at its new path.
            TreeModelEvent deletedNodeEvent = new TreeModelEvent(node, getPath(node), null, null);
            fireTreeStructureChanged(deletedNodeEvent);
            deletedNodeEvent = new TreeModelEvent(oldParent, getPath(oldParent), null, null);
            fireTreeStructureChanged(deletedNodeEvent);

            TreeModelEvent newParentNodeEvent = new TreeModelEvent(newParent, getPath(newParent), null, null);
            fireTreeStructureChanged(newParentNodeEvent);
            TreeModelEvent newNodeEvent = new TreeModelEvent(node, getPath(node), null, null);
            fireTreeStructureChanged(newNodeEvent);
        } catch (M_TREE_EMPTY ex)
        {
        }
    }

    @Override
    public void addSibling(MTreeNode value) throws M_TREE_ROOT_EXISTS
    {
        super.addSibling(value);
        // The new node is attached by now, so the event can give its parent's path and its index
        // there.
        fireTreeNodesInserted(value);
    }

    protected void fireTreeNodesInserted(MTreeNode value)
    {

        try
        {
            TreeModelEvent nodeInsertedEvent = getTreeModelEvent(value);
            // Guaranteed to return a non-null array
            Object[] listeners = listenerList.getListenerList();
            // Process the listeners, notifying
            // those that are interested in this event
            for (int i = 0; i < listeners.length; i += 2)
            {
                ((TreeModelListener) listeners[i + 1]).treeNodesInserted(nodeInsertedEvent);
            }
        } catch (M_TREE_EMPTY ex)
        {
        }
    }

    protected void fireTreeStructureChanged(TreeModelEvent e)
    {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners, notifying
        // those that are interested in this event
        for (int i = 0; i < listeners.length; i += 2)
        {
            ((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
        }
    }

    @Override
    public void removeNode(MTreeNode value) throws M_TREE_NODE_NOT_EXISTS, M_TREE_ROOT_DELETE
    {
        // Taken before super.removeNode clears the node's parent link; the event then describes
        // the parent's subtree after the splice. If the removal throws, no event is sent.
        MTreeNode parent = getParent(value);

        super.removeNode(value);
        try
        {
            fireTreeStructureChanged(new TreeModelEvent(parent, getPath(parent), null, null));
        } catch (M_TREE_EMPTY ex)
        {
        }
    }

    @Override
    public void removeCurNode() throws M_TREE_ROOT_DELETE
    {
        try
        {
            // Goes through this class's removeNode, so listeners hear of the removal; a node that
            // is no longer reachable is printed to standard error.
            removeNode(cur_node);
        } catch (M_TREE_NODE_NOT_EXISTS ex)
        {
            System.err.println(ex);
        }
    }

    /**
     * Only a node reachable from the root can become current.
     */
    public void setActiveNode(MTreeNode value) throws M_TREE_NODE_NOT_EXISTS
    {
        if (checkNodeExists(value))
        {
            cur_node = value;
        } else
        {
            throw new M_TREE_NODE_NOT_EXISTS("");
        }
    }

    private Boolean matches(Pattern pattern, String str)
    {
        // find() accepts a match anywhere in the string, so the pattern "ab" matches the name
        // "cabin".
        return pattern.matcher(str).find();
    }

    /**
     * The iterator's first next() already yields the node after the root, so the root's own name
     * is not tested.
     */
    public MTreeNode findByNameDown(String pattern, Boolean caseInsensitive)
    {
        try
        {
            MTreeIterator start = new MTreeIteratorSimple(this);
            return findByName(pattern, caseInsensitive, start);
        } catch (M_TREE_EMPTY ex)
        {
            return null;
        }
    }

    /**
     * MTreeIteratorBack yields its start node and then each parent, so this checks the last
     * preorder node and its ancestors up to the root: for R with children A and B, where B holds
     * B1, it tests B1, B, then R.
     */
    public MTreeNode findByNameUp(String pattern, Boolean caseInsensitive)
    {

        try
        {
            MTreeIterator start = new MTreeIteratorBack(this);
            MTreeNode lastNode = getLastNode(get_Root());
            start.setStartNode(lastNode);
            return findByName(pattern, caseInsensitive, start);
        } catch (M_TREE_EMPTY ex)
        {
            return null;
        } catch (M_TREE_NODE_NOT_EXISTS ex)
        {
            return null;
        }
    }

    /**
     * Returns the first node, in the iterator's order, whose name contains a match; a null from
     * the iterator ends the search with null. caseInsensitive selects Pattern.CASE_INSENSITIVE.
     */
    private MTreeNode findByName(String pattern, Boolean caseInsensitive, MTreeIterator iterator)
    {
        Pattern rPattern = Pattern.compile(pattern, caseInsensitive ? Pattern.CASE_INSENSITIVE : 0);

        MTreeNode nextNode = iterator.next();
        do
        {
            if (nextNode != null)
            {
                String name = nextNode.getName();
                if (matches(rPattern, name))
                {
                    return nextNode;
                }
                nextNode = iterator.next();
            }
        } while (nextNode != null);
        return null;
    }

    /**
     * Looks for the very object given, compared by reference, in preorder after the root; the root
     * itself is not compared.
     */
    public MTreeNode findNode(Object obj)
    {
        MTreeIterator start;
        try
        {
            start = new MTreeIteratorSimple(this);
        } catch (M_TREE_EMPTY ex)
        {
            return null;
        }
        MTreeNode nextNode = start.next();
        do
        {
            if (nextNode != null)
            {
                if (nextNode == obj)
                {
                    return nextNode;
                }
                nextNode = start.next();
            }
        } while (nextNode != null);
        return null;
    }
}
