package m.requires;

import javax.swing.table.AbstractTableModel;

import m.log.MLog;
import m.strings.MStringsX;
import m.utils.MList;

/**
 * Таблица моделей данных требований для отображения в таблице.
 */
public class MRequireLinkTableModel extends AbstractTableModel {

	
	private static final long serialVersionUID = 6593694678303984859L;

	/**
	 * Конструктор нового объекта
	 */
	public MRequireLinkTableModel(){
		MLog.d_start("MRequireLinkTableModel", "MRequireLinkTableModel");
		try{
			this.data=new MRequireLink[0];
		}finally{
			MLog.d_stop("MRequireLinkTableModel", "MRequireLinkTableModel");
		}
	}
	
	/**
	 * Конструктор нового объекта на основе списка требований
	 * @param links
	 */
	public MRequireLinkTableModel(MList links){
		MLog.d_start("MRequireLinkTableModel", "MRequireLinkTableModel");
		try{
			int i=0;
			
			// The array is sized from Count() and filled by walking the list's First/Next cursor
			// until null. This moves the list's current position.
			data=new MRequireLink[links.Count()];
		
			MRequireLink l=(MRequireLink) links.First();	
			while (l!= null){
				
				data[i]=l;
				i++;							
				l=(MRequireLink) links.Next();
				
			}
		}finally{
			MLog.d_stop("MRequireLinkTableModel", "MRequireLinkTableModel");
		}
	}
	
	/**
	 * Значение не меняется
	 */
	public int getColumnCount() {
		MLog.d_start("MRequireLinkTableModel", "getColumnCount");
		MLog.d_stop("MRequireLinkTableModel", "getColumnCount");
		// This is the number of columns that getValueAt fills (0 to 5).
		return 6;
	}

	/**
	 * @return Количество строк = количеству требований
	 */
	public int getRowCount() {
		MLog.d_start("MRequireLinkTableModel", "getRowCount");
		try{
			return data.length;
		}finally{
			MLog.d_stop("MRequireLinkTableModel", "getRowCount");
		}
	}

	/**
	 * @ru Возвращает данные для указанной ячейки. 
	 * @param row Номер строки = Номер описывающего требования
	 * @param col Номер столбца таблицы.
	 */
	public Object getValueAt(int row, int col) {
		MLog.d_start("MRequireLinkTableModel", "getValueAt");
		try{
			MRequireLink rl=data[row];
			
			//получить требование 
			Require r=rl.getReqTo();
				
			switch (col) {
				case 0:
					return r.getName();
				case 1:
					// A missing type, status or start date shows as an empty cell instead of
					// throwing.
					if (r.getType()==null) 
						return null;
					else 
						return r.getType().getName();
				case 2:
					return r.getPriority();
				case 3:
					if (r.getStatus()==null) 
						return null;
					else
						return r.getStatus().getName();
				case 4:
					if (r.getStatus()==null) 
						return null;
					else
						return r.getStatus().getDate();
				case 5:
					if (r.getF()==null) 
						return null;
					else
						return r.getF();
				default:
					break;
			}

		}finally{
			MLog.d_stop("MRequireLinkTableModel", "getValueAt");
		}	
		
		// Reached only for a column outside 0 to 5.
		return null;
		
	}
	
	
	/**
	 * @ru Возвращает имя колонки для таблицы.
	 */
    @Override
    public String getColumnName(int column) {   
    	MLog.d_start("MRequireLinkTableModel", "getColumnName");
    	try{
	        switch (column) {
		        case 0: return MStringsX.getString("MRequiresTableData.Col.Name");
		        case 1: return MStringsX.getString("MRequiresTableData.Col.Type");
		        case 2: return MStringsX.getString("MRequiresTableData.Col.Priority");
		        case 3: return MStringsX.getString("MRequiresTableData.Col.Status");
		        case 4: return MStringsX.getString("MRequiresTableData.Col.StatusDate");
		        case 5: return MStringsX.getString("MRequiresTableData.Col.F");
		        case 6: return MStringsX.getString("MRequiresTableData.Col.Author");
		        
	        }
    	}finally{
    		MLog.d_stop("MRequireLinkTableModel", "getColumnName");
    	}
        return "";
    }
    
    
	
    
	/**
	 * Таблица взаимоувязанных пар требований
	 */
	private MRequireLink[] data=null;

	/**
	 * @param row Номер строки таблицы = номеру требования в списке требований.
	 * @return Требование из строки row таблицы
	 */
	public MRequireLink getRequireLink(int row){
		MLog.d_start("MRequireLinkTableModel", "getRequireLink");
		try{
			return data[row];
		}finally{
			MLog.d_stop("MRequireLinkTableModel", "getRequireLink");
		}
		
	}
	
	
	/**
	 * Обновить данные в таблице.
	 */
	public void dataChanged(){
		MLog.d_start("MRequireLinkTableModel", "dataChanged");
		try{
			fireTableDataChanged();
		}finally{
			MLog.d_stop("MRequireLinkTableModel", "dataChanged");
		}
	}
	
	
	/**
	 * Удалить строку row.
	 * @param row
	 */
	public void deleteRow(int row){
		if (MLog.getLevel()>=2)
			MLog.d_start("MRequireLinkTableModel", "deleteRow");
		try{
			MRequireLink[] dataX;
			
			//Create array with data in it
			
			dataX=new MRequireLink[data.length-1];
			
			for (int i=0;i<data.length;i++){
				if (i<row) dataX[i]=data[i];
				if (i>row) dataX[i-1]=data[i];
			}
			
			// The array is swapped before listeners are notified, so they already see the new row
			// count.
			data=dataX;
			
			fireTableRowsDeleted(row, row);
		}finally{
			if (MLog.getLevel()>=2)
				MLog.d_stop("MRequireLinkTableModel", "deleteRow");
		}
	}
	
}
