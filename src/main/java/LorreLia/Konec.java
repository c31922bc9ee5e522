/*
 * Asks the user to confirm ending the application in a modal dialog and reports the answer through
 * isKonec once the dialog closes. The first button sets the answer to true; the second button,
 * Escape or Q sets it to false; each of these then disposes the dialog. Components sit at fixed
 * pixel positions, and focus starts on the second button each time the dialog is shown.
 */
package LorreLia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class Konec extends JDialog {

  private JButton jButton1;
  private JButton jButton2;
  private JLabel jLabel1;
  
  /**
   * Only the first button sets this to true, so closing the window any other way leaves it false.
   */
  private boolean konec;
  
  private void initFields() {
    jButton1 = new JButton();
    jButton2 = new JButton();
    jLabel1 = new JLabel();
    konec = false;
  }

  public boolean isKonec() {
    return konec;
  }
  public Konec() {
    // Modal dialog with no owner and an empty title.
    this(null, "", true);
  }
  public Konec(Frame parent, String title, boolean modal) {
    super(parent, title, modal);
    initFields();
    try { 
      jbInit();
      // Centres the dialog over the parent, or the screen without one, so it must follow jbInit,
      // which sets the size used here.
      setLocationRelativeTo(parent);
    } 
    catch (Exception e) {
      // An exception from jbInit is only printed, so the dialog still exists but may be only
      // partly built.
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setSize(new Dimension(336, 127));
    this.setResizable(false);
    this.setModal(true);
    // With a null layout, each component shows only through the setBounds call made for it below.
    this.getContentPane().setLayout(null);
    this.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        this_componentShown(e);
      }
    });
    // The keys go to the button with the focus, so the buttons listen as well as the dialog.
    KeyAdapter klavesy = new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        Konec_keyPressed(e);
      }
    };
    this.addKeyListener(klavesy);
    jButton1.addKeyListener(klavesy);
    jButton2.addKeyListener(klavesy);
    jButton1.setText("Konec");
    jButton1.setBounds(new Rectangle(55, 50, 95, 23));
    jButton1.setMinimumSize(new Dimension(67, 23));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setText("Zruš");
    jButton2.setBounds(new Rectangle(165, 50, 95, 23));
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jLabel1.setText("Opravdu chcete ukončit aplikaci ?");
    jLabel1.setBounds(new Rectangle(38, 15, 250, 15));
    jLabel1.setMinimumSize(new Dimension(67, 23));
    this.getContentPane().add(jLabel1, null);
    this.getContentPane().add(jButton2, null);
    this.getContentPane().add(jButton1, null);
  }

  private void jButton1_actionPerformed(ActionEvent e) {
    // Set before dispose so that a caller waiting on the modal dialog reads the answer once it
    // closes.
    konec = true;
    dispose();
  }

  private void jButton2_actionPerformed(ActionEvent e) {
    konec = false;
    dispose();
  }

  /**
   * Escape and Q work like the second button; other keys do nothing.
   */
  private void Konec_keyPressed(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
      case KeyEvent.VK_Q:
        jButton2_actionPerformed(null);
        break;
    }
  }

  private void this_componentShown(ComponentEvent e) {
    this.setSize(new Dimension(336, 127));
    this.setResizable(false);
    this.setModal(true);
    // Focus starts on the second button, so a key press lands on the choice that does not end the
    // application.
    jButton2.grabFocus();
  }
}
