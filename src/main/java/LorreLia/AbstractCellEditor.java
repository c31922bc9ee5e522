package LorreLia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Základ editorů buněk: akce v editoru (Enter v poli, volba v comboboxu)
 * ukončí editaci buňky.
 */
public abstract class AbstractCellEditor extends javax.swing.AbstractCellEditor
	implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		fireEditingStopped();
	}
}
