/*
 * Main control window for the data-checking tool. The user picks a data type with a radio button
 * and chooses input files for it. They can turn on encryption and then start a run, whose output
 * goes to the log area; the log can then be saved, printed or cleared. Each type button has a
 * ControlOption entry in rb_obj holding file descriptors: parseArgs fills them with the chosen
 * files, and do_but_run reads them back to build an array of PikeFunc steps that a RunProc thread
 * executes. The kill button's enabled state acts as the busy signal: its change listener locks the
 * controls while a run is active and restores them when the button is disabled again.
 */
package LorreLia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.text.PlainDocument;

/**
 * Ramcove listeni hlavniho rozhrani
 */
public class ControlRamec extends JFrame {
  private JButton but_exit;
  private JPanel jPanel1;
  /**
   * Holds the data-type buttons in the order they are added in jbInit; the Ctrl+digit shortcuts
   * count through this order, which differs from the rb_obj index order.
   */
  ButtonGroup group;
  private JRadioButton rb_klidat;
  private JRadioButton rb_klidatZP;
  private JRadioButton rb_uctobr;
  private ActionMap actionMap1;
  private JRadioButton rb_uctosn;
  private JRadioButton rb_strsub;
  private JLabel jLabel1;
  private JPanel jPanel2;
  private JButton but_load;
  private JButton but_run;
  /**
   * Holds the two scope buttons: only the chosen files, or every matching file in the directory of
   * the first chosen file.
   */
  private ButtonGroup group1;
  private JRadioButton rb_all_files;
  private JRadioButton rb_current_file;
  private JTextArea ta_log;
  /**
   * Its bind object remembers the last save location, so the save dialog opens there next time.
   */
  private PikeJButton but_save_log;
  private JButton but_print_log;
  private JButton but_clear_log;
  private JProgressBar pb;
  private JRadioButton rb_vse;
  /**
   * One ControlOption per data-type button, indexed 0 rb_klidat, 1 rb_klidatZP, 2 rb_uctobr, 3
   * rb_uctosn, 4 rb_strsub, 5 rb_vse and, only with the moddata property, 6 rb_moddata; parseArgs
   * finds the entry by name and do_but_run by its button's selection.
   */
  private Object[] rb_obj;
  private int optind;
  private StringBuffer exec_cmd;
  private JButton but_kill;
  private JScrollPane jScrollPane1;
  /**
   * Set by the scope buttons; do_but_run decides the scope from rb_all_files.isSelected() instead
   * of this flag.
   */
  private boolean all_files;
  private File fdrg;
  private String poj;
  private GridBagLayout gridBagLayout1;
  private DrgFunc drgfunc;
  /**
   * Exit dialog returned by show_konec; form_exit checks it so a second dialog is not opened while
   * this one is visible.
   */
  private Konec konec;
  /**
   * Taken from the constructor argument and passed on to show_konec on every exit request.
   */
  private boolean module;
  /**
   * Thread of the last print command; handed to show_konec together with rp.
   */
  private RunCmd rc;
  /**
   * Processing thread of the most recent run; do_but_kill raises its interrupt flags.
   */
  private RunProc rp;
  private JCheckBox cb_crypto;
  /**
   * Starts as the defaults from drgfunc.opensslParams(), is replaced by the crypto dialog's result
   * in do_cb_crypto, and is passed to getCryptoFunc for each input file.
   */
  private CryptoParams params;
  private JPopupMenu pop_mn_log;
  private JMenuItem mn_save_log;
  private JMenuItem mn_print_log;
  private JMenuItem mn_clear_log;
  private JLabel lbl_status;
  private GridBagLayout gridBagLayout5;
  /**
   * True while the global log named by the kmodul_glog property is open; do_but_run opens it once
   * and but_kill_state_changed closes it when a run ends.
   */
  private boolean glog;
  /**
   * Placed in the panel and the button group only when the moddata property is set.
   */
  private JRadioButton rb_moddata;


