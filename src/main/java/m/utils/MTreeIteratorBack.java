package m.utils;

import m.exceptions.M_TREE_EMPTY;

public class MTreeIteratorBack extends MTreeIterator
{


    public MTreeIteratorBack( MTree tree) throws M_TREE_EMPTY
    {
        super(tree);
    }

    /**
     * Walks from the start node up to the root, one ancestor per call.
     */
    @Override
    public MTreeNode next()
    {
        MTreeNode nextNode = cur_node;
        if (cur_node != null)
        {
            // the parent of the root is null, which ends the iteration
            cur_node = tree.getParent(cur_node);
            return nextNode;
        } else
        {
            return null;
        }

    }
}
