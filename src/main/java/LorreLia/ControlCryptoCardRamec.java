/*
 * Builds a small modal-capable dialog where the user picks a card reader slot, enters the card PIN
 * and names an output file, and returns the resulting crypto parameters to its caller. The
 * starting values come from the DrgFunc helper's token parameters, and the widgets are laid out by
 * hand on a null layout. Nearly every mouse, key and focus event on the dialog or its fields goes
 * through bt_ok_enabled, which copies the fields into params and re-checks whether OK may be
 * pressed. After the dialog closes, crypto_params yields params when OK was pressed and null
 * otherwise.
 */
package LorreLia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ControlCryptoCardRamec extends JDialog implements CryptoInterface {

	private JPanel jPanel1;
	private JButton bt_ok;
	private JButton bt_zrus;
	private JPanel card_panel;
	private JLabel lb_tokenid;
	private JTextField tf_file_out;
	private JLabel jLabel6;
	private JPasswordField ps_pin;
	private JLabel jLabel1;
	private JComboBox combo_slot;
	private JLabel jLabel2;
	private PikeJButton bt_data_out;
	/**
	 * Set only by the OK and cancel handlers; stays null until one of them runs.
	 */
	private CryptoParams ret_params;
	private DrgFunc drgfunc;
	/**
	 * Working parameters that the fields are copied into on every event; OK hands this same object
	 * out, not a copy.
	 */
	private CryptoParams params;
	private File pwd;

	//Construct the dialog without a parent
	public ControlCryptoCardRamec() {
		this(null,"",false,null);
	}
	//Construct the dialog
	public ControlCryptoCardRamec(Frame parent, String title, boolean modal, String file_out) {
		// initFields must run before anything else, since jbInit and the listeners use the widgets
		// it creates.
		super(parent, title, modal);
		initFields();
		
		drgfunc = new DrgFunc(parent);
		params = drgfunc.tokenParams();
		
		try {
			// A non-null file_out passed in replaces the output file from the token parameters
			// before the fields are filled from params.
			if(file_out != null)
				params.file_out = file_out;
			
			jbInit();		
		}
		catch(Exception e) {
			// A failure during layout is only printed, so the dialog can still be shown half
			// built.
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception  {
		this.setSize(new Dimension(278, 237));
		this.getContentPane().setLayout( null );
		this.setTitle( "Nastavení šifrovacích parametr"+'\u016F'+"" );
		this.addWindowListener(new WindowAdapter() {
              public void windowOpened(WindowEvent e) {
                        this_windowOpened(e);
              }
              public void windowActivated(WindowEvent e) {
                        this_windowActivated(e);
              }
		});
		// Listeners on the dialog itself keep the OK state in step with the fields even when no
		// field has focus.
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {
				bt_ok_enabled(e);
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				bt_ok_enabled(e);
			}
			public void mouseExited(MouseEvent e) {
				bt_ok_enabled(e);
			}
		});
		addKeyListener(new KeyAdapter() {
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
		jPanel1.setBounds( new Rectangle( 5, 165, 255, 40 ) );
		bt_ok.setText( "OK" );
		bt_ok.setEnabled( false );
		bt_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				do_but_ok(e);
			}
		});
		bt_zrus.setText( "Zruš" );
		bt_zrus.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				do_but_zrus(e);
			}
		});
		card_panel.setBounds(new Rectangle(5, 5, 260, 160));
		card_panel.setLayout(null);
		lb_tokenid.setText("Čtečka ve slotu "+params.cardslotid+":");
		lb_tokenid.setBounds(new Rectangle(10, 130, 245, 25));
		bt_data_out.setBounds(new Rectangle(225, 100, 25, 25));
		bt_data_out.setText("...");
		bt_data_out.setToolTipText("Načte výstupní soubor");
		bt_data_out.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				load_files(e);
			}
		});
		tf_file_out.setBounds(new Rectangle(10, 100, 210, 25));
		tf_file_out.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
		tf_file_out.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				bt_ok_enabled(e);
			}
		});
		tf_file_out.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				ps_pin_keyPressed(e);
			}
			public void keyReleased(KeyEvent e) {
				bt_ok_enabled(e);
			}
			public void keyTyped(KeyEvent e) {
				bt_ok_enabled(e);
			}
		});
		jLabel6.setText("Výstupní soubor:");
		jLabel6.setBounds(new Rectangle(10, 80, 210, 20));
		jLabel6.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
		// This placeholder is replaced by set_params_to_fields at the end of jbInit.
		ps_pin.setText("jPasswordField1");
		ps_pin.setBounds(new Rectangle(10, 55, 210, 25));
		ps_pin.setToolTipText("PIN čipové karty");
		ps_pin.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				bt_ok_enabled(e);
			}
		});
		ps_pin.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				ps_pin_keyPressed(e);
			}
			public void keyReleased(KeyEvent e) {
				bt_ok_enabled(e);
			}
			public void keyTyped(KeyEvent e) {
				bt_ok_enabled(e);
			}
		});
		jLabel1.setText("PIN karty:");
		jLabel1.setBounds(new Rectangle(10, 30, 210, 20));
		jLabel1.setToolTipText("PIN čipové karty");
		combo_slot.setBounds(new Rectangle(110, 5, 70, 25));
		combo_slot.setToolTipText("Slot čtečky čipové karty");
		combo_slot.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				do_combo_slot(e);
			}
		});
		jLabel2.setText("Slot čtečky:");
		jLabel2.setBounds(new Rectangle(10, 5, 90, 25));
		jLabel2.setToolTipText("Slot čtečky čipové karty");
		jPanel1.add(bt_ok, null);
		jPanel1.add(bt_zrus, null);
		card_panel.add(bt_data_out, null);
		card_panel.add(jLabel2, null);
		card_panel.add(combo_slot, null);
		card_panel.add(jLabel1, null);
		card_panel.add(ps_pin, null);
		card_panel.add(jLabel6, null);
		card_panel.add(tf_file_out, null);
		card_panel.add(lb_tokenid, null);
		this.getContentPane().add(card_panel, null);
		this.getContentPane().add(jPanel1, null);
		// Centres the dialog over its parent using the size set above, e.g. a parent at x=100 and
		// 800 wide gives 100 + (400 - 139) = 361.
		this.setLocation(
				this.getParent().getX() + ((this.getParent().getWidth() / 2 - (this.getWidth() / 2))),
				this.getParent().getY() + ((this.getParent().getHeight() / 2 - (this.getHeight() / 2)))
		);
		
		bt_data_out.bind_label = jLabel6.getText();
		
		// Adding the first item to the empty combo selects it and fires do_combo_slot, so
		// params.cardslotid may briefly hold that item; setSelectedItem then switches to the
		// stored slot only if it is among the values.
		fillCombo(combo_slot, new PikeFunc().getSlotId(), params.cardslotid);
		
		set_params_to_fields();
		// A null event is not a KeyEvent, so this call only syncs params and sets the initial OK
		// state.
		bt_ok_enabled(null);
	}
	
	private void do_but_ok(ActionEvent e) {
		ret_params = params;
		this.dispose();
	}
	
	private void do_but_zrus(ActionEvent e) {
		// params stay, as the field listeners still copy into them after dispose.
		ret_params = null;
		this.dispose();
	}
	
	public CryptoParams crypto_params() {
		return ret_params;
	}
	
	private void set_but_start_enabled() {
		
		// OK needs a non-empty output file and PIN, and a slot list that was found; with no
		// readers the combo stays disabled and so does OK.
		if(!params.file_out.equals("") && !params.priv_poskyt_passwd.equals("") && combo_slot.isEnabled())
			bt_ok.setEnabled( true );
		else
			bt_ok.setEnabled( false );
	}
	
	private void set_params_to_fields() {
		
		tf_file_out.setText(params.file_out);
		ps_pin.setText(params.priv_poskyt_passwd);
	}
	
	private void get_fields_to_params() {
		
		params.file_out = tf_file_out.getText();
		params.priv_poskyt_passwd = new String(ps_pin.getPassword());
	}
	
	/**
	 * Hands the event to the DrgFunc instance built for this dialog's parent.
	 */
	private void load_files(ActionEvent e) {
		
		drgfunc.load_file(e);
	}
	
	private void bt_ok_enabled(Object e) {
		
		// Syncing first means the Enter and Escape handling below acts on the text as it is at
		// this moment.
		get_fields_to_params();
		set_but_start_enabled();
		
		if (e instanceof KeyEvent) {
			
			// keyTyped events carry VK_UNDEFINED, so only pressed and released events reach these
			// cases.
			switch (((KeyEvent)e).getKeyCode()) {
				case KeyEvent.VK_ENTER:
					// doClick does nothing while OK is disabled, so Enter confirms only when
					// set_but_start_enabled allowed it.
					bt_ok.doClick();
					return;

				case KeyEvent.VK_ESCAPE:
					do_but_zrus(null);
					return;
					
				case KeyEvent.VK_O:
                	// Modifiers must match exactly: Ctrl+O clicks the browse button, Alt+O selects
                	// the file field, and Ctrl+Shift+O falls through.
                	switch (((KeyEvent)e).getModifiers()) {
                     case KeyEvent.CTRL_MASK:
                    	 
                    	 	bt_data_out.doClick();
                    	 	return;
                    	 
                     case KeyEvent.ALT_MASK:
                    	 
                    	 	tf_file_out.grabFocus();
                    	 	tf_file_out.selectAll();
                    	 	return;
                    	 
                     default: break;
                	}
                    break;
                    
                case KeyEvent.VK_P:
                	switch (((KeyEvent)e).getModifiers()) {
                     case KeyEvent.ALT_MASK:
                    	 
                    	 	ps_pin.grabFocus();
                    	 	ps_pin.selectAll();
                    	 	return;
                    	 
                     default: break;
                	}
                    break;
				default: break;
			}
		}
	}
	
	private void fillCombo(JComboBox combo, String[] values, String selected) {
        
        // A null slot list disables the combo and appends a suffix to the reader label, which
        // keeps OK disabled for the life of the dialog.
        if(values == null) {
        	combo.setEnabled(false);
    		lb_tokenid.setText(lb_tokenid.getText() + "nenalezena");
        	return;
        }
        
        // Setting the row count to the number of slots lets the dropdown show every slot without
        // scrolling.
        combo.setMaximumRowCount(values.length);
        for(int i=0;i<values.length;i++)
            combo.addItem(values[i]);
        
        combo.setSelectedItem(selected);
    }
	
	private void do_combo_slot(ActionEvent e) {
		// Keeps params and the reader label in step with the chosen slot.
		params.cardslotid = ((JComboBox)e.getSource()).getSelectedItem().toString();
		lb_tokenid.setText("Čtečka ve slotu "+params.cardslotid+":");
	}
	
	private void this_windowOpened(WindowEvent e) {
        this.requestFocus();
        // Puts the caret in the PIN field when the dialog first appears.
        ps_pin.grabFocus();
   }

   private void ps_pin_keyPressed(KeyEvent e) {
        // The file field's keyPressed is also routed here, so both text fields share the same
        // shortcut handling.
        this.bt_ok_enabled(e);
   }

   private void this_windowActivated(WindowEvent e) {
        this.requestFocus();
   }

	private void initFields() {
		
		jPanel1 = new JPanel();
		bt_ok = new JButton();
		bt_zrus = new JButton();
		card_panel = new JPanel();
		lb_tokenid = new JLabel();
		tf_file_out = new JTextField();
		jLabel6 = new JLabel();
		ps_pin = new JPasswordField();
		jLabel1 = new JLabel();
		combo_slot = new JComboBox();
		jLabel2 = new JLabel();
		// The browse button is built around tf_file_out, so the text field must be created before
		// it.
		bt_data_out = new PikeJButton(tf_file_out, true);
		ret_params = null;
		// These start as null; the constructor then sets drgfunc and params right after this
		// method returns.
		drgfunc = null;
		params = null;
		pwd = null;
	}
}
