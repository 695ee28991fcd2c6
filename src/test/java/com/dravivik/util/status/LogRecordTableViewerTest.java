/*
 * Feeds records from a dedicated logger into the log table through the viewer's handler. The tests
 * check row order and column values, the filter, the level column's icon and the toolbar group
 * slot. Parent handlers are switched off so records go only to this handler, and the table is read
 * after flush.
 */
package com.dravivik.util.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dravivik.util.tooling.Tool;
import com.dravivik.util.tooling.ToolContext;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LogRecordTableViewerTest {

	private LogRecordTableViewer viewer = new LogRecordTableViewer();
	private JTable table = (JTable) SwingTestSupport.find(viewer, JTable.class);
	private Logger log = Logger.getLogger("test.logviewer");

	@Before
	public void attach() {
		log.setUseParentHandlers(false);
		log.addHandler(viewer.getLogHandler());
	}

	@After
	public void detach() {
		// The named logger is shared beyond this test instance, so its handler is taken off again.
		log.removeHandler(viewer.getLogHandler());
	}

	@Test
	public void recordsBecomeRowsInArrivalOrder() throws Exception {
		log.info("first");
		log.severe("second");
		SwingTestSupport.flush();
		TableModel model = table.getModel();
		assertEquals(2, model.getRowCount());
		assertEquals(Level.INFO, model.getValueAt(0, LogRecordTableModel.COLUMN_LEVEL));
		assertEquals("first", model.getValueAt(0, LogRecordTableModel.COLUMN_MESSAGE));
		assertEquals(Level.SEVERE, model.getValueAt(1, LogRecordTableModel.COLUMN_LEVEL));
		assertEquals("second", model.getValueAt(1, LogRecordTableModel.COLUMN_MESSAGE));
		assertEquals("test.logviewer", model.getValueAt(1, LogRecordTableModel.COLUMN_LOGGER));
		// The class and method come from the LogRecord's inferred caller, which is this test
		// method.
		assertEquals(getClass().getName(), model.getValueAt(1, LogRecordTableModel.COLUMN_CLASS));
		assertEquals("recordsBecomeRowsInArrivalOrder", model.getValueAt(1, LogRecordTableModel.COLUMN_METHOD));

		// Clearing empties the table, and this is checked without a flush.
		viewer.clear();
		assertEquals(0, table.getRowCount());
	}

	@Test
	public void filterKeepsRecordsOut() throws Exception {
		viewer.setFilter(o -> ((LogRecord) o).getLevel()!=Level.FINE);
		// Level ALL lets the FINE record reach the handler, so the filter is what keeps it out.
		log.setLevel(Level.ALL);
		log.fine("hidden");
		log.warning("shown");
		SwingTestSupport.flush();
		assertEquals(1, table.getRowCount());
		assertEquals("shown", table.getModel().getValueAt(0, LogRecordTableModel.COLUMN_MESSAGE));
	}

	@Test
	public void levelColumnHasIconOnlyForKnownLevels() {
		// Level's constructor is protected, hence the anonymous subclass. 850 lies between INFO
		// (800) and WARNING (900), so it matches no standard level.
		Level custom = new Level("CUSTOM", 850) {
			private static final long serialVersionUID = 1L;
		};
		// Only the renderer of column 0 is asked for, so the table needs no rows.
		JLabel severe = (JLabel) table.getCellRenderer(0, 0)
				.getTableCellRendererComponent(table, Level.SEVERE, false, false, 0, 0);
		assertNotNull(severe.getIcon());
		JLabel other = (JLabel) table.getCellRenderer(0, 0)
				.getTableCellRendererComponent(table, custom, false, false, 0, 0);
		assertNull(other.getIcon());
	}

	@Test
	public void toolbarGroupReplacesPlaceholder() {
		final JButton button = new JButton("Go");
		TMonitorTray tray = new TMonitorTray();
		tray.addChild(new Tool() {
			public Object createInstance(ToolContext context, Class type) {
				return button;
			}
		});
		viewer.setToolbarGroup(tray);
		StatusBar bar = (StatusBar) SwingTestSupport.find(viewer, StatusBar.class);
		// The button is the tray instance's first child, and its parent confirms it was added
		// there.
		assertSame(button, bar.getComponent(0));
		assertSame(bar, button.getParent());
		// No JLabel is left in the viewer, so the placeholder is gone.
		assertNull(SwingTestSupport.find(viewer, JLabel.class));
	}
}
