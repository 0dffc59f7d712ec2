/*
 * Queues file writes from any thread and hands them to a background thread started by the
 * constructor. Every second, that thread moves the queue into a private copy, writes each element
 * in order, and then builds any requested graphs with a fresh JForexStatShamrock for each. The
 * write queue and the graph requests are shared with that thread, and each is guarded by locking
 * on its own collection.
 */
package io;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import singlejartest.JForexStatShamrock;

public class WriteManager extends SFXTools {

	private Vector<WriteElement> appendWrite ;
	private JForexStatShamrock graphStat ;

	public void initGraphStat() {
		this.graphStat = new JForexStatShamrock(20,"","Shamrock FX ",1,0.) ;
		graphStat.ps = System.out ;
		graphStat.psErr = System.err ;
		graphStat.directory = "" ; 
		graphStat.createWikiCommission = true ;
	}
	
	private Map<String,String> graphicCreation = new HashMap<String,String>() ;
	
	/**
	 * Requesting the same graph name twice before the next round keeps only the last prefix.
	 */
	public synchronized void setNewGraphicCreation(String graphName, String graphFilePrefix) {
		synchronized(graphicCreation) {
			graphicCreation.put(graphName, graphFilePrefix) ;
		}
	}
	
	public WriteManager() {
		this.appendWrite = new Vector<WriteManager.WriteElement>() ;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while(true) {
					sleep(1000) ;
					try {
						Vector<WriteElement> appendWriteWorker;
						synchronized(appendWrite) {
							// With an empty queue the round ends here, so pending graph requests
							// are only built in a round that also has writes.
							if (appendWrite.size() == 0) 
								continue ;
							// Copying and clearing under the lock lets callers keep enqueuing
							// while the slow writes run without it.
							appendWriteWorker = (Vector<WriteElement>) appendWrite.clone() ;
							appendWrite.clear() ;
						}
						
						for (WriteElement we : appendWriteWorker)
							we.writeMyElement() ;
						
						if (graphicCreation != null)
							synchronized(graphicCreation) {
								if (graphicCreation.size() > 0) {
									for (String graphName : graphicCreation.keySet()) {
										String graphFilePrefix = graphicCreation.get(graphName) ;
										// initGraphStat replaces graphStat each time, so no
										// settings carry over between graphs.
										initGraphStat();
										graphStat.graphName = graphName ;
										graphStat.graphFilePrefix = graphFilePrefix ;
										graphStat.createGraphics(null,true,0) ;
									}
									graphicCreation.clear() ;
								}
							}
					}
					catch (Exception e) {
						e.printStackTrace(System.err) ;
					}
				}
			}
		}) ;
		thread.start();  
	}
	
	public synchronized void setNewWrite(final String filename, final String text, final String ifNotExitHeading, final boolean append) {
		// Each call enqueues in the caller's thread, so calls reach the queue in their order.
		WriteElement we = new WriteElement(filename,text,ifNotExitHeading,append) ;
		synchronized (appendWrite) {
			appendWrite.add(we) ;					
		}
	}
	
	/**
	 * Holds one pending write, and its text gains the heading only when it is written.
	 */
	class WriteElement {
		public String filename ;
		public String text ;
		String ifNotExitHeading ;
		public boolean append ;
		
		public WriteElement(String filename, String text, String ifNotExitHeading, boolean append) {
			super();
			this.filename = filename;
			this.text = text;
			this.ifNotExitHeading = ifNotExitHeading ;
			this.append = append ;
		}
		
		public void writeMyElement() {
			try {
				// The heading is added when the file is new: missing, or overwritten.
				if (ifNotExitHeading != null && (!this.append || !fileExists(this.filename)))
					text = ifNotExitHeading + "\n" + text ;
				writeFile(this.filename, text, this.append) ;
			}
			catch (Exception e) {
				System.err.println(e.toString()) ;
			}
		}
	}
	
}
