package LorreLia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>Description: Komprimace a dekomprimace souboru metodou ZIP</p>
 */

public class ZipFiles {

  // Vstupni soubory (pri dekomprimaci je prvni z nich archiv)
  private File[] files;
  // Archiv pri komprimaci, vystupni soubor ci adresar pri dekomprimaci
  private String zipfilename;
  // Chybova hlaseni
  private ArrayList errors;
  // Celkovy pocet bajtu ke zpracovani a pocet zpracovanych
  private long total;
  private long done;

  private void initFields() {
    files = null;
    zipfilename = null;
    errors = new ArrayList();
    total = 0;
    done = 0;
  }

  /**
   * Konstruktor
   * @param files File[] soubory ke komprimaci, pri dekomprimaci archiv
   * @param zipfilename String archiv, pri dekomprimaci vystupni soubor nebo adresar
   */
  public ZipFiles(File[] files, String zipfilename) {
    initFields();
    this.files = files;
    this.zipfilename = zipfilename;
  }

  /**
   * Zkomprimuje soubory do archivu, kazdy soubor pod svym jmenem
   * @return int 0 pri uspechu
   */
  public int zip() {
    errors.clear();
    done = 0;
    total = 0;
    for (int i = 0; i < files.length; i++) {
      if (!files[i].isFile()) {
        errors.add("Soubor " + files[i].getAbsolutePath() + " nelze zkomprimovat: neexistuje");
        return 1;
      }
      total += files[i].length();
    }
    try {
      ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zipfilename));
      try {
        for (int i = 0; i < files.length; i++) {
          zo.putNextEntry(new ZipEntry(files[i].getName()));
          InputStream in = new FileInputStream(files[i]);
          try {
            copy(in, zo);
          }
          finally {
            in.close();
          }
          zo.closeEntry();
        }
      }
      finally {
        zo.close();
      }
    }
    catch (IOException ioe) {
      errors.add("Chyba při komprimaci do souboru " + zipfilename + ": " + ioe.getMessage());
      return 1;
    }
    return 0;
  }

  /**
   * Rozbali archiv files[0]: do adresare zipfilename, neni-li jim,
   * jeho jediny soubor do souboru zipfilename
   * @return int 0 pri uspechu
   */
  public int unzip() {
    errors.clear();
    done = 0;
    total = files[0].length();
    File fout = new File(zipfilename);
    int count = 0;
    try {
      ZipInputStream zi = new ZipInputStream(new FileInputStream(files[0]));
      try {
        for (ZipEntry ze = zi.getNextEntry(); ze != null; ze = zi.getNextEntry()) {
          if (ze.isDirectory()) {
            continue;
          }
          if (!fout.isDirectory() && count > 0) {
            break;
          }
          OutputStream out = new FileOutputStream(fout.isDirectory() ?
              new File(fout, new File(ze.getName()).getName()) : fout);
          try {
            copy(zi, out);
          }
          finally {
            out.close();
          }
          count++;
        }
      }
      finally {
        zi.close();
      }
    }
    catch (IOException ioe) {
      errors.add("Chyba při dekomprimaci souboru " + files[0].getAbsolutePath() + ": " + ioe.getMessage());
      return 1;
    }
    if (count == 0) {
      errors.add("Soubor " + files[0].getAbsolutePath() + " není archiv ZIP nebo je prázdný");
      return 1;
    }
    return 0;
  }

  // Kopirovani dat s vedenim prubehu
  private void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buff = new byte[8192];
    for (int len; (len = in.read(buff)) != -1; ) {
      out.write(buff, 0, len);
      done += len;
    }
  }

  /**
   * Chybova hlaseni, null nejsou-li zadna
   * @return String[]
   */
  public String[] getErrors() {
    return errors.size() > 0 ? (String[]) errors.toArray(new String[errors.size()]) : null;
  }

  /**
   * Aktualni stav zpracovani v procentech
   * @return int
   */
  public int getActPct() {
    return total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
  }
}
