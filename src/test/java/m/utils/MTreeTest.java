/*
 * Checks MTreeModel and MTreeNode on a small tree built through the model's cursor: preorder
 * iteration, node removal, display and events in a JTree, moving nodes among file reports, and
 * upward search by name. build makes the same tree again before each test.
 */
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
        // The node's item is a lambda that only gives the name.
        return new MTreeNode(() -> name);
    }

    /** A report node: moveUp and moveDown move a node next to the nearest file report. */
    private record Report(String name, int type) implements MTreeNodeItem, MReport
    {
        public String getName() { return name; }
        public int getVisType() { return type; }
    }

    /** R [A [a1, a2], B [b1]], built with the cursor as a loader does. */
    @BeforeEach
    void build() throws Exception
    {
        root = node("R");
        model = new MTreeModel(root);
        // The cursor follows each added node: a1 goes under A, a2 beside a1, goParent returns to A
        // so B becomes its sibling, and b1 goes under B.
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
        // The limit of 20 stops the loop even if next never returns null.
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
        // a1 and a2 are appended after B, at the end of the root's children.
        assertEquals(List.of("R", "B", "b1", "a1", "a2"), walk());
        assertEquals(5, model.getNodesCount());
    }

    private static List<String> rows(JTree tree)
    {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++)
            rows.add(((MTreeNode) tree.getPathForRow(i).getLastPathComponent()).getName());
        return rows;
    }

    @Test
    void jTreeShowsTheModelAndFollowsItsEvents() throws Exception
    {
        JTree tree = new JTree(model);
        // Rows are added as nodes expand, so the count is read again on each pass.
        for (int i = 0; i < tree.getRowCount(); i++)
            tree.expandRow(i);
        assertEquals(List.of("R", "A", "a1", "a2", "B", "b1"), rows(tree));
        assertEquals(1, model.getIndexOfChild(root, b));
        model.moveNodeUp(a.getChild(1)); // change events for a2, A and a1
        model.addSibling(node("b2"));    // the cursor is b1: an insertion event for b2
        assertEquals(List.of("R", "A", "a2", "a1", "B", "b1", "b2"), rows(tree));
    }

    @Test
    void movedChildrenKeepTheirPositions()
    {
        MTreeNode p = node("P");
        for (String n : List.of("F0", "x1", "x2", "F3", "x4"))
            p.addChild(new MTreeNode(new Report(n, n.startsWith("F") ? MVisObject.VIS_TYPE_FILE : 0)));
        MTreeNode x1 = p.getChild(1);
        p.getChild(2).moveUp(); // x2 right after F0
        x1.moveDown();          // x1 right after F3
        List<String> names = new ArrayList<>();
        for (int i = 0; i < p.getChildren().size(); i++)
        {
            names.add(p.getChild(i).getName());
            // getPos must match the list index after the moves.
            assertEquals(i, p.getChild(i).getPos());
        }
        assertEquals(List.of("F0", "x2", "F3", "x1", "x4"), names);
    }

    @Test
    void upwardSearchStartsAtTheLastNode()
    {
        // b, the node object from build, must be returned for the name B.
        assertSame(b, model.findByNameUp("B", false));
    }
}
