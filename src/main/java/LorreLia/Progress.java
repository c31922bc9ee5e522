/*
 * Runs a background thread that polls a RunOpt for a percentage every 200 ms and shows it on a
 * progress bar until stopped. setString and setValue store a final text and value, which the
 * thread applies once its loop ends.
 */
package LorreLia;

import javax.swing.JProgressBar;

public class Progress extends Thread
{
	private String text;
	private int value;
	public void setString(String text)
	{
		this.text=text;
		if(this.text!=null)
			pb.setString(this.text);
	}
	public void setValue(int value)
	{
		this.value=value;
		if(this.value>-1)
			pb.setValue(this.value);
	}
	public Progress(JProgressBar pb,RunOpt ro)
	{
		initFields();
		konec=false;
		this.pb=pb;
		this.ro=ro;
	}   	
	public void run()
	{
		konec=false;
		int value=0;
		if(pb!=null)
		{
			pb.enable();
			pb.setValue(0);
			pb.setString("Probíhá zpracování: 0%");
		}
		// The loop exits only when konec turns true via StopProgress or EndProgress; percentages
		// of zero or below leave the bar unchanged.
		while(konec==false)
		{
			try
			{
				sleep(200);
			}
			catch(Exception e)
			{
				
			};
			if(ro!=null)
				value=ro.getStatusProc();
			if(ro!=null&&value>0)
			{ 	
				if(pb!=null)
				{
					pb.setValue(value);
					pb.setString("Probíhá zpracování: "+pb.getValue()+"%");
				}
				if(isInterrupted()==true)
					break;
			}
		}
		if(text!=null&&pb!=null)
			pb.setString(text);
		if(this.value>-1&&pb!=null)
			pb.setValue(this.value);
	}
	public void StopProgress()
	{
		this.konec=true;
	}
	public void EndProgress()
	{	
		this.konec=true;
		this.interrupt();
		this.text="Konec zpracování";
		if(pb!=null)
		{
			setValue(0);
			pb.setString(this.text);
		}
	}
	private void initFields()
	{
		ro=null;
		konec=false;
		text=null;
		// -1 marks the final value as unset, so run leaves the bar's value alone after the loop.
		value=-1;
	}
	private JProgressBar pb;
	private RunOpt ro;
	private volatile boolean konec;
}