  private void initFields(){
    but_exit = new JButton();
    jPanel1 = new JPanel();
    group = new ButtonGroup();
    rb_klidat = new JRadioButton();
    rb_klidatZP = new JRadioButton();
    rb_uctobr = new JRadioButton();
    actionMap1 = new ActionMap();
    rb_uctosn = new JRadioButton();
    rb_strsub = new JRadioButton();
    jLabel1 = new JLabel();
    jPanel2 = new JPanel();
    but_load = new JButton();
    but_run = new JButton();
    group1 = new ButtonGroup();
    rb_all_files = new JRadioButton();
    rb_current_file = new JRadioButton();
    ta_log = new JTextArea();
    // The save-log button starts in the directory from the log_dir property when that path exists,
    // otherwise in the JVM temp directory.
    but_save_log = new PikeJButton(new File(DrgFunc.existsFile(System.getProperty("log_dir"))?System.getProperty("log_dir"):System.getProperty("java.io.tmpdir")));
    but_print_log = new JButton();
    but_clear_log = new JButton();
    pb = new JProgressBar();
    rb_vse = new JRadioButton();
    rb_obj = null;
    optind = 0;
    exec_cmd = new StringBuffer("");
    but_kill = new JButton();
    jScrollPane1 = new JScrollPane();
    all_files = false;
    fdrg = null;
    poj = null;
    gridBagLayout1 = new GridBagLayout();
    // DrgFunc receives this frame; it must exist before params below, which are read from it.
    drgfunc = new DrgFunc(this);
    konec = null;
    module = false;
    rc = null;
    rp = null;
    cb_crypto = new JCheckBox();
    params = drgfunc.opensslParams();
    pop_mn_log = new JPopupMenu();
    mn_save_log = new JMenuItem();
    mn_print_log = new JMenuItem();
    mn_clear_log = new JMenuItem();
    lbl_status = new JLabel();
    gridBagLayout5 = new GridBagLayout();
    glog = false;
    rb_moddata = new JRadioButton();
  }
  /**
   * Constructs the frame
   */
  public ControlRamec(boolean module){
    // Fields are created before jbInit because jbInit only configures them; an exception from
    // jbInit is printed and the frame stays partly built.
    initFields();
    try {
      /**
       * nastaveni modulu
       */
      this.module = module;
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Component initialization
   */
  private void jbInit() throws Exception  {
    // The extra slot for rb_moddata exists only with the moddata property; every later moddata
    // branch tests the same property, so index 6 is never used otherwise.
    if (DrgProperties.isSetProperty("moddata")){
      rb_obj = new Object[7];
    }else{
      rb_obj = new Object[6];
    }
    // The window does not close by itself; windowClosing calls form_exit, which goes through the
    // exit dialog.
    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(gridBagLayout5);
    setSize(new Dimension(585, 461));
    setTitle("DRG Gui");
    but_exit.setText("Konec");
    jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    // Both panels use absolute positioning; the setBounds calls further down place their children.
    jPanel1.setLayout(null);
    rb_klidat.setText("Klinick\u00E1 data");
    rb_klidat.setHorizontalTextPosition(SwingConstants.RIGHT);
    rb_klidat.setActionCommand("rb_klidat");
    rb_klidatZP.setText("Klinick\u00E1 data od ZP");
    rb_klidatZP.setActionCommand("rb_klidatZP");
    rb_uctobr.setText("\u00DA\u010Detn\u00ED obrat");
    rb_uctobr.setActionCommand("rb_uctobr");
    rb_uctosn.setText("\u00DA\u010Detn\u00ED osnova");
    rb_uctosn.setActionCommand("rb_uctosn");
    rb_strsub.setText("Struktura subjektu");
    rb_strsub.setActionCommand("rb_strsub");
    jLabel1.setText("Zvolte pros\u00EDm typ p\u0159ed\u00E1van\u00FDch dat");
    jPanel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jPanel2.setLayout(null);
    but_load.setText("Na\u010Dti datov\u00FD zdroj");
    but_load.setAlignmentY( 0.0F );
    but_run.setText("Prove\u010F zpracov\u00E1n\u00ED souboru");
    rb_all_files.setText("V\u0161echny soubory");
    rb_current_file.setText("Vybran\u00E9 soubory");
    rb_current_file.setSelected(true);
    ta_log.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    but_save_log.setText("Ulo\u017E protokol");
    but_print_log.setText("Tiskni protokol");
    but_clear_log.setText("Vyma\u017E protokol");
    pb.setStringPainted(true);
    rb_vse.setText("K\u0159\u00ED\u017Eov\u00E9 kontroly");
    rb_vse.setActionCommand("rb_vse");
    if (DrgProperties.isSetProperty("moddata")){
      jPanel1.add(rb_moddata, null);
    }
    jPanel1.add(jLabel1, null);
    // Without drgdata these buttons are not shown, but they still join group below, so the
    // Ctrl+digit order and the rb_obj indices stay the same either way.
    if (DrgProperties.isSetProperty("drgdata")){
      jPanel1.add(rb_klidatZP, null);
    }
    jPanel1.add(rb_klidat, null);
    if (DrgProperties.isSetProperty("drgdata")){
      jPanel1.add(rb_uctobr, null);
      jPanel1.add(rb_uctosn, null);
      jPanel1.add(rb_strsub, null);
      jPanel1.add(rb_vse, null);
    }
    jPanel2.add(cb_crypto, null);
    jPanel2.add(but_kill, null);
    jPanel2.add(but_run, null);
    jPanel2.add(but_load, null);
    jPanel2.add(rb_current_file, null);
    jPanel2.add(rb_all_files, null);
    getContentPane().add(but_clear_log,
                         new GridBagConstraints(4, 3, 1, 1, 0.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 3, 2));
    getContentPane().add(but_print_log,
                         new GridBagConstraints(1, 3, 3, 1, 0.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 10, 0, 0), 15, 2));
    getContentPane().add(but_save_log, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 4, 2));
    getContentPane().add(but_exit, new GridBagConstraints(5, 3, 1, 1, 0.0D, 0.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    jScrollPane1.getViewport().add(ta_log, null);
    getContentPane().add(jScrollPane1, new GridBagConstraints(0, 2, 7, 1, 1.0D, 1.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, -5), 568, 90));
    getContentPane().add(pb, new GridBagConstraints(0, 4, 7, 1, 0.0D, 0.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 1, -5), 427, 4));
    getContentPane().add(lbl_status, new GridBagConstraints(0, 1, 7, 1, 0.0D, 0.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 6, 1, 0), 284, 189));
    getContentPane().add(jPanel2, new GridBagConstraints(2, 0, 5, 1, 0.0D, 0.0D
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 32, -62));
    // Order here is the shortcut order: Ctrl+1 rb_klidatZP, Ctrl+2 rb_klidat, up to Ctrl+6 rb_vse
    // and Ctrl+7 rb_moddata, matching the tooltips set later.
    group.add(rb_klidatZP);
    group.add(rb_klidat);
    group.add(rb_uctobr);
    group.add(rb_uctosn);
    group.add(rb_strsub);
    group.add(rb_vse);
    if (DrgProperties.isSetProperty("moddata")){
      group.add(rb_moddata);
    }
    group1.add(rb_all_files);
    group1.add(rb_current_file);
    pop_mn_log.add(mn_save_log);
    pop_mn_log.add(mn_print_log);
    pop_mn_log.add(mn_clear_log);
    // Each ControlFiles carries the chooser label, a start directory taken from a system property
    // and the file mask used by the chooser filter.
    ControlFiles[] p_rb_obj0 = {new ControlFiles("Soubor klinick\u00fdch dat",System.getProperty("drg_vzp_dir"),null,null,"*.<zp>")};
    ControlFiles[] p_rb_obj1 = {new ControlFiles("Soubor klinick\u00fdch dat od ZP",System.getProperty("drg_drg_dir"),null,null,"*.drg")};
    ControlFiles[] p_rb_obj2 = {new ControlFiles("Soubor \u00fa\u010Detn\u00EDch obrat\u016F",System.getProperty("drg_ucto_dir"),null,null,"*.eko")};
    ControlFiles[] p_rb_obj3 = {new ControlFiles("Soubor \u00fa\u010Detn\u00ed osnovy",System.getProperty("drg_osn_dir"),null,null,"*.osn")};
    ControlFiles[] p_rb_obj4 = {new ControlFiles("Soubor struktury subjektu",System.getProperty("drg_orgstr_dir"),null,null,"*.org")};
    // The cross-check option reuses the other descriptors in a fixed order: rb_strsub, rb_klidat,
    // rb_uctosn, rb_uctobr; do_but_run reads ArgNames[0] to ArgNames[3] in this order to fill the
    // four input positions of dkontrol.
    ControlFiles[] p_rb_obj5 = {p_rb_obj4[0],p_rb_obj0[0],p_rb_obj3[0],p_rb_obj2[0]};
    // Stays with a null element when moddata is off; no option refers to it then.
    ControlFiles[] p_rb_obj6 = new ControlFiles[1];

    if (DrgProperties.isSetProperty("moddata")) {
      p_rb_obj6[0] = new ControlFiles("Soubor modifikac\u00ed dat",
                                       System.getProperty("drg_moddata_dir"), null, null, "*.kor");
    }

