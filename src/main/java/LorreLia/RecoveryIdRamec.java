/*
 * A Swing form that collects the inputs for one file-recovery job and starts it on a RunProc.
 * Saved values come from system properties. A card-slot list comes from PikeFunc. Every key
 * release, mouse move and exit request goes through bt_run_enabled. That method copies the PIN,
 * key password and slot into the shared CryptoParams, re-checks whether the run button may be
 * enabled, and handles the Ctrl/Alt shortcuts. Pressing run locks the inputs and hands a fixed
 * ten-string argument array to RunProc. When bt_stop later turns disabled, the form drops rp and
 * unlocks the inputs.
 */
package LorreLia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;

public class RecoveryIdRamec extends JFrame
{
  /**
   * Passed through unchanged to drgfunc.show_konec when the exit dialog is opened.
   */
  private boolean module = false;

  private BorderLayout layoutMain = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JButton bt_stop = new JButton();
  private JButton bt_run = new JButton();
  private JButton bt_exit = new JButton();
  private JTextField tf_file_out = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JTextField tf_file_in = new JTextField();
  private JLabel jLabel5 = new JLabel();
  private JTextField tf_des_key = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JProgressBar pb = new JProgressBar();
  private JPasswordField ps_pin = new JPasswordField();
  private JLabel jLabel1 = new JLabel();
  private JComboBox combo_slot = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JTextField tf_tc_token_key = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JTextField tf_nrc_key = new JTextField();

  /**
   * The PikeJButton fields take text fields built by earlier initializers, so those text fields
   * must stay declared above them or they would receive null.
   */
  private PikeJButton bt_des_get_key = new PikeJButton(tf_des_key);

  private PikeJButton bt_data_in = new PikeJButton(tf_file_in);

  private PikeJButton bt_data_out = new PikeJButton(tf_file_out);

  private PikeJButton bt_nrc_get_key = new PikeJButton(tf_nrc_key);
  /**
   * Holds the dialog from the last Ctrl+Q; it may outlive its visibility, so callers check
   * isVisible before trusting it.
   */
  private Konec konec = null;
  /**
   * Default slot when params.cardslotid is missing or not an integer; the slot combo overwrites it
   * on every selection.
   */
  private int slotid = 10;
  private DrgFunc drgfunc = new DrgFunc(this);
  /**
   * Filled once while the fields are being initialized; get_fields_to_params later writes PIN, key
   * password and slot back into this same object.
   */
  private CryptoParams params = drgfunc.tokenParams();
  /**
   * Null when no run is active; set_but_start_enabled refuses to enable run while it is non-null.
   */
  private RunProc rp = null;

  private JPasswordField ps_priv_key_nrc = new JPasswordField();
  private JLabel jLabel8 = new JLabel();

  /**
   * Each field falls back to an empty string, except the token key name, which has a default
   * pattern; called after the widgets are built, so these values replace the placeholder text
   * given to ps_priv_key_nrc.
   */
  private void set_params_to_fields()
  {
    tf_des_key.setText(System.getProperty("recover_desdrg", ""));
    tf_file_in.setText(System.getProperty("recover_infile", ""));
    tf_file_out.setText(System.getProperty("recover_outfile", ""));
    tf_nrc_key.setText(System.getProperty("recover_privkcdrg", ""));
    ps_priv_key_nrc.setText(System.getProperty("recover_privkcdrgpasswd", ""));
    tf_tc_token_key.setText(System.getProperty("recover_cardprivtcdrg", "TrustCentrum DRG"));
  }

