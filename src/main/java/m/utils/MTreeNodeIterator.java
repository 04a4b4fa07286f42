package m.utils;

/**
  * Класс-итератор древовидной структуры.
  
  * Предназначен для последователього доступа ко всем элементам древовидной структуры.
  */


public class MTreeNodeIterator {
		  
	/**
	  * Позиция текущего объекта.
	  */  
  private int pos;

	/**
	  * Список объектов.
	  */
  private MList l;
  
       /**
	  * Получение первого объекта.
	  * 
          * @return ссылка на первый объект.
	  */
  public MTreeNode first()
  {
	pos = 0;
	if (l.isEmpty() || (l.size()<=pos))
	    return null;
	return (MTreeNode) l.get(pos);
  }
  
       /**
          * Получение следующего объекта.
	  * 
          * @return ссылка на следующий объект. Если дошли до конца списка, null.
	  */
  public MTreeNode next()
  {
  	// Calling next() before first() starts at index 1, since pos defaults to 0. Past the end, pos
  	// keeps growing and every call returns null.
  	pos += 1;
	if (l.isEmpty() || (l.size()<=pos))
	    return null;
	return (MTreeNode) l.get(pos);
  }

       /**
          * Получение количества объектов.
	  * 
          * @return количество объектов.
	  */
public int count()
{
	return l.size();
}

}