    rb_moddata.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_selected(e);
      }
    });
    rb_moddata.setToolTipText("Soubor v datov\u00e9m rozhran\u00ed modifikac\u00ed dat");
    rb_moddata.setBounds(new Rectangle(20, 160, 165, 20));
    rb_moddata.setActionMap(actionMap1);
    rb_moddata.setActionCommand("rb_moddata");
    rb_moddata.setText("Modifika\u010dn\u00ed data");
    this.addFocusListener(new java.awt.event.FocusAdapter()  {
               public void focusGained(FocusEvent e) {
                     this_focusGained(e);
      }
    });
    rb_klidatZP.setActionMap(actionMap1);
    // rb_klidat starts selected with no files loaded, so but_run stays disabled until parseArgs
    // finds a selection.
    rb_klidat.setSelected(true);
    but_load.setBounds(new Rectangle(65, 20, 165, 25));
    but_run.setBounds(new Rectangle(30, 50, 230, 25));
    but_kill.setBounds(new Rectangle(30, 80, 230, 25));
    cb_crypto.setBounds(new Rectangle(70, 110, 155, 20));
    rb_all_files.setBounds(new Rectangle(35, 130, 225, 20));
    rb_current_file.setBounds(new Rectangle(35, 150, 225, 20));
    jLabel1.setBounds(new Rectangle(20, 15, 250, 15));
    rb_klidat.setBounds(new Rectangle(20, 60, 150, 20));
    rb_klidatZP.setBounds(new Rectangle(20, 40, 165, 20));
    rb_uctobr.setBounds(new Rectangle(20, 80, 150, 20));
    rb_uctosn.setBounds(new Rectangle(20, 100, 150, 20));
    rb_strsub.setBounds(new Rectangle(20, 120, 150, 20));
    rb_vse.setBounds(new Rectangle(20, 140, 150, 20));
    lbl_status.setText("Status:<nepracuji>");
    lbl_status.setToolTipText("Informace o pr\u00e1v\u011b prov\u00e1d\u011bn\u00e9m p\u0159\u00edkazu");
    but_clear_log.setEnabled(false);
    but_print_log.setEnabled(false);
    but_save_log.setEnabled(false);
    // The same Ctrl keys are also handled by form_keyPressed when the frame has focus; these
    // accelerators serve the popup menu.
    mn_clear_log.setAccelerator(KeyStroke.getKeyStroke('D', KeyEvent.CTRL_MASK, false));
    mn_print_log.setAccelerator(KeyStroke.getKeyStroke('P', KeyEvent.CTRL_MASK, false));
    mn_save_log.setAccelerator(KeyStroke.getKeyStroke('S', KeyEvent.CTRL_MASK, false));
    mn_clear_log.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_clear_log(e);
      }
    });
    mn_print_log.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_print_log(e);
      }
    });
    mn_save_log.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // Passes null because do_but_save_log does not read its event argument.
                do_but_save_log(null);
      }
    });
    mn_clear_log.setText("Vyma\u017E protokol");
    mn_print_log.setText("Tiskni protokol");
    ta_log.addMouseListener(new java.awt.event.MouseAdapter() {
              public void mouseClicked(MouseEvent e) {
                ta_log_mouseClicked(e);
      }
    });
    ta_log.setFocusAccelerator('d');
    mn_save_log.setText("Ulo\u017E protokol");
    pop_mn_log.setLabel("jPopupMenu1");
    cb_crypto.setEnabled(false);
    // The checkbox has no action of its own; its state is read when a run starts, and do_cb_crypto
    // then shows the crypto dialog.
    cb_crypto.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
      }
    });
    cb_crypto.setToolTipText("Zda se po kontrole provede (kódování rč - klinická data) a podepsání soubor[u|ů]");
    cb_crypto.setText("Šifrovat ?");
    rb_current_file.setToolTipText("Provede zpracov\u00e1n\u00ed aktu\u00e1ln\u011b zvolen\u00e9ho souboru");
    rb_all_files.setToolTipText("Provede zpracov\u00e1n\u00ed v\u0161ech soubor\u016f z adres\u00e1\u0159e, kde byl zvolen soubor");
    ta_log.setToolTipText("Textov\u00e1 plocha obsahuj\u00edc\u00ed v\u00fdpis z aktu\u00e1ln\u011b prov\u00e1d\u011bn\u00fdch p\u0159\u00edkaz\u016f");
    but_save_log.setToolTipText("Ulo\u017E\u00ed protokol");
    but_print_log.setToolTipText("Vytiskne protokol na v\u00fdchoz\u00ed tisk\u00e1rn\u011b - z\u00e1le\u017E\u00ed na typu OS");
    but_clear_log.setToolTipText("Vyma\u017Ee protokol");
    but_exit.setToolTipText("Ukon\u010D\u00ED program");
    but_load.setToolTipText("Na\u010Dte soubory odpov\u00EDdaj\u00EDc\u00ED typ\u016Fm kontrolovan\u00FDch dat");
    but_kill.setToolTipText("P\u0159eru\u0161\u00ED prov\u00E1d\u011Bnou akci");
    but_run.setToolTipText("Provede kontrolu soubor\u016F");
    rb_vse.setToolTipText("V\u0161e (Ctrl-6)");
    rb_strsub.setToolTipText("Struktura subjektu (Ctrl-5)");
    rb_uctosn.setToolTipText("\u00DA\u010Detn\u00ED osnova (Ctrl-4)");
    rb_uctobr.setToolTipText("\u00DA\u010Detn\u00ED obrat (Ctrl-3)");
    rb_klidatZP.setToolTipText("Klinick\u00e1 data od ZP (Ctrl-1)");
    rb_klidat.setToolTipText("Klinick\u00e1 data (Ctrl-2)");
    rb_strsub.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_selected(e);
      }
    });
    but_print_log.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_print_log(e);
      }
    });
    but_exit.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_exit(e);
      }
    });
    rb_current_file.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_rb_current_file(e);
      }
    });
    rb_all_files.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_rb_all_files(e);
      }
    });
    but_load.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_load(e);
      }
    });
    rb_vse.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_selected(e);
      }
    });
    rb_uctosn.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_selected(e);
      }
    });
    rb_uctobr.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_selected(e);
      }
    });
    rb_klidatZP.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_selected(e);
      }
    });
    rb_klidat.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                rb_selected(e);
      }
    });
    but_kill.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_kill(e);
      }
    });
    but_clear_log.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_clear_log(e);
      }
    });
    but_save_log.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_save_log(e);
      }
    });
    pb.setFont(new Font("Dialog", Font.BOLD, 10));
    pb.setForeground(new Color(43, 204, 12));
    // A ChangeListener fires on every model change (rollover, press, enable), so
    // but_kill_state_changed re-reads isEnabled each time instead of assuming a toggle.
    but_kill.addChangeListener(new javax.swing.event.ChangeListener()  {
              public void stateChanged(ChangeEvent e) {
                but_kill_state_changed(e);
      }
    });
    // Window activation requests focus so that the frame's key listener keeps receiving shortcuts.
    addWindowListener(new java.awt.event.WindowAdapter()  {
              public void windowClosing(WindowEvent e) {
                form_exit(e);
      }
              public void windowActivated(WindowEvent e) {
                this_windowActivated(e);
      }

    });
    pb.setString("Průběh zpracování");
    /**
     * logovaci okno
     */
    ta_log.setEditable(false);
    ta_log.setDocument(new PlainDocument());

    // Keys arrive here only while the frame itself holds focus, which this_windowActivated,
    // this_focusGained and do_but_run request.
    addKeyListener(new java.awt.event.KeyAdapter()  {
              public void keyPressed(KeyEvent e) {
                form_keyPressed(e);
      }

    });
    but_kill.setText("Ukon\u010Di zpracov\u00E1n\u00ED souboru");
    but_run.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                do_but_run(e);
      }
    });
    /**
     * nastaveni parametru pro jednotlive rb
     */
    rb_obj[0] = new ControlOption("rb_klidat",p_rb_obj0,null,0,true,rb_klidat,
                                  System.getProperty("crypto_drg_vzp_dir",System.getProperty("outfile", "")));
    // The last argument of each entry is the crypto output location: the type's crypto_* property,
    // else the outfile property, else an empty string; do_cb_crypto passes it to the crypto
    // dialog.
    rb_obj[1] = new ControlOption("rb_klidatZP",p_rb_obj1,null,-1,true,rb_klidatZP,
                                  System.getProperty("crypto_drg_drg_dir",System.getProperty("outfile", "")));
    rb_obj[2] = new ControlOption("rb_uctobr",p_rb_obj2,null,-1,true,rb_uctobr,
                                  System.getProperty("crypto_drg_ucto_dir",System.getProperty("outfile", "")));
    rb_obj[3] = new ControlOption("rb_uctosn",p_rb_obj3,null,-1,true,rb_uctosn,
                                  System.getProperty("crypto_drg_osn_dir",System.getProperty("outfile", "")));
    rb_obj[4] = new ControlOption("rb_strsub",p_rb_obj4,null,-1,true,rb_strsub,
                                  System.getProperty("crypto_drg_orgstr_dir",System.getProperty("outfile", "")));
    // rb_vse gets no crypto location; parseArgs and but_kill_state_changed keep the crypto
    // checkbox disabled while it is selected.
    rb_obj[5] = new ControlOption("rb_vse",p_rb_obj5,null,0,false,rb_vse,null );
    if (DrgProperties.isSetProperty("moddata")) {
      rb_obj[6] = new ControlOption("rb_moddata", p_rb_obj6, null, -1, true, rb_moddata,
                                    System.getProperty("crypto_drg_moddata_dir",System.getProperty("outfile", "")));
    }
    // Nothing can run or be interrupted until parseArgs enables but_run after a file selection.
    but_kill.setEnabled(false);
    but_run.setEnabled(false);
    cb_crypto.setEnabled(false);
  }
  /**
   * funkce pro zpracovani stisknuti klaves
   * @param e - KeyEvent
   */
  private void form_keyPressed(KeyEvent e) {

    // A shortcut fires only when Ctrl is the sole modifier, because getModifiers() must equal
    // CTRL_MASK exactly; Ctrl+Shift+S, for example, does nothing.
    if (e instanceof KeyEvent) {
      switch (e.getKeyCode()) {
        case KeyEvent.VK_1:
        case KeyEvent.VK_2:
        case KeyEvent.VK_3:
        case KeyEvent.VK_4:
        case KeyEvent.VK_5:
        case KeyEvent.VK_6:
        case KeyEvent.VK_7:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              Enumeration enumG = group.getElements();
              // Skips keyCode minus VK_1 buttons in group order; Ctrl+3 skips two and clicks
              // rb_uctobr. Without moddata the group has six buttons, so Ctrl+7 exhausts the
              // enumeration and nothing is clicked.
              for (int i=0; i < e.getKeyCode()-KeyEvent.VK_1 && enumG.hasMoreElements(); i++)
                enumG.nextElement();
              if (enumG.hasMoreElements())
                ((JRadioButton)enumG.nextElement()).doClick();
              break;
          }
          break;
        case KeyEvent.VK_D:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              // doClick runs the button's own listener, so each shortcut behaves exactly like a
              // mouse click, including the enabled checks in the handlers.
              but_clear_log.doClick();
            break;
          }
        break;
        case KeyEvent.VK_P:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              but_print_log.doClick();
              break;
          }
          break;
        case KeyEvent.VK_S:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              but_save_log.doClick();
              break;
          }
          break;
        case KeyEvent.VK_O:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              but_load.doClick();
              break;
          }
          break;
        case KeyEvent.VK_Q:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              // Ctrl+Q shows the exit dialog directly and keeps it in konec; form_exit synthesizes
              // this key to reuse the same path.
              konec = drgfunc.show_konec(module, rp, rc);
              break;
          }
          break;
        case KeyEvent.VK_R:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              but_run.doClick();
              break;
          }
          break;
        case KeyEvent.VK_C:
          switch (e.getModifiers()) {
            case KeyEvent.CTRL_MASK:
              but_kill.doClick();
              break;
          }
          break;
      }
    }
  }

  /**
   * funkce pro vyber souboru ke zvolenemu typu dat
   * @param arg - String
   */

  private void parseArgs(String arg) {

    // Resets encryption and scope before each selection so nothing carries over from the previous
    // type; scope returns to the chosen files.
    cb_crypto.setSelected(false);
    cb_crypto.setEnabled(false);
    rb_current_file.setSelected(true);
    rb_current_file.setEnabled(true);
    rb_all_files.setEnabled(true);
    boolean ok = false;

    // Finds the option whose name equals the action command; ok becomes true as soon as any
    // descriptor ends up with a file or file list.
    for (int i=0; i < rb_obj.length; i++) {
      if (((ControlOption)rb_obj[i]).name.equals(arg)) {
        // Cross checks always use whole directories, so scope is forced to all files and locked,
        // and encryption is not offered.
        if (arg.equals("rb_vse")) {
          cb_crypto.setEnabled(false);
          rb_all_files.setEnabled(false);
          rb_all_files.setSelected(true);
          rb_current_file.setEnabled(false);
        }
        // Each descriptor's previous choice is cleared before the chooser opens, so cancelling
        // leaves it empty rather than stale.
        for(int j=0; j < ((ControlOption)rb_obj[i]).ArgNames.length; j++) {
          ((ControlOption)rb_obj[i]).ArgNames[j].file = null;
          ((ControlOption)rb_obj[i]).ArgNames[j].files = null;
          // Normal types allow several files with the type's mask. rb_vse asks once per descriptor
          // for a single entry, and do_but_run later accepts either a file or a directory. For the
          // clinical descriptor, rb_obj[1]'s filter is offered too, so both clinical file kinds
          // can be picked.
          if (!((ControlOption)rb_obj[i]).name.equals("rb_vse"))
            ((ControlOption)rb_obj[i]).ArgNames[j].files = drgfunc.SelectFiles(((ControlOption)rb_obj[i]).ArgNames[j].label,
                                                     ((ControlOption)rb_obj[i]).ArgNames[j].dirname,false,
                                                     new PikeDRGFileChooserFilter[] {
                                                     new PikeDRGFileChooserFilter(((ControlOption)rb_obj[i]).ArgNames[j].fmask,
                                                     ((ControlOption)rb_obj[i]).ArgNames[j].label)});
          else{
            ((ControlOption)rb_obj[i]).ArgNames[j].file = drgfunc.SelectFile(((ControlOption)rb_obj[i]).ArgNames[j].label,
                                                     ((ControlOption)rb_obj[i]).ArgNames[j].dirname, true,
                                                     "*.<zp>".equals(((ControlOption)rb_obj[i]).ArgNames[j].fmask)?
                                                     new PikeDRGFileChooserFilter[] {
                                                     new PikeDRGFileChooserFilter(((ControlOption)rb_obj[1]).ArgNames[0].fmask,
                                                     ((ControlOption)rb_obj[1]).ArgNames[0].label),
                                                     new PikeDRGFileChooserFilter(((ControlOption)rb_obj[i]).ArgNames[j].fmask,
                                                     ((ControlOption)rb_obj[i]).ArgNames[j].label)
                                                     }:
                                                     new PikeDRGFileChooserFilter[] {
                                                     new PikeDRGFileChooserFilter(((ControlOption)rb_obj[i]).ArgNames[j].fmask,
                                                     ((ControlOption)rb_obj[i]).ArgNames[j].label)
                                                     });
            ((ControlOption)rb_obj[i]).ArgNames[j].files = (((ControlOption)rb_obj[i]).ArgNames[j].file!=null?new File[] {((ControlOption)rb_obj[i]).ArgNames[j].file}:null);

          }

          // The first chosen file becomes the descriptor's start location, so the next chooser for
          // this type opens where the last choice was made.
          if (((ControlOption)rb_obj[i]).ArgNames[j].file != null ||
              ((ControlOption)rb_obj[i]).ArgNames[j].files != null) {
            ok = true;
            if (((ControlOption)rb_obj[i]).ArgNames[j].files != null)
              ((ControlOption)rb_obj[i]).ArgNames[j].dirname = ((ControlOption)rb_obj[i]).ArgNames[j].files[0];
          }
        }
       // Option names are distinct, so the search stops at the match.
       break;
      }
    }
    // One selection is enough to run; for rb_vse one chosen descriptor out of four suffices.
    // Encryption can be ticked for every type except rb_vse.
    if (ok) {
      but_run.setEnabled(true);
      if (!arg.equals("rb_vse"))
        cb_crypto.setEnabled(true);
    }
    else
      but_run.setEnabled(false);


  }
  /**
   * funkce pro ukonceni programu
   * @param e Object
   */
  private void form_exit(Object e) {
    // A dialog that was hidden again is dropped so a new one can be shown; while it is still
    // visible, a further window close does nothing.
    if (konec != null) {
      if (!konec.isVisible()) {
        konec = null;
      }
    }
      if (konec == null) {
        // A synthetic Ctrl+Q event routes the close through form_keyPressed, which calls
        // show_konec.
        form_keyPressed(new KeyEvent(this, 0, 0, KeyEvent.CTRL_MASK, KeyEvent.VK_Q));
      }
  }

  /**
   * obsluha RadioButtonu
   * @param e ActionEvent
   */
  private void rb_selected(ActionEvent e) {
        // Clicking an enabled type button immediately opens its file chooser through parseArgs,
        // with the action command naming the rb_obj entry.
        if (((JRadioButton)e.getSource()).isEnabled())
          parseArgs(((JRadioButton)e.getSource()).getActionCommand());
  }

  /**
   * funkce zpracovani tlacitka - aktualni soubor
   * @param e ActionEvent
   */
  private void do_rb_current_file(ActionEvent e) {
    all_files = false;
  }
  /**
   * funkce zpracovani tlacitka - vsechny soubory
   * @param e ActionEvent
   */
  private void do_rb_all_files(ActionEvent e) {
    all_files = true;
  }
  /**
   * funkce zpracovani tlacitka - spust
   * @param e ActionEvent
   */
  private void do_but_run(ActionEvent e) {
    // Disabled at once so a second click cannot start another run; but_kill_state_changed enables
    // it again when the kill button is disabled.
    but_run.setEnabled(false);
    File ftmp = null;
    PikeFunc[] rpcf_arr = null;
    PikeFunc[] cryptofunc = null;
    File[] listfiles = null;
    String batch_id = "kmodul";

    // The global log is opened once; glog keeps later runs from reopening it until
    // but_kill_state_changed closes it. Failing to open only prints a message and the run goes on.
    if (System.getProperty("kmodul_glog") != null && glog == false) {
      if ((new PikeFunc()).openGlobalLog(System.getProperty("kmodul_glog")) != 0) {
        System.out.println("Nelze otevřít globální logovací soubor " + System.getProperty("kmodul_glog"));
      } else  {
        glog = true;
      }
    }

    // The crypto dialog runs before the steps are built, because getCryptoFunc below uses the
    // params it sets, and it may untick the checkbox.
    do_cb_crypto(e);


    // Only the first selected option is processed; the break at the end of the loop body leaves
    // after it.
    for(int i=0; i < rb_obj.length; i++) {
      if (!((ControlOption)rb_obj[i]).rb.isSelected()) continue;
      // File-based types, each processed file by file; rb_vse is handled separately below.
      if (((ControlOption)rb_obj[i]).name.startsWith("rb_klidat") ||
          ((ControlOption)rb_obj[i]).name.equals("rb_uctobr") ||
          ((ControlOption)rb_obj[i]).name.equals("rb_strsub") ||
          ((ControlOption)rb_obj[i]).name.equals("rb_uctosn") ||
          (DrgProperties.isSetProperty("moddata")&&((ControlOption)rb_obj[i]).name.equals("rb_moddata"))) {

        // With all files, the parent directory of the first chosen file is listed with the type's
        // mask; choosing dir/a.eko for rb_uctobr queues every matching file in dir.
        if (rb_all_files.isSelected()) {
          listfiles =  ((ControlOption)rb_obj[i]).ArgNames[0].files[0].getParentFile().listFiles(new PikeDRGFileChooserFilter(((ControlOption)rb_obj[i]).ArgNames[0].fmask, PikeDRGFileChooserFilter.FILE));
        }else{
          listfiles = ((ControlOption)rb_obj[i]).ArgNames[0].files;
        }
        // An empty list or missing inputs stop the run with an alert before any thread is created.
        if (listfiles.length == 0 || !PikeDRGFileChooserFilter.ExistsFile(listfiles)){
          DrgFunc.show_alert(this, "Neexistují vstupní soubory", null, false);
          return;
        }

        // k walks the input files while ind walks rpcf_arr. Each file writes its header, its
        // checks and any crypto steps, then the footer at ind without advancing; the loop's ind++
        // then steps past the footer.
        for (int k=0,ind=0; k < listfiles.length; k++,ind++) {
          // For rb_klidat the later steps use the file returned by getDRGsuffix with suffix drg,
          // whose parent is also the drg step's output location; every other type checks the
          // chosen file itself.
          File fdrg = (!((ControlOption)rb_obj[i]).name.equals("rb_klidat")?
                       listfiles[k]: DrgFunc.getDRGsuffix(listfiles[k], "drg"));
          // A file gets steps when encryption is not ticked or not enabled, or when getCryptoFunc
          // returns functions for it; the boolean argument is true for both clinical types.
          if (!cb_crypto.isEnabled() || !cb_crypto.isSelected() || (cryptofunc =
              drgfunc.getCryptoFunc(params,true,false,fdrg,((ControlOption)rb_obj[i]).name.startsWith("rb_klidat")?true:false,batch_id)) != null) {

            if (rpcf_arr == null){
              // Sized once, from the first file: 5 slots per file for rb_klidat (header, kkontrol,
              // drg, dkontrol, footer), 3 for other types, plus the crypto functions for each
              // file. For example, 4 rb_uctobr files with 2 crypto functions need 3*4 + 4*2 = 20
              // slots.
              rpcf_arr = new PikeFunc[((!((ControlOption)rb_obj[i]).name.equals("rb_klidat")?3:5) * listfiles.length) + (cryptofunc!=null?listfiles.length*cryptofunc.length:0)];
            }

            //batch_header
            rpcf_arr[ind++] = new PikeFunc("batch_header", new String[] {((ControlOption)rb_obj[i]).ArgNames[0].label, listfiles[k].getAbsolutePath()}, null, batch_id);

            // Only rb_klidat runs the conversion chain before the check. Each move argument is
            // null when encryption is on; otherwise it is "true" only if the matching move_*
            // property is set.
            if (((ControlOption)rb_obj[i]).name.equals("rb_klidat")) {
            //kkontrol
              rpcf_arr[ind++] = new PikeFunc("kkontrol", new String[] {listfiles[k].getAbsolutePath(), null,
                                             System.getProperty("output_kkontrol_log_dir"),
                                             System.getProperty("output_kkontrol_data_dir"),
                                             (cb_crypto.isEnabled()&&cb_crypto.isSelected()?null:(DrgProperties.isSetProperty("move_kkontrol_data")?"true":null))},
                                             "Kontrola datového rozhraní VZP", true, batch_id
                                             );
          //drg
              rpcf_arr[ind++] = new PikeFunc("drg", new String[] {null, listfiles[k].getAbsolutePath(),
                                             fdrg.getParent(),
                                             System.getProperty("ignorovat_davky"),
                                             System.getProperty("output_drg_log_dir"),
                                             System.getProperty("output_drg_data_dir"),
                                             (cb_crypto.isEnabled()&&cb_crypto.isSelected()?null:(DrgProperties.isSetProperty("move_drg_data")?"true":null))},
                                             "Převod z datového rozhraní VZP do DRG rozhraní", true, batch_id
                                             );
            }
          // dkontrol
            if (DrgProperties.isSetProperty("moddata") && ((ControlOption)rb_obj[i]).name.equals("rb_moddata")) {
                // The moddata check leaves the four type positions null and passes the file in the
                // last position.
                rpcf_arr[ind++] = new PikeFunc("dkontrol", new String[] {null,null,null,null,null,
                                               System.getProperty("output_dkontrol_log_dir"),
                                               System.getProperty("output_dkontrol_data_dir"),
                                               (cb_crypto.isEnabled()&&cb_crypto.isSelected()?null:(DrgProperties.isSetProperty("move_dkontrol_data")?"true":null)),
                                               fdrg.getAbsolutePath()
                                               },
                                               "Kontrola datového rozhraní modifikace dat: "+
                                               ((ControlOption)rb_obj[i]).rb.getText()+
                                               ": "+fdrg.getName(), true, batch_id
                                               );
            }else{
              // The four leading positions belong to rb_strsub, the clinical types, rb_uctosn and
              // rb_uctobr in that order; only this type's position receives the file, and both
              // rb_klidat and rb_klidatZP use the clinical one.
              rpcf_arr[ind++] = new PikeFunc("dkontrol", new String[] {((ControlOption)rb_obj[i]).name.equals("rb_strsub")?fdrg.getAbsolutePath():null,
                                               ((ControlOption)rb_obj[i]).name.startsWith("rb_klidat")?fdrg.getAbsolutePath():null,
                                               ((ControlOption)rb_obj[i]).name.equals("rb_uctosn")?fdrg.getAbsolutePath():null,
                                               ((ControlOption)rb_obj[i]).name.equals("rb_uctobr")?fdrg.getAbsolutePath():null,
                                               null,
                                               System.getProperty("output_dkontrol_log_dir"),
                                               System.getProperty("output_dkontrol_data_dir"),
                                               (cb_crypto.isEnabled()&&cb_crypto.isSelected()?null:(DrgProperties.isSetProperty("move_dkontrol_data")?"true":null)),
                                               null
                                               },
                                               "Kontrola DRG datového rozhraní: "+
                                               ((ControlOption)rb_obj[i]).rb.getText()+
                                               ": "+fdrg.getName(), true, batch_id
                                               );
            }
            // ind-1 is the dkontrol step just written; with the no_dkontrol property it stays in
            // the array but is marked invalid.
            rpcf_arr[ind-1].setValid(!DrgProperties.isSetProperty("no_dkontrol"));
          //vlozeni funkci sifrovani
            if (cryptofunc != null){
              // Crypto steps go between the check and the footer, so they operate after the
              // checked data is produced.
              System.arraycopy(cryptofunc,0,rpcf_arr,ind,cryptofunc.length);
              ind+= cryptofunc.length;
            }
          //batch_footer
              rpcf_arr[ind] = new PikeFunc("batch_foot", new String[] {(cryptofunc!=null&&drgfunc.getSGNFile()!=null?drgfunc.getSGNFile().getAbsolutePath():"")},null,batch_id);


          }

        }
      }

      // Cross checks build one fixed batch over the chosen directories instead of per-file steps.
      if (((ControlOption)rb_obj[i]).name.equals("rb_vse")) {
        // A clinical selection decides whether the kkontrol and drg steps run before the cross
        // check.
        boolean isVZPdavka = (((ControlOption)rb_obj[i]).ArgNames[1].file != null);

        // Five steps with clinical input (header, kkontrol, drg, dkontrol, footer), otherwise
        // three (header, dkontrol, footer).
        if (rpcf_arr == null){
          rpcf_arr = new PikeFunc[isVZPdavka?5:3];
        }
        /*
           header

           vybrany soubor VZP
           kkontrol
           drg

           dkontrol

           foot
        */
        rpcf_arr[0] = new PikeFunc("batch_header", new String[] {"Křížové kontroly DRG souborů"},null);
        // kkontrol and drg receive the chosen directory, or the parent of a chosen file, so the
        // whole directory is processed.
        if (isVZPdavka){
          rpcf_arr[1] = new PikeFunc("kkontrol", new String[] {(((ControlOption)rb_obj[i]).ArgNames[1].file != null?
                         (((ControlOption)rb_obj[i]).ArgNames[1].file.isDirectory()?
                           ((ControlOption)rb_obj[i]).ArgNames[1].file.getAbsolutePath():
                           ((ControlOption)rb_obj[i]).ArgNames[1].file.getParent()):null),null,
                         System.getProperty("output_kkontrol_log_dir"),
                         System.getProperty("output_kkontrol_data_dir"),
                         (DrgProperties.isSetProperty("move_kkontrol_data")?"true":null)},
                         "Kontrola datového rozhraní VZP", true
                         );
          rpcf_arr[2] = new PikeFunc("drg", new String[] {null,
                         (((ControlOption)rb_obj[i]).ArgNames[1].file != null?
                         (((ControlOption)rb_obj[i]).ArgNames[1].file.isDirectory()?
                           ((ControlOption)rb_obj[i]).ArgNames[1].file.getAbsolutePath():
                           ((ControlOption)rb_obj[i]).ArgNames[1].file.getParent()):null),null,
                         System.getProperty("ignorovat_davky"),
                         System.getProperty("output_drg_log_dir"),
                         System.getProperty("output_drg_data_dir"),
                         (DrgProperties.isSetProperty("move_drg_data")?"true":null)},
                         "Převod z datového rozhraní VZP do DRG rozhraní", true
                         );
          // A chosen clinical file is replaced in the descriptor by the result of getDRGsuffix
          // before the cross check reads it; a chosen directory is kept as is.
          if (((ControlOption)rb_obj[i]).ArgNames[1].file != null &&
              ((ControlOption)rb_obj[i]).ArgNames[1].file.isFile()) {
            ((ControlOption)rb_obj[i]).ArgNames[1].file = DrgFunc.getDRGsuffix(((ControlOption)rb_obj[i]).ArgNames[1].file,
                                                                               "drg");
          }
        }
        // Each of the four inputs becomes a directory: the chosen directory itself, the parent of
        // a chosen file, or null when that descriptor was left empty.
        rpcf_arr[(isVZPdavka?3:1)] = new PikeFunc("dkontrol", new String[] {(((ControlOption)rb_obj[i]).ArgNames[0].file != null?
                        (((ControlOption)rb_obj[i]).ArgNames[0].file.isDirectory()?
                          ((ControlOption)rb_obj[i]).ArgNames[0].file.getAbsolutePath():
                          ((ControlOption)rb_obj[i]).ArgNames[0].file.getParent()):null),
                        (((ControlOption)rb_obj[i]).ArgNames[1].file != null?
                        (((ControlOption)rb_obj[i]).ArgNames[1].file.isDirectory()?
                          ((ControlOption)rb_obj[i]).ArgNames[1].file.getAbsolutePath():
                          ((ControlOption)rb_obj[i]).ArgNames[1].file.getParent()):null),
                        (((ControlOption)rb_obj[i]).ArgNames[2].file != null?
                        (((ControlOption)rb_obj[i]).ArgNames[2].file.isDirectory()?
                          ((ControlOption)rb_obj[i]).ArgNames[2].file.getAbsolutePath():
                          ((ControlOption)rb_obj[i]).ArgNames[2].file.getParent()):null),
                        (((ControlOption)rb_obj[i]).ArgNames[3].file != null?
                        (((ControlOption)rb_obj[i]).ArgNames[3].file.isDirectory()?
                          ((ControlOption)rb_obj[i]).ArgNames[3].file.getAbsolutePath():
                          ((ControlOption)rb_obj[i]).ArgNames[3].file.getParent()):null),
                        null,
                        System.getProperty("output_dkontrol_log_dir"),
                        System.getProperty("output_dkontrol_data_dir"),
                        (DrgProperties.isSetProperty("move_dkontrol_data")?"true":null),
                        null
                        },
                        "Křížové kontroly DRG souborů", true
                        );
        rpcf_arr[(isVZPdavka?4:2)] = new PikeFunc("batch_foot", new String[] {"Konec kžížových kontrol DRG souborů"},null);
      }
      // Leaves after the first selected option, whichever branch built the steps.
      break;
    }
// vytvoreni threadu
  rp = new RunProc(rpcf_arr, but_run, but_kill, lbl_status, ta_log, pb, this);

// nastaveni pro zobrazeni v ramci
    ta_log.setText("");
    // Enabling the kill button fires but_kill_state_changed, which locks the type, scope, load and
    // crypto controls for the duration of the run.
    but_kill.setEnabled(true);
    but_clear_log.setEnabled(false);
    but_save_log.setEnabled(false);
    but_print_log.setEnabled(false);
    // Focus returns to the frame so Ctrl+C and the other shortcuts work during the run.
    requestFocus();
// spusteni procesu
    if (rp != null)
      rp.start();
  }
