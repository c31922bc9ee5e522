/*
 * Edits a Boolean table cell through a non-editable two-entry combo box, where the first entry
 * stands for true and the second for false. getTableCellEditorComponent loads the cell value into
 * the box, and getCellEditorValue turns the chosen index back into a Boolean.
 */
package LorreLia;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class BooleanCellEditor extends AbstractCellEditor
	implements TableCellEditor {

    protected JComboBox comboBox;

    public BooleanCellEditor() {
	this( BooleanCellRenderer.BOOLEAN_TRUE_FALSE );
    }

    public BooleanCellEditor(String[] mode) {
	comboBox = new JComboBox();
	comboBox.addActionListener(this);
	// A mode with fewer than two entries leaves the box empty, so getCellEditorValue sees index -1
	// and returns false.
	if (mode.length >= 2) {
	    comboBox.addItem(mode[0]);
	    comboBox.addItem(mode[1]);
	}
	comboBox.setEditable(false);
    }

    @Override
    public
    Component getTableCellEditorComponent(JTable table, Object value,
					  boolean isSelected,
					  int row, int column) {
	// Non-Boolean values, and any value in an empty box, keep the previous selection.
	if (value instanceof Boolean && comboBox.getItemCount() >= 2) {
	    Boolean b = (Boolean)value;
	    comboBox.setSelectedIndex( (b.booleanValue()) ? 0:1 );
	}
	return comboBox;
    }

    @Override
    public Object getCellEditorValue() {
	// Example: with the default labels, choosing "False" gives index 1 and so Boolean false.
	return new Boolean( comboBox.getSelectedIndex() == 0 );
    }
}
