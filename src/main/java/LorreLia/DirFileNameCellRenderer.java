package LorreLia;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

/**  
 * Rendrer buňky v tabulce s dvěma prvky  
 */  
class DirFileNameCellRenderer extends JTextField implements TableCellRenderer 
{  
     
    /**
     * One instance renders every cell of the column.
     */
    public DirFileNameCellRenderer()  
    {  
        super();  
        setEditable(false);  
    } 
    
    /**  
     * First get the text that we want to display from our  
     * object, and set  
     */  
    public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,  
        boolean hasFocus, int row, int column )  
    {  
     // Now we need to check what type param "value" is.  
     // If it is of type DrgPropertyDirFileName we know what to do.  
        if( value instanceof DrgPropertyDirFileName )
        {  
            // Now set the text with the value inside the  
            // DrgPropertyDirFileName  
            setText( value.toString());  
        }  
        
        // The text colour shows whether the model allows editing this cell.
        if (table != null)      {
                if (table.isCellEditable (row, column))
                        setForeground (ReadOnlyTableModel.EDITABLE_COLOR);
                else    setForeground (ReadOnlyTableModel.UNEDITABLE_COLOR);
        }
        
        setBackground( table.getBackground() );  
        return this;  
    }  

}
