/*
 * Shows a modal message box with a headline label and an optional read-only list of error lines.
 * It is either a notice with one OK button or, when the cancel flag is set, a question with OK and
 * Zruš buttons. The constructor runs initFields, then jbInit to place the components by absolute
 * bounds, then setlabel to size and position the dialog for its content. The cancel flag both
 * picks the layout and records the answer. The buttons and the Escape or Q keys set it and dispose
 * the dialog, and getStatus reads it once the modal call returns.
 */
package LorreLia;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Alert extends JDialog {
  private JButton bt_ok;
  private JLabel oznameni;
  private JScrollPane ta_panel;
  private JTextArea ta;
  /**
   * Starts as the constructor argument. In question mode it stays true unless Zruš, Escape or Q
   * reset it to false, and the second OK sets it true again. In notice mode it stays false.
   */
  private boolean cancel;
  private JButton bt_ok1;
  private JButton bt_zrus;

  /**
   * The constructor overwrites cancel and standallone after this runs, so the defaults here only
   * hold until then.
   */
  private void initFields()
  {
    bt_ok = new JButton();
    oznameni = new JLabel();
    ta_panel = new JScrollPane();
    ta = new JTextArea();
    cancel = false;
    bt_ok1 = new JButton();
    bt_zrus = new JButton();
    standallone = false;
  }

  //Construct the dialog
  public Alert() {
    this(null, "", true, "",false);
  }

  //Construct the dialog
  public Alert(Frame parent, String title, boolean modal,String label, boolean cancel) {
    super(parent, title, modal);
    initFields();
    try  {
      // With no parent there is no window to centre on, so setlabel centres on the screen instead;
      // this must be set before setlabel runs.
      if(parent == null){
        standallone = true;
      }
      this.cancel = cancel;
      jbInit();
      // Passing null errors selects the compact layout without the list.
      setlabel(label,null);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception  {
    setSize(new Dimension(392, 295));
    // With a null layout each component appears only at the bounds set below or in setlabel, and
    // one never given bounds keeps a zero size.
    getContentPane().setLayout(null);
    if (cancel)
      setTitle("Dotaz");
  else
        setTitle("Upozornění");
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        onWindowOpened(e);
      }
    });
    // The keys go to the button with the focus, so the buttons listen as well as the dialog.
    KeyAdapter klavesy = new KeyAdapter() {
      public void keyPressed( KeyEvent e) {
	onKeyPressed( e);
      }
    };
    addKeyListener( klavesy);
    bt_ok.addKeyListener( klavesy);
    bt_ok1.addKeyListener( klavesy);
    bt_zrus.addKeyListener( klavesy);
    bt_ok.setText("OK");
    bt_ok1.setText("OK");
    bt_zrus.setText("Zruš");
    bt_ok1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onButOk(e);
      }
    });
    bt_zrus.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onButZrus(e);
      }
    });
    // Notice mode shows bt_ok alone. Question mode shows bt_ok1 and bt_zrus, and bt_ok is still
    // added but left unsized.
    if (!cancel)
      bt_ok.setBounds(new Rectangle(151, 225, 80, 25));
  else{
        bt_ok1.setBounds(new Rectangle(65, 220, 95, 25));
        bt_zrus.setBounds(new Rectangle(210, 220, 95, 25));
        bt_zrus.grabFocus();
    }
    bt_ok.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onOkPerformed(e);
      }
    });
    oznameni.setBounds(new Rectangle(9, 20, 365, 20));
    oznameni.setText("xxxxxxxxxxxxxxxxx");
    ta_panel.setBounds(new Rectangle(15, 45, 355, 165));
    ta.setText("jTextArea1");
    ta.setEditable(false);
    ta.setBackground(new Color(204, 204, 204));
    ta_panel.getViewport().add(ta, null);
    getContentPane().add(bt_zrus, null);
    getContentPane().add(bt_ok1, null);
    getContentPane().add(ta_panel, null);
    getContentPane().add(oznameni, null);
    getContentPane().add(bt_ok, null);
  }

  private void onKeyPressed( KeyEvent e) {
    switch( e.getKeyCode() ) {
      case KeyEvent.VK_ESCAPE:
      // Escape or Q close the dialog as a refusal, the same as pressing Zruš.
      case KeyEvent.VK_Q:
        cancel = false;
        onOkPerformed( null);
        break;
    }
  }

  /**
   * Error entries are appended with no separator, so each must end with its own line break. With
   * null errors the list is hidden and the dialog shrinks to 135 pixels high, otherwise it is 295
   * pixels high, so the location is recomputed afterwards.
   */
  public void setlabel(String label,String []errors) {
    oznameni.setText(label);
    if (errors != null){
      ta_panel.setVisible(true);
      setSize(new Dimension(392, 295));
      if (!cancel)
        bt_ok.setBounds(new Rectangle(151, 225, 80, 25));
    else{
        bt_ok1.setBounds(new Rectangle(65, 220, 95, 25));
        bt_zrus.setBounds(new Rectangle(210, 220, 95, 25));
    }
      ta.setText("");
      for (int i = 0; i < errors.length;i++)
        ta.append(errors[i]);
    }
  else{
      ta_panel.setVisible(false);
      setSize(new Dimension(392, 135));
      if (!cancel)
        bt_ok.setBounds(new Rectangle(151, 65, 80, 25));
    else{
        bt_ok1.setBounds(new Rectangle(65, 65, 95, 25));
        bt_zrus.setBounds(new Rectangle(210, 65, 95, 25));
        bt_zrus.grabFocus();
    }
    }
    // Example: a 1920 by 1080 screen and the compact 392 by 135 dialog give the location (764,
    // 472), with the odd pixel dropped by integer division.
    if (standallone){
      // Centre the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize  = this.getSize();
      this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }
  else
        this.setLocation(this.getParent().getX() + (this.getParent().getWidth() / 2 - this.getWidth() / 2), this.getParent().getY() + (this.getParent().getHeight() / 2 - this.getHeight() / 2));
  }

  private void onWindowOpened(WindowEvent e) {
    // Runs when the window is first shown. It fixes the size chosen by setlabel and moves the
    // focus to bt_ok.
    setResizable(false);
    setModal(true);
    bt_ok.grabFocus();
  }

  private void onOkPerformed(ActionEvent e) {
    // Closes without touching cancel, so the notice OK button leaves getStatus at its previous
    // value.
    dispose();
  }

  private boolean standallone;

  /**
   * Read after the modal dialog has closed; see cancel for which actions leave it true.
   */
  public boolean getStatus(){
    return cancel;
  }

  private void onButOk(ActionEvent e) {
    cancel = true;
    onOkPerformed(e);
  }

  private void onButZrus(ActionEvent e) {
    cancel = false;
    onOkPerformed(e);
  }
}
