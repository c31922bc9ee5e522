/*
 * Holds one argument's label, a file, a file array, a file mask and a directory; the directory is
 * kept only if its path exists and is a directory, otherwise it is null.
 */
package LorreLia;

import java.io.File;

public class ControlFiles {
    public File file; 
    public File[] files; 
    public File dirname;
    public String label;
    public String fmask;

    private void initFields(){ 
	this.file=null; 
	this.files=null;
	this.dirname=null;
    }

    public ControlFiles( String label, String dirName, 
      File file, File[] files, String fmask 
    ) {
	initFields();
	this.label = label;
	this.file = file;
	this.files = files;
	this.fmask = fmask;
	if( dirName != null ) {
	    this.dirname = new File(dirName);
	    if( !this.dirname.exists() || ! this.dirname.isDirectory() ) {
		this.dirname = null;
	    }
	}
    }
}
