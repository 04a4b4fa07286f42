package m.utils;

/**
 * Объект, хранимый в узле MTreeNode (требование Require).
 */
public interface MTreeNodeItem
{
    String getName();
}
