/*
 * Copies an MList into an MTreeNode array; every element must be an MTreeNode.
 */
package m.utils;

public class MUtils
{
    public static MTreeNode[] toNodesArray(MList list)
    {
        return list.toArray(new MTreeNode[0]);
    }
}
