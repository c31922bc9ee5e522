package LorreLia;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Trida ktera vytvari specialni buňku editovatelne tabulky pro interakci s uzivatelem
 * formou comboboxu.
 */
public class PikeComboBoxCellEditor
    extends DefaultCellEditor {

  /**
   * Konstruktor vytvari editor bunky {@link DefaultCellEditor} nad comboboxem
   * se zadanymi polozkami.
   * @param items Vycet polozek
   */
  public PikeComboBoxCellEditor(  String[] items) {
    // The combo box is built once, so every cell edited with this editor offers the same items.
    super(new JComboBox(items));
  }
}
