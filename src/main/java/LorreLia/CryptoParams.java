/*
 * Groups fifteen string settings for a crypto run: public and private key paths with passwords for
 * three parties, a DES key, input and output files, encrypted input and output files, and a card
 * slot id. The constructor turns each null argument into an empty string, except cardslotid, so a
 * freshly built object lets code compare its values with equals without a null check.
 */
package LorreLia;

public class CryptoParams {
    public String pub_kc_drg; 
    public String priv_kc_drg; 
    public String priv_kc_drg_passwd; 
    public String pub_tc_drg; 
    public String priv_tc_drg; 
    public String priv_tc_drg_passwd; 
    public String pub_poskyt; 
    public String priv_poskyt; 
    public String priv_poskyt_passwd; 
    public String des_drg; 
    public String file_in; 
    public String file_out; 
    public String file_encin; 
    public String file_encout; 
    public String cardslotid; 
    private void initFields() { 
	this.pub_kc_drg = null;
	this.priv_kc_drg = null;
	this.priv_kc_drg_passwd = null;
	this.pub_tc_drg = null;
	this.priv_tc_drg = null;
	this.priv_tc_drg_passwd = null;
	this.pub_poskyt = null;
	this.priv_poskyt = null;
	this.priv_poskyt_passwd = null;
	this.des_drg = null;
	this.file_in = null;
	this.file_out = null;
	this.file_encin = null;
	this.file_encout = null;
	this.cardslotid = null;
    }

    public CryptoParams( 
	String pub_kc_drg, String priv_kc_drg, String priv_kc_drg_passwd,
        String pub_tc_drg, String priv_tc_drg, String priv_tc_drg_passwd,
        String pub_poskyt, String priv_poskyt, String priv_poskyt_passwd,
        String des_drg, String file_in, String file_out, 
        String file_encin, String file_encout, String cardslotid
    ) {
	// Every null set here is overwritten below; initFields only gives each field a defined value
	// first.
	initFields();
	this.pub_kc_drg = (pub_kc_drg == null) ?"":pub_kc_drg;
	this.priv_kc_drg = (priv_kc_drg == null) ?"":priv_kc_drg;
	this.priv_kc_drg_passwd = (priv_kc_drg_passwd == null) ?
	  "":priv_kc_drg_passwd;
	this.pub_tc_drg = (pub_tc_drg == null) ? "":pub_tc_drg;
	this.priv_tc_drg = (priv_tc_drg == null) ? "":priv_tc_drg;
	this.priv_tc_drg_passwd = (priv_tc_drg_passwd == null) ?
	  "":priv_tc_drg_passwd;
	this.pub_poskyt = (pub_poskyt == null) ? "":pub_poskyt;
	this.priv_poskyt = (priv_poskyt == null) ? "":priv_poskyt;
	this.priv_poskyt_passwd = (priv_poskyt_passwd == null)?
	  "":priv_poskyt_passwd;
	this.des_drg = (des_drg == null) ? "":des_drg;
	this.file_in = (file_in == null) ? "":file_in;
	this.file_out = (file_out == null) ? "":file_out;
	this.file_encin = (file_encin == null) ? "":file_encin;
	this.file_encout = (file_encout == null) ? "":file_encout;
	// The only value stored as given, so it stays null when passed null and must be null-checked
	// before use.
	this.cardslotid = cardslotid;
    }
}
