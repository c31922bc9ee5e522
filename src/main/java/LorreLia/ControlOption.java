/*
 * Plain holder for one option: name, argument file sets, the poj string and poj_when number, a
 * batch flag, a radio button and a crypto output file name, all assigned directly by the
 * constructor.
 */
package LorreLia;

import javax.swing.JRadioButton;

public class ControlOption {
    public String name;
    public ControlFiles[] ArgNames; 
    public String poj;
    public int poj_when;
    public boolean batch;
    public JRadioButton rb;
    public String crypto_fileout;

    private void initFields(){
	this.batch=false;
	this.rb=null;
	this.crypto_fileout = null;
    }

    public ControlOption(String name, ControlFiles[] ArgsNames, 
      String poj, int poj_when, boolean batch, JRadioButton rb, 
      String crypto_fileout 
    ){ 
	initFields();
	this.name = name;
	this.ArgNames = ArgsNames;
	this.poj = poj;
	this.poj_when = poj_when;
	this.batch = batch;
	this.rb = rb;
	this.crypto_fileout = crypto_fileout;
    }
}
