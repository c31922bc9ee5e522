/*
 * Shows the settings as a two-column table and writes them back to the properties file. Each row
 * pairs a description and key with a value that is turned into a typed cell object. The table
 * picks the renderer and editor for each cell by looking up the cell's class in two maps. Saving
 * stops any open edit, copies every row into the Properties object, stores the file, and only then
 * hands the key/value pairs back to DrgProperties.
 */
package LorreLia;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Okno nastavení: tabulka s jedním řádkem pro každé nastavení z DrgProperties,
 * popisem a hodnotou ze souboru nastavení. Uložení zapíše hodnoty do souboru
 * a hned je použije.
 */
public class WrapperSettings extends JFrame {

  private DrgProperties properties;
  /**
   * Rows of the settings table, read by column here: 0 is the key, 1 the description and 3 the
   * type of the value.
   */
  private Object[][] proptable;
  private ReadOnlyTableModel model;
  private JTable table;
  private JScrollPane scrollPane;
  private JPanel panelButtons;
  private JButton bt_save;
  private JButton bt_close;
  private JLabel statusBar;
  // Vykreslovače a editory hodnot podle třídy buňky
  private HashMap renderers;
  private HashMap editors;

  private void initFields() {
    properties = new DrgProperties();
    proptable = properties.getPropTable();
    model = null;
    table = null;
    scrollPane = new JScrollPane();
    panelButtons = new JPanel();
    bt_save = new JButton();
    bt_close = new JButton();
    statusBar = new JLabel();
    renderers = new HashMap();
    renderers.put(Boolean.class, new BooleanCellRenderer());
    renderers.put(Integer.class, new NumberCellRenderer());
    renderers.put(DrgPropertyFileName.class, new FileNameCellRenderer());
    renderers.put(DrgPropertyDirName.class, new DirNameCellRenderer());
    renderers.put(DrgPropertyDirFileName.class, new DirFileNameCellRenderer());
    editors = new HashMap();
    editors.put(Boolean.class, new BooleanCellEditor());
    editors.put(Integer.class, new PikeTextCellEditor(null));
    editors.put(DrgPropertyFileName.class, new FileNameCellEditor());
    editors.put(DrgPropertyDirName.class, new DirNameCellEditor());
    editors.put(DrgPropertyDirFileName.class, new DirFileNameCellEditor());
    editors.put(String.class, new PikeTextCellEditor(null));
  }

  public WrapperSettings() {
    initFields();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Column 0 shows the description with the key in parentheses, so a description Log with key
    // log shows as "Log (log)". Column 1 holds the typed value.
    Object[][] values = new Object[proptable.length][2];
    for (int i = 0; i < proptable.length; i++) {
      values[i][0] = proptable[i][1] + " (" + proptable[i][0] + ")";
      // A key that is missing from the file reaches getCellValue as null. Depending on the type,
      // it becomes false, an empty string or a path object with empty text.
      values[i][1] = getCellValue(proptable[i][3], properties.getProperties().getProperty(proptable[i][0].toString()));
    }
    // Sloupec s popisem je jen pro čtení
    model = new ReadOnlyTableModel(values, new Object[] {"Nastavení", "Hodnota"}, 0);
    // Lookups are made per cell rather than per column, because the rows of the one value column
    // hold different types.
    table = new JTable(model) {
      public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer r = (TableCellRenderer) renderers.get(model.getCellClass(row, column));
        // A class with no entry in the map falls back to JTable's default renderer for the column;
        // the editor lookup below works the same way.
        return r != null ? r : super.getCellRenderer(row, column);
      }
      public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor ed = (TableCellEditor) editors.get(model.getCellClass(row, column));
        return ed != null ? ed : super.getCellEditor(row, column);
      }
    };
    table.setRowHeight(24);
    this.setTitle("Nastavení " + properties.getPropertyFile());
    this.setSize(new Dimension(760, 520));
    this.getContentPane().setLayout(new BorderLayout());
    bt_save.setText("Uložit");
    bt_save.setToolTipText("Uloží nastavení do souboru " + properties.getPropertyFile() + " a použije je");
    bt_save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        do_bt_save(e);
      }
    });
    bt_close.setText("Zavřít");
    bt_close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    scrollPane.getViewport().add(table, null);
    panelButtons.add(bt_save, null);
    panelButtons.add(bt_close, null);
    this.getContentPane().add(scrollPane, BorderLayout.CENTER);
    // The buttons sit above the table, and the status bar below it shows the result of a save.
    this.getContentPane().add(panelButtons, BorderLayout.NORTH);
    this.getContentPane().add(statusBar, BorderLayout.SOUTH);
  }

  /**
   * Hodnota buňky podle typu nastavení; nevyplněná hodnota je prázdná.
   */
  private Object getCellValue(Object type, String value) {
    // Boolean.valueOf gives true only for the text "true", in any case, so a missing or other
    // value shows as false.
    if (type == Boolean.class) {
      return Boolean.valueOf(value);
    }
    if (type == Integer.class) {
      try {
        // Spaces around the text are dropped before parsing, so " 42 " becomes 42. Null or
        // non-numeric text lands in the catch and is kept as text, with null shown as an empty
        // string.
        return Integer.valueOf(value.trim());
      }
      catch (Exception e) {
        return value == null ? "" : value;
      }
    }
    // From here on, null is replaced by an empty string, so the path wrappers never receive null.
    value = value == null ? "" : value;
    if (type == DrgPropertyFileName.class) {
      return new DrgPropertyFileName(value);
    }
    if (type == DrgPropertyDirName.class) {
      return new DrgPropertyDirName(value);
    }
    if (type == DrgPropertyDirFileName.class) {
      return new DrgPropertyDirFileName(value);
    }
    return value;
  }

  /**
   * Zapíše hodnoty do souboru nastavení a nastaví je; prázdná hodnota
   * nebo false nastavení odstraní.
   */
  private void do_bt_save(ActionEvent e) {
    // An open editor keeps its value until it is stopped; without this, the text being typed into
    // a cell would not reach the model and would be missing from the save.
    if (table.isEditing()) {
      table.getCellEditor().stopCellEditing();
    }
    Properties prop = properties.getProperties();
    String[][] ptable = new String[proptable.length][2];
    for (int i = 0; i < proptable.length; i++) {
      // String.valueOf turns every cell into text; a Boolean cell gives "true" or "false".
      String value = String.valueOf(model.getValueAt(i, 1));
      // Blank text and false both remove the key from the file instead of storing it, and they
      // pass null for that key to setProperties.
      if (value.trim().equals("") || value.equals("false")) {
        value = null;
        prop.remove(proptable[i][0]);
      }
      else {
        prop.setProperty(proptable[i][0].toString(), value);
      }
      ptable[i][0] = proptable[i][0].toString();
      ptable[i][1] = value;
    }
    try {
      // setProperties runs only after store has finished without an IOException. On failure, the
      // exception message goes to the status bar instead.
      FileOutputStream fo = new FileOutputStream(properties.getPropertyFile());
      try {
        prop.store(fo, "DRG");
      }
      finally {
        // The finally block closes the stream even when store throws.
        fo.close();
      }
      properties.setProperties(ptable);
      statusBar.setText("Nastavení uloženo do souboru " + properties.getPropertyFile());
    }
    catch (IOException ioe) {
      statusBar.setText("Nastavení nelze uložit: " + ioe.getMessage());
    }
  }
}
