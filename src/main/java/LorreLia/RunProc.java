/*
 * Runs RunOpt steps in order, each on a worker thread that this thread polls until it ends or the
 * public Interupted flag is set. A step with a temp file gets a DrgReadWriteLog that streams the
 * file into the log, and each step's header and success or failure footer is written around it. A
 * nonzero status() fails the step, and the failure either stops the run or skips ahead past the
 * next batch_foot entry. At the end DrgFunc.endProc receives the array and the index reached, and
 * an alert reports the outcome.
 */
package LorreLia;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class RunProc extends Thread
{
    private JButton fire;
    private JButton endproc;
    private JTextArea log;
    private JProgressBar indikace;
    private Progress pg;
    private JLabel status;
    private JFrame parent;

    boolean ok;
    boolean error;
    private RunOpt[] stmt;
    public DrgReadWriteLog rwlog;

    private int i, jobid;

    public Thread tr;
    public boolean Interupted;

    private void init()
    {
	fire = null;
	endproc = null;
	log = null;
	indikace = null;
	pg = null;
	status = null;
	parent = null;

	ok = false;
	error = false;
	stmt = null;
	rwlog = null;
	i = jobid = 0;

	tr = null;
	Interupted = false;
    }

    public RunProc(RunOpt[] stmt,
		   JButton fire, JButton endproc,
		   JProgressBar indikace,
		   JFrame parent)
    {
	init();

	this.fire = fire;
	this.indikace = indikace;
	this.stmt = stmt;
	this.endproc = endproc;

	this.parent = parent;
    }

    public RunProc(RunOpt[] stmt,
		   JButton fire, JButton endproc,
		   JLabel status,
		   JTextArea log, JProgressBar indikace,
		   JFrame parent)
    {
	init();

	this.fire = fire;
	this.indikace = indikace;
	this.stmt = stmt;
	this.endproc = endproc;
	this.status = status;
	this.log = log;

	this.parent = parent;
    }

    @Override
    public void run()
    {
	String originFilenames = null;
	String last_error_label = null;
	String last_error_errors[] = null;

	if(status != null)
	    status.setText("Status: ");

	try
	{
	    currentThread().sleep(200);
	}
	catch(Exception ex){}

	// If DrgFunc.startProc refuses, stmt is nulled: no step runs, DrgFunc.endProc gets null and no
	// closing alert is shown.
	if(!DrgFunc.startProc(parent))
	    stmt = null;

	if(fire != null)
	    fire.setEnabled(false);
	if(endproc != null)
	    endproc.setEnabled(true);

	if(stmt != null)
	{
	    while(i<stmt.length)
	    {
		Interupted = false;
		// jobid holds the index of the last step run, so its errors are cleared at the start of
		// the next pass; on the first pass it is 0.
		if(stmt[jobid] != null)
		    stmt[jobid].clearErrors();

		parent.repaint();
		rwlog = null;
		if(stmt[i] != null)
		{
		    if(stmt[i].getFuncName() != null && stmt[i].getFuncName().equals("batch_header") && stmt[i].getParams().length > 1)
			originFilenames = (stmt[i].getParams()[1]);

		    if(stmt[i].isValid())
		    {
			// A skipped null or invalid step keeps the result of the step before it.
			ok = false;
			if(status != null && stmt[i].getLabel() != null)
			    status.setText("Status: " + stmt[i].getLabel());

			if(log != null)
			{
			    if(stmt[i].getTmpFile() != null)
			    {
				rwlog = new DrgReadWriteLog(stmt[i].getTmpFile(), log, !DrgProperties.isSetProperty("donterasejnifile"), this);

 				if(stmt[i].getProcHeader() != null)
 				    rwlog.WriteData(stmt[i].getProcHeader());

 				rwlog.start();
			    }
			    else
 				if(stmt[i].getProcHeader() != null)
				    DrgReadWriteLog.WriteData(stmt[i].getProcHeader(), log);
			}

			error = false;

			if(indikace != null)
			    pg = new Progress(indikace, stmt[i]);

			if(pg != null)
			    pg.start();

			Interupted = false;
			DrgFunc.IsRunning = true;
			// Each step must also implement Runnable, as it is cast to one here.
			tr = new Thread((Runnable)stmt[i]);
			tr.start();

			try
			{
			    // Lowers the worker's priority by two, e.g. from the default 5 to 3; a value below
			    // the minimum throws and is ignored.
			    tr.setPriority(tr.getPriority()-2);
			}
			catch(Exception e){}

			// Polls every 200 ms; when another thread sets Interupted, the worker, this thread and
			// the log reader are interrupted and polling stops.
			while(tr.isAlive())
			{
			    if(Interupted)
			    {
				error = true;
				ok = false;
				Interupted = true;

				tr.interrupt();
				interrupt();
				if(rwlog != null)
				    rwlog.interrupt();

				break;
			    }
			    else
			    {
				try
				{
				    tr.currentThread().sleep(200);
				}
				catch(Exception eee)
				{
				}
			    }
			}

			if(Interupted)
			{
			    ok = false;
			    error = true;
			}

			jobid = i;
			if(stmt[i].status() != 0)
			{
			    ok = false;
			    error = true;
			}
			else
			{
			    ok = true;
			}

			if(pg != null)
			{
			    pg.StopProgress();
			    pg.setValue(100);
			    pg.setString("Čekejte prosím načítám logový soubor ...");
			}

			if(log != null)
			{
			    if(rwlog != null)
			    {
				// Spins until the log reader reports that it has finished, unless the step was
				// interrupted; an interruption seen by the reader is carried over.
				if(!Interupted)
				    while(rwlog.isDrgReadWriteLog())
					;

				if(rwlog.Interupted)
				    Interupted = true;

 			    }

			    if(!error)
				DrgReadWriteLog.WriteData(stmt[i].getProcFootTrue(), log);

			    if(error)
			    {
				DrgReadWriteLog.WriteData(stmt[i].getProcFootFalse(), log);

				if(!Interupted)
				{
				    DrgReadWriteLog.WriteData("\r\nVšechny další akce budou ignorovány\r\n", log);
				    DrgReadWriteLog.WriteData(DrgFunc.makeLogFoot(null), log);
				}
			    }
			}

			if(pg != null)
			{
			    pg.EndProgress();
			    pg = null;
			}

			// The failing step's label and errors are kept for the final alert.
			if(!ok)
			{
			    last_error_label = stmt[i].getLabel();
			    last_error_errors = stmt[i].getErrors();

 			    if(Interupted)
 				break;
			    else
			    {
				// The run stops unless the step has continueOnError true and, when it has a batch
				// id, the property batchID_continue is set.
				if((stmt[i].getBatchID() != null && !DrgProperties.isSetProperty(stmt[i].getBatchID() + "_continue"))
				   || !stmt[i].continueOnError())
				    break;
			    }
			}

			if(Interupted)
			    break;

			if(error)
			{
			    // Skips to the next batch_foot entry and, through the i++ below, past it: if step
			    // 2 fails and step 5 is batch_foot, the run resumes at step 6.
			    while(i<stmt.length && (stmt[i].getFuncName() == null || !stmt[i].getFuncName().equals("batch_foot")))
			    {
				i++;
			    }
			    error = false;
			}
			else
			    error = false;
		    }
		}
		i++;
	    }
 	}

	if(Interupted)
	{
	    ok = false;
	    if(log != null)
	    {
		if(rwlog != null)
		{
		    rwlog.interrupt();
		    rwlog.Interupted = true;
		}
		DrgReadWriteLog.WriteData("\r\nZpracování bylo přerušeno: všechny další akce budou ignorovány\r\n", log);
		DrgReadWriteLog.WriteData(DrgFunc.makeLogFoot(null), log);
	    }
	}

	if(pg != null)
	    pg.EndProgress();
	if(rwlog != null)
	    rwlog.end();

	// i is where processing stopped: the failing step after a break, or stmt.length or more after
	// a normal end.
	DrgFunc.endProc(stmt, i);
	DrgFunc.IsRunning = false;

	if(pg != null)
	    pg.EndProgress();

	if(ok)
	    DrgFunc.show_alert(parent, "Zpracování proběhlo v pořádku", null, false);
	else
	    if(stmt != null)
		DrgFunc.show_alert(parent, "Chyba při zpracování: "+
				   (Interupted ?
				    "přerušeno" :
				    (last_error_label != null ?
				     last_error_label : "")),
				   (last_error_errors != null ?
				    last_error_errors :
				    new String [] { "Uživatel přerušil zpracování nebo nastala chyba při zpracování" }),
				   false);

	// Errors of the last step run are cleared only after the alert has shown them.
	if(stmt != null && stmt.length > jobid && stmt[jobid] != null)
	    stmt[jobid].clearErrors();

	if(endproc != null)
	    endproc.setEnabled(false);

	parent.repaint();
	parent.requestFocus();
    }
}
