/*
 * A fixed-size main window whose menu bar opens separate module windows, with the constructor's
 * six boolean flags choosing which module items appear. The constructor creates every component in
 * initFields and then wires and lays them out in jbInit, which must run second because it uses
 * those components. Each module handler keeps one window reference: a visible window gets focus
 * again, and a hidden one is replaced by a new instance. Change events on the menu items write a
 * hint into a status label in the center panel, and the exit item ends the whole JVM.
 */
package LorreLia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WrapperRamec extends JFrame {

  
  private JLabel statusBar;
  private JMenuItem mn_control;
  private JMenu menuModul;
  private JMenuItem mn_konec;
  private JMenu menuFile;
  private JMenuBar menuBar;
  private JPanel panelCenter;
  private BorderLayout layoutMain;
  private JMenu menuSettings;
  private JMenuItem mn_settings;
  private JMenuItem mn_cardcrypto;
  private JMenuItem mn_crypto;
  private JMenuItem mn_decrypto;
  private JMenuItem mn_initcard;
  private JMenuItem mn_recovery;
  private Image image;
  DrgCryptoGui cryptoGui;
  DrgCryptoGui decryptoGui;
  DrgGui controlGui;
  DrgCardCryptoGui cardCryptoGui;
  DrgInitTokenGui initCardGui;
  DrgRecoveryIdGui recoveryGui;
  WrapperSettings settingsFrame;

  /**
   * Creates every Swing component and clears all module window references. The fields declared
   * below have no initializers that would overwrite these values, because initFields runs in the
   * constructor body after field initialization.
   */
  private void initFields() {
    statusBar = new JLabel();
    mn_control = new JMenuItem();
    menuModul = new JMenu();
    mn_konec = new JMenuItem();
    menuFile = new JMenu();
    menuBar = new JMenuBar();
    panelCenter = new JPanel();
    layoutMain = new BorderLayout();
    menuSettings = new JMenu();
    mn_settings = new JMenuItem();
    mn_cardcrypto = new JMenuItem();
    mn_crypto = new JMenuItem();
    mn_decrypto = new JMenuItem();
    mn_initcard = new JMenuItem();
    mn_recovery = new JMenuItem();
    image = null;
    cryptoGui = null;
    decryptoGui = null;
    controlGui = null;
    cardCryptoGui = null;
    initCardGui = null;
    recoveryGui = null;
    settingsFrame = null;
    bannerPanel = new JImagePanel("banner.jpg");
    statusLabel = new JLabel();
    nm_about = new JMenuItem();
  }
 private JImagePanel bannerPanel;
 private JLabel statusLabel;
 private boolean control = false;
 private boolean crypto = false;
 private boolean decrypto = false;
 private boolean cardcrypto = false;
 private boolean cardinit = false;
 private boolean recovery = false;
 private JMenuItem nm_about;
/**
 * Stores the flags before jbInit because jbInit reads them to decide which module items join the
 * Modul menu. Any exception from jbInit is printed and not rethrown, so construction still
 * returns.
 */
public WrapperRamec(boolean control, boolean crypto, boolean decrypto, boolean cardcrypto, boolean cardinit, boolean recovery) {
        initFields();
    try {
    this.control = control;
    this.crypto = crypto;
    this.decrypto = decrypto;
    this.cardcrypto = cardcrypto;
    this.cardinit = cardinit;
    this.recovery = recovery;
    jbInit();      
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  
  { 
    this.setJMenuBar(menuBar);
    getContentPane().setLayout(layoutMain);
    // A null layout means children show only with explicit bounds, which statusLabel and
    // bannerPanel get at their setBounds calls; without those they would have zero size.
    panelCenter.setLayout(null);
    menuSettings.setText("N\u00E1stroje");
    mn_settings.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, false));
    mn_settings.setText("Nastaven\u00ED");
    // stateChanged fires on every change of the item's button model, such as arming by mouse hover
    // or keyboard navigation, so the hint refreshes while the user browses the menu.
    mn_settings.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_focus_entered(e);
      }
    });
    
    mn_settings.addActionListener(new ActionListener()
    {
       public void actionPerformed(ActionEvent e)
       {
        do_mn_settings(e);
      }
    });
    mn_crypto.setText("\u0160ifrovac\u00ED modul");
    mn_crypto.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false));
    mn_crypto.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_focus_entered(e);
      }
    });
    
    mn_crypto.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_mn_crypto(e);
      }
    });
    mn_cardcrypto.setText("Šifrovací modul (čipová karta)");
    mn_cardcrypto.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK, false));
    mn_cardcrypto.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_focus_entered(e);
      }
    });
    mn_cardcrypto.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        do_mn_cardcrypto(e);
      }
    });
    mn_decrypto.setText("De\u0161ifrovac\u00ed modul");
    mn_decrypto.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK, false));
    mn_decrypto.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_focus_entered(e);
      }
    });
    mn_decrypto.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_mn_decrypto(e);
      }
    });
    mn_initcard.setText("Inicializace čipové karty");
    mn_initcard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, ActionEvent.CTRL_MASK, false));
    mn_initcard.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_focus_entered(e);
      }
    });
    mn_initcard.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_mn_initcard(e);
      }
    });
    mn_recovery.setText("Přepočet identifikátorů rodných čísel");
    mn_recovery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK, false));
    mn_recovery.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_focus_entered(e);
      }
    });
    mn_recovery.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_mn_recovery(e);
      }
    });
    bannerPanel.setLayout(null);
    statusLabel.setText("Status");
    // Placed at x 5 to 345, inside the 361 pixel wide window set further down.
    statusLabel.setBounds(new Rectangle(5, 165, 340, 20));
    nm_about.setText("O programu Wrapper ...");
    nm_about.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, ActionEvent.CTRL_MASK, false));
    nm_about.addActionListener(new ActionListener() {
      
      public void actionPerformed(ActionEvent e) {
        do_mn_about(e);
      }
    });
    // Not resizable, so the absolute bounds of the label and the banner (x 40 to 310, y 35 to 120)
    // stay aligned with the window.
    this.setSize(new Dimension(361, 245));
    this.setTitle("DRG Wrapper");
    this.setResizable(false);
    menuFile.setText("Soubor");
    mn_konec.setText("Konec");
    mn_konec.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK, false));
    // The exit item shows its own fixed hint instead of the generic "Spustí" text built from the
    // item label.
    mn_konec.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_exit_focus_entered(e);
      }
    });
    mn_konec.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_mn_konec(e);
      }
    });
    menuModul.setText("Modul");
    mn_control.setText("Kontroln\u00ED modul");
    mn_control.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.CTRL_MASK, false));
    mn_control.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        mn_focus_entered(e);
      }
    });
    mn_control.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_mn_control(e);
      }
    });
    statusBar.setText("");
    menuFile.add(mn_konec);
    menuBar.add(menuFile);
    // Items join the menu in a fixed order of control, card crypto, crypto, decrypto, card init,
    // recovery, whatever order the flags arrive in. If every flag is false, the Modul menu is
    // still added to the bar but stays empty.
    if(control) {
      menuModul.add(mn_control);
    }
    if(cardcrypto) {
      menuModul.add(mn_cardcrypto);
    }
    if(crypto) {
      menuModul.add(mn_crypto);
    }
    if(decrypto) {
      menuModul.add(mn_decrypto);
    }
    if(cardinit) {
      menuModul.add(mn_initcard);
    }
    if(recovery) {
      menuModul.add(mn_recovery);
    }
    menuBar.add(menuModul);
    menuSettings.add(mn_settings);
    menuSettings.add(nm_about);
    menuBar.add(menuSettings);
    // statusBar keeps an empty text; the menu hints go to statusLabel in the center panel instead.
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    panelCenter.add(statusLabel, null);
    panelCenter.add(bannerPanel, null);
    getContentPane().add(panelCenter, BorderLayout.CENTER);
    bannerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    bannerPanel.setBounds(new Rectangle(40, 35, 270, 85));
    // Clears the "Status" placeholder set earlier, so the label starts blank until a menu item is
    // hovered.
    statusLabel.setText("");
  }

  private void do_mn_konec(ActionEvent e) {
    // Ends the JVM, so any open module or settings windows close with it.
    System.exit(0);
  }

  /**
   * Example: the first call finds null and builds a DrgGui; a second call while that window is
   * visible only calls grabFocus and returns; once the window is hidden, isVisible is false, so
   * the reference is dropped and a new DrgGui is built.
   */
  private void do_mn_control(ActionEvent e) {
    if(controlGui!=null) {
      if(controlGui.isVisible()) {
        controlGui.grabFocus();
        return;
      }
      controlGui = null;
    }
    if(controlGui==null) {
    controlGui = new DrgGui(true);
    }
  }

  private void do_mn_crypto(ActionEvent e) {
    if(cryptoGui!=null) {
      if(cryptoGui.isVisible()) {
        cryptoGui.grabFocus();
        return;
      }
      cryptoGui = null;
    }
    if(cryptoGui==null) { 
    // The crypto and decrypto items share DrgCryptoGui; the first argument is true here and false
    // in the decrypto handler, and the second is true in both.
    cryptoGui = new DrgCryptoGui(true, true);
    }
  }
  
  private void do_mn_cardcrypto(ActionEvent e) {
    if(cardCryptoGui!=null) {
      if(cardCryptoGui.isVisible()) {
        cardCryptoGui.grabFocus();
        return;
      }
      cardCryptoGui = null;
    }
    if(cardCryptoGui==null) {
      // Same reuse-or-replace rule as the control module, applied to the card crypto window.
      cardCryptoGui = new DrgCardCryptoGui(true);
    }
  }

  private void do_mn_decrypto(ActionEvent e) {
    if(decryptoGui!=null) {
      if(decryptoGui.isVisible()) {
        decryptoGui.grabFocus();
        return;
      }
      decryptoGui = null;
    }
    if(decryptoGui==null) {
    decryptoGui = new DrgCryptoGui(false, true);
    }
  }
  
  private void do_mn_initcard(ActionEvent e) {
    if(initCardGui!=null) {
      if(initCardGui.isVisible()) {
        initCardGui.grabFocus();
        return;
      }
      initCardGui = null;
    }
    if(initCardGui==null) {
     // Same reuse-or-replace rule, for the card initialization window.
     initCardGui = new DrgInitTokenGui(true);
    }
  }
  
  private void do_mn_recovery(ActionEvent e) {
    if(recoveryGui!=null) {
      if(recoveryGui.isVisible()) {
        recoveryGui.grabFocus();
        return;
      }
      recoveryGui = null;
    }
    if(recoveryGui==null) {
     // Same reuse-or-replace rule, for the identifier recalculation window.
     recoveryGui = new DrgRecoveryIdGui(true);
    }
  }
  
  private void do_mn_about(ActionEvent e) {
    // showMessageDialog is modal and blocks until closed, showing a new WrapperRamec_AboutBox as
    // the message component over this frame.
    JOptionPane.showMessageDialog(this,new WrapperRamec_AboutBox(),"O programu",JOptionPane.PLAIN_MESSAGE);
  }
