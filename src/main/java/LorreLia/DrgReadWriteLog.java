/*
 * Runs as a thread that waits for a file to appear, then reads it every 200 ms and sends each
 * chunk of text to a Swing output: it appends to a JTextArea and moves the caret to the end, or it
 * replaces a JLabel's text. Reading stops at a Ctrl+Z character or when end() is called. When a
 * companion thread was given, reading also stops once the bytes read reach the "maxlogsize" system
 * property, and the companion thread is then interrupted. The two WriteData methods let other code
 * push text into the same kinds of output. The ok flag, read through isDrgReadWriteLog, turns
 * false once reading finishes, fails or is ended.
 */
package LorreLia;

import java.io.File;
import java.io.FileInputStream;

public class DrgReadWriteLog extends Thread {

	private File fread = null;

	private Object output = null;

	/**
	 * Starts true and is cleared when ReadWriteData returns, when run fails, or when end() is
	 * called.
	 */
	private boolean ok = true;

	private boolean delete = false;

	private FileInputStream fi = null;

	/**
	 * Holds the chunk currently being written; the instance WriteData appends it ahead of its own
	 * text when it is non-null.
	 */
	private String data = null;

	/**
	 * Companion thread: the maxlogsize limit applies only when it is set, and it is interrupted
	 * once that limit is hit.
	 */
	private Thread t = null;

	/**
	 * Volatile so the polling loops see a flag set by end() from another thread.
	 */
	public volatile boolean Interupted = false;


	public DrgReadWriteLog( File fread, Object output, boolean delete_file )
	{
		this.fread = fread;
		this.output = output;
		this.delete = delete_file;
	}

	public DrgReadWriteLog( File fread, Object output, boolean delete_file,
			Thread t )
	{
		this.fread = fread;
		this.output = output;
		this.delete = delete_file;
		this.t = t;
	}

	/**
	 * Locks on the class, not on any instance, and silently ignores outputs that are null or of
	 * other types.
	 */
	public static synchronized void WriteData( String data, Object output )
	{
		Thread t = Thread.currentThread();
		// Thread.interrupted() also clears the current thread's interrupt flag, so only the first
		// call after an interrupt returns early.
		if (( t.interrupted()))
		{
			return;
		}
		if(( output!=null ))
		{
			if( ( output instanceof javax.swing.JTextArea))
			{
				((javax.swing.JTextArea)output).append( data );
				((javax.swing.JTextArea)output).setSelectionStart( (((javax.swing.JTextArea)output).getText().length()));
			}
			if(( output instanceof javax.swing.JLabel))
				((javax.swing.JLabel)output).setText( data );
		}
	}

	/**
	 * Shares the instance lock with ReadWriteData, which holds it for its whole read loop, so a
	 * call here waits until reading has ended.
	 */
	public synchronized void WriteData( String data )
	{
		Thread t = Thread.currentThread();
		if (( t.interrupted()) || (this.Interupted))
		{
			return;
		}
		if( output instanceof javax.swing.JTextArea)
		{
			if( this.data!=null)
				try{
					((javax.swing.JTextArea)output).append( this.data );
				} 
			catch(Error ee){}
			try{
				((javax.swing.JTextArea)output).append( data );
			} 
			catch(Error ee){}
			((javax.swing.JTextArea)output).setSelectionStart( (((javax.swing.JTextArea)output).getText().length() ));
		}
		if(( output instanceof javax.swing.JLabel))
		{
			((javax.swing.JLabel)output).setText( data );
		}
	}

	private synchronized void ReadWriteData() {
		Thread t = Thread.currentThread();
		if (( t.interrupted())|| (this.Interupted))
		{

			return;
		}
		if(( fread != null )&&( output != null )&&(fi!=null))
		{
			long readen = 0;
			// A value of -1 means no limit; a missing or non-numeric property is caught and leaves
			// -1, and negative values are also forced to -1.
			long maxread = -1;
			if( this.t!=null)
			{
				try{
					maxread = Long.parseLong(System.getProperty("maxlogsize" ));
					if( maxread<0 )
						maxread = -1;
				} catch(Exception e){}
			}
			try	{

				byte [] buff = new byte [1024];
				int len = 0;
				// read returns -1 at the current end of the file without ending the loop, so the
				// reader keeps waiting for more data until it is stopped.
				for(;;){
					try{
						Thread.currentThread().sleep( 200 );
					} catch(Exception e){}

					// Checked before each read, so end() also stops a reader waiting for new data.
					if (( Thread.currentThread().isInterrupted())||(this.Interupted))//end !!
					{
						fi.close();

						break;
					}
					len = fi.read( buff);	    
					// A result of -1 (no new data yet) skips output and the loop polls again.
					if( len>0)//read
					{
						data = (new String( buff, 0, len ));
						// character 26 (Ctrl+Z) marks the end of the log
						int i=data.indexOf((char)26);
						boolean breakRead = false;
						if( i>-1)
						{
							breakRead = true;
							data = data.substring( 0, i );
						}

						// Counts every byte read, including any bytes after the Ctrl+Z mark.
						readen += len;
						if( output instanceof javax.swing.JTextArea)
						{
							if( this.t!=null)
								if(( maxread>0 )&&( readen>=maxread ))
								{
									// Example: with maxlogsize=5000 and full 1024-byte reads,
									// readen is 5120 after the fifth read, so that chunk is
									// replaced by this notice, the stream closes and the companion
									// thread is interrupted.
									data = "\r\nVyskytlo se příliš mnoho chyb, výpis byl přerušen (maxlogsize="+maxread+")";
								}
							((javax.swing.JTextArea)output).append( data );
							((javax.swing.JTextArea)output).setSelectionStart( (((javax.swing.JTextArea)output).getText().length()));
							((javax.swing.JTextArea)output).repaint();
						}
						if(( output instanceof javax.swing.JLabel))
							((javax.swing.JLabel)output).setText( data );

						if(( breakRead )||(( maxread>0 )&&( readen>=maxread )))
						{
							fi.close();
							if(( maxread>0 )&&( readen>=maxread ))
							{
								this.t.interrupt();
								Interupted = true;
							}

							break;
						}
						data = null;
					}
				}
			} 
			catch( java.io.IOException ee ){
				// Stays quiet if the file is gone, for example after end() has deleted it.
				if( fread.exists())
					System.out.println( "Chyba při odečítání obsahu souboru:"+fread.getAbsolutePath()+":"+ee.getMessage()+":"+ ee.getLocalizedMessage() +": ee=:"+ ee);
			}
		}
		ok = false;
		data=null;
	}

	public synchronized boolean isDrgReadWriteLog()
	{
		return ok;
	}

	public void run() //Wait for the file to appear, then copy its content to the output
	{
		fi = null;
		if(( fread != null )&&( output!=null ))
			try	{

				// Polls with no time limit, until end() is called.
				while(!fread.exists())
				{
					if( this.Interupted )
						return;
					try{
						Thread.currentThread().sleep( 200 );
					} catch(Exception e){}
				}
				// Opened only after the file exists, so an early end() never opens it.
				fi = new FileInputStream( fread);

				ReadWriteData( );
				return;
			}
		catch (Exception eee)
		{
			ok = false;
			System.out.println( "run():"+eee );
		}
	}


	/**
	 * Setting Interupted as well as calling interrupt() stops the loops even if the interrupt flag
	 * is cleared elsewhere; the reader closes the stream on its next check.
	 */
	public void end()
	{
		ok=false;
		if(delete)
			fread.delete();
		this.interrupt();
		Interupted = true;
	}

}