/**
 * funkce zpracovani tlacitka - kill spusteneho procesu
 * @param e ActionEvent
 */
  private void do_but_kill(ActionEvent e) {

    // Stopping works only through these flags on the thread and its log reader; nothing here waits
    // for or ends the thread, and a click on a disabled button is ignored.
    if (rp!=null && ((JButton)e.getSource()).isEnabled()) {
      rp.Interupted = true;
      if (rp.rwlog != null)
        rp.rwlog.Interupted = true;
      lbl_status.setText("Status: Uživatel přerušil zpracování");
    }
  }

/**
 * funkce zpracovani zmeny stavu tlacitka kill - zamknuti a odemknuti ovladacich prvku
 * @param e ChangeEvent
 */
  private void but_kill_state_changed(ChangeEvent e) {

    // An enabled kill button means a run is active, so input controls are locked; a disabled one
    // means it ended, so they are restored, progress and the crypto tick are reset and the global
    // log is closed.
    Enumeration enumG;
    if (((JButton)e.getSource()).isEnabled()) {
        but_load.setEnabled(false);
        enumG = group.getElements();
        while (enumG.hasMoreElements())
          ((JRadioButton)enumG.nextElement()).setEnabled(false);
        enumG = group1.getElements();
        while (enumG.hasMoreElements())
          ((JRadioButton)enumG.nextElement()).setEnabled(false);
        cb_crypto.setEnabled(false);
    } else {
        // With rb_vse selected, encryption and the scope buttons stay disabled, matching what
        // parseArgs set.
        if (!rb_vse.isSelected())
          cb_crypto.setEnabled(true);
        but_load.setEnabled(true);
        but_run.setEnabled(true);
        cb_crypto.setSelected(false);
        pb.setValue(0);
        enumG = group.getElements();
        while (enumG.hasMoreElements())
          ((JRadioButton)enumG.nextElement()).setEnabled(true);
        enumG = group1.getElements();
        if (!rb_vse.isSelected())
          while (enumG.hasMoreElements())
            ((JRadioButton)enumG.nextElement()).setEnabled(true);
        // The log buttons are enabled only when the run left text in the log area.
        if (ta_log.getText().length() > 0) {
          but_save_log.setEnabled(true);
          but_print_log.setEnabled(true);
          but_clear_log.setEnabled(true);
        } else {
          but_save_log.setEnabled(false);
          but_print_log.setEnabled(false);
          but_clear_log.setEnabled(false);
        }
        /* uzavreni globalniho logovaciho souboru*/
        if (glog) {
          (new PikeFunc()).closeGlobalLog();
          glog = false;
        }
    }
  }