private void mn_focus_entered(ChangeEvent e) {
  // The cast holds because this listener is registered only on JMenuItem instances. For the
  // control item the hint becomes "Spustí Kontrolní modul".
  statusLabel.setText("Spustí "+((JMenuItem)e.getSource()).getText());
  }
private void mn_exit_focus_entered(ChangeEvent e) {
  statusLabel.setText("Ukončí wrapper");
  }
private void mn_pomoc_focus_entered(ChangeEvent e) {
  statusLabel.setText("Informace o wrapperu");
  }
  private void do_mn_settings(ActionEvent e) {
    // The first call builds the settings window and centers it on screen. Example: a 1920x1080
    // screen and a 400x300 frame give location (760, 390).
    if(settingsFrame==null) {
      settingsFrame = new WrapperSettings();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = settingsFrame.getSize();
      settingsFrame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

      settingsFrame.show();
    }else if(settingsFrame.isVisible()) {
      settingsFrame.setVisible(true);
    }else {
      // A hidden settings window is disposed and dropped, then the recursive call with a null
      // event takes the first branch and builds a fresh centered one. The recursion goes only one
      // level deep, because settingsFrame is null at that point.
      settingsFrame.dispose();
      settingsFrame = null;
      do_mn_settings(null);
    }
    }
}
