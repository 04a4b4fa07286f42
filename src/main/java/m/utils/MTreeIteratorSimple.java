/*
 * Steps through the tree in preorder: the first child if there is one, otherwise the next sibling
 * of the nearest node on the way up that has one, and null once the climb passes the root. The
 * node the walk starts on is never returned itself.
 */
package m.utils;

import m.exceptions.M_TREE_EMPTY;

public class MTreeIteratorSimple extends MTreeIterator {


    public MTreeIteratorSimple( MTree tree) throws M_TREE_EMPTY {
        super(tree);
    }

    @Override
    public MTreeNode next() {
        MTreeNode nextNode;
        MList children = cur_node.getChildren();
        if ( children != null && children.size() > 0 ) {
            nextNode = (MTreeNode) children.elementAt(0);
        } else {
            nextNode = next( cur_node, cur_node );
        }
        
        cur_node = nextNode;
        return nextNode;
    }

    /**
     * For R with children A, which holds A1, and B, starting from A1: nothing follows A1 in A's
     * list, so it climbs and looks for A in R's list, finding B; from B it climbs to R, whose null
     * parent ends the walk.
     */
    private MTreeNode next( MTreeNode ascedNode, MTreeNode prevNode )
    {
        if ( ascedNode.getParent() == null )
        {
            // climbed past the root - traversal is finished
            return null;
        }
        MList children = ascedNode.getParent().getChildren();
        int prevPos = children.indexOf(prevNode);
        int position = (prevPos + 1);
        if ( position >= children.size() )
        {
            ascedNode = tree.getParent( ascedNode );
            prevNode = ascedNode;
            return next(ascedNode, prevNode );
        }
        return (MTreeNode) children.objectAt(position);
    }
}
