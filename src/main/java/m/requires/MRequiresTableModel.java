/*
 * Flattens the Require objects held by an MTreeModel into an array and shows them as a six-column
 * Swing table. updateModel walks the tree with a simple iterator from the root and stores each
 * node's object in visit order. It then fires a data-changed event so attached tables repaint.
 * getValueAt and getRequire index that same array, so row n is the nth node visited.
 */
package m.requires;

import javax.swing.table.AbstractTableModel;

import m.exceptions.M_TREE_EMPTY;
import m.log.MLog;
import m.strings.MStringsX;
import m.utils.MTreeIterator;
import m.utils.MTreeIteratorSimple;
import m.utils.MTreeModel;
import m.utils.MTreeNode;

public class MRequiresTableModel extends AbstractTableModel
{
/**
 * Row store rebuilt by each updateModel call; its length is the row count.
 */
private Require[] data=null;

public MRequiresTableModel(MTreeModel model)
	{if (MLog.getLevel()>=2) MLog.d_start("MRequiresTableModel","MRequiresTableModel");
	try
		{updateModel(model);
		}
	finally
		{if (MLog.getLevel()>=2) MLog.d_stop("MRequiresTableModel","MRequiresTableModel");
		}
	}
	
public void updateModel(MTreeModel model)
	{if (MLog.getLevel()>=2) MLog.d_start("MRequiresTableModel","updateModel");
	try
		{
			// The array is sized from the model's node count before the walk, and each visited
			// node fills one slot.
			int rowCount=model.getNodesCount();
			data=new Require[rowCount];
			
			MTreeIterator ti=new MTreeIteratorSimple(model);
			MTreeNode tn=ti.getRoot();
			
			int i=0;
			while (tn!=null)
				{data[i]=(Require)tn.getObject();
				i++;
				tn=ti.next();
				}
			fireTableDataChanged();
			}
		catch (M_TREE_EMPTY e)
			{
			// An empty tree leaves an empty table rather than a stale one, and the views are told
			// of it; the finally block still logs the stop.
			data=new Require[0];
			fireTableDataChanged();
			MLog.d_error("MRequiresTableModel","updateModel",e);
			return;
			}
		
		finally
			{
			if (MLog.getLevel()>=2) MLog.d_stop("MRequiresTableModel","updateModel");
			}
			
	}
	
public int getColumnCount() {return 6;}
public int getRowCount() {return data.length;}

public Object getValueAt(int row, int column)
	{
	Require r=data[row];
	switch (column)
		{case 0:
			return r.getName();
		case 1:
			// Type, status name and status date are null-guarded because a Require may lack a type
			// or status, and the cell is then null; priority is returned as stored.
			if (r.getType()!=null)
				return r.getType().getName();
			else return null;
		case 2:
			return r.getPriority();
		case 3:
			if (r.getStatus()!=null)
				return r.getStatus().getName();
			else return null;
		case 4:
			if (r.getStatus()!=null)
				return r.getStatus().getDate();
			else return null;
		// f is the timestamp that Require.change() sets to the current time on each tracked edit.
		case 5:
			if (r.getF()!=null)
				return r.getF();
			else return null;
		
		}
	return null;
	}

/**
 * Header texts are looked up by key in the localized string table; an unknown column gets an empty
 * header.
 */
public String getColumnName(int column)
	{
	switch (column)
		{
		case 0:
			return MStringsX.getString("MRequiresTableData.Col.Name");
		case 1:
			return MStringsX.getString("MRequiresTableData.Col.Type");
		case 2:
			return MStringsX.getString("MRequiresTableData.Col.Priority");
		case 3:
			return MStringsX.getString("MRequiresTableData.Col.Status");
		case 4:
			return MStringsX.getString("MRequiresTableData.Col.StatusDate");
		case 5:
			return MStringsX.getString("MRequiresTableData.Col.F");
		case 6:
			return MStringsX.getString("MRequiresTableData.Col.Author");
		default:
			return "";
		}
	}

/**
 * Returns the stored Require reference itself, so edits made through it show in the table on its
 * next repaint.
 */
public Require getRequire(int row)
	{if (MLog.getLevel()>=2) MLog.d_start("MRequiresTableModel","getRequire");
	try
		{
		return data[row];
		}
	finally
		{if (MLog.getLevel()>=2) MLog.d_stop("MRequiresTableModel","getRequire");
		}
	}
}
