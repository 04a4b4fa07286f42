/*
 * Keeps a rooted tree of MTreeNode objects together with a cursor, cur_node, that the insertion
 * and navigation methods read and move. The root is fixed by the one-argument constructor; with
 * the no-argument constructor it stays null, and the methods that check it throw M_TREE_EMPTY.
 * Structure is followed upward through each node's parent link, which paths, existence checks and
 * removal all walk toward the root. Removed nodes are collected in deleted until clearDeleted
 * releases them, and getNodesCount counts by running an MTreeIteratorSimple over the tree.
 */
package m.utils;

import java.util.Enumeration;

import m.exceptions.M_TREE_EMPTY;
import m.exceptions.M_TREE_NODE_NOT_EXISTS;
import m.exceptions.M_TREE_ROOT_DELETE;
import m.exceptions.M_TREE_ROOT_EXISTS;

public class MTree
{

    /**
     * Assigned only through create_root, so a tree built without a root stays empty.
     */
    private MTreeNode root;
    /**
     * The cursor shared with subclasses; goParent from the root and an out-of-range goSibling set
     * it to null.
     */
    protected MTreeNode cur_node;
    /**
     * Nodes taken out by removeNode, kept here until clearDeleted empties it.
     */
    MList deleted;

    private void init()
    {
        deleted = new MList();
    }

    public MTree()
    {
        init();
    }

    public MTree(MTreeNode root_node)
    {
        init();
        create_root(root_node);
    }

    private void create_root(MTreeNode root_node)
    {
        root = root_node;
        // The root is recognised elsewhere by a null parent, as in MTreeIteratorSimple and
        // MTreeModel.getChangeEvent, so any parent it had is dropped.
        root.setParent(null);
        cur_node = root;
    }

    /**
     * Adds under the current node and then makes the new node current, so repeated calls build a
     * chain one level deeper each time.
     */
    public void addChild(MTreeNode value) {
        value.setParent(cur_node);
        cur_node.addChild(value);
        cur_node = value;
    }

    /**
     * Adds the node under the current node's parent and makes it current; at the root, which has
     * no parent, it throws M_TREE_ROOT_EXISTS instead.
     */
    public void addSibling(MTreeNode value) throws M_TREE_ROOT_EXISTS
    {
        MTreeNode parent = getParent();
        if (parent != null)
        {
            parent.addChild(value);
            cur_node = value;
            value.setParent(parent);
        } else
        {
            throw new M_TREE_ROOT_EXISTS("Try to add root node");
        }
    }

    /**
     * Splices the node out: its children are re-attached to its parent, it leaves the parent's
     * child list, goes into deleted with its parent link cleared, and the cursor lands on the
     * former parent. The root and nodes not reachable from the root are refused with exceptions.
     */
    public void removeNode(MTreeNode value) throws M_TREE_NODE_NOT_EXISTS, M_TREE_ROOT_DELETE
    {
        if (value != root)
        {
            if (checkNodeExists(value))
            {
                cur_node = getParent(value);
                MList children = value.getChildren();
                if (children != null)
                {
                    Enumeration e = children.elements();
                    while (e.hasMoreElements())
                    {
                        MTreeNode child = (MTreeNode) e.nextElement();
                        // Each child moves up one level, so the subtree below the removed node
                        // stays in the tree.
                        child.setParent(cur_node);
                        cur_node.addChild(child);
                    }
                } else
                {
                    // if value have no child - nothing
                }
                // The node's parent link is still set at this point, which is why getParent(value)
                // still reaches the same parent; clearing the link comes last.
                getParent(value).removeChild(value);
                deleted.add(value);
                value.setParent(null);
            } else
            {
                throw new M_TREE_NODE_NOT_EXISTS("Try to delete not existent node");
            }
        } else
        {
            throw new M_TREE_ROOT_DELETE("");
        }

    }

    /**
     * A node that is no longer reachable is reported on standard error rather than thrown;
     * removing the root still throws.
     */
    public void removeCurNode() throws M_TREE_ROOT_DELETE
    {
        try
        {
            removeNode(cur_node);
        } catch (M_TREE_NODE_NOT_EXISTS ex)
        {
            System.err.println(ex);
        }
    }

    /**
     * Moves the node, with its subtree, under newParent; the root is left where it is.
     */
    public void changeParent(MTreeNode node, MTreeNode newParent)
    {
        checkNodeExists(node);
        checkNodeExists(newParent);
        if (node != root)
        {
            MTreeNode parent = getParent(node);
            parent.removeChild(node);
            node.setParent(newParent);
            newParent.addChild(node);
        }
    }

    public void clearDeleted()
    {
        // deleted is read back by key: each key fetches its node, which gets its own clearDeleted
        // call before the list is emptied.
        MList childrenKeys = deleted._keys();

        int size = childrenKeys.size();

        for (int i = 0; i < size; i++)
        {
            MTreeNode child = (MTreeNode) deleted.elementAt((String) childrenKeys.elementAt(i));
            child.clearDeleted();
        }
        deleted.clear();
    }

    public MTreeNode getCurNode()
    {
        return cur_node;
    }

    public MTreeNode get_Root() throws M_TREE_EMPTY
    {
        if (root != null)
        {
            return root;
        } else
        {
            throw new M_TREE_EMPTY("");
        }
    }

    public MTreeNode goRoot() throws M_TREE_EMPTY
    {
        if (root != null)
        {
            cur_node = root;
            return cur_node;
        } else
        {
            throw new M_TREE_EMPTY("");
        }
    }

