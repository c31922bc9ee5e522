/*
 * Draws Boolean table cells as a two-entry combo box labelled from the mode array, with index 0
 * for true and 1 for false. The text colour depends on whether the table allows editing that cell.
 */
package LorreLia;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class BooleanCellRenderer extends JComboBox
        implements TableCellRenderer {

    public static final String[] BOOLEAN_TRUE_FALSE = {"True", "False"};

    public BooleanCellRenderer() {
        this( BOOLEAN_TRUE_FALSE );
    }
    public BooleanCellRenderer(String[] mode) {
        super();
        // Unlike BooleanCellEditor, a short mode falls back to the default labels instead of
        // leaving the box empty.
        if (mode.length < 2){
            mode = BOOLEAN_TRUE_FALSE;
        }
        this.addItem(mode[0]);
        this.addItem(mode[1]);
        setEditable(false);
    }
    /**
     * One instance paints every cell, so a non-Boolean value keeps whatever selection the cell
     * painted before it left.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (value instanceof Boolean){
            Boolean b = (Boolean) value;
            setSelectedIndex(b.booleanValue() ? 0 : 1);
        }
        if (table != null)
            if (table.isCellEditable(row, column))
                setForeground(ReadOnlyTableModel.EDITABLE_COLOR);
		      else
                setForeground(ReadOnlyTableModel.UNEDITABLE_COLOR);
        // This gives the box the table's own background in place of the combo box default.
        if (table != null)
            setBackground(table.getBackground());
        return this;
    }
}
