/*
 * A fixed-size Swing window collects seven inputs (two public keys, a DES key, a private key, its
 * password, an input file and an output file) and starts a background run over them. Every mouse
 * or key event on the frame copies all fields into the shared CryptoParams object, then re-decides
 * whether the run button may be pressed. Pressing run hands those params to a RunProc, locks the
 * file and key pickers, and stores the RunProc in rp. The end of a run is detected only when the
 * stop button becomes disabled, which clears rp and unlocks the pickers. Closing the window goes
 * through the same Ctrl+Q path that opens or hides the Konec dialog.
 */
package LorreLia;

import java.awt.BorderLayout;
import java.awt.Color;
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
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CryptoRamec extends JFrame {
  private JLabel statusBar;
  private JPanel panelCenter;
  private BorderLayout layoutMain;
  private JTextField tf_kc_centra;
  private JTextField tf_tc_centra;
  private JTextField tf_des_key;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JPasswordField ps_priv_key_zz;
  private JLabel jLabel4;
  private JButton bt_run;
  private JTextField tf_file_in;
  private JLabel jLabel5;
  private JTextField tf_file_out;
  private JLabel jLabel6;
  private JTextField tf_priv_key_zz;
  private JLabel jLabel7;
  private JPanel jPanel1;
  private JButton bt_exit;
  private JButton bt_stop;
  private JProgressBar pb;
  private PikeJButton bt_kc_get_key;
  private PikeJButton bt_tc_get_key;
  private PikeJButton bt_des_get_key;
  private PikeJButton bt_get_priv_key_zz;
  private PikeJButton bt_data_in;
  private PikeJButton bt_data_out;
  private DrgFunc drgfunc;
  private CryptoParams params;
  private RunProc rp;
  /**
   * Reference to the dialog opened by Ctrl+Q or by closing the window; null when none is tracked,
   * and it may also point to a dialog the user has already closed.
   */
  private Konec konec;
  /**
   * Passed on to drgfunc.show_konec when the exit dialog is built; set by the constructor after
   * init() has reset it to false.
   */
  private boolean module;

  /**
   * Builds every component before jbInit lays them out. Each PikeJButton is created with the text
   * field it serves, so the fields must exist before the buttons.
   */
  private void init() {
    statusBar = new JLabel();
    panelCenter = new JPanel();
    layoutMain = new BorderLayout();
    tf_kc_centra = new JTextField();
    tf_tc_centra = new JTextField();
    tf_des_key = new JTextField();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    ps_priv_key_zz = new JPasswordField();
    jLabel4 = new JLabel();
    bt_run = new JButton();
    tf_file_in = new JTextField();
    jLabel5 = new JLabel();
    tf_file_out = new JTextField();
    jLabel6 = new JLabel();
    tf_priv_key_zz = new JTextField();
    jLabel7 = new JLabel();
    jPanel1 = new JPanel();
    bt_exit = new JButton();
    bt_stop = new JButton();
    pb = new JProgressBar();
    bt_kc_get_key = new PikeJButton(tf_kc_centra);
    bt_tc_get_key = new PikeJButton(tf_tc_centra);
    bt_des_get_key = new PikeJButton(tf_des_key);
    bt_get_priv_key_zz = new PikeJButton(tf_priv_key_zz);
    bt_data_in = new PikeJButton(tf_file_in);
    bt_data_out = new PikeJButton(tf_file_out, true);
    drgfunc = new DrgFunc(this);
    // The starting values come from drgfunc. They are pushed into the fields at the end of jbInit
    // and then read back at once by bt_run_enabled(null).
    params = drgfunc.opensslParams();
    rp = null;
    konec = null;
    module = false;
  }

  public CryptoRamec(boolean module) {
    // init() runs before module is assigned, so the flag passed in wins over the false that init()
    // sets.
    init();
    try {
      this.module = module;
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  //Inicializace komponent
  private void jbInit() throws Exception {
    // Closing the window does nothing by itself; the windowClosing listener below routes it to
    // form_exit, which decides whether to show the exit dialog.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(layoutMain);
    // With no layout manager, every child needs explicit bounds, which is why each component gets
    // a setBounds call. Those bounds fit the fixed, non-resizable frame size set further down.
    panelCenter.setLayout(null);
    tf_kc_centra.setBounds(new Rectangle(15, 35, 210, 25));
    tf_kc_centra.setToolTipText("Veřejný klíč KC DRG");
    tf_tc_centra.setBounds(new Rectangle(15, 80, 210, 25));
    tf_tc_centra.setToolTipText("Veřejný klíč TC DRG");
    tf_des_key.setBounds(new Rectangle(15, 220, 210, 25));
    tf_des_key.setToolTipText("DES klíč KC DRG");
    bt_kc_get_key.setBounds(new Rectangle(230, 35, 25, 25));
    bt_kc_get_key.setText("...");
    bt_kc_get_key.setToolTipText("Načte veřejný klíč KC DRG ze souboru");
    bt_kc_get_key.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_files(e);
      }
    });
    bt_tc_get_key.setBounds(new Rectangle(230, 80, 25, 25));
    bt_tc_get_key.setText("...");
    bt_tc_get_key.setToolTipText("Načte veřejný klíč TC DRG ze souboru");
    bt_tc_get_key.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_files(e);
      }
    });
    bt_des_get_key.setBounds(new Rectangle(230, 220, 25, 25));
    bt_des_get_key.setText("...");
    bt_des_get_key.setToolTipText("Načte privátní klíč poskytovatele dat ze souboru");
    bt_des_get_key.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_files(e);
      }
    });
    jLabel1.setText("Veřejný klíč KC DRG:");
    jLabel1.setBounds(new Rectangle(15, 15, 210, 20));
    jLabel1.setToolTipText("Veřejný klíč KC DRG");
    jLabel2.setText("Veřejný klíč TC DRG:");
    jLabel2.setBounds(new Rectangle(15, 60, 210, 20));
    jLabel2.setToolTipText("Veřejný klíč TC DRG");
    jLabel3.setText("DES klíč KC DRG:");
    jLabel3.setBounds(new Rectangle(15, 200, 210, 20));
    jLabel3.setToolTipText("DES klíč KC DRG");
    // This placeholder is always replaced, because set_params_to_fields runs at the end of jbInit
    // and writes params.priv_poskyt_passwd into this field.
    ps_priv_key_zz.setText("jPasswordField1");
    ps_priv_key_zz.setBounds(new Rectangle(15, 170, 210, 25));
    ps_priv_key_zz.setToolTipText("Heslo privátního klíče poskytovatele dat");
    jLabel4.setText("Heslo poskytovatele dat:");
    jLabel4.setBounds(new Rectangle(15, 150, 250, 20));
    jLabel4.setToolTipText("Heslo poskytovatele dat");
    bt_run.setText("Proveď zpracování souboru");
    bt_run.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_but_run(e);
      }
    });
    // The button starts disabled; only set_but_start_enabled turns it on, once all inputs are
    // present and no run is active.
    bt_run.setEnabled(false);
    bt_run.setBounds(new Rectangle(10, 10, 235, 25));
    bt_run.setToolTipText("Provede kódování a komprimaci souboru");
    tf_file_in.setBounds(new Rectangle(280, 175, 210, 25));
    tf_file_in.setToolTipText("Vstupní soubor");
    jLabel5.setText("Vstupní soubor:");
    jLabel5.setBounds(new Rectangle(280, 155, 210, 20));
    jLabel5.setToolTipText("Vstupní soubor");
    bt_data_in.setBounds(new Rectangle(495, 175, 25, 25));
    bt_data_in.setText("...");
    bt_data_in.setToolTipText("Načte vstupní soubor");
    bt_data_in.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_files(e);
      }
    });
    bt_data_out.setBounds(new Rectangle(495, 220, 25, 25));
    bt_data_out.setText("...");
    bt_data_out.setToolTipText("Načte výstupní soubor");
    bt_data_out.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_files(e);
      }
    });
    tf_file_out.setBounds(new Rectangle(280, 220, 210, 25));
    tf_file_out.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
    jLabel6.setText("Výstupní soubor:");
    jLabel6.setBounds(new Rectangle(280, 200, 210, 20));
    jLabel6.setToolTipText("Výstupní kódovaný a komprimovaný soubor");
    bt_get_priv_key_zz.setBounds(new Rectangle(230, 125, 25, 25));
    bt_get_priv_key_zz.setText("...");
    bt_get_priv_key_zz.setToolTipText("Načte privátní klíč poskytovatele dat ze souboru");
    bt_get_priv_key_zz.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        load_files(e);
      }
    });
    tf_priv_key_zz.setBounds(new Rectangle(15, 125, 210, 25));
    tf_priv_key_zz.setToolTipText("Privátní klíč poskytovatele dat");
    jLabel7.setText("Privátní klíč poskytovatele dat:");
    jLabel7.setBounds(new Rectangle(15, 105, 240, 20));
    jLabel7.setToolTipText("Privátní klíč poskytovatele dat");
    jPanel1.setBounds(new Rectangle(270, 10, 255, 135));
    jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jPanel1.setLayout(null);
    bt_exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        form_exit(e);
      }
    });
    bt_exit.setText("Konec");
    bt_exit.setBounds(new Rectangle(10, 100, 235, 25));
    bt_exit.setToolTipText("Ukončí program");
    bt_stop.setText("Ukonči zpracování souboru");
    bt_stop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_but_stop(e);
      }
    });
    // The stop button starts disabled, and its ChangeListener is added only afterwards. Because of
    // that order, this initial disable is not taken as the end of a run.
    bt_stop.setEnabled(false);
    bt_stop.setBounds(new Rectangle(10, 45, 235, 25));
    bt_stop.setToolTipText("Přeruší prováděnou akci");
    // Any change to the button model (rollover, press, enable) fires this listener;
    // bt_stop_stateChanged acts only while the button is disabled.
    bt_stop.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        bt_stop_stateChanged(e);
      }
    });
    pb.setBounds(new Rectangle(0, 255, 535, 25));
    pb.setString("Průběh zpracování");
    pb.setStringPainted(true);
    pb.setForeground(new Color(43, 204, 12));
    this.setSize(new Dimension(543, 308));
    this.setTitle("DRG CRYPTO GUI");
    this.setResizable(false);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        form_exit(e);
      }
    });
    // The text fields have no listeners of their own. Instead, these frame-level mouse and key
    // events keep params and the run button in step with what has been typed.
    this.addMouseListener(new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        bt_run_enabled(e);
      }
      public void mouseExited(MouseEvent e) {
        bt_run_enabled(e);
      }
    });
    this.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        bt_run_enabled(e);
      }
    });
    // All three key callbacks pass the event on. Key-typed events carry VK_UNDEFINED as their key
    // code, so they refresh params but never match a shortcut.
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
    statusBar.setText("");
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    getContentPane().add(panelCenter, BorderLayout.CENTER);
    panelCenter.add(pb, null);
    panelCenter.add(jLabel7, null);
    panelCenter.add(tf_priv_key_zz, null);
    panelCenter.add(bt_get_priv_key_zz, null);
    panelCenter.add(jLabel6, null);
    panelCenter.add(tf_file_out, null);
    panelCenter.add(bt_data_out, null);
    panelCenter.add(bt_data_in, null);
    panelCenter.add(jLabel5, null);
    panelCenter.add(tf_file_in, null);
    panelCenter.add(jLabel4, null);
    panelCenter.add(ps_priv_key_zz, null);
    panelCenter.add(jLabel3, null);
    panelCenter.add(jLabel2, null);
    panelCenter.add(jLabel1, null);
    panelCenter.add(bt_des_get_key, null);
    panelCenter.add(bt_tc_get_key, null);
    panelCenter.add(bt_kc_get_key, null);
    panelCenter.add(tf_des_key, null);
    panelCenter.add(tf_tc_centra, null);
    panelCenter.add(tf_kc_centra, null);
    panelCenter.add(jPanel1, null);
    jPanel1.add(bt_stop, null);
    jPanel1.add(bt_run, null);
    jPanel1.add(bt_exit, null);
    // bind_label is copied from the label text, so it must come after the setText calls above;
    // later changes to a label's text are not carried over.
    bt_kc_get_key.bind_label = jLabel1.getText();
    bt_tc_get_key.bind_label = jLabel2.getText();
    bt_des_get_key.bind_label = jLabel3.getText();
    bt_data_in.bind_label = jLabel5.getText();
    bt_data_out.bind_label = jLabel6.getText();
    bt_get_priv_key_zz.bind_label = jLabel7.getText();
    // First the fields are filled from params, then bt_run_enabled(null) copies them back and sets
    // the run button. A null argument skips the shortcut handling.
    set_params_to_fields();
    bt_run_enabled(null);
  }
  //Urceni stavu tlacitka spustit zpracovani souboru
  private void set_but_start_enabled() {
    // The button is enabled only when all seven params are non-empty and no run is stored in rp.
    // For example, if every path is filled but the password field is empty, getPassword gives an
    // empty array, the password becomes "", and the button stays disabled.
    if (params.des_drg.equals("") ||
        params.file_in.equals("") ||
        params.file_out.equals("") ||
        params.pub_kc_drg.equals("") ||
        params.priv_poskyt.equals("") ||
        params.pub_tc_drg.equals("") ||
        params.priv_poskyt_passwd == null ||
        params.priv_poskyt_passwd.equals("") ||
        rp != null)
      bt_run.setEnabled(false);
    else
      bt_run.setEnabled(true);
  }
  //Ulozi parametry do GUI
  private void set_params_to_fields() {
    tf_des_key.setText(params.des_drg);
    tf_file_in.setText(params.file_in);
    tf_file_out.setText(params.file_out);
    tf_kc_centra.setText(params.pub_kc_drg);
    tf_priv_key_zz.setText(params.priv_poskyt);
    tf_tc_centra.setText(params.pub_tc_drg);
    ps_priv_key_zz.setText(params.priv_poskyt_passwd);
  }
  //Nacte parametry z GUI
  private void get_fields_to_params() {
    params.des_drg = tf_des_key.getText();
    params.file_in = tf_file_in.getText();
    params.file_out = tf_file_out.getText();
    params.pub_kc_drg = tf_kc_centra.getText();
    params.priv_poskyt = tf_priv_key_zz.getText();
    params.pub_tc_drg = tf_tc_centra.getText();
    // Building the password from getPassword means this value is never null after this call,
    // though it may be empty.
    params.priv_poskyt_passwd = new String(ps_priv_key_zz.getPassword());
  }
  //Start zpracovani a kodovani a komprimace souboru
  private void do_but_run(ActionEvent e) {
    bt_run.setEnabled(false);
    // The clicked button, the stop button, the progress bar and this frame are all given to
    // RunProc. The rp it creates is what blocks set_but_start_enabled and what do_but_stop flags.
    rp = new RunProc(drgfunc.getCryptoFunc(params, true, false, null, true), (JButton) e.getSource(), bt_stop, pb, this);
    if (rp != null) {
      // The pickers and the password field stay locked for the whole run. Only
      // bt_stop_stateChanged unlocks them again.
      bt_kc_get_key.setEnabled(false);
      bt_tc_get_key.setEnabled(false);
      bt_des_get_key.setEnabled(false);
      bt_data_in.setEnabled(false);
      bt_data_out.setEnabled(false);
      bt_get_priv_key_zz.setEnabled(false);
      ps_priv_key_zz.setEnabled(false);
      rp.start();
    }

  }
  //Proved akci na zaklade udalosti u GUI
  private void bt_run_enabled(Object e) {
    get_fields_to_params();
    set_but_start_enabled();
    if (e instanceof KeyEvent) {
      // The modifiers must equal CTRL_MASK or ALT_MASK exactly, so adding Shift (for example
      // Ctrl+Shift+K) matches no case and does nothing.
      switch (((KeyEvent)e).getKeyCode()) {
        case KeyEvent.VK_Q:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              // Ctrl+Q toggles the dialog: a visible dialog is hidden and forgotten; otherwise a
              // new one is built with the current rp, which is null when no run is active.
              if (konec != null && konec.isVisible()) {
                konec.hide();
                konec = null;
              }
              else {
                konec = drgfunc.show_konec(module, rp, null);
              }
              break;
          }
          break;
        case KeyEvent.VK_K:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              // doClick runs the button's listeners, but only if the button is enabled. So Ctrl
              // shortcuts for locked pickers do nothing while a run is active.
              bt_kc_get_key.doClick();
              break;
            case ActionEvent.ALT_MASK:
              tf_kc_centra.grabFocus();
              tf_kc_centra.selectAll();
              break;
          }
          break;
        case KeyEvent.VK_T:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              bt_tc_get_key.doClick();
              break;
            case ActionEvent.ALT_MASK:
              tf_tc_centra.grabFocus();
              tf_tc_centra.selectAll();
              break;
          }
          break;
        case KeyEvent.VK_D:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              bt_des_get_key.doClick();
              break;
            case ActionEvent.ALT_MASK:
              tf_des_key.grabFocus();
              tf_des_key.selectAll();
              break;
          }
          break;
        case KeyEvent.VK_P:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              bt_get_priv_key_zz.doClick();
              break;
            case ActionEvent.ALT_MASK:
              tf_priv_key_zz.grabFocus();
              tf_priv_key_zz.selectAll();
              break;
          }
          break;
        // The password has only a focus shortcut (Alt+H); there is no file picker for it.
        case KeyEvent.VK_H:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.ALT_MASK:
              ps_priv_key_zz.grabFocus();
              ps_priv_key_zz.selectAll();
              break;
          }
          break;
        case KeyEvent.VK_I:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              bt_data_in.doClick();
              break;
            case ActionEvent.ALT_MASK:
              tf_file_in.grabFocus();
              tf_file_in.selectAll();
              break;
          }
          break;
        case KeyEvent.VK_O:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              bt_data_out.doClick();
              break;
            case ActionEvent.ALT_MASK:
              tf_file_out.grabFocus();
              tf_file_out.selectAll();
              break;
          }
          break;
        case KeyEvent.VK_R:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              // Ctrl+R goes through doClick, so it respects the enabled state that
              // set_but_start_enabled has just computed.
              bt_run.doClick();
              break;
          }
          break;
        case KeyEvent.VK_C:
          switch (((KeyEvent)e).getModifiers()) {
            case ActionEvent.CTRL_MASK:
              bt_stop.doClick();
              break;
          }
          break;
      }
    }
  }
  //Vybere parametr ze souboru
  private void load_files(ActionEvent e) {
    // All six picker buttons share this handler. Which field is meant can be told from the event
    // source, since each PikeJButton is built with its field.
    drgfunc.load_file(e);
  }
  //Ukonceni programu se provede stejne jako klavesou Ctrl+Q
  private void form_exit(Object e) {
    // A stored dialog that is no longer visible is dropped first. Without this, an exit dialog the
    // user has closed would block every later close request.
    if ((konec != null)&&(!konec.isVisible())) konec = null;
    // This builds a Ctrl+Q key event, with the modifier and key code set so the Ctrl+Q case
    // matches. If a visible dialog is already tracked, closing the window does nothing.
    if (konec == null) bt_run_enabled(new KeyEvent(this, 0, 0, KeyEvent.CTRL_MASK, KeyEvent.VK_Q));
  }
  //Ukonci proces zpracovani
  private void do_but_stop(ActionEvent e) {
    // Stopping only sets the Interupted flag on the running RunProc; the run ends, and the UI
    // unlocks, only when bt_stop is later disabled. The check that the button is enabled ignores
    // presses that doClick or events deliver while no run can be stopped.
    if ((rp != null) && ((JButton) e.getSource()).isEnabled()) rp.Interupted = true;
  }

  private void bt_stop_stateChanged(ChangeEvent e) {
    // Any model change while bt_stop is disabled counts as the end of a run. Because the steps
    // below only clear rp and enable controls, repeated events do no harm.
    if (!((JButton)e.getSource()).isEnabled()) {
      rp = null;
      // rp is cleared before this check, so the run button can become enabled again if all inputs
      // are still filled.
      set_but_start_enabled();
      bt_kc_get_key.setEnabled(true);
      bt_tc_get_key.setEnabled(true);
      bt_des_get_key.setEnabled(true);
      bt_data_in.setEnabled(true);
      bt_data_out.setEnabled(true);
      bt_get_priv_key_zz.setEnabled(true);
      ps_priv_key_zz.setEnabled(true);
    }
  }
}
