/*
 * Helpers for a program built on the com.dukascopy.api trading interface. They size and round
 * positions to an instrument's trade units, close orders through context tasks, log to a console
 * and an optional file, work with plain files and with entries inside zip archives, play sounds
 * and look up instruments, currencies and periods. Most methods are static. The instance keeps a
 * console and two print streams that checkStreams fills lazily, and p, pErr, getCurrencySize,
 * playSound(File) and forceExit report through them. The static fields doOutput, pathfilename,
 * firstWrite and appendWrite control one debug log file that every instance shares.
 */
package io;

import com.dukascopy.api.IConsole;
import com.dukascopy.api.IContext;
import com.dukascopy.api.ICurrency;
import com.dukascopy.api.IEngine;
import com.dukascopy.api.IOrder;
import com.dukascopy.api.Instrument;
import com.dukascopy.api.Period;

import gui.AWTUtil;

import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;

public class SFXTools {  
	
	public static boolean doOutput = false; // set to true for debug output to file
	/**
	 * Static and shared by every instance; p and pErr append to this file only while doOutput is
	 * true.
	 */
	public static String pathfilename = "C:\\output.txt";
	private static boolean firstWrite = true;
	/**
	 * Read only when the first message is logged: false deletes an existing log file, true keeps
	 * it and puts a restart marker line before that first message.
	 */
	public static boolean appendWrite = false;
	
	// pip value, for instance: 0.0001 --- 10.0 / 0.0001 = 100 000.0 ---> round(9.999999999999999E-4 * 100 000.0) / 100 000.0 = 1.0E-3
	public static double roundOnPip(double input, double currentPipValue) {
		// The factor is 10 divided by the pip, so the result lands on a tenth of a pip. Rounding
		// the factor removes floating noise from the division. Example: pip 0.0001 gives factor
		// 100000, and input 1.234567 becomes 123456.7, rounds to 123457, then 1.23457.
		double output = 0.0;
		double roundfactor = Math.round(10.0 / currentPipValue);
		output = Math.round(input * roundfactor) / roundfactor;
		return output;
	}
	
	public static double roundOnCurrencySize(double input) {
		// The int cast truncates toward zero to a multiple of 10000: 25000 becomes 20000, 9999
		// becomes 0 and -15000 becomes -10000.
		return (int)(input / 10000.0) * 10000.0;
	}
	public static double roundOnMinimalCurrencySize(double input) {
		// Values under 1000 are returned unrounded. Larger values are rounded down to a multiple
		// of 1000, so 2999 becomes 2000.
		if( input < 1000 ) {
			return input;
		}
		return roundOnMinimalCurrencySize(input, 1000.0);
	}
	public static double roundOnMinimalCurrencySize(double input, Instrument instr) {
		// Rounds down to the instrument's increment. If that falls below the minimum amount, it
		// rounds the original input on the minimum instead, which gives 0 when the input itself is
		// under the minimum. Example with increment 1 and minimum 1000: 999.6 becomes 999, and
		// re-rounding gives (999.6-500)/1000=0.4996, so the result is 0.
		double size = roundOnMinimalCurrencySize(input, getMinTradeUnitSize(instr));
		if( size < getMinUnit(instr) ) {
			size = roundOnMinimalCurrencySize(input, getMinUnit(instr));
		}
		return size;
	}
	public static double roundOnMinimalCurrencySize(double input, double minUnit) {
		// Taking about half a unit off before Math.round makes positive input round down to a
		// multiple of minUnit. With unit 1000: 2700 gives 2.2, so 2000; 2999.9 gives 2.4999, so
		// 2000; 3000 gives 2.5, which rounds half up to 3, so 3000 stays.
		double halfUnitMinusOneShare = minUnit / 2.0 - Double.MIN_VALUE;
		return Math.round((input - halfUnitMinusOneShare) / minUnit) * minUnit;
	}
	
