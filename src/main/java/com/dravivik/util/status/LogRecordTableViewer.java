/*
 * Shows log records in a table with a toolbar above it. LogHandler is a java.util.logging Handler:
 * it filters each record it is given and passes it to Publisher, on whatever thread did the
 * logging. Publisher queues the records and schedules at most one event-thread run at a time. That
 * run moves the queued records into LogRecordTableModel and scrolls to the last row it added. The
 * table uses a fixed column model built in initLogRecordTableViewer, with a renderer that adds a
 * level icon, and the toolbar content is rebuilt from a ToolGroup using the current ToolContext.
 */
package com.dravivik.util.status;

import com.dravivik.util.Filter;
import com.dravivik.util.tooling.ToolContext;
import com.dravivik.util.tooling.ToolGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class LogRecordTableViewer extends JPanel{
	
	
	private static final long serialVersionUID = -7308141878580047926L;
	private static final Logger logger=Logger.getLogger(LogRecordTableViewer.class.getName());
	/**
	 * Created in initLogRecordTableViewer. Publisher.run adds rows to it on the event thread.
	 */
	private LogRecordTableModel model;
	/**
	 * publish reads it once per record. A null filter lets every record through.
	 */
	private Filter filter;

	/**
	 * Nothing in this class attaches it to a logger. getLogHandler exposes it for that.
	 */
	private LogHandler logHandler=new LogHandler();
	private Publisher publisher=new Publisher();
	
	private ToolContext toolContext;
	private ToolGroup toolbarGroup ;
	
	/**
	 * close and flush do nothing, since records are kept only in the table model.
	 */
	protected class LogHandler extends Handler{

		public void close() throws SecurityException {
			
		}

		public void flush() {
			
		}

		public void publish(final LogRecord record) {
			// Copied into a local so that a setFilter on another thread between the null check and
			// accept cannot swap the filter in between.
			final Filter f=filter;
			
			if(f!=null){
				if(!f.accept(record)){
					return;
				}	
			}			
			
			// The caller's class and method are inferred from the current stack, so this has to
			// happen here, on the logging thread, before the record is queued.
			record.getSourceClassName();
			publisher.add(record);
		}
	}
	
	protected class Publisher implements Runnable{
		
		/**
		 * list takes new records under the lock. list2 is the spare buffer that run drains after
		 * the swap.
		 */
		private LinkedList list=new LinkedList();
		private LinkedList list2=new LinkedList();
		private boolean todo=false;
		
		
		public synchronized void add(final LogRecord rec){
			
			list.add(rec);
			
			// If 50 records are logged before the event thread gets to run, a single run adds all
			// 50.
			if(!todo){
				SwingUtilities.invokeLater(this);
				todo=true;	
			}
			
		}

		public void run(){
			
			final LinkedList l;
			// Stays -1 when the swapped list is empty, so no scrolling happens.
			int row=-1;
			
			// swap buffers so new records can be queued while these are added
			synchronized(this){
				l=list;
				list=list2;
				list2=l;
				todo=false;	
			}
			
			
			for(final Iterator i=l.iterator();i.hasNext();){
				final LogRecord rec=(LogRecord)i.next();
				// Emptying the drained list matters because the next swap makes it the receiving
				// list again.
				i.remove();
				// The index of the record about to be added. After the loop it holds the last row
				// added, which is the row scrolled to.
				row=model.getRowCount();
				model.addRecord(rec);
			}
			
			if(row>=0 && autoScroll){
				Rectangle rect=getJTableLog().getCellRect(row,0,true);
				getJTableLog().scrollRectToVisible(rect);
			}
		}
		
	}

	
	
	/**
	 * One renderer is shared by all seven columns, and only the Level column gets an icon.
	 */
	protected class LogRecordCellRenderer extends DefaultTableCellRenderer{

		private static final long serialVersionUID = -7617080887792582096L;
		private Map levelIconMap=new HashMap();
		
		public LogRecordCellRenderer(){
			
			initLogRecordCellRenderer();
			
		}
		
		/**
		 * If loading an icon throws, the remaining puts are skipped and the exception is logged.
		 * Levels mapped before that keep their icons, and the rest show none.
		 */
		protected void initLogRecordCellRenderer(){
				
			try{
			Icon iconInfo=new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/info4.gif"));
			
			// Levels from ALL up to INFO and CONFIG share the info icon. Levels with no entry,
			// such as OFF, get no icon.
			levelIconMap.put(Level.ALL,iconInfo);
			levelIconMap.put(Level.FINEST,iconInfo);
			levelIconMap.put(Level.FINER,iconInfo);
			levelIconMap.put(Level.FINE,iconInfo);
			levelIconMap.put(Level.INFO,iconInfo);
			levelIconMap.put(Level.CONFIG,iconInfo);
			
			Icon iconWarn=new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/warn.gif"));
			
			levelIconMap.put(Level.WARNING,iconWarn);
			
			Icon iconErr=new ImageIcon(getClass().getResource("/com/dravivik/util/status/icons/picError.gif"));
			
			levelIconMap.put(Level.SEVERE,iconErr);
			
			}catch(Exception e){
				logger.log(Level.SEVERE,e.getMessage(),e);	
			}
			
		}		
		
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column){

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			Icon icon;
			
			icon=null;
			
			// Uses the model index because view columns can be reordered. If Level is dragged to
			// view position 3, column 3 still maps to COLUMN_LEVEL here.
			TableColumn col=table.getColumnModel().getColumn(column);
			
			int colIndex=col.getModelIndex();
			
			if(colIndex==LogRecordTableModel.COLUMN_LEVEL){
				icon=(Icon)levelIconMap.get(value);
			}
			
			// Set even when the icon is null, because the same component paints every cell.
			// Otherwise a Level icon would carry over into later cells.
			setIcon(icon);
			
			return this;
		}
		
	}
	/**
	 * This is the default constructor
	 */
	public LogRecordTableViewer() {
		// initialize creates the layout and the JTable first. initLogRecordTableViewer then
		// installs the model and the column model on that table.
		super();
		initialize();
		initLogRecordTableViewer();
	}
	
	protected void initLogRecordTableViewer(){
			
		model=new LogRecordTableModel();
		
		// Turning auto-resize off keeps the fixed widths set below and lets the scroll pane scroll
		// sideways.
		getJTableLog().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getJTableLog().setColumnSelectionAllowed(false);
		getJTableLog().setRowSelectionAllowed(true);
		
		// setModel must come before setColumnModel. With autoCreateColumnsFromModel, setModel
		// builds default columns, and the custom column model then replaces them; the reverse
		// order would discard the custom columns.
		getJTableLog().setModel(model);
		
		
		DefaultTableColumnModel columnModel=new DefaultTableColumnModel();
		LogRecordCellRenderer renderer=new LogRecordCellRenderer();
		
		// The editor is null because the model never allows editing.
		TableColumn col=new TableColumn(LogRecordTableModel.COLUMN_LEVEL,70,renderer,null);
		col.setHeaderValue("Level");
		columnModel.addColumn(col);

		col=new TableColumn(LogRecordTableModel.COLUMN_MESSAGE,400,renderer,null);
		col.setHeaderValue("Message");
		columnModel.addColumn(col);

		col=new TableColumn(LogRecordTableModel.COLUMN_THREAD,45,renderer,null);
		col.setHeaderValue("Thread");
		columnModel.addColumn(col);

		col=new TableColumn(LogRecordTableModel.COLUMN_LOGGER,80,renderer,null);
		col.setHeaderValue("Log");
		columnModel.addColumn(col);
		
		col=new TableColumn(LogRecordTableModel.COLUMN_CLASS,300,renderer,null);
		col.setHeaderValue("Class");
		columnModel.addColumn(col);

		col=new TableColumn(LogRecordTableModel.COLUMN_METHOD,100,renderer,null);
		col.setHeaderValue("Method");
		columnModel.addColumn(col);

		col=new TableColumn(LogRecordTableModel.COLUMN_TIME,150,renderer,null);
		col.setHeaderValue("Time");
		columnModel.addColumn(col);
		
		getJTableLog().setColumnModel(columnModel);

		// Row height is the renderer font's height plus the row margin, so text fits each row. For
		// example, font height 15 and margin 1 gives 16.
		final Font font;
		font=renderer.getFont();
		
		if(font!=null){
			final FontMetrics fm=getFontMetrics(font);
			
			if(fm!=null){

				int rowHeight=fm.getHeight()+getJTableLog().getRowMargin();
				getJTableLog().setRowHeight(rowHeight);
				
			}
		}
	}
	
	/**
	 * The scroll pane, at grid row 3 with full weights, takes all spare space. The toolbar at row
	 * 0 fills only horizontally. Empty rows between them take no space.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridy = 0;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(337, 262));
		this.add(getJScrollPane(), gridBagConstraints);
		this.add(getJPanelToolbar(), gridBagConstraints1);
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public LogHandler getLogHandler() {
		return logHandler;
	}
	protected void setLogHandler(final LogHandler logHandler){
		
		this.logHandler=logHandler;
	}
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTableLog());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTableLog	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableLog() {
		if (jTableLog == null) {
			jTableLog = new JTable();
		}
		return jTableLog;
	}
	public boolean isAutoScroll() {
		return autoScroll;
	}
	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}
	/**
	 * The delete event fires on whatever thread calls this method.
	 */
	public void clear(){
		
		model.clear();
	}
	public ToolGroup getToolbarGroup() {
		return toolbarGroup;
	}
	/**
	 * The toolbar is emptied first, which also removes the placeholder label. The group's instance
	 * is added only if it is a Component, and it is created with the current toolContext, so a
	 * later setToolContext does not reach it. validate and repaint update the panel after its
	 * children change.
	 */
	public void setToolbarGroup(final ToolGroup toolbarGroup) {
		final Object instance;
		
		this.toolbarGroup = toolbarGroup;
		getJPanelToolbar().removeAll();
		if(toolbarGroup!=null){
			instance=toolbarGroup.createInstance(toolContext);
			if(instance!=null && instance instanceof Component){
				getJPanelToolbar().add((Component)instance);
			}
		}
		getJPanelToolbar().validate();
		getJPanelToolbar().repaint();
		
		
	}
	public ToolContext getToolContext() {
		return toolContext;
	}
	public void setToolContext(ToolContext toolContext) {
		this.toolContext = toolContext;
	}
	/**
	 * This method initializes jPanelToolbar	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelToolbar() {
		// Starts with a placeholder "Toolbar" label, which the first setToolbarGroup removes.
		if (jPanelToolbar == null) {
			jLabel = new JLabel();
			jLabel.setText("Toolbar");
			GridLayout gridLayout = new GridLayout();
			gridLayout.setRows(1);
			jPanelToolbar = new JPanel();
			jPanelToolbar.setLayout(gridLayout);
			jPanelToolbar.setOpaque(false);
			jPanelToolbar.add(jLabel, null);
		}
		return jPanelToolbar;
	}

	private JScrollPane jScrollPane = null;

	/**
	 * True by default, so each batch of records scrolls to its last row.
	 */
	private boolean autoScroll=true;	
	private JTable jTableLog = null;

	private JPanel jPanelToolbar = null;

	private JLabel jLabel = null;
	

}
