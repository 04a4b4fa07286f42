package m.utils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Список объектов (узлов дерева, ссылок, файлов). Методы Vector и второй стиль:
 * Count, Add, Remove и курсор First/Next, который в конце списка возвращает null.
 */
public class MList extends Vector<Object>
{
    /** позиция курсора First/Next */
    private int cursor;

    /** Вставка на позицию pos; возвращает сам список. */
    public MList add(Object value, int pos)
    {
        insertElementAt(value, pos);
        return this;
    }

    /** Вставка на позицию pos; key (вызывающие передают -1) не используется. */
    public void insert(int pos, int key, Object value)
    {
        insertElementAt(value, pos);
    }

    public Object objectAt(int pos)
    {
        return elementAt(pos);
    }

    public Enumeration<Object> reverseElements()
    {
        Vector<Object> reversed = new Vector<Object>(this);
        Collections.reverse(reversed);
        return reversed.elements();
    }

    /** Ключи элементов: их позиции строками ("0", "1", ...), для elementAt(String). */
    public MList _keys()
    {
        MList keys = new MList();
        for (int i = 0; i < size(); i++)
            keys.add(String.valueOf(i));
        return keys;
    }

    public Object elementAt(String key)
    {
        return elementAt(Integer.parseInt(key));
    }

    public boolean hasChildren()
    {
        return !isEmpty();
    }

    public int Count()
    {
        return size();
    }

    public Object First()
    {
        cursor = -1;
        return Next();
    }

    public Object Next()
    {
        cursor++;
        return cursor < size() ? elementAt(cursor) : null;
    }

    public void Add(Object value)
    {
        add(value);
    }

    public void Remove(Object value)
    {
        remove(value);
    }
}
