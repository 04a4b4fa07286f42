package m.utils;

/**
 * Виды видимых объектов (MReport.getVisType).
 */
public interface MVisObject
{
    int VIS_TYPE_FILE = 1;
}
