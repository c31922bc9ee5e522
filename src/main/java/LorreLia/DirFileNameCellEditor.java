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
 * Editor buňky v tabulce s dvěma prvky<p> 
 */  
class DirFileNameCellEditor extends AbstractCellEditor implements TableCellEditor
{  
    /**  
     * This is the component that will handle the editing of the cell value  
     */  
    // textové popisovací pole
    protected JTextField textField;
    // vizualizovaný objekt
    protected JPanel panel;  
      
    /**  
     * Sestaví panel s textovým polem a tlačítkem pro výběr souboru nebo adresáře
     */  
    public DirFileNameCellEditor() {  
     
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        textField = new JTextField();  
        // Action events from the text field, such as Enter, go to this editor's own
        // actionPerformed.
        textField.addActionListener(this);
        textField.setEditable(true);  
        textField.setBackground(Color.white);  
        textField.setHorizontalAlignment(JTextField.CENTER);
        panel.add(textField);
     
        JButton button;
  
        // Set up a button with the triple dots  
        button = new JButton("..");  
        button.setPreferredSize(new Dimension(20,20));  
        button.setMaximumSize(new Dimension(20,20));  
        button.addActionListener(new AbstractAction()  
        {  
          
        // Guards against opening a second chooser while one is already showing from this button.
        // It is reset after editing stops.
        boolean isDialogShow;
            
        {  
            initDialogState();
        }  

        private void initDialogState() {
                isDialogShow = false;
            }

        public void actionPerformed(ActionEvent e)  
            {  
                if (!isDialogShow)
                {
                  isDialogShow = true;
                  getCellEditorValue();

                  // Create a file chooser
                  JFileChooser chooser = new JFileChooser();     
                  chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                  chooser.setDialogTitle("Zvolte prosím adresář nebo soubor");
                  // JFileChooser uses the parent of a file path, walks up to an existing
                  // directory, and otherwise falls back to its default directory.
                  chooser.setCurrentDirectory(new File(getCellEditorValue().toString()));
                  // Show the dialog; wait until user clicks-close
                  int returnVal = chooser.showOpenDialog(panel);
                  // Update the text in the field if approved
                  if (returnVal == JFileChooser.APPROVE_OPTION)
                  {
                   textField.setText(chooser.getSelectedFile().getAbsolutePath());
                  }  
                  // ukončí editaci buňky
                  fireEditingStopped();
                  isDialogShow = false;
                }
            }  
        });  
        panel.add(button);  
    }  
      
    /**  
     * Je-li hodnota buňky DrgPropertyDirFileName, přenese ji do textového pole;
     * vrací panel editoru.
     */  
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected,  
        int row, int column )  
    {  
        // For any other value type the field keeps the text from the previous edit.
        if( value instanceof DrgPropertyDirFileName )
        {  
            DrgPropertyDirFileName filename = (DrgPropertyDirFileName)value; 
            // Now set the textField with the value inside  
            // param "value"  
            textField.setText(filename.toString());
        }  
     
     
        return panel;  
    }  
      
    /**  
     * Vrací obsah textového pole jako DrgPropertyDirFileName
     */  
    public Object getCellEditorValue() {  
     return new DrgPropertyDirFileName(textField.getText());
    }  
}
