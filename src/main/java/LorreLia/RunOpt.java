/*
 * Describes one step of a processing run: RunCmd reads its system command and label, while RunProc
 * runs it as a Runnable and reads its status, errors, log file and footers.
 */
package LorreLia;

import java.io.File;

public interface RunOpt
{
    public void startFunc();
    public String getSystemCmd();
    public int status();
    public String getLabel();
    public String [] getErrors();
    public File getTmpFile();
    public String getFuncName();
    public String getProcHeader();
    public String getProcFootTrue();
    public String getProcFootFalse();
    public int getStatusProc();
    public boolean isValid();
    public boolean setValid(boolean b);
    public String [] getParams();
    public Object getOutput();
    public void clearErrors();
    public String getBatchID();
    public boolean continueOnError();
}
