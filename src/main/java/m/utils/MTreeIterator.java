/*
 * Base for walks over an MTree: it holds the tree and a position that starts at the root and can
 * be moved with setStartNode to any node the tree confirms as reachable. Its own next() returns
 * that position without advancing; subclasses override it to move.
 */
package m.utils;

import m.exceptions.M_TREE_EMPTY;
import m.exceptions.M_TREE_NODE_NOT_EXISTS;

public abstract class MTreeIterator
{

    protected MTree tree;
    protected MTreeNode cur_node;

    public MTreeIterator(MTree tree) throws M_TREE_EMPTY
    {
        if (tree != null)
        {
            this.tree = tree;
            cur_node = this.tree.get_Root();
        } else
        {
            throw new M_TREE_EMPTY("");
        }
    }

    public MTreeNode getRoot()
    {
        try
        {
            return tree.get_Root();
        } catch (M_TREE_EMPTY ex)
        {
            return null;
        }
    }

    public void setStartNode(MTreeNode node) throws M_TREE_NODE_NOT_EXISTS
    {
        if (tree.checkNodeExists(node))
        {
            cur_node = node;
        } else
        {
            throw new M_TREE_NODE_NOT_EXISTS("");
        }
    }

    public MTreeNode next()
    {
        return cur_node;
    }
}
