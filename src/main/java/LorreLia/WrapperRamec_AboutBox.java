/*
 * Builds the About panel as one column of labels: the product name, the GUI version constant, and
 * then one label for each line that the native library reports as its version.
 */
package LorreLia;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel "O programu" wrapperu: název programu, verze GUI a verze nativní knihovny.
 */
public class WrapperRamec_AboutBox extends JPanel {

  private JLabel lb_product;
  private JLabel lb_version;
  private String[] pike_version;

  private void initFields() {
    lb_product = new JLabel();
    lb_version = new JLabel();
    // Asked once, when the panel is built; a null result adds no library lines, because the loop
    // below tests for null first.
    pike_version = new PikeFunc().getVersion();
  }

  public WrapperRamec_AboutBox() {
    initFields();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // Zero rows with one column lets GridLayout add a row for every label, however many version
    // lines come back.
    this.setLayout(new GridLayout(0, 1));
    lb_product.setText("DRG Wrapper");
    lb_version.setText("Verze GUI: " + DrgFunc.GUI_VERSION);
    this.add(lb_product, null);
    this.add(lb_version, null);
    // Radky verze nativni knihovny
    for (int i = 0; pike_version != null && i < pike_version.length; i++) {
      this.add(new JLabel(pike_version[i]), null);
    }
  }
}
