package LorreLia;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * Tato renderovaci trida reprezentuje bunku numerickeho popisku v tabulce.
 * Tato trida je JTextFieldem
 */

public class NumberCellRenderer
     extends JTextField
     implements TableCellRenderer {

  // Formatovaci objekt
  protected DecimalFormat formatter;

  private void initFields() {
    formatter = new DecimalFormat();
  }

  /**
   * Konstruktor renderovaci tridy vytvari needitovatelne textove pole zarovnane vpravo.
   */
  public NumberCellRenderer() {
    super();
    initFields();
    setEditable(false);
    // Zarovnani je vpravo
    setHorizontalAlignment(RIGHT);
    // Allows up to 10 fraction digits in values the formatter formats.
    formatter.setMaximumFractionDigits(10);
  }

  /**
   * Metoda nastavuje text bunky tabulky a jeho barvu podle editovatelnosti bunky.
   * @param table JTable
   * @param value Object
   * @param isSelected boolean
   * @param hasFocus boolean
   * @param row int
   * @param column int
   * @return Component
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    // Nastaveni textu z bunky v tabulce
    setText(value.toString());
    // With a null table only the text is set, and the colours stay as the previous cell left them.
    if (table != null) {
      // The colour is recomputed for every cell because this one instance paints all cells that
      // use the renderer.
      if (table.isCellEditable(row, column)) {
        setForeground(ReadOnlyTableModel.EDITABLE_COLOR);
      }
      else {
        setForeground(ReadOnlyTableModel.UNEDITABLE_COLOR);
      }
      // Nastaveni pozadi podle pozadi tabulky
      setBackground(table.getBackground());
    }
    return this;
  }
}
