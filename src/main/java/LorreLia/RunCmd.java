/*
 * Runs the external commands of a RunOpt list one after another on its own thread, streaming each
 * command's stdout into the log area while a Progress drives the bar. A failed launch, a stdout
 * read error or a nonzero exit calls endProc and returns at once. Otherwise endProc follows the
 * loop and an alert reports ok. endProc kills the process, closes its stream and swaps the enabled
 * state of the two buttons.
 */
package LorreLia;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class RunCmd extends Thread
{
    public RunOpt[] stmt;
    private Process pr;
    private JButton fire;
    private JButton endproc;
    private JTextArea log;
    private JProgressBar indikace;
    private Progress pg;
    private JLabel status;
    private InputStream rout;
    private Frame parent;

    /**
     * Holds the result of the most recent command that was waited on; it starts false, so a list
     * with no commands ends with the failure alert.
     */
    boolean ok;

    private void init()
    {
	stmt = null;
	pr = null;
	log = null;
	rout = null;

	ok = false;
    }

    public RunCmd(RunOpt[] stmt,
		  JButton fire, JButton endproc,
		  JLabel status,
		  JTextArea log, JProgressBar indikace,
		  Frame parent)
    {
	init();

	this.fire = fire;
	this.log = log;
	this.indikace = indikace;
	this.stmt = stmt;
	this.endproc = endproc;
	this.status = status;

	this.parent = parent;
    }

    @Override
    public void run()
    {
	if(log != null)
	{
	    // The Progress is created only when a log area is given, and endProc ends it under the
	    // same check.
	    pg = new Progress(indikace, null);
	    pg.start();
	}

	if(log != null)
	    log.setText("");

	// The loop re-reads stmt on each pass, so once endProc has nulled it no further entry is
	// started.
	for(int i = 0; stmt != null && i<stmt.length; i++)
	{
	    if(stmt[i].getSystemCmd() != null)
	    {
		try
		{
 		    if(status != null && stmt[i].getLabel() != null)
			status.setText("Status: " + stmt[i].getLabel());

		    // The command is split on whitespace, so arguments containing spaces are broken apart.
		    // Its stderr is not read, so it is discarded, and a full pipe cannot stop it.
		    pr = new ProcessBuilder(stmt[i].getSystemCmd().trim().split("\\s+")).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		    rout = pr.getInputStream();

		    // copy the command's stdout into the log
		    byte b[] = new byte[512];
		    try
		    {
			// read returns -1 once the command closes its stdout; each chunk of up to 512 bytes is
			// decoded with the platform default charset and appended to the log.
			for(int read = 0; (read = rout.read(b)) != -1;)
			{
			    try
			    {
				DrgReadWriteLog.WriteData(new String(b, 0, read), log);
			    }
			    catch(Error er)
			    {
				;
			    }
			    catch(Exception ex)
			    {
				;
			    }
			}
		    }
		    catch(IOException io)
		    {
			DrgReadWriteLog.WriteData("\r\nChyba čtení stdout přikazu '" + stmt[i].getSystemCmd() + "'\r\n" , log);
			DrgFunc.show_alert(parent, "Nastala chyba při zpracování", null, false);
			endProc();
			return;
		    }
		}
		catch(Exception re)
		{
		    try
		    {
			if(stmt[i].getSystemCmd() != null)
			    DrgReadWriteLog.WriteData("Chyba spuštění příkazu '" + stmt[i].getSystemCmd() + "'\r\n", log);
		    }
		    catch(Exception e){}
		    DrgFunc.show_alert(parent, "Nastala chyba při zpracování:",
				       new String [] { "Nelze spustit externí program:\r\n",
							       stmt[i].getSystemCmd()
							   },
				       false);
		    endProc();
		    return;
		}

		// An exception here, such as an interrupted wait, is swallowed: ok keeps its value and the
		// loop moves on to the next entry.
		try
		{
		    // A zero exit value counts as success. Any other value ends the whole run, including
		    // any entries still to come. stdout may close before the command exits.
		    if(pr.waitFor() != 0)
		    {
			DrgReadWriteLog.WriteData("\r\nChyba příkazu '" + stmt[i].getSystemCmd() + "'\r\n" , log);
			ok = false;
			DrgFunc.show_alert(parent, "Nastala chyba při zpracování", null, false);
			endProc();
			return;
		    }
		    else
		    {
			ok = true;
			DrgReadWriteLog.WriteData("\r\nPříkaz '" + stmt[i].getSystemCmd() + " ...OK '\r\n", log);
		    }
		}
		catch(Exception exit)
		{
		}
	    }
	}

	endProc();

	if(ok)
	    DrgFunc.show_alert(parent, "Zpracování proběhlo v pořádku", null, false);
	else
	    DrgFunc.show_alert(parent, "Nastala chyba při zpracování", null, false);
    }

    /**
     * fire and endproc must be non-null, as they are used without checks; interrupt() targets this
     * RunCmd thread, so a call from another thread can break a pending waitFor.
     */
    public void endProc()
    {
	stmt = null;

	if(log != null)
	    pg.EndProgress();

	if(pr != null)
	    pr.destroy();

	interrupt();
	try
	{
	    if(rout != null)
		rout.close();
	}
	catch(IOException ioex)
	{
	}
	fire.setEnabled(true);
	endproc.setEnabled(false);
    }
}
