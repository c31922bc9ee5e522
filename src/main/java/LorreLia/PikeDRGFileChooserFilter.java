package LorreLia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Filtr pro JFileChooser</p>
 * <p>Umožňuje zobrazit soubory určitého druhu</p>
 */

class PikeDRGFileChooserFilter
    extends FileFilter
    implements java.io.FileFilter {

  // Pripona zobrazeneho souboru
  private String suff;
  // Komentar, ktery bude popisovat typ zvoleneho filtru
  private String comment;

  // Druh zobrazovaneho objektu
  // Pouze soubory
  public static final int FILE = 0;
  // Pouze adresare
  public static final int DIR = 1;
  /**
   * FILE or DIR limits accept() to that kind of entry; -1, left by the comment constructor,
   * accepts existing directories and matching files.
   */
  private int filter;

  private void initFields() {
    suff = null;
    comment = null;
    filter = -1;
  }

  /**
   * Names ending in one of these are rejected by the special "*.<zp>" mask.
   */
  private static String[] DRG_SUFFIX =  {"drg", "eko", "osn", "org"};

  /**
   * <P>Konstruktor filtru</P>
   * @param suff String pripona
   * @param filter int druh zobrazovaneho objektu(soubor nebo adresar)
   */
  public PikeDRGFileChooserFilter(String suff, int filter) {
    initFields();
    // Bez pripony se prijima libovolny soubor
    this.suff = suff != null ? suff : "*.*";
    // Druh filtru se ulozi - adresare, soubory...
    this.filter = filter;
  }

  /**
   * True if at least one file exists; false for an empty array.
   */
  public static boolean ExistsFile(File[] f) {
    for (int i = 0; i < f.length; i++) {
      if (f[i].exists()) {
        return true;
      }
    }
    return false;
  }

  /**
   * <P>Konstruktor filtru</P>
   * @param suff String pripona
   * @param comment String komentar k pripone souboru, ktery bude popisovat typ filtru
   */
  public PikeDRGFileChooserFilter(String suff, String comment) {
    initFields();
    // Bez pripony se prijima libovolny soubor
    this.suff = suff != null ? suff : "*.*";
    // Komentar objektu
    this.comment = comment;
  }

  /**
   * Metoda implementuje {@link javax.swing.filechooser.FileFilter#accept(File)} a rozhoduje
   * o odfiltrovani jednotlivych souboru daneho typu.
   * @param f File zkoumany soubor
   * @return boolean prijat bude true / neprijat false
   */
  public boolean accept(File f) {
    boolean ret = false;
    // "*.<zp>" reverses the test: directories pass, and so do files that end in none of the DRG
    // suffixes.
    if (suff.equals("*.<zp>")) {
      ret = true;
      for (int i = 0; i < DRG_SUFFIX.length; i++) {
        if (!f.isDirectory() &&
            f.getName().toLowerCase().endsWith(DRG_SUFFIX[i])) {
          ret = false;
          break;
        }
      }
    }
    else {
      // The first character of the mask is dropped, so "*.drg" matches names ending in ".drg".
      // Only the file name is lower-cased, so a mask with capitals never matches.
      ret = suff.equals("*.*") || suff.equals("*") ? true :
          f.getName().toLowerCase().endsWith(suff.substring(1));
    }

    // Zpracovani podle druhu filtru
    if (filter == PikeDRGFileChooserFilter.FILE ||
        filter == PikeDRGFileChooserFilter.DIR) {
      // Zobrazovany objekt je soubor a zaroven je prijat
      if (ret && f.isFile() && filter == PikeDRGFileChooserFilter.FILE) {
        return true;
      }
      if (ret && f.isDirectory() && filter == PikeDRGFileChooserFilter.DIR) {
        return true;
      }
      return false;
    }
    // Jiny druh filtru - prijimaji se existujici adresare a vyhovujici soubory
    return f.exists() ? f.isDirectory() || ret : false;
  }

  /**
   * Metoda implementuje {@link javax.swing.filechooser.FileFilter#getDescription()}
   * a vraci popisek k souboru
   */
  public String getDescription() {
    // Example: a null comment with the mask "*.drg" gives "Všechny soubory (*.drg)".
    return (comment != null ? comment : "Všechny soubory") + " (" + suff + ")";
  }

}
