package m.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MTreeTest
{
    private MTreeModel model;
    private MTreeNode root, a, b;

    private static MTreeNode node(String name)
    {
        return new MTreeNode(() -> name);
    }

    /** R [A [a1, a2], B [b1]], built with the cursor as a loader does. */
    @BeforeEach
    void build() throws Exception
    {
        root = node("R");
        model = new MTreeModel(root);
        model.addChild(a = node("A"));
        model.addChild(node("a1"));
        model.addSibling(node("a2"));
        model.goParent();
        model.addSibling(b = node("B"));
        model.addChild(node("b1"));
    }

    private List<String> walk()
    {
        MTreeIterator it = new MTreeIteratorSimple(model);
        List<String> names = new ArrayList<>();
        for (MTreeNode n = it.getRoot(); n != null && names.size() < 20; n = it.next())
            names.add(n.getName());
        return names;
    }

    @Test
    void preorderWalkVisitsEveryNodeOnceAndEnds()
    {
        assertEquals(List.of("R", "A", "a1", "a2", "B", "b1"), walk());
        assertEquals(6, model.getNodesCount());
    }

    @Test
    void removedNodeLeavesItsChildrenToItsParent() throws Exception
    {
        MTreeNode a1 = a.getChild(0);
        model.removeNode(a);
        assertSame(root, a1.getParent());
        assertEquals(List.of("R", "B", "b1", "a1", "a2"), walk());
        assertEquals(5, model.getNodesCount());
    }

    @Test
    void jTreeShowsTheModel()
    {
        JTree tree = new JTree(model);
        for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++)
            rows.add(((MTreeNode) tree.getPathForRow(i).getLastPathComponent()).getName());
        assertEquals(List.of("R", "A", "a1", "a2", "B", "b1"), rows);
        assertEquals(1, model.getIndexOfChild(root, b));
    }
}