/**
 * funkce zpracovani tlacitka - nacti zdrojovy soubor
 * @param e ActionEvent
 */
  private void do_but_load(ActionEvent e) {
    // Reopens the chooser for the currently selected type, the same path as clicking the type
    // button.
    if (((JButton)e.getSource()).isEnabled())
        parseArgs(group.getSelection().getActionCommand());
  }
/**
 * funkce zpracovani tlacitka - konec-volani klasu Konec
 * @param e ActionEvent
 */
    private void do_but_exit(ActionEvent e) {
        // konec is stored so form_exit can tell whether an exit dialog is already open.
        konec = drgfunc.show_konec(module, rp, rc);

    }
/**
 * funkce zpracovani tlacitka - vyprazdni obsah log_area
 * @param e ActionEvent
 */
  private void do_but_clear_log(ActionEvent e) {
    // With the log empty there is nothing to save, print or clear, so all three buttons are
    // disabled.
    ta_log.setText("");
    lbl_status.setText("Status: Protokol vymazán");
    but_save_log.setEnabled(false);
    but_print_log.setEnabled(false);
    but_clear_log.setEnabled(false);
  }
/**
 * funkce zpracovani tlacitka  - vytiskne obsah log_area
 * @param e ActionEvent
 */
  private void do_but_print_log(ActionEvent e) {
    // Printing goes through an external command run by RunCmd, so the log text is first written to
    // a file.
    File fprn;
    FileOutputStream fo;
    PikeFunc[] cmd = new PikeFunc[1];

    try {
      // The temp file is removed when the JVM exits, not after printing.
      fprn = File.createTempFile("PrintDrg", ".prn");
      fprn.deleteOnExit();
      try {
        fo = new FileOutputStream(fprn);
        try {
          // getBytes uses the platform default charset; a write error is ignored and the printed
          // file may be partial.
          fo.write(ta_log.getText().getBytes());
        } catch (IOException ioe) {
            ;
        }
        fo.close();
      } catch (FileNotFoundException fnfe) {
      }
      // The command depends on the OS name: Windows opens the file in notepad, Linux passes it to
      // lpr, and any other system to lp.
      if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS"))
        cmd[0] = new PikeFunc("notepad "+fprn.getAbsolutePath());
      else if (System.getProperty("os.name").equalsIgnoreCase("Linux"))
        cmd[0] = new PikeFunc("lpr "+fprn.getAbsolutePath());
      else
        cmd[0] = new PikeFunc("lp "+fprn.getAbsolutePath());

      lbl_status.setText("Status: Log předán tisku");
      // RunCmd gets no log area, so the print command's output is not shown in the log.
      rc = new RunCmd(cmd, but_run, but_kill, lbl_status, null, pb, this);
      if (rc != null)
        rc.start();
    } catch (IOException ioef) {
    }
  }
