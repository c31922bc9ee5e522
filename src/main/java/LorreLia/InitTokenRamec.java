/*
 * Shows a fixed-layout Swing window that takes a card PIN and a reader slot, then runs either a
 * five-step card initialization or an erase of card objects as a background RunProc job. Before
 * every action the PIN and the selected slot are copied into the shared CryptoParams object
 * obtained from DrgFunc, and each job's step arguments are read from it. Each job is an array of
 * PikeFunc steps, each with an operation name, positional string arguments and a status caption,
 * passed to RunProc together with the start button, the Stop button and the status bar. When the
 * Stop button becomes disabled, the window treats the job as over and unlocks its inputs. Mouse
 * and key events on the frame recheck the button states and dispatch shortcuts, and closing the
 * window goes through the same Ctrl+Q path that toggles the exit dialog.
 */
package LorreLia;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Okno pro inicializaci čipové karty DRG
 */
public class InitTokenRamec
    extends JFrame {
  private JPanel jPanel1;
  private JButton bt_run;
  private JButton bt_exit;
  /**
   * Passed unchanged to show_konec when the exit dialog is opened.
   */
  private boolean module;
  /**
   * Exit dialog currently on screen, or null when none is shown.
   */
  private Konec konec;
  private DrgFunc drgfunc;
  /**
   * Running job; non-null from the click that starts a job until the Stop button is disabled, and
   * while set it keeps Run and Erase disabled.
   */
  private RunProc rp;
  private JPasswordField ps_pin;
  private JLabel jLabel1;
  private JComboBox combo_slot;
  private JLabel jLabel3;
  private CryptoParams params;
  private JButton bt_stop;
  /**
   * Starts at 10 and is replaced by the configured slot when that parses as an integer.
   */
  private int slotid;
  private JLabel statusBar;
  private JButton bt_erase;
  private JLabel lb_erase;
  private ButtonGroup rbgroup;
  private JRadioButton rb_card;
  private JRadioButton rb_cert;

  private void initFields() {
    jPanel1 = new JPanel();
    bt_run = new JButton();
    bt_exit = new JButton();
    module = false;
    konec = null;
    drgfunc = new DrgFunc(this);
    rp = null;
    ps_pin = new JPasswordField();
    jLabel1 = new JLabel();
    combo_slot = new JComboBox();
    jLabel3 = new JLabel();
    // Must come after the DrgFunc construction above, since the parameters are taken from it.
    params = drgfunc.tokenParams();
    bt_stop = new JButton();
    slotid = 10;
    statusBar = new JLabel();
    bt_erase = new JButton();
    lb_erase = new JLabel();
    rbgroup = new ButtonGroup();
    rb_card = new JRadioButton();
    rb_cert = new JRadioButton();
  }

  public InitTokenRamec(boolean module) {
    // Fields are created before jbInit because jbInit wires listeners onto them; any exception
    // from the layout is printed and leaves the frame as far as it got.
    initFields();
    try {
      this.module = module;
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // The window does not close by itself, so windowClosing can route through form_exit and the
    // exit dialog instead.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // With no layout manager, every component below is placed only by its setBounds rectangle.
    this.getContentPane().setLayout(null);
    this.setSize(new Dimension(555, 300));
    this.setTitle("Inicializace \u010dipov\u00e9 karty DRG");
    this.setResizable(false);
    ps_pin.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        ps_pin_keyTyped(e);
      }

      public void keyReleased(KeyEvent e) {
        ps_pin_keyReleased(e);
      }
    });
    // Certificate-only erase is preselected, and the group makes the two choices exclusive.
    rb_cert.setSelected(true);
    rbgroup.add(rb_card);
    rbgroup.add(rb_cert);
    try {
      // A null or non-numeric cardslotid throws here and is ignored, leaving slotid at 10; "2"
      // gives 2.
      slotid = Integer.parseInt(params.cardslotid);
    }
    catch (Exception e) {
    }
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        form_exit(e);
      }

      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }
    });
    // Mouse and key activity on the frame keeps rechecking the fields, so the Run and Erase states
    // follow the PIN even without an event on the PIN field.
    this.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        bt_run_enabled(e);
      }
    });
    this.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        bt_run_enabled(e);
      }

      public void mouseExited(MouseEvent e) {
        bt_run_enabled(e);
      }
    });
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        bt_run_enabled(e);
      }

      public void keyReleased(KeyEvent e) {
        bt_run_enabled(e);
      }

      public void keyTyped(KeyEvent e) {
        bt_run_enabled(e);
      }
    });
    jPanel1.setBounds(new Rectangle(270, 10, 255, 200));
    jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jPanel1.setLayout(null);
    bt_run.setText("Inicializace karty");
    bt_run.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        do_but_run(e);
      }

    });
    // Starts disabled; the bt_run_enabled(null) call at the end of jbInit sets the real state.
    bt_run.setEnabled(false);
    bt_run.setBounds(new Rectangle(10, 10, 235, 25));
    bt_run.setToolTipText("Provede inicializaci tokenu");
    bt_exit.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        form_exit(e);
      }

    });
    bt_exit.setText("Konec");
    bt_exit.setBounds(new Rectangle(10, 165, 235, 25));
    bt_exit.setToolTipText("Ukon\u010d\u00ed program");
    // Placeholder only; set_params_to_fields overwrites it with the stored PIN.
    ps_pin.setText("jPasswordField1");
    ps_pin.setBounds(new Rectangle(25, 70, 210, 25));
    ps_pin.setToolTipText("PIN \u010dipov\u00e9 karty");
    jLabel1.setText("PIN karty:");
    jLabel1.setBounds(new Rectangle(25, 45, 210, 20));
    jLabel1.setToolTipText("PIN \u010dipov\u00e9 karty");
    combo_slot.setBounds(new Rectangle(125, 20, 70, 25));
    combo_slot.setToolTipText("Slot \u010dte\u010dky \u010dipov\u00e9 karty");
    combo_slot.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        do_combo_slot(e);
      }

    });
    jLabel3.setText("Slot \u010dte\u010dky:");
    jLabel3.setBounds(new Rectangle(25, 20, 90, 25));
    jLabel3.setToolTipText("Slot \u010dte\u010dky \u010dipov\u00e9 karty");
    bt_stop.setText("Ukon\u010di zpracov\u00e1n\u00ed");
    bt_stop.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        do_but_stop(e);
      }

    });
    bt_stop.setEnabled(false);
    bt_stop.setBounds(new Rectangle(10, 130, 235, 25));
    bt_stop.setToolTipText("P\u0159eru\u0161\u00ed zpracov\u00e1n\u00ed");
    // Change events also fire on rollover and press; the handler acts only once the button is
    // disabled.
    bt_stop.addChangeListener(new ChangeListener() {

      public void stateChanged(ChangeEvent e) {
        bt_stop_stateChanged(e);
      }

    });
    statusBar.setText("Status:");
    statusBar.setBounds(new Rectangle(5, 250, 535, 15));
    bt_erase.setText("V\u00fdmaz");
    bt_erase.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        do_but_erase(e);
      }

    });
    bt_erase.setEnabled(false);
    bt_erase.setBounds(new Rectangle(10, 90, 235, 25));
    bt_erase.setToolTipText("Provede v\u00fdmaz objekt\u016f na kart\u011b dle typu");
    lb_erase.setText("V\u00fdmaz:");
    lb_erase.setBounds(new Rectangle(10, 40, 60, 20));
    rb_card.setText("\u00fapln\u00fd");
    rb_card.setBounds(new Rectangle(140, 65, 70, 20));
    rb_cert.setText("certfik\u00e1t\u016f");
    rb_cert.setBounds(new Rectangle(40, 65, 95, 20));
    jPanel1.add(rb_cert, null);
    jPanel1.add(rb_card, null);
    jPanel1.add(lb_erase, null);
    jPanel1.add(bt_erase, null);
    jPanel1.add(bt_run, null);
    jPanel1.add(bt_exit, null);
    jPanel1.add(bt_stop, null);
    this.getContentPane().add(statusBar, null);
    this.getContentPane().add(jLabel3, null);
    this.getContentPane().add(combo_slot, null);
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(ps_pin, null);
    this.getContentPane().add(jPanel1, null);
    // The PIN is loaded first and the combo is filled before bt_run_enabled reads the fields back,
    // otherwise an empty combo would store "-1" as the slot.
    set_params_to_fields();
    // Slots come from PikeFunc().getSlotId(); the configured slot is preselected only if it
    // matches one of the listed strings.
    fillCombo(combo_slot, new PikeFunc().getSlotId(), String.valueOf(slotid));
    bt_run_enabled(null);
  }

  private void do_but_stop(ActionEvent e) {
    if (rp != null) {
      // Only raises the Interupted flag on the running job; with no job or a disabled Stop button
      // the click has no effect.
      if (((JButton) e.getSource()).isEnabled()) {
        rp.Interupted = true;
      }
    }
  }

  private void bt_stop_stateChanged(ChangeEvent e) {
    // A disabled Stop button is taken as the end of the job: the job reference is dropped and the
    // inputs unlocked, and set_but_start_enabled then decides Run and Erase from the PIN now that
    // rp is null.
    if (!((JButton) e.getSource()).isEnabled()) {
      rp = null;
      ps_pin.setEnabled(true);
      combo_slot.setEnabled(true);
      rb_card.setEnabled(true);
      rb_cert.setEnabled(true);
      bt_erase.setEnabled(true);
      bt_run.setEnabled(true);
      set_but_start_enabled();
    }
  }

  private void do_but_run(ActionEvent e) {
    // Disabled first so a second click cannot start a second job; the fields are then saved so the
    // step arguments below see the current PIN and slot.
    bt_run.setEnabled(false);
    get_fields_to_params();
    // SSL debug output is switched on by copying ldap_ssldebug into javax.net.debug, and otherwise
    // removed so a setting from an earlier run does not carry over.
    if (DrgProperties.isSetProperty("ldap_ssldebug")) {
      java.lang.System.setProperty("javax.net.debug",
                                   java.lang.System.getProperty("ldap_ssldebug", ""));
    }
    else {
      java.lang.System.getProperties().remove("javax.net.debug");
    }
    // All five arrays start with the ldap_ip, ldap_port, ldap_rootdn and ldap_pw properties and
    // end with slot id, PIN and the ldap_keystore property; the properties are read on each click,
    // so changes take effect on the next run.
    String[] ldap_exists_DN_in_token_params = {
        java.lang.System.getProperty("ldap_ip", "127.0.0.1"),
        java.lang.System.getProperty("ldap_port", "389"),
        java.lang.System.getProperty("ldap_rootdn", "ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        java.lang.System.getProperty("ldap_pw", "secret"),
        null, null, "cn",
        java.lang.System.getProperty("ldap_user_DN_pattern", "Zamestnanci"),
        params.cardslotid, params.priv_poskyt_passwd,
        java.lang.System.getProperty(("ldap_keystore"))};
    // The filter is built as "(cn=" + name + ")", so with no ldap_tc_cn property it becomes
    // "(cn=drg trustcenter)".
    String[] ldap_get_TC_cert_params = {
        java.lang.System.getProperty("ldap_ip", "127.0.0.1"),
        java.lang.System.getProperty("ldap_port", "389"),
        java.lang.System.getProperty("ldap_rootdn", "ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        java.lang.System.getProperty("ldap_pw", "secret"),
        java.lang.System.getProperty("ldap_tc_bdn",
                                     "ou=People,ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        "(cn=" +
        java.lang.System.getProperty("ldap_tc_cn", "drg trustcenter") + ")",
        "userCertificate;binary",
        java.lang.System.getProperty("ldap_tcdrg_cardcert", "CERT_TRUST"),
        params.cardslotid, params.priv_poskyt_passwd,
        java.lang.System.getProperty(("ldap_keystore"))};
    String[] ldap_get_NRC_cert_params = {
        java.lang.System.getProperty("ldap_ip", "127.0.0.1"),
        java.lang.System.getProperty("ldap_port", "389"),
        java.lang.System.getProperty("ldap_rootdn", "ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        java.lang.System.getProperty("ldap_pw", "secret"),
        java.lang.System.getProperty("ldap_rc_bdn",
                                     "ou=People,ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        "(cn=" +
        java.lang.System.getProperty("ldap_rc_cn", "drg nrc") + ")",
        "userCertificate;binary",
        java.lang.System.getProperty("ldap_kcdrg_cardcert", "CERT_NRC"),
        params.cardslotid, params.priv_poskyt_passwd,
        java.lang.System.getProperty(("ldap_keystore"))};
    // Unlike the certificate lookups, this one passes a null filter and uses the
    // ldap_desdrg_carddata name for the card data.
    String[] ldap_get_RSA_DES_KEY_params = {
        java.lang.System.getProperty("ldap_ip", "127.0.0.1"),
        java.lang.System.getProperty("ldap_port", "389"),
        java.lang.System.getProperty("ldap_rootdn", "ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        java.lang.System.getProperty("ldap_pw", "secret"),
        java.lang.System.getProperty(
            "ldap_des_bdn", "ou=drg keys, ou=nrc, ou=ipvz, o=mzcr, c=cz"),
        null, "userCertificate;binary",
        java.lang.System.getProperty("ldap_desdrg_carddata", "RSA_DES_KEY"),
        params.cardslotid, params.priv_poskyt_passwd,
        java.lang.System.getProperty(("ldap_keystore"))};
    String[] ldap_get_CA_cert_params = {
        java.lang.System.getProperty("ldap_ip", "127.0.0.1"),
        java.lang.System.getProperty("ldap_port", "389"),
        java.lang.System.getProperty("ldap_rootdn", "ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        java.lang.System.getProperty("ldap_pw", "secret"),
        java.lang.System.getProperty("ldap_ca_bdn",
                                     "ou=People,ou=nrc,ou=ipvz,o=mzcr,c=cz"),
        "(cn=" +
        java.lang.System.getProperty("ldap_ca_cn", "ca nrc") + ")",
        "cACertificate;binary",
        java.lang.System.getProperty("ldap_ca_cardcert", "CERT_CA"),
        params.cardslotid, params.priv_poskyt_passwd,
        java.lang.System.getProperty(("ldap_keystore"))};
    // The array order is the order of steps given to the job: first the user certificate check on
    // the card, then the three LDAP certificates and the key in the order TC, NRC, key, CA.
    PikeFunc[] rpcf_arr = {
        new PikeFunc("test_token", ldap_exists_DN_in_token_params,
                     "U\u017eivatelsk\u00fd certifik\u00e1t na kart\u011b"),
        new PikeFunc("ldap_X509", ldap_get_TC_cert_params,
                     "LDAP-Ceritifik\u00e1t TC"),
        new PikeFunc("ldap_X509", ldap_get_NRC_cert_params,
                     "LDAP-Ceritifik\u00e1t NRC"),
        new PikeFunc("ldap_Data", ldap_get_RSA_DES_KEY_params,
                     "LDAP-RSA 3DES kl\u00ed\u010d"),
        new PikeFunc("ldap_X509", ldap_get_CA_cert_params,
                     "LDAP-Ceritifik\u00e1t CA")
    };
    // bt_run is given as this job's start button, while bt_stop's state change later ends the run
    // on the window side.
    rp = new RunProc(rpcf_arr, bt_run, bt_stop, statusBar, null, null, this);
    ps_pin.setEnabled(false);
    combo_slot.setEnabled(false);
    bt_erase.setEnabled(false);
    rb_card.setEnabled(false);
    rb_cert.setEnabled(false);
    bt_erase.setEnabled(false);
    // Started only after the PIN, slot and erase controls are locked, so they cannot change while
    // the steps use the captured values.
    rp.start();
  }

  private void set_but_start_enabled() {
    // Run and Erase share one rule: enabled only when the trimmed PIN is non-empty and no job is
    // running; a PIN of "   " keeps both disabled.
    if (params.priv_poskyt_passwd.trim().equals("") || rp != null) {
      bt_run.setEnabled(false);
    }
    else {
      bt_run.setEnabled(true);
    }
    if (params.priv_poskyt_passwd.trim().equals("") || rp != null) {
      bt_erase.setEnabled(false);
    }
    else {
      bt_erase.setEnabled(true);
    }
  }

  private void set_params_to_fields() {
    ps_pin.setText(params.priv_poskyt_passwd);
  }

  private void get_fields_to_params() {
    // The password field's characters become the stored PIN string used by every step.
    params.priv_poskyt_passwd = new String(ps_pin.getPassword());
    if (combo_slot.getSelectedItem() != null) {
      params.cardslotid = combo_slot.getSelectedItem().toString();
    }
    else {
      // With no slot selected, "-1" is stored as the slot id.
      params.cardslotid = "-1";
    }
  }

  private void form_exit(Object e) {
    // A dialog that has been hidden is forgotten, so the next close request can open a new one.
    if (konec != null) {
      if (!konec.isVisible()) {
        konec = null;
      }
    }
    if (konec == null) {
      // Closing acts like Ctrl+Q, which opens the exit dialog; while a dialog is already visible
      // the close request does nothing.
      bt_run_enabled(new KeyEvent(this, 0, 0l,
                                  KeyEvent.CTRL_MASK, KeyEvent.VK_Q)); // tady aktivuju konec
    }
  }

  // klávesové zkratky: Ctrl+C zastavení, Alt+P PIN, Ctrl+Q konec, Ctrl+R spuštění
  private void bt_run_enabled(Object e) {
    // Every call first saves the fields and recomputes the buttons, then handles shortcuts; the
    // modifier switch needs an exact match, so Ctrl+Shift+R gives a value other than CTRL_MASK and
    // does nothing.
    get_fields_to_params();
    set_but_start_enabled();
    if (e instanceof KeyEvent) {
      switch (((KeyEvent) e).getKeyCode()) {
        case KeyEvent.VK_C:
          switch (((KeyEvent) e).getModifiers()) {
            case KeyEvent.CTRL_MASK:
              bt_stop.doClick();
          }
          break;
        case KeyEvent.VK_I:
          switch (((KeyEvent) e).getModifiers()) {
            default:
              break;
          }
          break;
        case KeyEvent.VK_P:
          switch (((KeyEvent) e).getModifiers()) {
            case KeyEvent.ALT_MASK:
              ps_pin.grabFocus();
              ps_pin.selectAll();
          }
          break;
        case KeyEvent.VK_Q:
          switch (((KeyEvent) e).getModifiers()) {
            case KeyEvent.CTRL_MASK:
              // Ctrl+Q toggles the exit dialog: a visible one is hidden and forgotten, otherwise
              // drgfunc shows a new one with the module flag and the current job.
              if (konec != null && konec.isVisible()) {
                konec.hide();
                konec = null;
              }
              else {
                konec = drgfunc.show_konec(module, rp, null);
              }
          }
          break;
        case KeyEvent.VK_R:
          switch (((KeyEvent) e).getModifiers()) {
            case KeyEvent.CTRL_MASK:
              bt_run.doClick();
          }
          break;
      }
    }
  }

  private void do_combo_slot(ActionEvent e) {
    // Keeps slotid in step with the combo by parsing the selected entry's text as an integer.
    slotid = Integer.parseInt( ( (JComboBox) e.getSource()).getSelectedItem().
                              toString());

  }

  private void fillCombo(JComboBox combo, String[] values, String selected) {
    // A null list leaves the combo empty, so the slot saved later is "-1".
    if (values == null) {
      return;
    }
    // Row count equals the number of slots, so the whole list opens without scrolling.
    combo.setMaximumRowCount(values.length);
    for (int i = 0; i < values.length; i++) {
      combo.addItem(values[i]);
    }
    combo.setSelectedItem(selected);
  }

  private void do_but_erase(ActionEvent e) {
    get_fields_to_params();
    PikeFunc[] rpcf_arr = null;
    // Certificate mode builds four deleteObject steps, each with object name, slot and PIN; the
    // three certificate names get a "Certifikat:" prefix while the key object name is passed as
    // is.
    if (rb_cert.isSelected()) {
      rpcf_arr = new PikeFunc[] {
          new PikeFunc("deleteObject",
                       new String[] {
                       "Certifikat:" +
                       java.lang.System.getProperty("ldap_tcdrg_cardcert",
                        "CERT_TRUST"),
                       params.cardslotid, params.priv_poskyt_passwd},
                       "V\u00fdmaz certifik\u00e1tu " +
                       java.lang.System.getProperty("ldap_tcdrg_cardcert",
                        "CERT_TRUST") + " na kart\u011b"),
          new PikeFunc("deleteObject",
                       new String[] {
                       "Certifikat:" +
                       java.lang.System.getProperty("ldap_kcdrg_cardcert",
                        "CERT_NRC"),
                       params.cardslotid, params.priv_poskyt_passwd},
                       "V\u00fdmaz certifik\u00e1tu " +
                       java.lang.System.getProperty("ldap_kcdrg_cardcert",
                        "CERT_NRC") + " na kart\u011b"),
          new PikeFunc("deleteObject",
                       new String[] {
                       java.lang.System.getProperty("ldap_desdrg_carddata",
                        "RSA_DES_KEY"), params.cardslotid,
                       params.priv_poskyt_passwd},
                       "V\u00fdmaz RSA DES kl\u00ed\u010de na kart\u011b"),
          new PikeFunc("deleteObject",
                       new String[] {
                       "Certifikat:" +
                       java.lang.System.getProperty("ldap_ca_cardcert",
                        "CERT_CA"),
                       params.cardslotid, params.priv_poskyt_passwd},
                       "V\u00fdmaz certifik\u00e1tu " +
                       java.lang.System.getProperty("ldap_ca_cardcert",
                        "CERT_CA") + " na kart\u011b")};
    }
    if (rb_card.isSelected()) {
      // Full mode is one deleteObject step whose object name is null, with the caption for erasing
      // all objects on the card.
      rpcf_arr = new PikeFunc[] {
          new PikeFunc("deleteObject",
                       new String[] {
                       null, params.cardslotid, params.priv_poskyt_passwd},
                       "V\u00fdmaz v\u0161ech objekt\u016f na kart\u011b")
      };
    }
    // bt_erase is given as the start button here, and the Stop button's change listener again ends
    // the job on the window side.
    rp = new RunProc(rpcf_arr, bt_erase, bt_stop, statusBar, null, null, this);
    ps_pin.setEnabled(false);
    combo_slot.setEnabled(false);
    bt_run.setEnabled(false);
    rb_card.setEnabled(false);
    rb_cert.setEnabled(false);
    bt_erase.setEnabled(false);
    // Started only after every input is locked, as in do_but_run.
    rp.start();
  }

  private void this_windowOpened(WindowEvent e) {
    // Puts the cursor in the PIN field when the window first appears.
    ps_pin.grabFocus();
  }


  private void ps_pin_keyTyped(KeyEvent e) {
  }

  private void ps_pin_keyReleased(KeyEvent e) {
    // Each key release saves the PIN and rechecks the buttons, so Run becomes enabled as soon as
    // the first non-blank character is typed.
    get_fields_to_params();
    set_but_start_enabled();
  }
}
