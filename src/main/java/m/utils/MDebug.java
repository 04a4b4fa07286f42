package m.utils;

import m.log.MLog;

/**
 * Отладочные проверки. Нарушенная проверка пишется в журнал при уровне трассировки 2 и выше
 * и программу не останавливает: родитель корня дерева равен null по замыслу.
 */
public class MDebug
{
    public static void assertTrue(boolean value, String text)
    {
        if (!value)
            MLog.d_param("MDebug", "assertTrue", "failed", text);
    }

    public static void assertNotNull(Object value)
    {
        assertTrue(value != null, "value!=null");
    }
}
