/*
 * Samples JVM heap figures on each timer tick and draws them as two line graphs: yellow for memory
 * the JVM has taken and green for memory in use, both scaled to the heap limit. Samples sit in a
 * ring buffer with one slot per pixel of preferred width plus one. refresh writes the next slot
 * and moves the start index forward once the buffer is full. The timer runs while the enclosing
 * window is active or the component is shown. A hierarchy listener tracks which window holds the
 * component and moves a window listener to it. Tooltip text is computed again on every request,
 * and a popup menu offers a garbage collection run.
 */
package com.dravivik.util.status;

import com.dravivik.util.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

public class MemoryMonitor extends JComponent{

	private static final long serialVersionUID = 7729343142076156469L;
	private Runtime runtime;
	private Timer timer;
	private ComponentHandler componentHandler=new ComponentHandler();
	/**
	 * Milliseconds between samples. setRefreshDelay passes a new value on to the timer.
	 */
	private int refreshDelay=1000;
	private Refresher refresher=new Refresher();
	private MouseHandler mouseHandler=new MouseHandler();
	private Window window;
	private WindowHandler windowHandler=new WindowHandler();

	/**
	 * A single placeholder slot until initMemoryMonitor sizes the array.
	 */
	private Entry[] entries=new Entry[1];
	/**
	 * firstIndex is the oldest sample and nextIndex is the slot refresh writes next; equal indices
	 * mean no samples. One slot always stays unused, so 41 slots hold at most 40 samples.
	 */
	private int firstIndex=0;
	private int nextIndex=0;
	private static final Logger logger=Logger.getLogger(MemoryMonitor.class.getName());

	protected class Refresher implements ActionListener{
		
		public void actionPerformed(final ActionEvent e){
			refresh();
		}
		
	}
	
	/**
	 * Opening or activating the window starts sampling, and deactivating or closing it stops
	 * sampling, so the graph holds still while another window has focus.
	 */
	protected class WindowHandler extends WindowAdapter{
		
		public void windowActivated(WindowEvent e){
			super.windowActivated(e);
			
			startMonitor();
		}
		
		public void windowDeactivated(WindowEvent e){
			super.windowDeactivated(e);
			
			stopMonitor();
		}
		
		public void windowOpened(WindowEvent e){
			super.windowOpened(e);
			
			startMonitor();
		}
		
		public void windowClosed(WindowEvent e){
			super.windowClosed(e);
			
			stopMonitor();
		}
	
	}
		
	protected class ComponentHandler implements ComponentListener{
		
		public void componentShown(ComponentEvent e){
			
			startMonitor();
		}
		public void componentHidden(ComponentEvent e){
			stopMonitor();
		}
		public void componentMoved(ComponentEvent e){}
		public void componentResized(ComponentEvent e){}
		
	}

	/**
	 * One sample: Runtime's free and total memory, in bytes.
	 */
	protected static class Entry{
		public long free;
		public long total;
	}

	
	protected class MouseHandler extends MouseAdapter{
		
		public void mousePressed(MouseEvent e){
			super.mousePressed(e);
			
			// The popup trigger is checked on both press and release, because platforms differ on
			// which event carries it.
			if(e.isPopupTrigger()){
				showPopupMenu(e.getComponent(),e.getX(),e.getY());
			}
		}

		public void mouseReleased(MouseEvent e){
			super.mouseReleased(e);
			
			if(e.isPopupTrigger()){
				showPopupMenu(e.getComponent(),e.getX(),e.getY());
			}
		}
		
		public void mouseClicked(final MouseEvent e){
			super.mouseClicked(e);
			
			if(e.getClickCount()==2 && e.getButton()==MouseEvent.BUTTON1){
			}
		}
	}
	