    /**
     * From the root the cursor becomes null rather than staying put, which ends an upward walk.
     */
    public MTreeNode goParent() throws M_TREE_EMPTY
    {
        if (root == null) // if no root - no node
        {
            throw new M_TREE_EMPTY("Try to go parent in empty tree");
        }
        if (cur_node == root) // if current node is root - no parent
        {
            cur_node = null;
        } else
        {
            cur_node = getParent(cur_node);
        }
        return cur_node;
    }

    /**
     * Descends to the child at pos, counting from zero; when pos is past the last child, or the
     * cursor is null, it returns null and leaves the cursor unchanged.
     */
    public MTreeNode goChild(int pos) throws M_TREE_EMPTY
    {
        if (root == null) // if no root - no node
        {
            throw new M_TREE_EMPTY("");
        }
        if (cur_node == null) // if current node is no - no childs
        {
            return null;
        }
        MList childs = cur_node.getChildren();
        if (childs.size() > pos) // if in childs have pos-th - return it
        {
            cur_node = (MTreeNode) childs.objectAt(pos);
            return cur_node;
        } else
        {
            return null;
        }
    }

    /**
     * pos is an offset from the node's own place among its parent's children: for a node at index
     * 2, pos -1 gives index 1 and pos 1 gives index 3; an index outside the list gives null.
     */
    public MTreeNode getSibling(MTreeNode node, int pos) throws M_TREE_EMPTY
    {
        MList childs = node.getParent().getChildren();
        int child_pos = childs.indexOf(node);
        if (childs.size() > child_pos + pos && child_pos + pos >= 0) // if in childs have pos-th - return it
        {
            return (MTreeNode) childs.objectAt(child_pos + pos);
        } else
        {
            return null;
        }

    }

    /**
     * Unlike goChild, a miss here sets the cursor to null.
     */
    public MTreeNode goSibling(int pos) throws M_TREE_EMPTY
    {
        cur_node = getSibling(cur_node, pos);
        return cur_node;
    }

    public MTreeNode getParent(MTreeNode value)
    {
        return value.getParent();
    }

    public MTreeNode getParent() throws M_TREE_EMPTY
    {
        if (root == null) // if no root - no node
        {
            throw new M_TREE_EMPTY("");
        }
        return getParent(cur_node);
    }

    public MList getChildren() throws M_TREE_EMPTY
    {
        if (root == null) // if no root - no node
        {
            throw new M_TREE_EMPTY("");
        }
        return cur_node.getChildren();
    }

    /**
     * A null child list counts as no children.
     */
    public int getChildCount(MTreeNode parent)
    {
        MList children = parent.getChildren();
        if (children != null)
        {
            return children.size();
        } else
        {
            return 0;
        }

    }

    public MTreeNode getChild(MTreeNode parent, int index)
    {
        MList children = parent.getChildren();
        if (children.size() > index)
        {
            return (MTreeNode) children.objectAt(index);
        } else
        {
            return null;
        }
    }

    public int getIndexOfChild(MTreeNode parent, MTreeNode child)
    {
        MList children = parent.getChildren();
        return children.indexOf(child);
    }

    /**
     * Climbs parent links from the node, prepending each, then prepends the root: for R with child
     * A and grandchild B, B gives [B], then [A, B], then [R, A, B]. The loop ends only on reaching
     * the root, so the node is expected to belong to this tree.
     */
    public MList getPathList(MTreeNode value)
    {
        MList path = new MList();
        while (value != root)
        {
            path = path.add(value, 0);
            value = value.getParent();
        }
        path = path.add(root, 0);
        return path;
    }

    public MTreeNode[] getPath(MTreeNode value) throws M_TREE_EMPTY
    {
        if (root == null) // if no root - no node
        {
            throw new M_TREE_EMPTY("");
        }
        MList pathList = getPathList(value);
        return MUtils.toNodesArray(pathList);
    }

    public MTreeNode[] getCurPath() throws M_TREE_EMPTY
    {
        if (root == null) // if no root - no node
        {
            throw new M_TREE_EMPTY("");
        }
        MList pathList = getPathList(cur_node);
        return MUtils.toNodesArray(pathList);
    }

    /**
     * True only when the chain of parents from the node reaches this tree's root; a null node, or
     * one whose chain ends in a null parent first, such as a node removed by removeNode, gives
     * false.
     */
    public boolean checkNodeExists(MTreeNode value)
    {
        if (value != null)
        {
            if (value == root)
            {
                return true;
            } else
            {
                MTreeNode parent = value.getParent();
                if (parent != null)
                {
                    return checkNodeExists(parent);
                } else
                {
                    return false;
                }

            }
        } else
        {
            return false;
        }
    }

    public MList getDeleted()
    {
        return deleted;
    }

    /**
     * Steps to the last child at each level, which gives the last node of the subtree in preorder;
     * a leaf or null is returned as given.
     */
    public MTreeNode getLastNode(MTreeNode node)
    {
        if (node == null)
        {
            return node;
        } else
        {
            MList children = node.getChildren();
            if (children != null && children.size() > 0)
            {

                // The reversed enumeration yields the last child first: the result is the last
                // node of that child's subtree.
                Enumeration e = children.reverseElements();
                if (e.hasMoreElements())
                {
                    node = (MTreeNode) e.nextElement();
                    node = getLastNode(node);
                }
                return node;
            }
        }
        return node;
    }

    /**
     * The number of nodes: the root and every node the preorder walk yields after it.
     */
    public int getNodesCount()
    {
        if (root != null)
        {
            try
            {
                MTreeIterator it = new MTreeIteratorSimple(this);
                // Starts at 1 because the iterator begins on the root and its first next() already
                // yields the node after it: for a root with two leaf children, next() yields both
                // and then null, giving 3.
                int count = 1;
                while (it.next() != null)
                    count++;
                return count;
            } catch (M_TREE_EMPTY ex)
            {
                return 0;
            }
        } else
        {
            return 0;
        }
    }
}
