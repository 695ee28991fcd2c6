/*
 * Keeps a growing list of java.util.logging records as a read-only Swing table model, with one row
 * per record and seven fixed columns. Records enter through addRecord and leave through
 * removeRecordAt or clear. Each of these changes fires an insert or delete event to the registered
 * listeners, and a JTable uses those events to update itself. getValueAt maps a column index to a
 * field of the record, and getColumnClass reports the value type for each column. Only the three
 * mutating methods are synchronized. Reads and listener registration are not.
 */
package com.dravivik.util.status;

import com.dravivik.util.Data;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class LogRecordTableModel implements TableModel {

	
	/**
	 * Column indices shared by getColumnClass, getColumnName and getValueAt, and used by the
	 * viewer as TableColumn model indices. Changing one changes which record field that column
	 * shows.
	 */
	public static final int COLUMN_LEVEL=0;
	public static final int COLUMN_MESSAGE=1;
	public static final int COLUMN_THREAD=2;
	public static final int COLUMN_LOGGER=3;
	public static final int COLUMN_CLASS=4;
	public static final int COLUMN_METHOD=5;
	public static final int COLUMN_TIME=6;
	/**
	 * Column indices must stay contiguous from 0, so 6 + 1 gives 7 columns.
	 */
	public static final int COLUMNS=COLUMN_TIME+1;
	
	private java.util.List records=new ArrayList();
	/**
	 * Starts at COLUMNS, and nothing in this class changes it.
	 */
	private int columnCount=COLUMNS;
	/**
	 * Created on the first addTableModelListener, so it stays null until then. It is transient, so
	 * listeners are left out of serialized state.
	 */
	private transient java.util.List tableModelListeners;

	/**
	 * The Thread column reports Integer to match the value getValueAt builds with Data.toInteger.
	 * The Time column reports String because getValueAt returns text, not a Timestamp. Any other
	 * index falls back to String.
	 */
	public Class getColumnClass(final int columnIndex) {
		final Class klass;
		
		switch (columnIndex) {
		case COLUMN_LEVEL:
			klass=Level.class;
			break;
		case COLUMN_MESSAGE:
			klass=String.class;			
			break;
		case COLUMN_THREAD:
			klass=Integer.class;			
			break;
		case COLUMN_LOGGER:
			klass=String.class;			
			break;
		case COLUMN_CLASS:
			klass=String.class;			
			break;
		case COLUMN_METHOD:
			klass=String.class;			
			break;
		case COLUMN_TIME:
			klass=String.class;			
			break;
		default:
			klass=String.class;
		}
		
		return klass;
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Header text for each column. An index outside 0 to 6 gets a generated name; for example, 9
	 * gives "Column9".
	 */
	public String getColumnName(final int columnIndex) {
		final String name;
		
		switch (columnIndex) {
		case COLUMN_LEVEL:
			name="Level";
			break;
		case COLUMN_MESSAGE:
			name="Message";			
			break;
		case COLUMN_THREAD:
			name="Thread";			
			break;
		case COLUMN_LOGGER:
			name="Log";			
			break;
		case COLUMN_CLASS:
			name="Class";
			break;
		case COLUMN_METHOD:
			name="Method";
			break;
		case COLUMN_TIME:
			name="Time";
			break;
		default:
			name="Column"+columnIndex;
		}
		return name;
	}

	public int getRowCount() {
		return records.size();
	}

	/**
	 * The record comes from getLogRecordAt, which casts the list element. A null record stored
	 * through addRecord gives null in every column, and an index out of range throws from the
	 * list's get.
	 */
	public Object getValueAt(final int rowIndex,final int columnIndex) {
		final Object value;
		final LogRecord rec;
		
		rec=getLogRecordAt(rowIndex);
		
		if(rec==null){
			return null;	
		}
		
		switch (columnIndex) {
		case COLUMN_LEVEL:
			value=rec.getLevel();
			break;
		case COLUMN_MESSAGE:
			value=rec.getMessage();			
			break;
		case COLUMN_THREAD:
			value=Data.toInteger(rec.getThreadID());			
			break;
		case COLUMN_LOGGER:
			value=rec.getLoggerName();			
			break;
		case COLUMN_CLASS:
			value=rec.getSourceClassName();
			break;
		case COLUMN_METHOD:
			value=rec.getSourceMethodName();
			break;
		case COLUMN_TIME:
			// Concatenating with a string gives Timestamp.toString, which is the JDBC escape form
			// in the local time zone.
			value=""+new Timestamp(rec.getMillis());
			break;
		default:
			value=null;
		}
		
		return value;
	}

	/**
	 * No cell is ever editable, so a JTable does not call setValueAt, which does nothing.
	 */
	public boolean isCellEditable(final int rowIndex,final int columnIndex) {
		return false;
	}

	public void setValueAt(final Object aValue,final int rowIndex,final int columnIndex) {
		
	}

	protected LogRecord getLogRecordAt(final int i) {
		return (LogRecord)records.get(i);
	}
	
	public synchronized void addRecord(final LogRecord rec){
		// The size read before the add is the index of the new row. With 3 records, the new one
		// lands at row 3 and the event covers rows 3 to 3.
		final int row=records.size();
		
		records.add(rec);
		fireTableRowsInserted(row,row);
	}

	/**
	 * A bad index throws from records.remove before any event fires.
	 */
	public synchronized void removeRecordAt(final int i) {
		records.remove(i);
		
		fireTableRowsDeleted(i,i);
	}

	/**
	 * Returns without doing anything while no listener has ever been added.
	 */
	protected void fireTableChanged(final TableModelEvent e) {
		
		if (tableModelListeners == null) {
			return;
		}
		// Listeners are called in the order they were added, from a copy, so one may remove
		// itself. Null entries are skipped, and a listener added twice is called twice.
		final Object[] listeners=tableModelListeners.toArray();
		for (int index = 0; index < listeners.length; ++index) {
			final TableModelListener ls = (TableModelListener) listeners[index];

			if (ls != null) {
				ls.tableChanged(e);
			}
		}

	}
	
	/**
	 * firstRow and lastRow are inclusive, and the event always covers ALL_COLUMNS.
	 */
	public void fireTableRowsInserted(final int firstRow,final int lastRow) {
		
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}
	
	public void fireTableRowsDeleted(final int firstRow,final int lastRow) {
		
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE));
	}
	
	
	public void addTableModelListener(final TableModelListener listener) {
		if (tableModelListeners == null) {
			tableModelListeners = new LinkedList();
		}

		tableModelListeners.add(listener);

	}
	
	public void removeTableModelListener(TableModelListener listener) {
		if (tableModelListeners != null) {
			tableModelListeners.remove(listener);
		}
	}
	
	/**
	 * Returns a new array, empty if no listener was ever added, so changing the array does not
	 * affect the registered list.
	 */
	public TableModelListener[] getTableModelListeners() {
		if (tableModelListeners == null) {
			return new TableModelListener[0];
		}

		return (TableModelListener[]) tableModelListeners.toArray(new TableModelListener[tableModelListeners
				.size()]);
	}
	/**
	 * An empty list returns early, because it would otherwise fire a delete event for rows 0 to
	 * -1. With 5 records, the event covers rows 0 to 4.
	 */
	public synchronized void clear(){
		final int num;
		
		if(records.isEmpty()){
			return;
		}
		
		num=records.size();
		records.clear();
		fireTableRowsDeleted(0,num-1);
	}
 
}
