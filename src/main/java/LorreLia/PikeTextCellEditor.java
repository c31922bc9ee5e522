/*
 * Table cell editor that edits values in a plain text field.
 */
package LorreLia;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

public class PikeTextCellEditor extends DefaultCellEditor
{
 	public  PikeTextCellEditor(String[] items)
	{
		super(new JTextField()); 
	}
}
