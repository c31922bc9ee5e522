/*
 * Builds a fixed-layout Swing window that gathers the settings for a decryption run and starts and
 * stops that run. The settings are the input file, output file, private key file, its password and
 * the provider public key. A CryptoParams object obtained from DrgFunc holds these values. They
 * are copied into the fields at start-up and copied back from the fields on every mouse, key and
 * exit event, which also re-decides whether the run button is enabled. A run is a RunProc built
 * from drgfunc.getCryptoFunc(params, ...). The rp field marks a run in progress. The stop button's
 * disabled state is read as the end of the run, which clears rp and re-enables the controls.
 */
package LorreLia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * Title:        Hlavní třída okenní aplikace pro dešifrovací agendu.<p>
 */
public class DecryptoRamec extends JFrame {

  private JLabel statusBar = new JLabel();

  private JPanel panelCenter = new JPanel();

  private BorderLayout layoutMain = new BorderLayout();

  private JTextField tf_zz = new JTextField();

  private JLabel jLabel2 = new JLabel();

  private JPasswordField ps_priv_key_kc_drg = new JPasswordField();

  private JLabel jLabel4 = new JLabel();

  private JButton bt_run = new JButton();

  private JTextField tf_file_in = new JTextField();

  private JLabel jLabel5 = new JLabel();

  private JTextField tf_file_out = new JTextField();

  private JLabel jLabel6 = new JLabel();
  
  private JTextField tf_priv_key_kc_drg = new JTextField();
    
  private JLabel jLabel7 = new JLabel();
    
  private JPanel jPanel1 = new JPanel();

  private JButton bt_exit = new JButton();
  private JButton bt_stop = new JButton();
  
  private JProgressBar pb = new JProgressBar();
  
  /**
   * Each file-picker button is constructed with the text field it serves; bind_label is filled in
   * later from the matching label in jbInit.
   */
  private PikeJButton bt_zz_get_key = new PikeJButton(tf_zz);

  private PikeJButton bt_get_priv_key_kc_drg = new PikeJButton(tf_priv_key_kc_drg);
  
  private PikeJButton bt_data_in = new PikeJButton(tf_file_in);

  private PikeJButton bt_data_out = new PikeJButton(tf_file_out, true);
  
  /**
   * Field initializers run in textual order, so drgfunc must stay declared above params, whose
   * initializer calls drgfunc.opensslParams(); swapping them would dereference a null drgfunc.
   */
  private DrgFunc drgfunc = new DrgFunc(this);
    
  private CryptoParams params = drgfunc.opensslParams();

  /**
   * Non-null while a run is in progress; set_but_start_enabled keeps the run button disabled as
   * long as it is set, and bt_stop_stateChanged clears it.
   */
  private RunProc rp = null;
  
  /**
   * The exit dialog returned by drgfunc.show_konec; null or not visible means no dialog is shown,
   * which is how the Ctrl+Q branch and form_exit decide whether to show or hide it.
   */
  private Konec konec = null;
  
  private boolean exit_to_system = true;
  /**
   * Passed unchanged to drgfunc.show_konec when the exit dialog is opened.
   */
  private boolean module = false;
  
 /**
  * Konstruktor hlavního okna. Zobrazovací prvky se naplní z params
  * a podle jejich obsahu se nastaví povolení tlačítka pro spuštění zpracování.
  * @param module příznak předávaný při ukončování aplikace metodě drgfunc.show_konec
  */
  public DecryptoRamec(boolean module) {
   this.module = module;
   try {
     // Any exception from jbInit is only printed, so the window may be left partly built.
     jbInit();
   } catch (Exception e) {
     e.printStackTrace();
   }
  }

