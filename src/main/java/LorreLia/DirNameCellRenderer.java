/*
 * Draws directory-name cells with one shared, non-editable text field, colouring the text by
 * whether the table lets that cell be edited.
 */
package LorreLia;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**
 * Vykreslovač pro DrgPropertyDirName.
 */
public class DirNameCellRenderer extends JTextField implements TableCellRenderer {

	public DirNameCellRenderer() {
		super();
		super.setEditable(false);
	}

	/**
	 * Metoda implementuje rozhraní <code>TableCellRenderer</code>.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
	    // Other value types keep whatever text the previous rendered cell left.
	    if (value instanceof DrgPropertyDirName) {
	    	setText(value.toString());
	    }

	    if (table != null) {
	        if (table.isCellEditable(row, column)) {
        		setForeground(ReadOnlyTableModel.EDITABLE_COLOR);
            }
            else {
            	setForeground(ReadOnlyTableModel.UNEDITABLE_COLOR);
            }
        }
	    setBackground(table.getBackground());
	    return this;
	}
}
