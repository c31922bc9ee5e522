/*
 * A modal Swing dialog collects the public and private key files, the private key password, the
 * DES key and the output file for an encryption run, and returns them as CryptoParams. The
 * constructor loads defaults from DrgFunc.opensslParams() into params, and jbInit lays out the
 * controls at fixed coordinates and shows those values. While the dialog is open, mouse and key
 * listeners copy the fields back into params and enable OK only when every required value is
 * filled. OK publishes params through crypto_params(); cancel or Escape leaves the result null.
 */
package LorreLia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ControlCryptoOpensslRamec extends JDialog implements CryptoInterface{
    private JPanel jPanel1;
    private JButton bt_ok;
    private JButton bt_zrus;
    private JPanel panel_openssl;
    private JTextField tf_file_out;
    private JLabel jLabel6;
    private JTextField tf_des_key;
    private JLabel jLabel3;
    private JPasswordField ps_priv_key_zz;
    private JLabel jLabel4;
    private JTextField tf_priv_key_zz;
    private JLabel jLabel7;
    private JTextField tf_tc_centra;
    private JLabel jLabel2;
    private JTextField tf_kc_centra;
    private JLabel jLabel1;
    private PikeJButton bt_data_out;
    private PikeJButton bt_des_get_key;
    private PikeJButton bt_get_priv_key_zz;
    private PikeJButton bt_tc_get_key;
    private PikeJButton bt_kc_get_key;

    /**
     * Builds every component before jbInit configures them, since jbInit dereferences each one.
     * Each loader button is built around the text field it serves, and only the output-file button
     * gets the extra true argument.
     */
    private void initFields(){
        this.ret_params = null;
        this.drgfunc = null;
        this.params = null;

        this.jPanel1 = new JPanel();
        this.bt_ok = new JButton();
        this.bt_zrus = new JButton();
        this.panel_openssl = new JPanel();
        this.tf_file_out = new JTextField();
        this.jLabel6 = new JLabel();
        this.tf_des_key = new JTextField();
        this.jLabel3 = new JLabel();
        this.ps_priv_key_zz = new JPasswordField();
        this.jLabel4 = new JLabel();
        this.tf_priv_key_zz = new JTextField();
        this.jLabel7 = new JLabel();
        this.tf_tc_centra = new JTextField();
        this.jLabel2 = new JLabel();
        this.tf_kc_centra = new JTextField();
        this.jLabel1 = new JLabel();
        this.bt_data_out = new PikeJButton(this.tf_file_out, true);
        this.bt_des_get_key = new PikeJButton(this.tf_des_key);
        this.bt_get_priv_key_zz = new PikeJButton(this.tf_priv_key_zz);
        this.bt_tc_get_key = new PikeJButton(this.tf_tc_centra);
        this.bt_kc_get_key = new PikeJButton(this.tf_kc_centra);
    }
    
    /**
     * Result handed to callers: null until OK is pressed, then the very same object as params.
     */
    private CryptoParams ret_params;
    /**
     * Created with the parent frame; it supplies the default params and handles every loader
     * button click.
     */
    private DrgFunc drgfunc;
    /**
     * Working values that set_params_to_fields shows and get_fields_to_params rewrites on every
     * listener event, including events after cancel.
     */
    private CryptoParams params;
    
    /**
     * Passes a null parent, an empty title and no output-file override.
     */
    public ControlCryptoOpensslRamec() {
	this(null, "", false, null);
    }
    /**
     * A non-null file_out replaces the default output file before jbInit fills the fields, so the
     * dialog opens showing it. An exception from jbInit is only printed, so the dialog still
     * exists but may be only partly laid out.
     */
    public ControlCryptoOpensslRamec(Frame parent, String myTitle, boolean modal, String file_out) {
	super(parent, myTitle, modal);
	initFields();
	this.drgfunc = new DrgFunc(parent);
	this.params = drgfunc.opensslParams();
	try {
	    if( file_out != null ) this.params.file_out = file_out;
	    jbInit();
	} catch( Exception e ) {
	    e.printStackTrace();
	}
    }
    private void jbInit() throws Exception {
	this.setSize(new Dimension(277, 358));
	this.getContentPane().setLayout(null);
	// Forces modality whatever modal argument the constructor got, so show() blocks until OK or
	// cancel disposes the dialog, and crypto_params() is read after that.
	this.setModal(true);
	this.setResizable(false);
	this.setTitle("Nastavení šifrovacích parametrů");
	// Every mouse move, enter or exit over the dialog re-reads the fields, which is how OK gets
	// enabled after the user types or a loader fills a field.
	this.addMouseMotionListener(new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent e) {
            bt_ok_enabled(e);
		}
	    });
	this.addMouseListener(new MouseAdapter() {
		public void mouseEntered(MouseEvent e) {
            bt_ok_enabled(e);
		}
		public void mouseExited(MouseEvent e) {
            bt_ok_enabled(e);
		}
	    });
	// Key events re-read the fields the same way and also drive the Escape and Ctrl/Alt shortcuts
	// decoded in bt_ok_enabled.
	this.addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
            bt_ok_enabled(e);
		}
		public void keyReleased(KeyEvent e) {
            bt_ok_enabled(e);
		}
		public void keyTyped(KeyEvent e) {
            bt_ok_enabled(e);
		}
	    });
	// Centres the dialog on its parent using the size set above; a parent at x=100 and 800 wide
	// gives 100 + (400 - 138) = 362, since 277/2 is 138 in integer division.
	this.setLocation(
	  this.getParent().getX() +
	  (this.getParent().getWidth()/2 - this.getWidth()/2),
	  this.getParent().getY() +
	  (this.getParent().getHeight()/2 - this.getHeight()/2)
	);
	jPanel1.setBounds(new Rectangle(5, 285, 255, 35));
	bt_ok.setText("OK");
	// Stays disabled until bt_ok_enabled(null) at the end of jbInit checks the loaded values.
	bt_ok.setEnabled(false);
	bt_ok.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            do_but_ok(e);
		}
	    });
	bt_zrus.setText("Zruš");
	bt_zrus.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            do_but_zrus(e);
		}
	    });
	// With a null layout, a child shows only after setBounds gives it a size, so every control
	// below sets its bounds explicitly.
	panel_openssl.setBounds(new Rectangle(5, 5, 260, 280));
	panel_openssl.setLayout(null);
	bt_data_out.setBounds(new Rectangle(225, 245, 25, 25));
	bt_data_out.setText("...");
	bt_data_out.setToolTipText("Načte výstupní soubor");
	bt_data_out.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            load_files(e);
		}
	    });
	tf_file_out.setBounds(new Rectangle(10, 245, 210, 25));
	tf_file_out.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
	jLabel6.setText("Výstupní soubor:");
	jLabel6.setBounds(new Rectangle(10, 225, 210, 20));
	jLabel6.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
	bt_des_get_key.setBounds(new Rectangle(225, 200, 25, 25));
	bt_des_get_key.setText("...");
	bt_des_get_key.setToolTipText("Načte privátní klíč poskytovatele dat ze souboru");
	bt_des_get_key.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            load_files(e);
		}
	    });
	tf_des_key.setBounds(new Rectangle(10, 200, 210, 25));
	tf_des_key.setToolTipText("DES klíč KC DRG");
	jLabel3.setText("DES klíč KC DRG:");
	jLabel3.setBounds(new Rectangle(10, 180, 210, 20));
	jLabel3.setToolTipText("DES klíč KC DRG");
	// Placeholder text only; set_params_to_fields overwrites it with the stored password.
	ps_priv_key_zz.setText("jPasswordField1");
	ps_priv_key_zz.setBounds(new Rectangle(10, 155, 210, 25));
	ps_priv_key_zz.setToolTipText("Heslo privátního klíče poskytovatele dat");
	jLabel4.setText("Heslo poskytovatele dat:");
	jLabel4.setBounds(new Rectangle(10, 135, 250, 20));
	jLabel4.setToolTipText("Heslo poskytovatele dat");
	bt_get_priv_key_zz.setBounds(new Rectangle(225, 110, 25, 25));
	bt_get_priv_key_zz.setText("...");
	bt_get_priv_key_zz.setToolTipText("Načte privátní klíč poskytovatele dat ze souboru");
	bt_get_priv_key_zz.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            load_files(e);
		}
	    });
	tf_priv_key_zz.setBounds(new Rectangle(10, 110, 210, 25));
	tf_priv_key_zz.setToolTipText("Privátní klíč poskytovatele dat");
	jLabel7.setText("Privátní klíč poskytovatele dat:");
	jLabel7.setBounds(new Rectangle(10, 90, 240, 20));
	jLabel7.setToolTipText("Privátní klíč poskytovatele dat");
	bt_tc_get_key.setBounds(new Rectangle(225, 65, 25, 25));
	bt_tc_get_key.setText("...");
	bt_tc_get_key.setToolTipText("Načte veřejný klíč TC DRG ze souboru");
	bt_tc_get_key.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            load_files(e);
		}
	    });
	tf_tc_centra.setBounds(new Rectangle(10, 65, 210, 25));
	tf_tc_centra.setToolTipText("Veřejný klíč TC DRG");
	jLabel2.setText("Veřejný klíč TC DRG:");
	jLabel2.setBounds(new Rectangle(10, 45, 210, 20));
	jLabel2.setToolTipText("Veřejný klíč TC DRG");
	bt_kc_get_key.setBounds(new Rectangle(225, 20, 25, 25));
	bt_kc_get_key.setText("...");
	bt_kc_get_key.setToolTipText("Načte veřejný klíč KC DRG ze souboru");
	bt_kc_get_key.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            load_files(e);
		}
	    });
	tf_kc_centra.setBounds(new Rectangle(10, 20, 210, 25));
	tf_kc_centra.setToolTipText("Veřejný klíč KC DRG");
	jLabel1.setText("Veřejný klíč KC DRG:");
	jLabel1.setBounds(new Rectangle(10, 0, 210, 20));
	jLabel1.setToolTipText("Veřejný klíč KC DRG");
	jPanel1.add(bt_ok, null);
	jPanel1.add(bt_zrus, null);
	panel_openssl.add(bt_kc_get_key, null);
	panel_openssl.add(bt_tc_get_key, null);
	panel_openssl.add(bt_get_priv_key_zz, null);
	panel_openssl.add(bt_des_get_key, null);
	panel_openssl.add(bt_data_out, null);
	panel_openssl.add(jLabel1, null);
	panel_openssl.add(tf_kc_centra, null);
	panel_openssl.add(jLabel2, null);
	panel_openssl.add(tf_tc_centra, null);
	panel_openssl.add(jLabel7, null);
	panel_openssl.add(tf_priv_key_zz, null);
	panel_openssl.add(jLabel4, null);
	panel_openssl.add(ps_priv_key_zz, null);
	panel_openssl.add(jLabel3, null);
	panel_openssl.add(tf_des_key, null);
	panel_openssl.add(jLabel6, null);
	panel_openssl.add(tf_file_out, null);
	this.getContentPane().add(panel_openssl, null);
	this.getContentPane().add(jPanel1, null);
	// Runs after the label texts are set above, so each loader button receives the caption of the
	// label over its field.
	this.bt_kc_get_key.bind_label  = this.jLabel1.getText();
	this.bt_tc_get_key.bind_label  = this.jLabel2.getText();
	this.bt_des_get_key.bind_label = this.jLabel3.getText();
	this.bt_data_out.bind_label    = this.jLabel6.getText();
	this.bt_get_priv_key_zz.bind_label = this.jLabel7.getText();
	// Fields must be filled from params before bt_ok_enabled runs, because it first copies the
	// fields back into params; in the reverse order the still-empty fields would wipe the loaded
	// defaults.
	this.set_params_to_fields();
	this.bt_ok_enabled(null);
    }

    /**
     * Copies the fields into params and hands out that same object. No copy is made.
     */
    private void do_but_ok(ActionEvent e) {
	this.get_fields_to_params();
	this.ret_params = this.params;
	// Disposing ends the modal show(), returning control to the caller, which then reads
	// crypto_params().
	this.dispose();
    }

    /**
     * Cancel leaves ret_params null, so crypto_params() then returns null. params stay, as the
     * listeners still copy the fields into them after dispose.
     */
    private void do_but_zrus(ActionEvent e) {
	this.ret_params = null;
	this.dispose();
    }

    /**
     * Null after cancel, Escape or closing the window without OK; otherwise the params object as
     * copied from the fields when OK was pressed.
     */
    public CryptoParams crypto_params() {
	return this.ret_params;
    }

    /**
     * All five loader buttons share this handler; the event passed on tells DrgFunc which button
     * was clicked.
     */
    private void load_files( ActionEvent e ) {
	this.drgfunc.load_file(e);
    }

    /**
     * OK requires all of these values to be non-empty. file_in has no field in this dialog; the
     * control module sets it for each batch.
     */
    private void set_but_ok_enabled() {
	// Called right after get_fields_to_params, so these are the values the fields hold at that
	// moment; the password is the only value also tested for null.
	if( this.params.des_drg.equals("") || 
	    this.params.file_out.equals("") ||
	    this.params.pub_kc_drg.equals("") ||
	    this.params.priv_poskyt.equals("") ||
	    this.params.pub_tc_drg.equals("") ||
	    this.params.priv_poskyt_passwd == null || 
	    this.params.priv_poskyt_passwd.equals("") 
	) {
	    this.bt_ok.setEnabled(false);
	} else {
	    this.bt_ok.setEnabled(true);
	}
    }

    /**
     * Takes any object so jbInit can pass null: the fields are copied to params and OK
     * re-evaluated every time, and only a KeyEvent goes on to the shortcut table.
     */
    private void bt_ok_enabled( Object e ) {
	this.get_fields_to_params();
	this.set_but_ok_enabled();
	if( e instanceof KeyEvent ) {
	    // keyTyped events report VK_UNDEFINED as their key code, so only pressed and released
	    // events can match a case.
	    switch( ((KeyEvent) e).getKeyCode() ) {
	    // Escape cancels exactly as the Zruš button does.
	    case KeyEvent.VK_ESCAPE:
		this.do_but_zrus(null);
		break;
	    case KeyEvent.VK_D:
		// The modifier value must equal CTRL_MASK or ALT_MASK exactly, so Ctrl+Shift+D, for
		// example, does nothing; Ctrl clicks the loader button and Alt focuses the field and
		// selects its text.
		switch( ((KeyEvent) e).getModifiers() ) {
		case KeyEvent.CTRL_MASK:
		    this.bt_des_get_key.doClick();
		    break;
		case KeyEvent.ALT_MASK:
		    this.tf_des_key.grabFocus();
		    this.tf_des_key.selectAll();
		    break;
		default:
		    break;
		}
		break;
	    case KeyEvent.VK_O:
		switch( ((KeyEvent) e).getModifiers() ) {
		case KeyEvent.CTRL_MASK:
		    this.bt_data_out.doClick();
		    break;
		case KeyEvent.ALT_MASK:
		    this.tf_file_out.grabFocus();
		    this.tf_file_out.selectAll();
		    break;
		default:
		    break;
		}
		break;
	    case KeyEvent.VK_K:
		switch( ((KeyEvent) e).getModifiers() ) {
		case KeyEvent.CTRL_MASK:
		    this.bt_kc_get_key.doClick();
		    break;
		case KeyEvent.ALT_MASK:
		    this.tf_kc_centra.grabFocus();
		    this.tf_kc_centra.selectAll();
		    break;
		default:
		    break;
		}
		break;
	    case KeyEvent.VK_P:
		switch( ((KeyEvent) e).getModifiers() ) {
		case KeyEvent.CTRL_MASK:
		    this.bt_get_priv_key_zz.doClick();
		    break;
		case KeyEvent.ALT_MASK:
		    this.tf_priv_key_zz.grabFocus();
		    this.tf_priv_key_zz.selectAll();
		    break;
		default:
		    break;
		}
		break;
	    case KeyEvent.VK_T:
		switch( ((KeyEvent) e).getModifiers() ) {
		case KeyEvent.CTRL_MASK:
		    this.bt_tc_get_key.doClick();
		    break;
		case KeyEvent.ALT_MASK:
		    this.tf_tc_centra.grabFocus();
		    this.tf_tc_centra.selectAll();
		    break;
		default:
		    break;
		}
		break;
	    // The password has no loader button, so H supports only the Alt focus shortcut.
	    case KeyEvent.VK_H:
		switch( ((KeyEvent) e).getModifiers() ) {
		case KeyEvent.ALT_MASK:
		    this.ps_priv_key_zz.grabFocus();
		    this.ps_priv_key_zz.selectAll();
		    break;
		default:
		    break;
		}
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * Inverse of get_fields_to_params: shows the six working values in their fields.
     */
    private void set_params_to_fields() {
	this.tf_des_key.setText(this.params.des_drg);
	this.tf_file_out.setText(this.params.file_out);
	this.tf_kc_centra.setText(this.params.pub_kc_drg);
	this.tf_priv_key_zz.setText(this.params.priv_poskyt);
	this.tf_tc_centra.setText(this.params.pub_tc_drg);
	this.ps_priv_key_zz.setText(this.params.priv_poskyt_passwd);
    }

    private void get_fields_to_params() {
	this.params.des_drg = this.tf_des_key.getText();
	this.params.file_out = this.tf_file_out .getText();
	this.params.pub_kc_drg = this.tf_kc_centra.getText();
	this.params.priv_poskyt = this.tf_priv_key_zz.getText();
	this.params.pub_tc_drg = this.tf_tc_centra.getText();
	// getPassword returns a char array, turned into a String to fit the String field of
	// CryptoParams.
	this.params.priv_poskyt_passwd = new String(this.ps_priv_key_zz.getPassword());
    }
}
