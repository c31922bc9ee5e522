package LorreLia;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * <p>Description: Tlačítko s navázanou textovou komponentou</p>
 * @see JButton
 */

public class PikeJButton
    extends JButton {

  // Navázaná komponenta
  private Object bind_object;
  // Obsah, ktery je v bind_object
  private String bind_value;
  // Návěští
  public String bind_label;
  // Zda lze touto komponentou vybírat adresář
  public boolean enableDirSelection;

  /**
   * Metoda pro prvotní inicializace proměnných třídy
   */
  private void initFields() {
    bind_object = null;
    bind_value = null;
    // Starts empty rather than null.
    bind_label = "";
    enableDirSelection = false;
  }

  /**
   * Konstruktor třídy volající metodu inicializace privátních proměnných
   */
  public PikeJButton() {
    initFields();
  }

  /**
   * Konstruktor třídy s navázanou komponentou, jejíž obsah si tlačítko převezme
   * @param obj Object - navázaná komponenta
   */
  public PikeJButton(Object obj) {
    initFields();
    bind_object = obj;
    // Takes the bound component's current text at construction.
    get_bind_value();
  }

  /**
   * Konstruktor třídy s navázanou komponentou, jejíž obsah si tlačítko převezme
   * @param obj Object - navázaná komponenta
   * @param enableDirSelection boolean - Povoluje použít tuto komponentu
   * pro výběr adresáře
   */
  public PikeJButton(Object obj, boolean enableDirSelection) {
    initFields();
    this.enableDirSelection = enableDirSelection;
    bind_object = obj;
    get_bind_value();
  }

  /**
   * Metoda pro čtení obsahu navázané komponenty
   * @return String - Aktuální obsah komponenty
   */
  public String get_bind_value() {
    // JPasswordField is a JTextField, so for a password field both checks match and the second
    // one, using getPassword(), sets the value. Other component types leave bind_value unchanged.
    if (bind_object != null) {
      if (bind_object instanceof JTextField) {
        bind_value = ( (JTextField) bind_object).getText();
      }
      // Obsah hesloveho pole
      if (bind_object instanceof JPasswordField) {
        bind_value = new String( ( (JPasswordField) bind_object).getPassword());
      }
    }
    // Null if no text component is bound and no value was set through set_bind_object_value.
    return bind_value;
  }

  /**
   * Metoda povoluje či zakazuje tlačítko spolu s navázanou komponentou
   * @param state boolean - stav povolení
   */
  public void setEnabled(boolean state) {
    // The bound text or password field is enabled or disabled together with the button.
    super.setEnabled(state);
    if (bind_object != null) {
      if (bind_object instanceof JTextField) {
        ( (JTextField) bind_object).setEnabled(state);
      }
      if (bind_object instanceof JPasswordField) {
        ( (JPasswordField) bind_object).setEnabled(state);
      }
    }
  }

  /**
   * Metoda vrací navázanou komponentu
   * @return Object
   */
  public Object get_bind_object() {
    return bind_object;
  }

  /**
   * Metoda nastavuje navázanou komponentu
   * @param object Object
   */
  public void set_bind_object(Object object) {
    // bind_value is not refreshed; call get_bind_value() to read the new component.
    bind_object = object;
  }

  /**
   * Metoda nastavuje hodnotu a zapisuje ji do navázané textové komponenty
   * @param value String - nastavovaná hodnota
   */
  public void set_bind_object_value(String value) {
    bind_value = value;
    // A null value is stored, but the component's text is left as it was.
    if (bind_object != null && bind_value != null) {
      if (bind_object instanceof JTextField) {
        ( (JTextField) bind_object).setText(bind_value);
      }
      if (bind_object instanceof JPasswordField) {
        ( (JPasswordField) bind_object).setText(bind_value);
      }
    }
  }
}
