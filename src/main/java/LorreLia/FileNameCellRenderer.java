/*
 * Draws file-name cells as a single reused read-only text field showing a DrgPropertyFileName's
 * text. The text colour follows ReadOnlyTableModel's colours for editable and uneditable cells,
 * and the background matches the table.
 */
package LorreLia;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class FileNameCellRenderer 
	extends JTextField
	implements TableCellRenderer 
{
    public FileNameCellRenderer() { 
        super(); 
        setEditable( false );
    }   
    
	public Component getTableCellRendererComponent(
		JTable table, Object value, boolean isSelected, 
		boolean hasFocus, int row, int column) 
	{
		// Other value types keep the text from the previously rendered cell.
		if( value instanceof DrgPropertyFileName )
		{
			setText(value.toString());
		}
		if ( table != null )
			if ( table.isCellEditable( row, column ) ) 
				setForeground(ReadOnlyTableModel.EDITABLE_COLOR);
			else 
				setForeground(ReadOnlyTableModel.UNEDITABLE_COLOR);
		setBackground(table.getBackground());
		return this;
	}	
}
