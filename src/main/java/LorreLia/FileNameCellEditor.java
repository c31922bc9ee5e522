/*
 * Edits DrgPropertyFileName cells in a table as a panel holding an editable text field and a ".."
 * button. The button opens a file chooser that starts from the current text and puts the chosen
 * absolute path into the field. It then ends editing whether or not a file was picked. The value
 * is always read back by wrapping the field's text in a new DrgPropertyFileName.
 */
package LorreLia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class FileNameCellEditor 
	extends AbstractCellEditor
	implements TableCellEditor 
{
	
	protected JTextField textField;
	protected JPanel panel = new JPanel();
	
	public FileNameCellEditor()
	{
		panel.setLayout( new BoxLayout(panel, BoxLayout.X_AXIS) );
		textField = new JTextField(); 
		// Pressing Enter in the field sends its action to this editor's inherited listener.
		textField.addActionListener( this );
		textField.setEditable( true );
		textField.setBackground( Color.white );
		textField.setHorizontalAlignment( JTextField.CENTER );
		panel.add(textField);
		
		JButton button = new JButton("..");
		Dimension d = new Dimension(20, 20);
		button.setPreferredSize(d);
		button.setMaximumSize(d);
		button.addActionListener(
				new AbstractAction() {
					// Set while the chooser is open, so further clicks during that time open no
					// second dialog.
					boolean isDialogShow;
					private void initFields() {
						isDialogShow= false;
					}
					{ initFields();}
					public void actionPerformed(ActionEvent e) {
						if( !isDialogShow )
						{
							isDialogShow= true;
							
					        // The returned value is discarded.
					        FileNameCellEditor.this.getCellEditorValue();
					        JFileChooser chooser = new JFileChooser();
					        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					        chooser.setDialogTitle("Zvolte prosím soubor");
					        // Uses the field text as the start location, so an empty or unusual
					        // path leaves the chooser to pick its own directory.
					        chooser.setCurrentDirectory( new File(FileNameCellEditor.this.getCellEditorValue().toString())  );
					        int returnVal = chooser.showOpenDialog(FileNameCellEditor.this.panel);
					        if(returnVal == JFileChooser.APPROVE_OPTION) 
					        {
					           FileNameCellEditor.this.textField.setText(chooser.getSelectedFile().getAbsolutePath());
					        }
							// Fires on cancel too, so the table then stores whatever text the
							// field holds.
							FileNameCellEditor.this.fireEditingStopped();
							isDialogShow= false;
						}
					}
				}
		);
		panel.add(button);
	}
	
	public Component getTableCellEditorComponent(
		JTable table, Object value, boolean isSelected, int row, int column) 
	{
	    // Any other value type leaves the previous cell's text in the reused field.
	    if( value instanceof DrgPropertyFileName)
	    {
	    	DrgPropertyFileName filename = (DrgPropertyFileName)value;
	    	textField.setText(filename.toString()); 
	    }
	    return panel;
	}	

	  
	public Object getCellEditorValue() 
	{
	    return new DrgPropertyFileName( textField.getText());
	}
	
}
