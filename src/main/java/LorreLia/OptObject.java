package LorreLia;

/**
 * <p>Rozhraní pro spuštění a ukončení operace nad objektem</p>
 */

public interface OptObject {

  /**
   * Begins the operation; end() finishes it and returns an object.
   */
  public void start();
  public Object end();
}