/**
 * funkce zpracovani tlacitka  - ulozi obsah log_area
 * @param e ActionEvent
 */
  private void do_but_save_log(ActionEvent e) {
    // The proposed name and directory come from the save button's bind object; the chosen file is
    // stored back there for the next save.
    JFileChooser fc = new JFileChooser();
    FileOutputStream fo;
    File ftmp = null;


    fc.setDialogTitle("Uložení protokolu");
    try {
      /* nastaveni aktualniho adresare */
      if (but_save_log.get_bind_object() != null && but_save_log.get_bind_object() instanceof File)
        ftmp = (File)but_save_log.get_bind_object();
      else
        ftmp = fc.getCurrentDirectory();
      // createTempFile yields an unused name such as DrgLog123.txt in the remembered directory, or
      // in its parent when a file was remembered; the file is deleted right away so only its name
      // is proposed.
      ftmp = File.createTempFile("DrgLog", ".txt",ftmp.isFile()?ftmp.getParentFile():ftmp);

      fc.setSelectedFile(ftmp);
      ftmp.delete();
    } catch (IOException ioe) {
    }

   // getComponent(0) of a JFrame is its root pane, used here as the dialog's parent.
   int returnVal = fc.showSaveDialog(this.getComponent(0));
   if (returnVal == JFileChooser.APPROVE_OPTION) {
     // The choice is remembered before writing, so it is kept even when the write fails.
     but_save_log.set_bind_object(fc.getSelectedFile());
     try {
       fo = new FileOutputStream((File)but_save_log.get_bind_object());
       try {
         fo.write(ta_log.getText().getBytes());
         lbl_status.setText("Status: Protokol "+((File)but_save_log.get_bind_object()).getAbsolutePath()+" uložen");
       } finally {
         // The stream is closed even when writing fails; the failure then reaches the IOException
         // handler.
         fo.close();
       }
     } catch (IOException fnfe) {
       // Covers both a file that cannot be opened and a failed write.
       lbl_status.setText("Status: Chyba při ukládání log souboru");
       DrgFunc.show_alert(this,"Chyba při ukládání logového souboru",null,false);
     }
   } else {
     lbl_status.setText("Status: Uložení protokolu zrušeno");
   }
  }

  /**
   * Called by do_but_run before the steps are built. When encryption is ticked, it shows the
   * card-based crypto dialog if the cardslotid property is set, otherwise the key-file dialog,
   * each with the crypto location of the selected type, and stores the dialog's parameters in
   * params.
   */
  private void do_cb_crypto(ActionEvent e) {
    CryptoInterface cp = null;
    if (cb_crypto.isSelected()){
      // The rb_obj entry of the selected button gives the crypto output directory passed to the
      // dialog.
      int sel = 0;
      while (!((ControlOption)rb_obj[sel]).rb.isSelected()) sel++;
      //overeni schopnosti zarizeni pro praci s kartou
      if (DrgProperties.isSetProperty("cardslotid")) {
        try {
          // A negative slot id, a non-numeric value (NumberFormatException) or no slot from
          // getSlotId all lead to the error alert, and cp stays null.
          if (Integer.parseInt(System.getProperty("cardslotid")) < 0) {
            throw new Exception();
          }
          else if ((new PikeFunc().getSlotId()) == null) {
            throw new Exception();
          }
          // The card dialog is created only after both checks pass, so cp is non-null here only
          // for a usable slot.
          cp = new ControlCryptoCardRamec(this, null, true, ((ControlOption)rb_obj[sel]).crypto_fileout);
        } catch (Exception exe) {
            Alert alert = new Alert(this, null, true, null, false);
            alert.setlabel("Chyba:", new String[] {
            "Nelze spustit požadovaný způsob šifrování (možné příčiny):\n",
            " - nelze najít sloty pro čtečku čipových karet\n",
            " - OS nepodporuje práci s čipovou kartou\n",
            "\n"
            }
            );
            alert.setVisible(true);

        }
      } else {
        // bez karty se šifruje klíči ze souborů
        cp = new ControlCryptoOpensslRamec(this, null, true, ((ControlOption)rb_obj[sel]).crypto_fileout);
      }
      // params is read from the dialog right after show returns and replaces the previous
      // settings.
      if (cp != null) {
        cp.show();
        params = cp.crypto_params();
      }
      // Without a dialog result the checkbox is cleared, so the run then goes ahead unencrypted.
      if (params == null || cp == null)
        cb_crypto.setSelected(false);
    }
  }

  private void ta_log_mouseClicked(MouseEvent e) {
    // Equality with BUTTON3_MASK means a right click without modifier keys; only then is the popup
    // shown.
    if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
      // Each menu item copies its button's enabled state, so the popup offers exactly what the
      // buttons allow.
      mn_save_log.setEnabled(but_save_log.isEnabled());
      mn_print_log.setEnabled(but_print_log.isEnabled());
      mn_clear_log.setEnabled(but_clear_log.isEnabled());
      pop_mn_log.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * pri aktivaci okna si okno vyzada fokus
   * @param e WindowEvent
   */
  private void this_windowActivated(WindowEvent e) {
    // Keeps keyboard focus on the frame itself so form_keyPressed receives the shortcuts.
    requestFocus();
  }

  private void this_focusGained(FocusEvent e) {
    // Focus requested for the frame itself so its key listener receives shortcuts.
    requestFocus();
  }
}
