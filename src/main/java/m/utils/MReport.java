package m.utils;

/**
 * Отчёт в дереве; MTreeNode.moveUp/moveDown сравнивают его вид с MVisObject.VIS_TYPE_FILE.
 */
public interface MReport
{
    int getVisType();
}
