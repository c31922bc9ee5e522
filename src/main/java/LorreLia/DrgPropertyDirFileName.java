/*
 * Holds one name string that toString returns; its class marks table value types.
 */
package LorreLia;

class DrgPropertyDirFileName {
  private String name;
  
  private void initFields() {
    name = null;
  }
    
  public DrgPropertyDirFileName(String name) {
    initFields();
    this.name = name;
  }
  
  public String toString() {
    return name;
  }
}