	public static void sleep(long millis) {
		// An interrupt ends the wait early. The exception is caught and the method returns
		// normally.
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ie) {					
		}						
	}
	
	public static void sleepMicros( int micros ) {		
		// Splits the delay into the millis and nanos that Thread.sleep takes. Example: 2500 micros
		// gives 2 ms and 500 remaining micros, so sleep(2, 500000).
		long millis = micros/1000;
		int remainingMicros = micros - (int)millis*1000;
		int nanos = remainingMicros*1000;		
		try {
			Thread.sleep(millis, nanos);
		} catch (InterruptedException ie) {					
		}		
	}
	
	public static String getUUID() {
        return UUID.randomUUID().toString();
    }
	
	/**
	 * When set, p and pErr print through its streams, and getCurrencySize enforces size bounds
	 * only while it is non-null.
	 */
	public IConsole console = null;
	
	public PrintStream ps = null;
	public PrintStream psErr = null;
	/**
	 * Fills each stream only while it is null, so a stream assigned directly is kept, and a later
	 * change of console does not replace streams already fetched.
	 */
	public void checkStreams() {
		if( ps == null && console != null ) {
			ps = console.getOut();
		}
		if( psErr == null && console != null ) {
			psErr = console.getErr();
		}
	}
	
	/**
	 * Echoes to the console stream if there is one. While doOutput is on, it also appends one
	 * UTF-8 line to pathfilename, prefixed with TextUtil.getGMTString of the current time. A
	 * failing file write is printed to psErr, or dropped if there is no psErr.
	 */
	public void p(Object message) {
		checkStreams();
		
		if( ps != null ) {
			ps.println(message);
		}
		
		if( doOutput ) {
			try {
				// firstWrite is static and shared by every instance; the first call clears it, after an
				// existing file was deleted or marked with the restart line.
				if( firstWrite ) {
					if( fileExists(pathfilename) ) {
						if( appendWrite == false ) {
							SFXTools.deleteFile(pathfilename);
						} else {
							message = "============== restart ==============\n" +message;
						}
					}
					firstWrite = false;
				}	 
				
				// writeFile is static synchronized, so log lines from different instances are
				// written one whole call at a time.
				SFXTools.writeFile(pathfilename, TextUtil.getGMTString(System.currentTimeMillis())+" "+message.toString(), true, "UTF-8");
			} catch (Exception e) {
				if( psErr != null ) {
					e.printStackTrace(psErr);
				}
			}
		}
	}
	
	/**
	 * Works like p but echoes to psErr.
	 */
	public void pErr(Object message) {
		checkStreams();
		
		if( psErr != null ) {
			psErr.println(message);
		}
		
		if( doOutput ) {
			try {
				// firstWrite is shared with p, so whichever method logs first does the delete or
				// adds the marker.
				if( firstWrite ) {
					if( fileExists(pathfilename) ) {
						if( appendWrite == false ) {
							SFXTools.deleteFile(pathfilename);
						} else {
							message = "============== restart ==============\n" +message;
						}
					}
					firstWrite = false;
				}	 
				
				SFXTools.writeFile(pathfilename, TextUtil.getGMTString(System.currentTimeMillis())+" "+message.toString(), true, "UTF-8");
			} catch (Exception e) {
				if( psErr != null ) {
					e.printStackTrace(psErr);
				}
			}
		}
	}
	
	public static SocketAddress parseSocketAddress(String address) {  
	    address = address.trim();  
	    int colonIndex = address.indexOf(":");  
	    // The address must be "host:port". With no colon, indexOf gives -1 and substring(0) passes
	    // the whole text as the port, giving a wildcard address. A leading colon, as in ":8080",
	    // also takes this branch and parses "8080".
	    if(colonIndex > 0) {  
	        String host = address.substring(0, colonIndex);  
	        int port = parsePort(address.substring(colonIndex+1));  
	        return new InetSocketAddress(host, port);  
	    } else {  
	        int port = parsePort(address.substring(colonIndex+1));  
	        return new InetSocketAddress(port);  
	    }   
	}  		
	
	/**
	 * Turns a non-numeric port into IllegalArgumentException with the bad text. InetSocketAddress
	 * itself rejects numbers outside 0 to 65535.
	 */
	private static int parsePort(String s) {  
	    try {  
	        return Integer.parseInt(s);  
	    } catch (NumberFormatException nfe) {  
	        throw new IllegalArgumentException("Illegal port number: "+s);  
	    }  
	}
	
	public synchronized void forceExit(final IOrder order, IContext context) {
		// Orders that are closed, canceled or only created are left alone; every other state gets
		// a close request.
		if( order.getState() == IOrder.State.CLOSED || order.getState() == IOrder.State.CANCELED ||
				order.getState() == IOrder.State.CREATED ) {
			return;
		}
		    	
    	// The close is handed to context.executeTask rather than called here. The returned Future
    	// is not awaited, so this method returns before the close runs. Exceptions from close are
    	// reported through pErr.
    	context.executeTask(new Callable<Boolean>() {
			public Boolean call() {
				try {    	
	            	order.close();		            		
		            	
		        } catch (Exception e) {
		        	pErr(e.toString());
		        }	        	
	        	return new Boolean(true);
			}
		});	     
	}
	
	public synchronized void forceExit(final String orderLabel, IContext context) {
		// Unlike the IOrder overload, this one also closes an order in CREATED state.
		final IEngine engine = context.getEngine();
    	context.executeTask(new Callable<Boolean>() {
			public Boolean call() {
				try {
					List<IOrder> orders = engine.getOrders();	            	
	            	for(IOrder order : orders) {	            		
	            		// Skips orders whose label differs or that are already closed or canceled.
	            		if( order.getLabel().equals(orderLabel) 
	            				&& order.getState() != IOrder.State.CLOSED && order.getState() != IOrder.State.CANCELED ) {
	            			order.close();
	            		} else {
	            			continue;
	            		}
	    	            
	    	            // Only the first matching live order is closed. An exception, for example
	    	            // from an order without a label, ends the scan.
	    	            break;
	            	}
		        } catch (Exception e) {
		        	pErr(e.toString());
		        }
	        	return new Boolean(true);
			}
		});	 
	}
	
	public static Instrument getInstrument(String instrName) {		
		if( instrName == null ) {
			System.err.println("instrName is null!");
			return null;
		}
		
		// Checks run per instrument in enum order. A partial match on an earlier instrument is
		// returned before an exact match on a later one.
		for( Instrument instr : Instrument.values() ) {
			if( instr.toString().equals(instrName) ) {
				return instr;
			} else {
				try {
					// Splits the instrument name at the pair separator and accepts instrName if it
					// contains both currencies, in any order. So "EURUSD", and also "USDEUR",
					// match EUR/USD.
					String left = TextUtil.findInBetween(instr.toString(), null, Instrument.getPairsSeparator());
					String right = TextUtil.findInBetween(instr.toString(), Instrument.getPairsSeparator(), null);
					
					if( instrName.indexOf(left) >= 0 && instrName.indexOf(right) >= 0 ) {
						return instr;
					}
				} catch (Exception e) {
					e.printStackTrace(System.err);
				}				
			}
		}
		
		return null;
	}
	
	public static IEngine.OrderCommand getOrderCommand(String ocString) {
		// Needs exact toString text; ocString must not be null, since equals is called on it.
		// Returns null if nothing matches.
		for( IEngine.OrderCommand oc : IEngine.OrderCommand.values() ) {
			if( ocString.equals(oc.toString()) ) {
				return oc;
			}
		}
		return null;
	}
	
	public static void deleteFile(String fileName) {		
		try {
			File myFile = new File(fileName);
			myFile.delete();			
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}		
	}
	
	public static void deleteFile(File fileName) {		
		try {	
			fileName.delete();			
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}		
	}
	
	public static void deleteFile(String zipFileName, String fileName) {
		if(!SFXTools.fileExists(zipFileName)) {
			return;
		}
		
		try {	
			
			// With create=false the archive must already exist, and the existence check above
			// skips missing files.
			Map<String, String> env = new HashMap<>(); 
		    env.put("create", "false");
		    URI uri = URI.create("jar:" + new File(zipFileName).toURI());
		    
	        // The zip file system writes its changes back to the archive when try-with-resources
	        // closes it.
	        try (FileSystem zipfs = FileSystems.newFileSystem(uri, env)) {
	        	if(Files.exists(zipfs.getPath(fileName))) {
	        		Files.delete(zipfs.getPath(fileName));
	        	}
	        }
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}		
	}
	
	public static void deleteFilesForPathByPrefix(String zipFileName, String pathInZip, String prefix) {
		if(!SFXTools.fileExists(zipFileName)) {
			return;
		}
		
		try {	
			
			Map<String, String> env = new HashMap<>(); 
		    env.put("create", "false");
		    URI uri = URI.create("jar:" + new File(zipFileName).toURI());
		    
	        try (FileSystem zipfs = FileSystems.newFileSystem(uri, env)) {
	        	// prefix+"*" is a glob, so glob characters inside prefix are treated as patterns.
	        	// Only direct entries of pathInZip are matched.
	        	try (DirectoryStream<Path> newDirectoryStream = Files.newDirectoryStream(zipfs.getPath(pathInZip), prefix+"*")) {
	        		for(Path newDirectoryStreamItem:newDirectoryStream) {
	        			Files.delete(newDirectoryStreamItem);
	        		}
	        	}
	        }
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}		
	}
	
	public static void renameFile(String zipFileName, String oldname, String newname) {		
		try {	
			
			Map<String, String> env = new HashMap<>(); 
		    env.put("create", "false");
		    URI uri = URI.create("jar:" + new File(zipFileName).toURI()); 
		    
	        try (FileSystem zipfs = FileSystems.newFileSystem(uri, env)) {	        	
	        		Path sourcePath = zipfs.getPath(oldname);
	        		Path destinationPath = zipfs.getPath(newname);	        				                    			        		
	        		// Files.move without REPLACE_EXISTING throws if newname already exists or
	        		// oldname is missing. Either error is printed, not thrown.
	        		Files.move(sourcePath, destinationPath);	        	
	        } 
		}catch (Exception e) {
			e.printStackTrace(System.err);
		}		
	}
	
	public static void renameFile(String oldname, String newname) {
		if(!SFXTools.fileExists(oldname)) {
			return;
		}
		
		File file = new File(oldname);
		File file2 = new File(newname);			
		// The boolean result of renameTo is not returned, so a failed rename gives no signal.
		file.renameTo(file2);
	}
	
	public static synchronized void writeFile(File file, String str, boolean append) throws Exception {
		// Overloads without a charset write windows-1252.
		writeFile(file, str, append, "windows-1252");
	}
	
	public static synchronized void writeFile(String fileName, String str, boolean append) throws Exception {
		writeFile(fileName, str, append, "windows-1252");
	}
	
	public static synchronized void writeFile(String fileName, String str, boolean append, String charset) throws Exception {
		writeFile(new File(fileName), str, append, charset);
	}
	
	public static synchronized void writeFile(File file, String str, boolean append, String charset) throws Exception {
		// Each call opens, writes, flushes and closes the file. The text always gets a trailing
		// "\n", not the platform line separator.
		OutputStreamWriter pw = new OutputStreamWriter(new BufferedOutputStream(
				new FileOutputStream(file, append)), charset);
    	
    	// write our stuff ...
        pw.write(str+"\n");
        pw.flush();
        pw.close();
	}
	
	public void copyFileZIP2ZIP(String sourceZIPFileName, String fileName, String destinationZIPFileName) {
		copyFileZIP2ZIP(new File(sourceZIPFileName), fileName, new File(destinationZIPFileName));
	}
	
	public void copyFileZIP2ZIP(File sourceZIPFile, String fileName, File destinationZIPFile) {
		if(!SFXTools.fileExists(sourceZIPFile)) {
			return;
		}
		
		Map<String, String> env = new HashMap<>(); 
	    // With create=true the destination archive is created if absent; the check above makes
	    // sure the source exists.
	    env.put("create", "true");
	    
	    URI uriSource = URI.create("jar:" + sourceZIPFile.toURI()); 
	    URI uriDestination = URI.create("jar:" + destinationZIPFile.toURI()); 
	    
	    // Both archives are closed even when the copy fails.
	    try (FileSystem sourceFS = FileSystems.newFileSystem(uriSource, env)) { 
	    	
	    	Path sourceNF = sourceFS.getPath(fileName);
	    	// The destination archive is only opened when the entry exists in the source. An
	    	// existing destination entry is overwritten.
	    	if(Files.exists(sourceNF)) {
	    		try (FileSystem destinationFS = FileSystems.newFileSystem(uriDestination, env)) {			    			
		    		Path destinationNF = destinationFS.getPath(fileName);			    	
		    		Files.copy(sourceNF, destinationNF,  StandardCopyOption.REPLACE_EXISTING);
	    		}
	    	}
	    	
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	public static synchronized void writeFile2ZIP(String zipFileName, String fileName, String str, boolean append, String charset) throws Exception {
		writeFile2ZIP(new File(zipFileName), fileName, str, append, charset);
	}
	
	/**
	 * Unlike the other zip helpers, errors are thrown to the caller. create=true makes the archive
	 * if it does not exist.
	 */
	public static synchronized void writeFile2ZIP(File zipFile, String fileName, String str, boolean append, String charset) throws Exception {
		Map<String, String> env = new HashMap<>(); 
	    env.put("create", "true");
	    
	    URI uri = URI.create("jar:" + zipFile.toURI()); 
	    
	    try (FileSystem fs = FileSystems.newFileSystem(uri, env)) {  
	    	Path nf = fs.getPath(fileName);	
	    	
	    	StandardOpenOption soo = StandardOpenOption.CREATE;
	    	// APPEND is passed without CREATE, so appending needs the entry to exist already.
	    	// Otherwise the writer throws.
	    	if(append) {
	    		soo = StandardOpenOption.APPEND;
	    	} else {
	    		// When options are given, newBufferedWriter uses exactly those. CREATE alone does
	    		// not truncate, so the old entry is deleted first to leave no stale tail after
	    		// shorter text.
	    		if(Files.exists(nf))
	    			Files.delete(nf);
	    	}	    	
	    	
	    	try (Writer writer = Files.newBufferedWriter(nf, Charset.forName(charset),soo)) {			    
			  writer.write(str+"\n");
			  writer.flush();
			  writer.close();
	    	}
	    	fs.close();
		} 
	}
	
	public static boolean fileExists(String zipFileName, String fileName) { 
		if(zipFileName == null || fileName == null) {
			return false;
		}
		
		return fileExists(new File(zipFileName), fileName);
	}
	
	public static boolean fileExists(File zipFile, String fileName) {
		
		if(zipFile == null || fileName == null) {
			return false;
		}
		
		if(!SFXTools.fileExists(zipFile)) {
			return false;
		}
		
		boolean foundOne = false;
		// Reads the archive as a stream and compares entry names exactly as stored, so fileName
		// must use the archive's own form. A read error is printed and the result found so far is
		// returned.
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
		    ZipEntry zipEntry = zis.getNextEntry();
		    while (zipEntry != null) {		    	
		    	if( zipEntry.getName().equals(fileName) ) {
		    		foundOne = true;
		    		break;
		    	}
		    	
		        zipEntry = zis.getNextEntry();
		    }
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}		
		
		return foundOne;
	}
	
	public static boolean fileExists(String fileName) { 
		// fileName must not be null; only the File overload checks for null.
		final File f = new File(fileName);
        return f.exists();
	}
	
	public static boolean fileExists(File file) { 
		if(file == null) {
			return false;
		}
		
        return file.exists();
	}
	
	public static double posSizeFactor(double orderSL,
			double orderAmount, double openPrice, double cambio, double accountEquity) {
		// Stop distance times amount, converted by cambio, as a percentage of equity. Example: SL
		// 1.0950, open 1.1000, amount 10000, cambio 1, equity 5000 gives 0.005*10000=50, then
		// 50/5000*100=1.0.
		double diffStopp = Math.abs(orderSL-openPrice);
		double posSizeAmount = diffStopp*orderAmount;
		double posSizeFactor = (posSizeAmount*cambio)/accountEquity*100.0;
		
		return posSizeFactor;
	}
	
	public static void beep() {
		// Runs on a new thread, so the caller returns at once while five beeps sound one second
		// apart.
		Thread beepThread = new Thread(new Runnable() {
			public void run() {
				for(int t = 0; t < 5; t++) {				
					Toolkit.getDefaultToolkit().beep();
					sleep(1000);
				}
			}
		});
		beepThread.start();
	}
	
	public static void playSound(final URL wavUrl) {		
		if( wavUrl == null ) return;
		
		try {
			// The stream can be closed once open has loaded it into the clip. The listener is
			// added before start so the STOP event is not missed.
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(wavUrl);  
			final Clip clip = AudioSystem.getClip();			
			clip.open(audioInputStream);
			audioInputStream.close();
			// The clip's line is released once it has played.
			clip.addLineListener(event -> { if (event.getType() == LineEvent.Type.STOP) clip.close(); });
			clip.start();
			
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
	
	public void playSound( final File wavFile ) {
		// A null or empty file falls back to the beep sequence, and so does any playback error
		// below.
		if( wavFile == null || wavFile.length() < 1 ) {
			beep();
			return;
		}
		
		try {
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(wavFile);
	        AudioFormat af = audioInputStream.getFormat();
	        // The whole sound is read into memory. If the stream's frame length is unknown (-1),
	        // the size is negative, creating the array throws, and the catch beeps instead.
	        int nSize = (int)(af.getFrameSize() * audioInputStream.getFrameLength());
	        byte [] audio = new byte[nSize];
	        DataLine.Info info = new DataLine.Info(Clip.class, af, nSize);
	        audioInputStream.read(audio, 0, nSize);
	        audioInputStream.close();
	        final Clip clip = (Clip) AudioSystem.getLine(info);
	        clip.open(af, audio, 0, nSize);
	        // The clip's line is released once it has played.
	        clip.addLineListener(event -> { if (event.getType() == LineEvent.Type.STOP) clip.close(); });
	        clip.start(); 			        
		} catch (Exception e) {			
			if( psErr != null ) {
				e.printStackTrace(psErr);
			}
			beep();
		}
	}
	
	public static String getComputerName() {
		Map<String, String> env = System.getenv();
		// COMPUTERNAME is a Windows environment variable; elsewhere the result is usually null.
		String key = "COMPUTERNAME";
		String value = env.get(key);
		return value;
	}
	
	public static boolean getRandomBoolean() {
		final double rnd = Math.random();
		// Math.random returns values in [0, 1), so each result has about even odds.
		if( rnd < 0.5 ) return true;

		return false;
	}
	
	public static Calendar getTheoreticalLastDCSettlement(Calendar cal) {
		Calendar ret = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Only the instant is copied, so the time zone of cal does not matter.
		ret.setTimeInMillis(cal.getTimeInMillis());
		
		// Always gives 22:00:00.000 UTC on the previous UTC calendar day, even for inputs after
		// 22:00. Example: Wednesday 10:00 UTC and Wednesday 23:00 UTC both become Tuesday 22:00
		// UTC.
		ret.add(Calendar.DAY_OF_YEAR, -1);
		ret.set(Calendar.HOUR_OF_DAY, 22);
		ret.set(Calendar.MINUTE, 0);
		ret.set(Calendar.SECOND, 0);
		ret.set(Calendar.MILLISECOND, 0);
		
		return ret;
	}
	
	/**
	 * returns minimal trade unit size for a given instrument 
	 * 
	 * @param instr
	 * 			instrument
	 * @return
	 * 			minimal trade unit size
	 */
	public static double getMinUnit(Instrument instr) {
		return instr.getMinTradeAmount();
	}
	/**
	 * returns minimal trade unit increment size for a given instrument 
	 * 
	 * @param instr
	 * 			instrument
	 * @return
	 * 			minimal trade unit increment size
	 */
	public static double getMinTradeUnitSize(Instrument instr) {		
		return instr.getTradeAmountIncrement();
	}
	
	
	public synchronized double getCurrencySize( double maxRisk, double SL, double loserLine, double equity, double cambio, Instrument instr ) { 		
		
		// Takes the increment and the maximum from the instrument and turns the bound checks on.
		return getCurrencySize(maxRisk, SL, loserLine, equity, cambio, instr, instr.getTradeAmountIncrement(),
				instr.getMaxTradeAmount(), true);
	}
	
	public synchronized double getCurrencySize( double maxRisk, double SL, double loserLine, double equity, double cambio, Instrument instr, double tradeAmountIncrement, double maxTradeAmount,  boolean checkUnitSize) { 		
				
		// Example: equity 10000, maxRisk 2, loserLine 0.005, cambio 1 gives
		// 10000*2/100/0.005=40000.
		double currencySize = getCurrencySizeBasic(maxRisk, SL, loserLine, equity, cambio);	
		
		// round to least unit size		
		double origSize = currencySize;							// keep to report given unit size in case of size too small error output				
						
		// round currencySize to the trade amount increment
		currencySize = Math.round(currencySize / tradeAmountIncrement)*tradeAmountIncrement;	
		
		// Without a console, no maximum or minimum is enforced. A failed check sets the size to 0,
		// which callers can treat as no trade.
		if( checkUnitSize && console != null ) {
			if( currencySize > maxTradeAmount ) {
				pErr("unit calculation shows too large unit size of "+currencySize+", max allowed = "+ maxTradeAmount);
				currencySize = 0.0;			// avoid over-sized trades    	
			}
								
			final double minUnits = getMinUnit(instr);
			if( currencySize < minUnits ) {
				pErr("unit calculation shows too small unit size of "+currencySize+". Should be at least "+minUnits+", origSize = "+origSize);
				currencySize = 0.0;			// avoid under-sized trades    	
			}
		}
		
		return currencySize;
	}
	
	public static synchronized double getCurrencySize(double maxRisk, double SL, double loserLine, double equity, double cambio, double unit) {
		// Rounds down to a multiple of unit: 40700 with unit 1000 gives 40000.
		double currencySize = getCurrencySizeBasic(maxRisk, SL, loserLine, equity, cambio);
		
		// round to least unit size		 
		currencySize = roundOnMinimalCurrencySize(currencySize, unit);
		
		return currencySize;
	}
	
	public static synchronized double getCurrencySizeBasic(double maxRisk, double SL, double loserLine, double equity, double cambio) {
		// This constant factor of 1.0 leaves the result unchanged.
		final double hebel = 1.0;
						
		double currencySize = 0.0;
		try {		
			double teiler = loserLine;
			
			// A loserLine of 0 is not caught here: double division then yields infinity or NaN
			// rather than an exception.
			if( cambio == 0.0 ) {
				return 0.0;	// avoid division by zero
			}
			
			teiler *= cambio;
			
			// The risk amount, equity*maxRisk/100, divided by loserLine converted by cambio.
			currencySize = equity * maxRisk / (100) * hebel / teiler;						
		} catch( Exception e ) {
		}
		
		return currencySize;		
	}
	
	public static boolean isPeriodBasic(Period period) {
		// Matches on interval only, so a different Period object with the same length also counts
		// as basic.
		for(Period p : BasicDataContainers.periodUnits) {
			if( p.getInterval() == period.getInterval() ) {
				return true;
			}
		}		
		return false;
	}
	public static Period parsePeriod(String pString) {
		for( Period per : BasicDataContainers.periodUnits ) {
			// Needs the exact toString text of an entry in BasicDataContainers.periodUnits;
			// returns null otherwise.
			if( per.toString().equals(pString) ) {
				return per;
			}
		}
		return null;
	}
	
	public static int countLongOrders(Vector<IOrder> orders) {
		int longCount = 0;
		// Each order counts as either long or short, so countLongOrders plus countShortOrders
		// equals orders.size().
		for(IOrder order: orders) {
	    	if(order.isLong()) {
	    		longCount++;
	    	}
	    }
		return longCount;
	}
	
	public static int countShortOrders(Vector<IOrder> orders) {
		int shortCount = 0;
		for(IOrder order: orders) {
	    	if(!order.isLong()) {
	    		shortCount++;
	    	}
	    }
		return shortCount;
	}
	
	public static void setMaxHttpConnections() {
		// Sets JVM-wide properties that the JDK's HttpURLConnection keep-alive handling reads.
		System.setProperty("http.maxConnections", "100000");
		System.setProperty("http.keepAlive", "false");
	}
	
	public static String readFile( String file ) throws IOException {
	    // FileReader decodes with the platform default charset.
	    BufferedReader reader = new BufferedReader( new FileReader (file));
	    try {
		    String line = null;
		    StringBuilder stringBuilder = new StringBuilder();
		    String ls = System.getProperty("line.separator");

		    // Line ends are normalized to the system line separator, and one is added after the
		    // last line even if the file had none.
		    while( ( line = reader.readLine() ) != null ) {
		        stringBuilder.append( line );
		        stringBuilder.append( ls );
		    }

		    return stringBuilder.toString();
	    } finally {
	    	reader.close();
	    }
	}
	
	// 1 = currency is bought, 0 = currency is sold, 2 = currency not part of the instrument
	public static int getCurrencyTradingDirection(Currency curr, Instrument instr, double tradeVolume) {
		// Example for EUR/USD: USD with volume 10000 matches the secondary currency and gives 0
		// (sold). EUR with volume 0 also gives 0, since only positive volume counts as a buy of
		// the primary.
		if( instr.getPrimaryJFCurrency().getJavaCurrency().equals(curr) ) {
			if( tradeVolume > 0 ) {
				return 1;
			} else {
				return 0;
			}
		} else if( instr.getSecondaryJFCurrency().getJavaCurrency().equals(curr) ) {
			if( tradeVolume > 0 ) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 2;
		}		
	}
	
	public static void main(String[] args) throws Exception {
		// Traces to (9.9999999997-5)/10=0.49999999997, which rounds to 0, so it prints " = 0.0".
		System.out.println(" = "+ roundOnMinimalCurrencySize(9.9999999997, 10.0));
	}
	
	public static Double getProcessCPUUsage() {
		Double result = null;
		OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getOperatingSystemMXBean();
			// Scans the runtime bean's implementation class by reflection so that
			// getProcessCpuLoad can be called without a compile-time dependency on its extended
			// interface.
			final Method[] methods = operatingSystemMXBean.getClass().getDeclaredMethods();
			for(final Method method : methods) {
				Object value;
				// The implementation class may not be public, so access is forced before invoke.
				method.setAccessible(true);
				if (method.getName().startsWith("get") && Modifier.isPublic(method.getModifiers())) {
					try {
			            value = method.invoke(operatingSystemMXBean);
			        } catch (final Exception e) {
			        	value = e;
			        }
					
					// The first public getter whose name contains getProcessCpuLoad decides the
					// result.
					if( method.getName().indexOf("getProcessCpuLoad") >= 0 ) {									
						
						result = (Double) value; 
						return result;
					}
				}
			}
		
		// -1 means no such getter was found on this JVM.
		return new Double( -1 );				
	}
	
	public static String exportResource(String resourceName, String filename, String writeToFolder) throws Exception {
		
		return exportResource(resourceName, filename, writeToFolder,  filename);
	}
	
	public static String exportResource(final String resourceName, final String filename, final String writeToFolder,  final String newFilename) throws Exception {
	    InputStream stream = null;
	    OutputStream resStreamOut = null;	    
	    
	    
	    try {
	        // Class.getResourceAsStream resolves a path without a leading "/" relative to this
	        // class's package. The two parts are joined as-is, so resourceName needs its own
	        // trailing separator.
	        stream = SFXTools.class.getResourceAsStream(resourceName + filename);
	        if(stream == null) {
	            throw new Exception("Cannot get resource \"" + resourceName + filename + "\" from Jar file.");
	        }
	 
	        int readBytes;
	        byte[] buffer = new byte[4096];	        
	        // The folder and the new name are joined without a separator, so writeToFolder must
	        // end with one. The returned path is built the same way.
	        resStreamOut = new FileOutputStream(writeToFolder + newFilename);
	        // Copies in 4 KB chunks until read returns -1. Both streams are closed in finally,
	        // even when an exception is rethrown.
	        while ((readBytes = stream.read(buffer)) > 0) {
	            resStreamOut.write(buffer, 0, readBytes);
	        }	        
	    } catch (Exception ex) {	        
	        throw ex;
	    } finally {
	        if( stream != null )
	        	stream.close();
	        if( resStreamOut != null )
	        	resStreamOut.close();
	    }
	    
	    return (writeToFolder + newFilename);    
	}
	
	public static boolean deleteFilesNameContentInDirectory(final String directoryString, final String nameContent) {
		// Deletes plain files whose names contain nameContent and leaves subdirectories, then
		// tries to remove the directory itself. The result is true only when the directory was
		// removed, which needs it empty afterwards.
		final File directory = new File(directoryString);
		
		if(directory.exists()) {
			final File[] files = directory.listFiles();
			
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					if(!files[i].isDirectory()) {
						// indexOf of an empty nameContent is 0, so an empty string deletes every
						// plain file.
						if(files[i].getName().indexOf(nameContent) >= 0) {
							files[i].delete();
						}
					}
				}
			}
		}
		
		return directory.delete();
	}
	
	public static boolean createFolder(final String folderName) {
		// Creates missing parent folders too. Returns false if the folder already exists or could
		// not be made.
		return new File(folderName).mkdirs();
	}
	
	public static ICurrency getICurrency(String symbol) {
		// Returns the first primary or secondary currency whose toString equals symbol, or null if
		// no instrument uses it.
		for( final Instrument instr : Instrument.values() ) {
			ICurrency result = instr.getPrimaryJFCurrency();
			if( result.toString().equals(symbol) ) {
				return result;
			}
			
			result = instr.getSecondaryJFCurrency();
			if( result.toString().equals(symbol) ) {
				return result;
			}
		}
		
		return null;
	}
	
	public void alert( String text ) {
		AWTUtil.showMessageDialog(text);
	}
}
