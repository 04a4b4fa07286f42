package m.utils;

/**
  * Класс-элемент древовидной структуры.
  
  * Отвечает за:
  * 1. Хранение ссыки на объект;
  * 2. Хранение ссылки на родительский объект;
  * 2. Хранение дочерних объектов.
  */
public class MTreeNode {

	/**
	  * Ссылка на объект.
	  */
  private MTreeNodeItem obj;
  
 	/**
	  * Родительский объект.
	  */
	private MTreeNode parent;
  
  	/**
	  * Ссылки на дочерние элементы.
	  */
 private MList children;
 
   /**
    * Позиция текущего объекта в массиве объектов родительского объекта.
    */
 private int pos;

    /**
	  * Конструктор.
	  */
public MTreeNode()
{
	init();	
}

    /**
	  * Конструктор.
	  * 
	  * @param value ссылка на объект, не null.
	  */
public MTreeNode(MTreeNodeItem value)
{
	init();
	setObject(value);
}

    /**
	  * Инициализация.
	  */
private void init()
{
	// Called once from each constructor; a second call would trip the assertion because children
	// is already set.
	MDebug.assertTrue(children==null, "loader==null");
	children = new MList();
	MDebug.assertTrue(children!=null, "loader!=null");
}

       /**
	  * Установка ссылки на объект.
	  * 
	  * @param value ссылка на объект, не null.
	  */
public void setObject(MTreeNodeItem value)
{
	MDebug.assertNotNull(value);
	obj = value;
}    
    
       /**
          * Получение ссылки на объект.

	  * @return ссылкка на объект.
	  */
public Object getObject()
{
	MDebug.assertNotNull(obj);
	return obj;
}    

       /**
	  * Установка ссылки на родительский объект.
	  * 
	  * @param value ссылка на родительский объект, не null.
	  */
public void setParent(MTreeNode value)
{
	MDebug.assertNotNull(value);
	parent = value;
}    
    
       /**
          * Получение ссылки на родительский объект.

	  * @return - ссылкка на родительский объект.
	  */
public MTreeNode getParent()
{
	MDebug.assertNotNull(parent);
	return parent;
}    
    
    /**
	  * Добавить дочерний объект. 

	  * @param value - ссылка на дочерний объект. Не null.
	  */
    
public void addChild(MTreeNode value)
{
	MDebug.assertNotNull(children);
	// Parent and position are set before the add, so pos equals the child's index: with three
	// children the new one gets pos 3.
	value.setParent(this);
	value.setPos(children.size());
	children.add(value);
	MDebug.assertTrue(children.size()>0,"children.getSize()>0");
}    
 
/**
	  * Удалить дочерний объект. 

	  * @param pos - позиция дочернего объекта, которого требуется удалить.
	  */

public void removeChild(int pos)
{
	// After the removal the later children sit one index lower, so their stored positions are
	// decreased from pos on. The removed node keeps its old parent and pos.
	children.remove(pos);
	updatePos(pos,-1);
}    

/**
	  * Получить дочерний объект. 

	  * @param - позиция дочернего объекта, который требуется получить.

	  * @return - ссылка на дочерний объект.
	  */

public MTreeNode getChild(int pos)
{
	return (MTreeNode)children.get(pos);
}    

