/*
 * Table model that blocks editing in at most one column and remembers the row and column of the
 * most recent getValueAt call.
 */
package LorreLia;

import java.awt.Color;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * This is a table model that allows a single column to be readonly.
 * 
 */
public class ReadOnlyTableModel extends DefaultTableModel implements TableModel 
{   
	private void initFields()
	{
		// -1 means no column is read-only, since no column has that index.
		this.readOnlyColumn=-1;
		this.x=-1;
		this.y=-1;
	}
	public ReadOnlyTableModel() 
	{
		initFields();
	}

	public ReadOnlyTableModel(Object[][] values, Object[] columnNames, int readOnlyColumn) {
		super(values, columnNames);
		initFields();
		this.readOnlyColumn = readOnlyColumn;
	}

    public Object getValueAt(int x, int y) {
    	// In DefaultTableModel the first argument is the row, so getPointerX reports the row and
    	// getPointerY the column.
    	this.x=x;
    	this.y=y;
        return super.getValueAt(x, y);
    }
    
    /**
     * Returns the runtime class of the stored value, or Object.class for an empty cell.
     */
    public Class getCellClass(int x, int y) {
    	Object o = super.getValueAt(x, y);
    	if ( o != null ) {
    		return o.getClass();
    	}
    	return Object.class;
    }
    public int getPointerX() {
    	return x;
    }
    public int getPointerY() {
    	return y;
    }
    public boolean isCellEditable(int row, int column) {
	    if (this.readOnlyColumn == column) {
	        return false;
        }
        return true;
    }

    public static final Color UNEDITABLE_COLOR = Color.black;

    public static final Color EDITABLE_COLOR = Color.black;
    
    private int readOnlyColumn;
    
    private int x;
    
    private int y;
}