	public MemoryMonitor(){
		
		initMemoryMonitor();
	}
	protected void initMemoryMonitor(){
		
		addMouseListener(mouseHandler);
		
		runtime=Runtime.getRuntime();
		
		
		
		// The timer is created but not started. The window and component listeners start it.
		timer=new Timer(refreshDelay,refresher);
		timer.setRepeats(true);
		
		setPreferredSize(new Dimension(40,16));
		
		// A preferred width of 40 gives 41 slots.
		entries=new Entry[getPreferredSize().width+1];
		for(int c=0;c<entries.length;c++){
			entries[c]=new Entry();
		}
		
		setToolTipText("Memory monitor");
		ToolTipManager.sharedInstance().registerComponent(this);

		// Takes a first sample at once, so the graph has a point before the timer fires.
		refresh();
	
		addComponentListener(componentHandler);
		// Fires on any hierarchy change, such as being added to or removed from a container.
		// initParent ignores changes that leave the window the same.
		addHierarchyListener(new HierarchyListener(){
			public void hierarchyChanged(HierarchyEvent e){
				initParent();
			}
		});
		
	}
	
	protected void paintComponent(final Graphics g){
		
		super.paintComponent(g);
		
		paintMemoryGraph(g);
	}
	
	protected void paintMemoryGraph(final Graphics g){
		
		g.setColor(Color.yellow);
		paintTotalMemoryGraph(g);

		g.setColor(Color.green);
		paintUsedMemoryGraph(g);
	}

	/**
	 * Walks samples from oldest to newest, one pixel per sample, starting at x = -1. y is h -
	 * h*total/max; with height 16 and total at half of max, y is 8. The first sample's segment
	 * starts at its own y, so the graph does not begin from the bottom edge.
	 */
	protected void paintTotalMemoryGraph(final Graphics g){
		final int h;
		final int first,next,len;
		final long max;
		int lastY;
		int x;
		
		h=getHeight();
		first=firstIndex;
		next=nextIndex;
		len=entries.length;
		max=runtime.maxMemory();
		lastY=h;
		int y;
		x=-1;
		
		// When first is not above next, the samples do not wrap. Otherwise they are walked in two
		// passes: first up to the array end, then 0 up to next.
		if(first<=next){
			for(int i=first;i<next;i++){
				final double d;
				final long mem=entries[i].total;
				
				d=((double)mem)/max;
				y=h-(int)(h*d);
				
				if(i==first){
					lastY=y;
				}
				
				// Arguments are evaluated left to right, so x is read and then incremented. From x
				// = -1 this draws from -1 to 0 and leaves x at 0.
				g.drawLine(x++,lastY,x,y);
				lastY=y;
			}
		}else{
			for(int i=first;i<len;i++){
				final double d;
				final long mem=entries[i].total;
				
				d=((double)mem)/max;
				y=h-(int)(h*d);
				
				if(i==first){
					lastY=y;
				}
				g.drawLine(x++,lastY,x,y);
				lastY=y;
			}
			for(int i=0;i<next;i++){
				final double d;
				final long mem=entries[i].total;
				
				d=((double)mem)/max;
				y=h-(int)(h*d);
				g.drawLine(x++,lastY,x,y);
				lastY=y;
			}
		}
	}
	
