/*
 * Holds executions in a list and presents them as read-only table rows with four columns: name,
 * progress, elapsed time and remaining time. Each add or remove changes the list first and then
 * sends a matching insert or delete event to the registered listeners. Cell values are read from
 * each execution whenever they are asked for, so the table sees current progress only when it
 * repaints.
 */
package com.dravivik.util.status;

import com.dravivik.util.Data;
import com.dravivik.util.Execution;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Table model to keep track of Execution objects
 */
public class ExecutionTableModel implements TableModel {

	public static final int COLUMN_NAME = 0;
	public static final int COLUMN_PROGRESS = 1;
	public static final int COLUMN_TIME_ELAPSED = 2;
	public static final int COLUMN_TIME_LEFT = 3;
	public static final int COLUMNS = 4;
	
	private List records = new ArrayList();
	private int columnCount;
	/**
	 * Created the first time a listener is added. A listener added twice gets each event twice,
	 * and a remove takes out one copy.
	 */
	private transient List tableModelListeners;

	public ExecutionTableModel() {
		super();
		columnCount = COLUMNS;
	}

	/**
	 * Indexes outside the four columns are typed as String and named "Column" plus the index.
	 */
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
		case COLUMN_NAME:
			return String.class;
		case COLUMN_PROGRESS:
			return Double.class;
		case COLUMN_TIME_ELAPSED:
			return Long.class;
		case COLUMN_TIME_LEFT:
			return Long.class;
		default:
			return String.class;
		}
	}

	public int getColumnCount() {
		return columnCount;
	}

	public String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case COLUMN_NAME:
			return "Action";
		case COLUMN_PROGRESS:
			return "Progress";
		case COLUMN_TIME_ELAPSED:
			return "Elapsed";
		case COLUMN_TIME_LEFT:
			return "Remaining";
		default:
			return "Column"+columnIndex;
		}
	}

	public int getRowCount() {		
		return records.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Execution exec = getExecutionAt(rowIndex);
		if (exec==null) return null;
		switch (columnIndex) {
		case COLUMN_NAME:
			return exec.getName();
		case COLUMN_PROGRESS:
			return Data.toDouble(exec.getProgress());
		case COLUMN_TIME_ELAPSED:
			return Data.toLong(exec.getElapsedMillis());
		case COLUMN_TIME_LEFT:
			// Remaining time is the estimate minus elapsed time and can be negative. Example: an
			// estimate of 5000 ms with 6000 ms elapsed gives -1000.
			return Data.toLong(exec.getEstimatedMillis()-exec.getElapsedMillis());
		default:
			return null;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Does nothing, which fits isCellEditable returning false for every cell.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	}

	protected Execution getExecutionAt(int i) {
		// Throws for an index outside the list; a row holding null makes getValueAt return null.
		return (Execution) records.get(i);
	}
	
	/** Adds an execution */
	public synchronized void addExecution(Execution rec) {
		// The new row index is the size before adding: with 3 rows the event covers row 3.
		// Duplicates are not checked, so one execution can fill several rows.
		int row = records.size();
		records.add(rec);
		fireTableRowsInserted(row, row);
	}

	/** Removes a row */
	public synchronized void removeExecutionAt(int i) {
		records.remove(i);
		fireTableRowsDeleted(i, i);
	}

	public synchronized void removeExecution(Execution x) {
		// Only the first matching row is removed, and no event is sent if there is no match.
		int i = records.indexOf(x);
		if (i>=0) {
			records.remove(i);
			fireTableRowsDeleted(i, i);
		}
	}
	
	protected void fireTableChanged(TableModelEvent e) {
		if (tableModelListeners==null) return;
		// The listeners are copied before dispatch, so one may remove itself; null entries are skipped.
		Object[] listeners = tableModelListeners.toArray();
		for (int index = 0; index < listeners.length; index++) {
			TableModelListener ls = (TableModelListener) listeners[index];
			if (ls!=null) {
				ls.tableChanged(e);
			}
		}
	}

	/** The specified rows were added to the table */
	public void fireTableRowsInserted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	}

	/** The specified rows were removed from the table */
	public void fireTableRowsDeleted(int firstRow, int lastRow) {
		fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
	}

	public void addTableModelListener(TableModelListener listener) {
		if (tableModelListeners==null) {
			tableModelListeners = new LinkedList();
		}
		tableModelListeners.add(listener);
	}

	public void removeTableModelListener(TableModelListener listener) {
		if (tableModelListeners!=null) {
			tableModelListeners.remove(listener);
		}
	}

	public TableModelListener[] getTableModelListeners() {
		if (tableModelListeners==null) return new TableModelListener[0];
		return (TableModelListener[]) tableModelListeners.toArray(new TableModelListener[tableModelListeners.size()]);
	}

	/** Removes all executions from the table. */
	public synchronized void clear() {
		if (records.isEmpty()) return;
		int num = records.size();
		records.clear();
		// A single delete event covers every former row, 0 through num-1; an empty model sends no
		// event.
		fireTableRowsDeleted(0, num-1);
	}

}