	  /**
              * Задать позицию дочернего объекта.

	  * @param value - позиция дочернего объекта в массиве родительского объекта.
          * Вызываетьтся при добавлении дочернего объекта к родительскому объекту.
	  */
public void setPos(int value)
{
	MDebug.assertTrue(value>=0, "value>=0");
	pos = value;
}    

/**
              * Получить позицию дочернего объекта.
	  * 
	  */
public int getPos()
{
	MDebug.assertTrue(pos>=0, "pos>=0");
	return pos;
}    

/**
	  * Сдвинуть позиции объектов в массиве на единицу вправо или влево. 

          * Метод вызывается при добавлении и удалении объектов.

	  * @param pos - позиция объекта, с которого нужно осуществить сдвиг.

          * @param delta - величина сдвига: на единицу вправо или влево.
	  */
public void updatePos(int pos, int delta)
{
   for (int i=pos; i<children.size(); i++)
   {
      MTreeNode child = (MTreeNode)children.get(i);
      child.setPos(child.getPos()+delta);
   }
}

/**
	  * Вставить дочерний объект в произвольное место массива дочерних объекто

          * Метод вызывается при перемещении объекта вправо или влево.

	  * @param child - дочерний объект для вставки.

          * @param pos - вставить элемент по позиции pos. 
	  */

public void insertChild(MTreeNode child, int pos)
{
	MDebug.assertNotNull(child);
	child.setParent(this);
	// The new child takes index pos and everything previously at pos or later moves right by one,
	// hence the shift starts at pos+1.
	child.setPos(pos);
	children.insert(pos, -1, child);
	updatePos(pos+1,1);
	MDebug.assertTrue(children.size()>=0,"children.getSize()>=0");
}   

/**
	  * Переместить дочерний объект. 

          * Метод вызывается при перемещении объекта вправо или влево.

	  * @param from - позиция дочернего объекта, которого нужно переместить.

          * @param to - новая позиция дочернего объекта.
	  */

public void moveChild(int from, int to)
{
	// The child is fetched before removal so it can be reinserted at to. Only the children
	// between from and to change places, so only their positions are set anew.
	MTreeNode child = (MTreeNode)children.get(from);
	children.remove(from);
	children.insert(to, -1, child);
	for (int i=(from>to?to:from); i<=(from>to?from:to); i++)
	   getChild(i).setPos(i);
}   

/**
	  * Переместить дочерний объект вверх. 
	  */
public void moveUp()
{
	MTreeNode par = getParent();
	int pos = getPos();
	int i;
	// Scans back for the nearest earlier sibling holding an MReport of type VIS_TYPE_FILE. If none
	// is found, i ends at -1 and the node stays put. Example: pos 5, match at 2, and the node
	// moves to 3, right after the match.
	for (i=pos-1; i>=0; i--)
	{
		MTreeNode child = par.getChild(i);
		if (child.getObject() instanceof MReport)
		  if (((MReport)child.getObject()).getVisType()==MVisObject.VIS_TYPE_FILE)
		    break;
	}
	if (i>=0)
	  par.moveChild(pos,i+1);
}   

/**
	  * Переместить дочерний объект вниз. 
	  */
public void moveDown()
{
	MTreeNode par = getParent();
	int pos = getPos();
	int size = par.children.size();
	int i;
	// Looks forward for the nearest later such sibling. Moving to i, not i+1, still lands right
	// after it because the removal in moveChild shifts it left: pos 1, match at 4, and the node
	// ends at 4 with the match at 3.
	for (i=pos+1; i<size; i++)
	{
		MTreeNode child = par.getChild(i);
		if (child.getObject() instanceof MReport)
		  if (((MReport)child.getObject()).getVisType()==MVisObject.VIS_TYPE_FILE)
		    break;
	}
	if (i<size)
	  par.moveChild(pos,i);
}   
   

    @Override
    public String toString()
{
	return getObject().toString();
}

public MList getChildren()
{
	return children;
}

public void removeChild(MTreeNode child)
{
	removeChild(children.indexOf(child));
}

public void addChildAtPos(MTreeNode child, int pos)
{
	insertChild(child, pos);
}

/**
	  * Поменять местами двух соседних дочерних объектов.
	  */
public void swapChildren(MTreeNode a, MTreeNode b)
{
	moveChild(children.indexOf(a), children.indexOf(b));
}

/**
	  * Вызывается для удалённого узла: его дочерние объекты уже перешли к родителю.
	  */
public void clearDeleted()
{
	children.clear();
}

public String getName()
{
	return obj.getName();
}

/**
	  * Глубина узла: у корня 0.
	  */
public int getLevel()
{
	int level = 0;
	for (MTreeNode p = parent; p != null; p = p.parent)
		level++;
	return level;
}

public void toSystemOut()
{
	System.out.println(toString());
	for (int i=0; i<children.size(); i++)
	{
		MTreeNode child = (MTreeNode)children.get(i);
		child.toSystemOut();
	}
}

}