	/**
	 * Uses the same walk as the total graph, but plots total minus free.
	 */
	protected void paintUsedMemoryGraph(final Graphics g){
		final int h;
		final int first,next,len;
		final long max;
		int lastY;
		int x;
		
		h=getHeight();
		first=firstIndex;
		next=nextIndex;
		len=entries.length;
		max=runtime.maxMemory();
		lastY=h;
		int y;
		x=-1;
		
		if(first<=next){
			for(int i=first;i<next;i++){
				final double d;
				// Clamped at zero so a sample never plots below the bottom edge.
				final long mem=Math.max(0,entries[i].total-entries[i].free);
				
				d=((double)mem)/max;
				y=h-(int)(h*d);
				
				if(i==first){
					lastY=y;
				}
				g.drawLine(x++,lastY,x,y);
				lastY=y;
			}
		}else{
			for(int i=first;i<len;i++){
				final double d;
				final long mem=Math.max(0,entries[i].total-entries[i].free);
				
				d=((double)mem)/max;
				y=h-(int)(h*d);
				
				if(i==first){
					lastY=y;
				}
				g.drawLine(x++,lastY,x,y);
				lastY=y;
			}
			for(int i=0;i<next;i++){
				final double d;
				final long mem=Math.max(0,entries[i].total-entries[i].free);
				
				d=((double)mem)/max;
				y=h-(int)(h*d);
				g.drawLine(x++,lastY,x,y);
				lastY=y;
			}
		}
	}	
	
	
	/**
	 * Writes the sample, then advances. With 41 slots and first at 0, writing slot 40 wraps next
	 * to 0; that equals first, so first moves to 1 and the oldest sample drops out.
	 */
	public void refresh(){
		
		final Entry entry=entries[nextIndex++];
		
		entry.free=runtime.freeMemory();
		entry.total=runtime.totalMemory();
		
		if(nextIndex>=entries.length){
			nextIndex=0;
		}

		if(nextIndex==firstIndex){
			firstIndex++;
			
			if(firstIndex>=entries.length){
				firstIndex=0;
			}
		}

		validate();
		// The repaint lets paintComponent draw the new sample.
		repaint();
	}
	
	protected void startMonitor(){
		
		timer.start();
	}
	
	protected void stopMonitor(){
		
		timer.stop();
	}
	
	
	public int getRefreshDelay(){
		return refreshDelay;
	}

	/**
	 * Timer.setDelay changes the gap between later ticks.
	 */
	public void setRefreshDelay(int refreshDelay){
		this.refreshDelay=refreshDelay;
		
		timer.setDelay(refreshDelay);
	}
	
	public String getToolTipText(){
		
		final long free=runtime.freeMemory();
		final long total=runtime.totalMemory();
		final long max=runtime.maxMemory();
		final long used=Math.max(0,total-free);
		final String text="Memory: "+getMemString(used)+" used, "+getMemString(total)+" allocated, "+getMemString(max)+" limit";
		
		return text;
	}
	
	/**
	 * Converts bytes to megabytes with one decimal. 1572864 bytes gives 1.5 MB, and 1.25 MB rounds
	 * through Math.round(12.5) = 13 to 1.3.
	 */
	protected String getMemString(long mem){
		
		final double mb=((double)mem)/1024/1024;
		final double d=Math.round(mb*10)/10d;
		
		return ""+d+" MB";
	}
	
	/**
	 * windowForComponent gives null outside a window. The listener moves from the old window to
	 * the new one, and the timer stops with the old one and starts if the new one is active. The
	 * same window returns early, so the listener is never added twice.
	 */
	protected void initParent(){
		final Window win=SwingUtilities.windowForComponent(this);
		
		if(win==window){
			return;
		}
		
		if(window!=null){
			window.removeWindowListener(windowHandler);
			stopMonitor();
		}
		
		window=win;
		
		if(win!=null){
			win.addWindowListener(windowHandler);
			// A window that is already active sends no further activation event, so the timer is
			// started here.
			if(win.isActive()){
				startMonitor();
			}
		}
	}
	
	/**
	 * A new menu is built for each popup trigger.
	 */
	protected void showPopupMenu(final Component comp,final int x,final int y){
		
		final JPopupMenu popup=new JPopupMenu();
		
		final JMenuItem itemGC=new JMenuItem("Garbage Collection");
		
		itemGC.addActionListener(new ActionListener(){
			public void actionPerformed(final ActionEvent e){
				runGarbageCollection();
			}	
		});
		itemGC.setIcon(Tools.getIcon(getClass(),"/com/dravivik/util/status/icons/recycle.gif"));
		popup.add(itemGC);
		
		popup.show(comp,x,y);
	}

	protected void runGarbageCollection(){
		// The level is checked once, so either both messages are logged or neither is.
		boolean info=logger.isLoggable(Level.INFO);
		
		if(info){
			logger.info("Running garbage collection...");
		}
		
		// Runtime.gc only suggests a collection. The next sample shows any change.
		runtime.gc();
		
		if(info){
			logger.info("Garbage collection completed.");
		}
	}
}