  /**
  * inicializace formuláře
  */
  private void jbInit() throws Exception {
   // The frame does not close itself; windowClosing is routed to form_exit, which opens the exit
   // dialog instead.
   this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
   this.getContentPane().setLayout(layoutMain);
   // With a null layout every component is placed only by its setBounds rectangle, which is why
   // the frame size is fixed and resizing is disabled further down.
   panelCenter.setLayout(null);
   tf_zz.setBounds(new Rectangle(25, 35, 210, 25));
   tf_zz.setToolTipText("Veřejný klíč poskytovatele dat");
   bt_zz_get_key.setBounds(new Rectangle(240, 35, 25, 25));
   bt_zz_get_key.setText("...");
   bt_zz_get_key.setToolTipText("Načte veřejný klíč poskytovatele dat ze souboru");
   bt_zz_get_key.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    load_files(e);
   }
   });
   jLabel2.setText("Veřejný klíč poskytovatele dat:");
   jLabel2.setBounds(new Rectangle(25, 15, 230, 20));
   jLabel2.setToolTipText("Veřejný klíč poskytovatele dat");
   // This placeholder text is replaced by the stored password when set_params_to_fields runs at
   // the end of jbInit.
   ps_priv_key_kc_drg.setText("jPasswordField1");
   ps_priv_key_kc_drg.setBounds(new Rectangle(25, 125, 210, 25));
   ps_priv_key_kc_drg.setToolTipText("Heslo privátního klíče KC DRG");
   jLabel4.setText("Heslo KC DRG:");
   jLabel4.setBounds(new Rectangle(25, 105, 210, 20));
   jLabel4.setToolTipText("Heslo privátního klíče KC DRG");
   bt_run.setText("Proveď zpracování souboru");
   bt_run.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    do_but_run(e);
   }
   });
   // Starts disabled; the bt_run_enabled(null) call at the end of jbInit decides its real state
   // from params.
   bt_run.setEnabled(false);
   bt_run.setBounds(new Rectangle(10, 10, 235, 25));
   bt_run.setToolTipText("Provede rozkódování a dekomprimaci souboru");
   tf_file_in.setBounds(new Rectangle(280, 175, 210, 25));
   tf_file_in.setToolTipText("Kódovaný a komprimovaný soubor");
   jLabel5.setText("Vstupní soubor:");
   jLabel5.setBounds(new Rectangle(280, 155, 210, 20));
   jLabel5.setToolTipText("Kódovaný a komprimovaný soubor");
   bt_data_in.setBounds(new Rectangle(495, 175, 25, 25));
   bt_data_in.setText("...");
   bt_data_in.setToolTipText("Načte vstupní kódovaný a komprimovaný soubor");
   bt_data_in.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    load_files(e);
   }
   });
   bt_data_out.setBounds(new Rectangle(495, 220, 25, 25));
   bt_data_out.setText("...");
   bt_data_out.setToolTipText("Načte výstupní soubor nebo adresář");
   bt_data_out.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    load_files(e);
   }
   });
   tf_file_out.setBounds(new Rectangle(280, 220, 210, 25));
   tf_file_out.setToolTipText("Jméno rozkódovaného a dekomprimovaného souboru");
   jLabel6.setText("Výstupní soubor:");
   jLabel6.setBounds(new Rectangle(280, 200, 210, 20));
   jLabel6.setToolTipText("Rozkódovaný a dekomprimovaný soubor");
   bt_get_priv_key_kc_drg.setBounds(new Rectangle(240, 80, 25, 25));
   bt_get_priv_key_kc_drg.setText("...");
   bt_get_priv_key_kc_drg.setToolTipText("Načte privátní klíč KC DRG ze souboru");
   bt_get_priv_key_kc_drg.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    load_files(e);
   }
   });

   tf_priv_key_kc_drg.setBounds(new Rectangle(25, 80, 210, 25));
   tf_priv_key_kc_drg.setToolTipText("Privátní klíč KC DRG");
   jLabel7.setText("Privátní klíč KC DRG:");
   jLabel7.setBounds(new Rectangle(25, 60, 210, 20));
   jLabel7.setToolTipText("Privátní klíč KC DRG");
   jPanel1.setBounds(new Rectangle(270, 10, 255, 135));
   jPanel1.setBorder(BorderFactory.createBevelBorder(1));
   jPanel1.setLayout(null);
   bt_exit.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    form_exit(e);
   }
   });
   bt_exit.setText("Konec");
   bt_exit.setBounds(new Rectangle(10, 100, 235, 25));
   bt_exit.setToolTipText("Ukončí program");
   bt_stop.setText("Ukonči zpracování souboru");
   bt_stop.addActionListener(new java.awt.event.ActionListener() {
   public void actionPerformed(ActionEvent e) {
    do_but_stop(e);
   }
   });
   // Starts disabled because no run exists yet; bt_stop_stateChanged treats the disabled state as
   // the end of a run.
   bt_stop.setEnabled(false);
   bt_stop.setBounds(new Rectangle(10, 45, 235, 25));
   bt_stop.setToolTipText("Přeruší prováděnou akci");
   // A ChangeListener fires on every button model change, including rollover and press, so the
   // handler checks isEnabled before doing anything.
   bt_stop.addChangeListener(new javax.swing.event.ChangeListener() {
   public void stateChanged(ChangeEvent e) {
    bt_stop_stateChanged(e);
   }
   });
   pb.setBounds(new Rectangle(0, 255, 535, 25));
   pb.setString("Průběh zpracování");
   pb.setStringPainted(true);
   pb.setForeground(new Color(43, 204, 12));
   this.setSize(new Dimension(543, 308));
   this.setTitle( "DRG DECRYPTO GUI" );
   this.setResizable(false);
   this.addWindowListener(new java.awt.event.WindowAdapter() {
   public void windowClosing(WindowEvent e) {
    form_exit(e);
   }
   });

   // The text fields have no listeners of their own, so params are resynced from the fields only
   // when these frame-level mouse and key events arrive, or when form_exit calls bt_run_enabled.
   this.addMouseListener(new java.awt.event.MouseAdapter() {
   public void mouseEntered(MouseEvent e) {
    bt_run_enabled(e);
   }
   public void mouseExited(MouseEvent e) {
    bt_run_enabled(e);
   }
   });

   this.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
    public void mouseMoved(MouseEvent e) {
     bt_run_enabled(e);
    }
   });
   this.addKeyListener(new java.awt.event.KeyAdapter() {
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
   statusBar.setText( "" );
   getContentPane().add(statusBar, BorderLayout.SOUTH);
   getContentPane().add(panelCenter, BorderLayout.CENTER);
   panelCenter.add(pb, null);
   panelCenter.add(jLabel7, null);
   panelCenter.add(tf_priv_key_kc_drg, null);
   panelCenter.add(bt_get_priv_key_kc_drg, null);
   panelCenter.add(jLabel6, null);
   panelCenter.add(tf_file_out, null);
   panelCenter.add(bt_data_out, null);
   panelCenter.add(bt_data_in, null);
   panelCenter.add(jLabel5, null);
   panelCenter.add(tf_file_in, null);
   panelCenter.add(jLabel4, null);
   panelCenter.add(ps_priv_key_kc_drg, null);
   panelCenter.add(jLabel2, null);
   panelCenter.add(bt_zz_get_key, null);
   panelCenter.add(tf_zz, null);
   panelCenter.add(jPanel1, null);
   jPanel1.add(bt_stop, null);
   jPanel1.add(bt_run, null);
   jPanel1.add(bt_exit, null);

   // These assignments must follow the setText calls on the labels above, because they copy the
   // label text as it is at this point.
   bt_data_in.bind_label = jLabel5.getText();
   bt_data_out.bind_label = jLabel6.getText();
   bt_get_priv_key_kc_drg.bind_label = jLabel7.getText();
   bt_zz_get_key.bind_label = jLabel2.getText();

   // Fields are filled before bt_run_enabled runs, because bt_run_enabled first copies the fields
   // back into params; with empty fields it would wipe the loaded values.
   set_params_to_fields();
   bt_run_enabled(null);
  }

  
 /**
  * Povolí tlačítko pro spuštění zpracování jen při vyplněných params
  * a pokud neběží žádné zpracování.
  */
   private void set_but_start_enabled() {
    // chybí-li některá položka nebo zpracování běží, disable
    if (params.file_encin.equals("") || params.file_encout.equals("") || params.priv_kc_drg.equals("") ||
    params.pub_poskyt.equals("") || params.priv_kc_drg_passwd == null || params.priv_kc_drg_passwd.equals("") ||
    rp != null) bt_run.setEnabled(false);
    // jen, když jsou vyplněné položky v params, enable
    else bt_run.setEnabled(true);
   }


  /*
   * copy params to fields
   */
   private void set_params_to_fields() {
    tf_file_in.setText(params.file_encin);
    tf_file_out.setText(params.file_encout);
    tf_priv_key_kc_drg.setText(params.priv_kc_drg);
    tf_zz.setText(params.pub_poskyt);
    // The stored password is shown as text in the password field, so the next get_fields_to_params
    // reads it back unchanged.
    ps_priv_key_kc_drg.setText(params.priv_kc_drg_passwd);
   }

  /*
   * copy fields to params
   */
   private void get_fields_to_params() {
    params.file_encin = tf_file_in.getText();
    params.file_encout = tf_file_out.getText();
    params.priv_kc_drg = tf_priv_key_kc_drg.getText();
    params.pub_poskyt = tf_zz.getText();
    // getPassword returns a char array, which is turned into a String here; an empty field yields
    // "" and keeps the run button disabled.
    params.priv_kc_drg_passwd = new String(ps_priv_key_kc_drg.getPassword());
   }

  /**
   * Volá se po stisknutí tlačítka pro spuštění zpracování souboru
   * @param e událost, jejíž zdroj je předán zpracovávajícímu procesu
   */
   private void do_but_run(ActionEvent e) {
    // Disabled before the RunProc is built, so a repeated click or Ctrl+R cannot start a second
    // run while this one is being set up.
    bt_run.setEnabled(false);

    // The event source (bt_run), the stop button and the progress bar are handed to RunProc
    // together with the crypto function built from the current params.
    rp=new RunProc(drgfunc.getCryptoFunc(params, false, false, null, false),
                   (JButton)e.getSource(), bt_stop, pb, this);
    if (rp != null) {
     // The picker buttons and the password field stay locked until bt_stop_stateChanged sees the
     // stop button disabled and re-enables them.
     bt_zz_get_key.setEnabled(false);
     bt_data_in.setEnabled(false);
     bt_data_out.setEnabled(false);
     bt_get_priv_key_kc_drg.setEnabled(false);
     ps_priv_key_kc_drg.setEnabled(false);
     rp.start();
    }
   }

  /**
   * Přenese obsah polí do params, nastaví povolení tlačítka pro spuštění zpracování
   * a obslouží klávesové zkratky (Ctrl spouští tlačítka, Alt přesouvá fokus do polí,
   * Ctrl+Q zobrazí nebo skryje dotaz na ukončení aplikace).
   * @param e obecný objekt
   */
   private void bt_run_enabled(Object e) {
    // Every call overwrites params from the fields before the run button is re-evaluated, so
    // params always reflect the fields at the last event.
    get_fields_to_params();
    set_but_start_enabled();
    if (e instanceof KeyEvent )
     switch (((KeyEvent)e).getKeyCode()) {
      case KeyEvent.VK_C:
       // Modifiers are compared for exact equality, so only Ctrl alone matches: Ctrl+C clicks
       // stop, while Ctrl+Shift+C falls to default and does nothing.
       switch (((KeyEvent)e).getModifiers()) {
        case KeyEvent.CTRL_MASK:
         bt_stop.doClick();
         break;
        default: ;
       }
       break;
      // D and K are handled the same way; both open the private key picker with Ctrl or focus its
      // text field with Alt.
      case KeyEvent.VK_D:
       switch (((KeyEvent)e).getModifiers()) {
        case KeyEvent.CTRL_MASK:
         bt_get_priv_key_kc_drg.doClick();
         break;
        case KeyEvent.ALT_MASK:
         tf_priv_key_kc_drg.grabFocus();
         tf_priv_key_kc_drg.selectAll();
         break;
        default: ;
       }
       break;
     case KeyEvent.VK_K:
      switch (((KeyEvent)e).getModifiers()) {
       case KeyEvent.CTRL_MASK:
        bt_get_priv_key_kc_drg.doClick();
        break;
       case KeyEvent.ALT_MASK:
        tf_priv_key_kc_drg.grabFocus();
        tf_priv_key_kc_drg.selectAll();
        break;
       default: ;
      }
      break;
     // H has only an Alt binding, which focuses and selects the password field.
     case KeyEvent.VK_H:
      switch (((KeyEvent)e).getModifiers()) {
       case KeyEvent.ALT_MASK:
        ps_priv_key_kc_drg.grabFocus();
        ps_priv_key_kc_drg.selectAll();
        break;
       default: ;
      }
      break;
     case KeyEvent.VK_I:
      switch (((KeyEvent)e).getModifiers()) {
       case KeyEvent.CTRL_MASK:
        bt_data_in.doClick();
        break;
       case KeyEvent.ALT_MASK:
        tf_file_in.grabFocus();
        tf_file_in.selectAll();
        break;
       default: ;
      }
      break;
     case KeyEvent.VK_O:
      switch (((KeyEvent)e).getModifiers()) {
       case KeyEvent.CTRL_MASK:
        bt_data_out.doClick();
        break;
       case KeyEvent.ALT_MASK:
        tf_file_out.grabFocus();
        tf_file_out.selectAll();
        break;
       default: ;
      }
      break;
     case KeyEvent.VK_P:
      switch (((KeyEvent)e).getModifiers()) {
       case KeyEvent.CTRL_MASK:
        bt_zz_get_key.doClick();
        break;
       case KeyEvent.ALT_MASK:
        tf_zz.grabFocus();
        tf_zz.selectAll();
        break;
       default: ;
      }
      break;
     case KeyEvent.VK_Q:
      switch (((KeyEvent)e).getModifiers()) {
       case KeyEvent.CTRL_MASK:
        // Ctrl+Q toggles the exit dialog: a visible one is hidden and forgotten, otherwise a new
        // one is requested from drgfunc with the current run rp.
        if (konec != null && konec.isVisible())	{
         konec.hide();
         konec = null;
        }
        else konec = drgfunc.show_konec(module, rp, null);
        break;
       default: ;
      }
      break;
     case KeyEvent.VK_R:
      switch (((KeyEvent)e).getModifiers()) {
       case KeyEvent.CTRL_MASK:
        bt_run.doClick();
        break;
       default: ;
      }
      break;
    }
   }

  /**
  * Volá se po stisknutí tlačítek pro výběr souborů; načtení obstará drgfunc.load_file.
  * @param e ActionEvent
  */
  private void load_files(ActionEvent e) {
   // All four picker buttons share this handler; the ActionEvent is passed on so drgfunc.load_file
   // gets the button that fired it.
   drgfunc.load_file(e);
  }

  /**
   * Volá se při zavírání okna nebo stisknutí tlačítka Konec; není-li dotaz
   * na ukončení zobrazen, zobrazí ho simulací zkratky Ctrl+Q.
   * @param e událost (nepoužitá)
   */
  private void form_exit(Object e) {
   // A dialog that was closed some other way is still referenced but no longer visible; dropping
   // it lets the next step open a fresh one.
   if (konec != null && !konec.isVisible()) konec = null;
   // A synthetic KeyEvent (id 0, time 0, CTRL_MASK, VK_Q) is routed through bt_run_enabled.
   // Because konec is null here, it takes the show_konec branch and also resyncs params first.
   if (konec == null)
    bt_run_enabled(new KeyEvent(this, 0, (long)0, KeyEvent.CTRL_MASK, KeyEvent.VK_Q));
  }


  /**
   * Nastaví proměnnou Interupted zpracovávající třídy na true
   * @param e ActionEvent
   */
   private void do_but_stop( ActionEvent e ) {
    // Only sets the Interupted flag on rp, and only when a run exists and the stop button is
    // enabled; a Ctrl+C on a disabled stop button is ignored.
    if (rp != null && ((JButton)e.getSource()).isEnabled()) rp.Interupted = true;
   }
 
 /**
  * Uvolní odkaz na zpracovávající rp proces zpracování a povolí tlačítka,
  * pokud již není zpracováván proces.
  * @param e změna stavu tlačítka pro ukončení procesu
  */
   private void bt_stop_stateChanged(ChangeEvent e) {
    // A disabled stop button is taken as the end of the run: rp is released and the run button is
    // re-evaluated, then the controls locked in do_but_run are enabled again.
    if (!((JButton)e.getSource()).isEnabled()) {
     rp = null;
     set_but_start_enabled();
     bt_zz_get_key.setEnabled(true);
     bt_data_in.setEnabled(true);
     bt_data_out.setEnabled(true);
     bt_get_priv_key_kc_drg.setEnabled(true);
     ps_priv_key_kc_drg.setEnabled(true);
    }
   }
}