  public RecoveryIdRamec(boolean module)
  {
    super();
    // Any setup exception is only printed, so the frame can still be shown half-built.
    try
    {
      this.module = module;
      jbInit();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setTitle("Přepočet identifikátorů rodných čísel Gui");
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // A null layout means every widget below is placed by absolute bounds; the fixed,
    // non-resizable size keeps those coordinates valid.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(550, 381));
    setResizable(false);

    this.addFocusListener(new java.awt.event.FocusAdapter()
    {
      public void focusGained(FocusEvent e)
      {
        this_focusGained(e);
      }
    });

    jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jPanel1.setLayout(null);
    jPanel1.setBounds(new Rectangle(275, 15, 255, 140));
    bt_stop.setText("Ukončí zpracování souboru");
    bt_stop.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        do_but_stop(e);
      }
    });
    // Disabled before the change listener is attached, so this first disable does not run
    // bt_stop_stateChanged.
    bt_stop.setEnabled(false);
    bt_stop.setBounds(new Rectangle(10, 45, 235, 25));
    bt_stop.setToolTipText("Přeruší prováděnou akci");
    // Fires on every model change (rollover, press, enable); only the transition to disabled is
    // acted on.
    bt_stop.addChangeListener(new javax.swing.event.ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        bt_stop_stateChanged(e);
      }
    });
    bt_run.setText("Proveď zpracování souboru");
    bt_run.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        do_but_run(e);
      }
    });
    bt_run.setEnabled(false);
    bt_run.setBounds(new Rectangle(10, 10, 235, 25));
    bt_run.setToolTipText("Provede kódování a komprimaci souboru");

    bt_exit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        form_exit(e);
      }
    });
    bt_exit.setText("Konec");
    bt_exit.setBounds(new Rectangle(10, 100, 235, 25));
    bt_exit.setToolTipText("Ukončí program");

    bt_data_out.setText("...");
    bt_data_out.setToolTipText("Načte výstupní soubor");
    bt_data_out.setBounds(new Rectangle(505, 270, 25, 25));
    bt_data_out.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        load_files(e);
      }
    });

    tf_file_out.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
    tf_file_out.setBounds(new Rectangle(275, 270, 225, 25));
    tf_file_out.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        input_keyReleased(e);
      }
    });

    jLabel6.setText("Výstupní soubor:");
    jLabel6.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
    jLabel6.setBounds(new Rectangle(275, 250, 210, 20));

    bt_data_in.setText("...");
    bt_data_in.setToolTipText("Načte vstupní soubor");
    bt_data_in.setBounds(new Rectangle(505, 200, 25, 25));
    bt_data_in.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        load_files(e);
      }
    });

    tf_file_in.setToolTipText("Vstupní soubor");
    tf_file_in.setBounds(new Rectangle(275, 200, 225, 25));
    tf_file_in.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        input_keyReleased(e);
      }
    });

    jLabel5.setText("Vstupní soubor:");
    jLabel5.setToolTipText("Vstupní soubor");
    jLabel5.setBounds(new Rectangle(275, 180, 210, 20));

    bt_des_get_key.setText("...");
    bt_des_get_key.setToolTipText("Načte tajný DES klíč ze souboru");
    bt_des_get_key.setBounds(new Rectangle(240, 285, 25, 25));
    bt_des_get_key.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        load_files(e);
      }
    });

    tf_des_key.setToolTipText("DES klíč KC DRG");
    tf_des_key.setBounds(new Rectangle(15, 285, 220, 25));
    tf_des_key.addKeyListener(new KeyAdapter()
    {

      public void keyReleased(KeyEvent e)
      {
        input_keyReleased(e);
      }
    });
    jLabel3.setText("DES klíč KC DRG:");
    jLabel3.setToolTipText("DES klíč KC DRG");
    jLabel3.setBounds(new Rectangle(15, 265, 210, 20));
    pb.setString("Průběh zpracování");
    pb.setStringPainted(true);
    pb.setForeground(new Color(43, 204, 12));
    pb.setBounds(new Rectangle(0, 325, 545, 30));
    ps_pin.setToolTipText("PIN čipové karty");
    ps_pin.setBounds(new Rectangle(15, 75, 220, 25));
    ps_pin.addKeyListener(new KeyAdapter()
    {

      public void keyReleased(KeyEvent e)
      {
        input_keyReleased(e);
      }
    });
    jLabel1.setText("PIN karty:");
    jLabel1.setToolTipText("PIN čipové karty");
    jLabel1.setBounds(new Rectangle(15, 55, 210, 20));
    combo_slot.setToolTipText("Slot čtečky čipové karty");
    combo_slot.setBounds(new Rectangle(110, 20, 65, 25));
    combo_slot.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        do_combo_slot(e);
      }
    });
    jLabel2.setText("Slot čtečky:");
    jLabel2.setToolTipText("Slot čtečky čipové karty");
    jLabel2.setBounds(new Rectangle(15, 20, 90, 25));
    tf_tc_token_key.setToolTipText("Název (vzorek) priv. klíče TC na kartě");
    tf_tc_token_key.setBounds(new Rectangle(15, 130, 220, 25));
    tf_tc_token_key.addKeyListener(new KeyAdapter()
    {

      public void keyReleased(KeyEvent e)
      {
        input_keyReleased(e);
      }
    });
    jLabel4.setText("Název priv. klíče TC na kartě:");
    jLabel4.setToolTipText("Název (vzorek) priv. klíče TC na kartě");
    jLabel4.setBounds(new Rectangle(15, 110, 225, 20));
    jLabel7.setText("Privátní klíč NRC:");
    jLabel7.setToolTipText("Privátní klíč NRC:");
    jLabel7.setBounds(new Rectangle(15, 160, 210, 20));
    tf_nrc_key.setToolTipText("Privátní klíč NRC:");
    tf_nrc_key.setBounds(new Rectangle(15, 180, 220, 25));
    tf_nrc_key.addKeyListener(new KeyAdapter()
    {

      public void keyReleased(KeyEvent e)
      {
        input_keyReleased(e);
      }
    });
    bt_nrc_get_key.setText("...");
    bt_nrc_get_key.setToolTipText("Načte privátní klíč NRC ze souboru");
    bt_nrc_get_key.setBounds(new Rectangle(240, 180, 25, 25));
    bt_nrc_get_key.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        load_files(e);
      }
    });

    ps_priv_key_nrc.setText("jPasswordField1");
    ps_priv_key_nrc.setToolTipText("Heslo privátního klíče poskytovatele dat");
    ps_priv_key_nrc.setBounds(new Rectangle(15, 235, 220, 25));
    ps_priv_key_nrc.addKeyListener(new KeyAdapter()
    {

      public void keyReleased(KeyEvent e)
      {
        input_keyReleased(e);
      }
    });
    jLabel8.setText("Heslo privátního klíče NRC:");
    jLabel8.setToolTipText("Heslo poskytovatele dat");
    jLabel8.setBounds(new Rectangle(15, 215, 250, 20));
    jPanel1.add(bt_stop, null);
    jPanel1.add(bt_run, null);
    jPanel1.add(bt_exit, null);

    getContentPane().add(jLabel8, null);
    getContentPane().add(ps_priv_key_nrc, null);
    getContentPane().add(bt_nrc_get_key, null);
    getContentPane().add(tf_nrc_key, null);
    getContentPane().add(jLabel7, null);
    getContentPane().add(jLabel4, null);
    getContentPane().add(tf_tc_token_key, null);
    getContentPane().add(jLabel2, null);
    getContentPane().add(combo_slot, null);
    getContentPane().add(jLabel1, null);
    getContentPane().add(ps_pin, null);
    getContentPane().add(pb, null);
    getContentPane().add(bt_des_get_key, null);
    getContentPane().add(jLabel3, null);
    getContentPane().add(tf_des_key, null);
    getContentPane().add(bt_data_in, null);
    getContentPane().add(bt_data_out, null);
    getContentPane().add(jLabel5, null);
    getContentPane().add(tf_file_in, null);
    getContentPane().add(jLabel6, null);
    getContentPane().add(tf_file_out, null);
    getContentPane().add(jPanel1, null);
    // Label texts are copied only after they are set above, so each picker button gets the final
    // caption.
    bt_des_get_key.bind_label = jLabel3.getText();
    bt_data_in.bind_label = jLabel5.getText();
    bt_data_out.bind_label = jLabel6.getText();
    bt_nrc_get_key.bind_label = jLabel7.getText();

    // A failed parse is ignored and slotid keeps its earlier value of 10.
    try
    {
      slotid = Integer.parseInt(params.cardslotid);
    } catch (Exception ex)
    {
    }

    this.addWindowListener(new java.awt.event.WindowAdapter()
    {

      public void windowClosing(WindowEvent e)
      {
        form_exit(e);
      }

      public void windowActivated(WindowEvent e)
      {
        this_windowActivated(e);
      }
    });

    // Mouse movement over the frame re-evaluates the run button, so state changed outside key
    // events is picked up.
    addMouseMotionListener(new MouseMotionAdapter()
    {
      public void mouseMoved(MouseEvent e)
      {
        bt_run_enabled(e);
      }
    });
    addMouseListener(new MouseAdapter()
    {
      public void mouseEntered(MouseEvent e)
      {
        bt_run_enabled(e);
      }

      public void mouseExited(MouseEvent e)
      {
        bt_run_enabled(e);
      }
    });
    addKeyListener(new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        bt_run_enabled(e);
      }

      public void keyPressed(KeyEvent e)
      {
        bt_run_enabled(e);
      }

      public void keyReleased(KeyEvent e)
      {
        bt_run_enabled(e);
      }
    });
    // The combo's action listener is already registered, so selections made while filling update
    // slotid; the order fill, load properties, evaluate makes the first enable check see the
    // loaded values.
    fillCombo(combo_slot, new PikeFunc().getSlotId(), String.valueOf(slotid));
    set_params_to_fields();
    // A null event is not a KeyEvent, so only the enable check runs and no shortcut fires.
    bt_run_enabled(null);
  } //void jbInit

  /**
   * Null values leave the combo empty. For a non-editable JComboBox, setSelectedItem keeps the
   * current selection when selected is not among the values.
   */
  private void fillCombo(JComboBox combo, String[] values, String selected)
  {
    if (values == null)
    {
      return;
    }
    combo.setMaximumRowCount(values.length); //nastavení počtu řádků comba
    for (int i = 0; i < values.length; i++)
    {
      combo.addItem(values[i]);
    }
    combo.setSelectedItem(selected);
  }

  private void load_files(ActionEvent e)
  {
    this.drgfunc.load_file(e);
  }

  private void do_but_stop(ActionEvent e)
  {
    // Stopping with no job running is a no-op.
    if (this.rp==null) return;
    if (((JButton) e.getSource()).isEnabled())
    {
      // Only raises the flag on the running job; the form unlocks later, when bt_stop becomes
      // disabled.
      this.rp.Interupted = true;
    }
  }

  /**
   * bt_stop and bt_exit are left alone, so stop and exit stay usable while a job runs.
   */
  private void setObjectsEnabled(boolean status)
  {
    bt_run.setEnabled(status);
    ps_pin.setEnabled(status);
    combo_slot.setEnabled(status);
    tf_tc_token_key.setEnabled(status);
    tf_nrc_key.setEnabled(status);
    bt_nrc_get_key.setEnabled(status);
    ps_priv_key_nrc.setEnabled(status);
    tf_des_key.setEnabled(status);
    bt_des_get_key.setEnabled(status);
    tf_file_in.setEnabled(status);
    bt_data_in.setEnabled(status);
    tf_file_out.setEnabled(status);
    bt_data_out.setEnabled(status);
  }

  /**
   * Whatever disables bt_stop ends the run from this form's view: rp is cleared first so
   * set_but_start_enabled can re-enable run.
   */
  private void bt_stop_stateChanged(ChangeEvent e)
  {
    if (!((JButton) e.getSource()).isEnabled())
    {
      rp = null; //po ukonční vlákna zrušíme referenci na objekt procesního vlákna
      setObjectsEnabled(true);
      set_but_start_enabled();
    }
  }

  private void do_but_run(ActionEvent e)
  {
    // Inputs are locked before the parameters are read, so edits cannot slip in during the copy.
    setObjectsEnabled(false);
    get_fields_to_params();
    // Arguments are positional. In order: input file, output file, NRC key, NRC key password,
    // "-1", DES key, "-1", token key name, slotid, PIN. The slot comes from slotid, not
    // params.cardslotid.
    String[] recover_params = new String[]
    {
      tf_file_in.getText(), tf_file_out.getText(), tf_nrc_key.getText(), new String(ps_priv_key_nrc.getPassword()), "-1",
        tf_des_key.getText(), "-1", tf_tc_token_key.getText(), "" + slotid, new String(ps_pin.getPassword())
    };
    PikeFunc[] rpcf_arr
        = new PikeFunc[]
    {
      new PikeFunc("recover", recover_params, "Přepočet unikátních identifikátorů rodných čísel")
    };

    // bt_run, bt_stop and pb are handed to RunProc, which starts a thread; rp is kept so stop and
    // the enable check can see the active job.
    rp = new RunProc(rpcf_arr, bt_run, bt_stop, pb, this);
    rp.start(); //spuštění vlákna zpracování
  }

  /**
   * Used by both the exit button and window closing. A hidden dialog left in konec is discarded
   * first. If a dialog is still visible, the request does nothing.
   */
  private void form_exit(Object e)
  {

    if (konec != null && !konec.isVisible())
    {
      konec = null;
    }
    if (konec == null)
    {
      // Modifier value 2 is InputEvent.CTRL_MASK, so this synthetic event takes the Ctrl+Q branch
      // of bt_run_enabled and opens the exit dialog.
      bt_run_enabled(new KeyEvent(this, 0, 0, 2, KeyEvent.VK_Q));
    }
  }

  private void do_combo_slot(ActionEvent e)
  {
    // The selected item must parse as an integer; a non-numeric entry would throw here.
    slotid = Integer.parseInt(((JComboBox) e.getSource()).getSelectedItem().toString());
  }

  private void get_fields_to_params()
  {
    // The card PIN is stored in priv_poskyt_passwd; the run check reads it from there.
    params.priv_poskyt_passwd = new String(ps_pin.getPassword());
    params.priv_kc_drg_passwd = new String(ps_priv_key_nrc.getPassword());
    if (combo_slot.getSelectedItem() != null)
    {
      params.cardslotid = combo_slot.getSelectedItem().toString();
    } else
    {
      // With no slot selected (for example an empty combo), "-1" is stored instead.
      params.cardslotid = "-1";
    }
  }

  /**
   * Run is enabled only when all seven inputs are non-blank after trim and no job is active.
   * Example: every field filled but tf_nrc_key is "  " gives disabled; once it holds a path and rp
   * is null, run becomes enabled.
   */
  private void set_but_start_enabled()
  {
    if (params.priv_poskyt_passwd.trim().equals("")
        || tf_des_key.getText().trim().equals("")
        || tf_file_in.getText().trim().equals("")
        || tf_file_out.getText().trim().equals("")
        || tf_tc_token_key.getText().trim().equals("")
        || tf_nrc_key.getText().trim().equals("")
        || params.priv_kc_drg_passwd.trim().equals("")
        || this.rp!=null
        )
    {
      bt_run.setEnabled(false);
    } else
    {
      bt_run.setEnabled(true);
    }
  }

  /**
   * Refreshes params and the run button on every call, then treats a KeyEvent as a possible
   * shortcut.
   */
  private void bt_run_enabled(Object e)
  {
    get_fields_to_params();
    set_but_start_enabled();
    if (e instanceof KeyEvent)
    {
      switch (((KeyEvent) e).getKeyCode())
      {
        case KeyEvent.VK_Q:
        {
          // getModifiers is compared for equality, so Ctrl+Shift+Q or Ctrl+Alt+Q do not match.
          switch (((KeyEvent) e).getModifiers())
          {
            case InputEvent.CTRL_MASK:
            {
              // Ctrl+Q toggles the exit dialog: a press while it is shown hides it.
              if (konec != null && konec.isVisible())
              {
                konec.hide();
                konec = null;
              } else
              {
                konec = drgfunc.show_konec(module, this.rp, null);
              }
              break;
            }
            default:
              break;
          }
          break;
        }
        case KeyEvent.VK_R:
        {
          switch (((KeyEvent) e).getModifiers())
          {
            case InputEvent.CTRL_MASK:
            {
              // doClick on a disabled button triggers no action, so Ctrl+R only starts a job when
              // the enable check allowed it.
              bt_run.doClick();
              break;
            }
            default:
              break;
          }
          break;
        }
        case KeyEvent.VK_C:
        {
          switch (((KeyEvent) e).getModifiers())
          {
            case InputEvent.CTRL_MASK:
            {
              // do_but_stop also checks that bt_stop is enabled, so Ctrl+C with no job does
              // nothing.
              bt_stop.doClick();
              break;
            }
            default:
              break;
          }
          break;
        }
        case KeyEvent.VK_I:
        {
          switch (((KeyEvent) e).getModifiers())
          {
            case InputEvent.CTRL_MASK:
            {
              break;
            }
            default:
              break;
          }
          break;
        }
        case KeyEvent.VK_P:
        {
          switch (((KeyEvent) e).getModifiers())
          {
            case InputEvent.ALT_MASK:
            {
              // Alt+P moves focus to the PIN field and selects its contents for overwriting.
              ps_pin.grabFocus();
              ps_pin.selectAll();
              break;
            }
            default:
              break;
          }
          break;
        }
        default:
          break;
      }
    }
  }

  /**
   * The frame takes focus back so its own key listener receives the shortcuts.
   */
  private void this_windowActivated(WindowEvent e)
  {
    requestFocus();
  }

  private void this_focusGained(FocusEvent e)
  {
    requestFocus();
  }

  /**
   * Text fields report only key release, so each edit is checked once the new character is already
   * in the field.
   */
  private void input_keyReleased(KeyEvent e)
  {
    bt_run_enabled(e);
  }
} //class RecoveryIdRamec
