/*
 * Table cell editor for directory-name values: a panel with a centred text field and a ".." button
 * that opens a directories-only chooser. The field text holds the edited value, and
 * getCellEditorValue wraps it on each call.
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

/**
 * Editor buňky pro DrgPropertyDirName.
 */
public class DirNameCellEditor extends AbstractCellEditor implements TableCellEditor {
	protected JTextField textField;
	protected JPanel panel;
    
	public DirNameCellEditor() {
		super();
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		textField = new JTextField();
		textField.addActionListener(this);
		textField.setEditable(true);
		textField.setBackground(Color.white);
		textField.setHorizontalAlignment(JTextField.CENTER);
		panel.add(textField);
		JButton button = new JButton("..");
		Dimension d = new Dimension(20, 20);
		button.setPreferredSize(d);
		button.setMaximumSize(d);
		button.addActionListener(new AbstractAction() {
			// Set while the chooser is open, so that further button clicks are ignored until it
			// closes.
			boolean isDialogShow;
			private void initialize() {
				isDialogShow = false;
			}
			{
				initialize();
			}
			public void actionPerformed(final ActionEvent e) {
				if ( !isDialogShow ) {
					isDialogShow = true;
					Object o = getCellEditorValue();
					JFileChooser chooser = new JFileChooser();
					chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					chooser.setDialogTitle("Zvolte prosím adresář");
					// The chooser starts at the path currently in the field, read back through
					// getCellEditorValue as text.
					chooser.setCurrentDirectory(new File(getCellEditorValue().toString()));
					int returnVal = chooser.showOpenDialog(panel);
					if(returnVal == JFileChooser.APPROVE_OPTION) {
						textField.setText(chooser.getSelectedFile().getAbsolutePath());
				    }
					// Editing stops after both approve and cancel; on cancel the field's earlier
					// text becomes the committed value.
					fireEditingStopped();
					isDialogShow = false;
				}
			}
		}
		);
		panel.add(button);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	    // Other value types leave the field holding the text from the previous edit.
	    if ( value instanceof DrgPropertyDirName ) {
	    	DrgPropertyDirName filename = (DrgPropertyDirName) value;
	    	textField.setText(filename.toString());
	    }
	    return panel;
	}

	public Object getCellEditorValue() {
		// A new object is built from the field text on every call.
		return new DrgPropertyDirName(textField.getText());
	}

}
