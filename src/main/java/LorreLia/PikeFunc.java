package LorreLia;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * <p>Description: Třída nějaké operace</p>
 * @see RunOpt implementuje rozhraní
 */

class PikeFunc
    implements Runnable, RunOpt {

  // Objekt pro volani funkci DrgPike
  private DrgPike pc;
  // Vstupni parametry
  private String[] params;
  // Zpravy ktere behem zpracovani vznikly
  private String[] errors;
  // Systemovy prikaz
  private String cmd;
  // Nazev funkce
  private String funcname;
  // Popisek metody
  private String label;
  // Soubor s popisem hlaseni z pike
  private File flog;
  // Objekt pro zpracovani komprimace a dekomprimace souboru
  private ZipFiles zp;
  // Flag dekomprimace
  private boolean unzip;
  // Zda se ma operace provest
  private boolean valid;
  /**
   * First value read by an "ldap_" operation; null for every other operation.
   */
  private Object output;
  private String batch_id;
  // Zda lze po chybe pokracovat dalsim zpracovanim
  private boolean canContinueOnError;

  // Pocatecni inicializace promennych
  private void initFields() {
    pc = null;
    params = null;
    label = null;
    errors = null;
    cmd = null;
    flog = null;
    proc_header = null;
    proc_foot_true = null;
    proc_foot_false = null;
    zp = null;
    unzip = false;
    valid = true;
    output = null;
    batch_id = null;
    // status() reads 0 until startFunc runs, which sets -1 first.
    ret = 0;
    // Cleared only when recover, desRc, signFile or unsignFile runs.
    canContinueOnError = true;
  }

  public String getBatchID() {
    return batch_id;
  }

  public void clearErrors() {
    if (pc != null) {
      pc.clearErrors();
    }
  }

  public Object getOutput() {
    return output;
  }

  /**
   * Metoda vraci obsah flagu
   * @return boolean
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * Metoda nastavuje obsah flagu
   * @param valid
   * @return valid
   */
  public boolean setValid(boolean valid) {
    this.valid = valid;
    return this.valid;
  }

  /**
   * Metoda slouzi k vraceni vstupnich parametru
   * @return String[]
   */
  public String[] getParams() {
    return params;
  }

  /**
   * Metoda vraci soubor pro hlaseni z modulu Pike
   * @return File
   */
  public File getTmpFile() {
    return flog;
  }

  private String proc_header;
  private String proc_foot_true;
  private String proc_foot_false;

  /**
   * Vraci hlavicku zaznamu o procesu
   * @return String
   */
  public String getProcHeader() {
    // The text is rebuilt from funcname, params and label on every call, so it reflects their
    // current values.
    setProcLog();
    return proc_header;
  }

  /**
   * Vraci patu zaznamu o uspesnem konci procesu
   * @return String
   */
  public String getProcFootTrue() {
    setProcLog();
    return proc_foot_true;
  }

  /**
   * Vraci patu zaznamu o procesu - v tomto pripade chybovou!
   * @return String
   */
  public String getProcFootFalse() {
    setProcLog();
    return proc_foot_false;
  }

  /**
   * Vytvari temp soubor na disku
   * @param mask String
   */
  private void createTmpFile(String mask) {
    // Jeste je nezbytne aby byla k dispozici maska
    if (mask != null) {
      try {
        // Ziskani jmena docasneho souboru, samotny soubor se smaze
        flog = File.createTempFile(mask + "_", ".log");
        flog.delete();
        flog.deleteOnExit();
      }
      catch (IOException ioe) {
        // On failure flog stays null, so the operation runs without an error file.
        errors = new String[] {"Nelze vytvořit soubor pro chybové hlášení"};
      }
    }
  }

  /**
   * Metoda podle nazvu funkce nastavi hlavicku procesu, patu o uspesnem
   * zpracovani a patu o chybovem ukonceni zpracovani.
   */
  public void setProcLog() {
    // batch_header sets only the header and batch_foot only the footers, so the other fields keep
    // their earlier values. delete_files clears all three.
    if (funcname != null) {
      if (funcname.equals("batch_header")) {
        proc_header = DrgFunc.makeLogHeader(params);
        return;
      }
      if (funcname.equals("batch_foot")) {
        proc_foot_true = proc_foot_false = DrgFunc.makeLogFoot(params);
        return;
      }
      if (funcname.equals("delete_files")) {
        proc_header = null;
        proc_foot_false = null;
        proc_foot_true = null;
        return;
      }
    }
    // Example: the label "Kontrola" gives "=====Start:Kontrola=====" followed by two CRLFs.
    proc_header = "=====Start:" + label + "=====\r\n\r\n";
    proc_foot_true = "\r\n=====Úspěšný konec:" + label + "=====\r\n\r\n";
    proc_foot_false = "\r\n=====Chybový konec:" + label + "=====\r\n\r\n";
  }

  /**
   * Konstruktor operace volajici funkci DrgPike
   * @param funcname String nazev funkce
   * @param params String[] parametry funkce
   * @param label String popisek
   */
  public PikeFunc(String funcname, String[] params, String label) {
    // No temp file is created here, so flog stays null and no error file is passed to Pike.
    this(funcname, params, label, null);
  }

  /**
   * Konstruktor operace volajici funkci DrgPike
   * @param funcname String nazev funkce
   * @param params String[] parametry funkce
   * @param label String popisek
   * @param batch_id String identifikator davky
   */
  public PikeFunc(String funcname, String[] params, String label, String batch_id) {
    initFields();
    this.params = params;
    this.funcname = funcname;
    this.label = label;
    this.batch_id = batch_id;
  }

  /**
   * Konstruktor operace volajici funkci DrgPike
   * @param funcname String nazev funkce
   * @param params String[] parametry funkce
   * @param label String popisek
   * @param tmpfile boolean zda vytvorit soubor pro hlaseni
   */
  public PikeFunc(String funcname, String[] params, String label,
                  boolean tmpfile) {
    this(funcname, params, label, tmpfile, null);
  }

  /**
   * Konstruktor operace volajici funkci DrgPike
   * @param funcname String nazev funkce
   * @param params String[] parametry funkce
   * @param label String popisek
   * @param tmpfile boolean zda vytvorit soubor pro hlaseni
   * @param batch_id String identifikator davky
   */
  public PikeFunc(String funcname, String[] params, String label,
                  boolean tmpfile, String batch_id) {
    // Inicializace promennych implicitnimi hodnotami
    initFields();
    this.params = params;
    // Nazev funkce
    this.funcname = funcname;
    // Soubor pro zaznam hlaseni z modulu Pike
    if (tmpfile) {
      createTmpFile(this.funcname);
    }
    // Nastaveni popisku funkce
    this.label = label;
    this.batch_id = batch_id;
  }

  /**
   * Konstruktor operace se systemovym prikazem
   * @param oscommand String systemovy prikaz
   */
  public PikeFunc(String oscommand) {
    // The label defaults to the command text.
    this(oscommand, null);
  }

  /**
   * Konstruktor operace se systemovym prikazem
   * @param oscommand String systemovy prikaz
   */
  public PikeFunc(String oscommand, String batch_id) {
    // Inicializace promennych implicitnimi hodnotami
    initFields();
    cmd = oscommand;
    label = cmd;
    this.batch_id = batch_id;
  }

  /**
   * Konstruktor operace se systemovym prikazem
   * @param oscommand String systemovy prikaz
   */
  public PikeFunc(String oscommand, String label, String batch_id) {
    // Inicializace promennych implicitnimi hodnotami
    initFields();
    cmd = oscommand;
    this.label = label;
    this.batch_id = batch_id;
  }

  public PikeFunc() {
    // Inicializace promennych implicitnimi hodnotami
    initFields();
  }

  /**
   * Konstruktor pro komprimaci vice dokumentu
   * @param files File[]
   */
  public PikeFunc(File[] files, String zipfilename, String label, boolean unzip) {
    this(files, zipfilename, label, unzip, null);
  }

  /**
   * Konstruktor pro komprimaci vice dokumentu
   * @param files File[]
   */
  public PikeFunc(File[] files, String zipfilename, String label,
                  boolean unzip, String batch_id) {
    // Inicializace promennych implicitnimi hodnotami
    initFields();
    // Vytvoreni objektu archivu zip
    zp = new ZipFiles(files, zipfilename);
    // Nastaveni popisku
    this.label = label;
    // Nastaveni flagu pro kompresi/dekompresi
    this.unzip = unzip;
    this.batch_id = batch_id;
  }

  public int ret;

  /**
   * Metoda slouzi pro zjisteni navratove hodnoty spustene operace
   * @return int
   */
  public int status() {
    // 0 for an invalid or trivial operation, and otherwise the result of the zip or Pike call. It
    // stays -1 when nothing set it.
    return ret;
  }

  /**
   * Metoda vraci chybova hlaseni ze spustene metody
   * @return String[]
   */
  public String[] getErrors() {
    // Pike errors come first, then zip errors, and only then errors gathered by this object.
    try {
      if (pc != null && pc.getErrors() != null) {
        return pc.getErrors();
      }
      if (zp != null && zp.getErrors() != null) {
        return zp.getErrors();
      }
    }
    catch (NullPointerException e) {}
    return errors;
  }

  /**
   * Metoda vraci systemovy prikaz
   * @return String
   */
  public String getSystemCmd() {
    return cmd;
  }

  /**
   * Metoda vraci nazev spustene metody ci modulu
   * @return String
   */
  public String getFuncName() {
    return funcname;
  }

  /**
   * Metoda vraci popisek operace
   * @return String
   */
  public String getLabel() {
    return label;
  }

  /**
   * Metoda vraci aktualni stav zpracovani operace v procentech
   * @return int
   */
  public int getStatusProc() {
    // Progress comes from the Pike object if one was created, otherwise from the zip object, and
    // is 0 when neither exists.
    if (pc != null) {
      return pc.getActPct();
    }
    else if (zp != null) {
      return zp.getActPct();
    }
    return 0;
  }

  /**
   * Metoda slouzi pro zjisteni verze
   * @return String[]
   */
  public String[] getVersion() {
    String[] ret = null;
    // This replaces pc, as do the three methods below, so getErrors() and getStatusProc() then
    // refer to this new DrgPike.
    pc = new DrgPike();
    pc.clearErrors();
    ret = pc.getVersion();
    pc.clearErrors();
    return ret;
  }

  /**
   * Metoda slouzi pro zjisteni identifikatoru slotu
   * @return String[]
   */
  public String[] getSlotId() {
    String[] ret = null;
    pc = new DrgPike();
    pc.clearErrors();
    ret = pc.getSlotIdArr();
    pc.clearErrors();
    return ret;
  }

  public int openGlobalLog(String filename) {
    pc = new DrgPike();
    pc.clearErrors();
    int ret = pc.openGLOG(filename);
    pc.clearErrors();
    return ret;
  }

  public int closeGlobalLog() {
    pc = new DrgPike();
    pc.clearErrors();
    int ret = pc.closeGLOG();
    pc.clearErrors();
    return ret;
  }

  // Osetreni specialnich znaku hodnoty vkladane do LDAP filtru
  private static String escapeLDAPFilterValue(String value) {
    if (value == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      // Backslash, '*', '(', ')' and NUL become backslash-hex escapes. Example: "A(1)" becomes
      // "A\281\29".
      switch (c) {
        case '\\': sb.append("\\5c"); break;
        case '*': sb.append("\\2a"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\0': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Metoda vlastniho Runnable behem behu Threadu
   */
  public void run() {
    startFunc();
    Thread.currentThread().interrupt();
  }

  /***
   * Metoda která zajistuje samotné spuštení fce nad PIKE
   */
  public void startFunc() {
    // Nechť navratova hodnota nema zatím status valid dokud samotna akce nepotvrzuje spravnost
    ret = -1;
    // Neplatna operace se neprovadi
    if (!valid) {
      // An operation marked invalid counts as a success without running anything.
      ret = 0;
      return;
    }
    // A zip operation built by its constructor has no funcname or params, so the check below
    // returns with the zip result.
    if (zp != null) {
      if (!unzip) {
        ret = zp.zip();
      }
      else {
        ret = zp.unzip();
      }
    }
    // Nejsou-li zadane vstupni parametry nemuze se nic dit
    if (params == null || funcname == null) {
      return;
    }
    // Vyhodnoceni shody...
    if (funcname.equals("batch_header") ||
        funcname.equals("batch_foot") ||
        funcname.equals("null")) {
      // These entries need no work and succeed at once.
      ret = 0;
    }
    // Only regular files are deleted. Missing paths and directories are skipped, and ret stays 0
    // whatever the outcome.
    if (funcname.equals("delete_files")) {
      // Smazani docasnych souboru
      ret = 0;
      for (int i = 0; i < params.length; i++) {
        if (params[i] != null) {
          File fdel = new File(params[i]);
          if (fdel.isFile()) {
            // Vysledek mazani se neoveruje
            if (!fdel.delete()) {
            }
          }
        }
      }
    }
    // The branches are tested in turn without else. Each needs its exact name or prefix and
    // parameter count, and a wrong count leaves ret at -1.
    if (funcname.startsWith("test_token") && params.length == 11) {
      // Vynulovani jmena uzivatele
      // (pokud neni nalezen dojde k upozorneni uzivatele -> ret!=0)
      System.setProperty("TOKEN_USER", "");
      pc = new DrgPike();
      pc.clearErrors();
      // params[7..9] locate the DN; params[0..3] and [10] open the LDAP connection; params[6]
      // names the attribute to read.
      String DN = pc.getUserDN(params[7], params[8], params[9]);
      // A DN with no comma, or with a comma at the start, is treated as not found.
      if (DN != null && DN.indexOf(',') > 0) {
        // Zaklad hledani - zbytek DN
        params[4] = DN.substring(DN.indexOf(',') + 1).trim();
        // Filtr z prvni casti DN
        params[5] = "(" + DN.substring(0, DN.indexOf(',')).trim() + ")";
        // params[1] must be an integer string, otherwise parseInt throws out of startFunc.
        PikeLDAP pl = new PikeLDAP(params[0], Integer.parseInt(params[1]),
                                   params[2], params[3], params[10]);
        // Podari-li se pripojeni
        if (pl.PikeLDAPConnect()) {
          pl.setPikeLDAPQuery(params[4], params[5]);
          pl.setPikeLDAPDetailQuery(new String[] {params[6]});
          if (pl.PikeLDAPExecuteQuery()) {
            if (pl.getLDAPValue(params[6]) != null) {
              System.
                  setProperty("TOKEN_USER",
                              pl.getLDAPValue(params[6])[0]);
            }
          }
        }
        // Errors recorded earlier are kept; LDAP errors are taken only when none exist yet.
        if (errors == null) {
          errors = pl.getErrors();
        }
        pl.PikeLDAPDisconnect();
      }
      else { // DN certifikatu nebylo nalezeno
        errors = new String[] {"Na kartě nelze nalézt DN certifikátu uživatele"};
      }
      pc.clearErrors();
      // Success depends only on errors being null, not on whether TOKEN_USER was found.
      if (errors == null) {
        ret = 0;
      }
      else {
        ret = -1;
      }
    }
    if (funcname.startsWith("deleteObject") && params.length == 3) {
      pc = new DrgPike();
      pc.clearErrors();
      // Pike writes messages to flog only between setErrorFile and closeErrorFile around the call.
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }
      ret = pc.deleteObject(params[0], params[1], params[2]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }
    if (funcname.startsWith("ldap_") && params.length == 11) {
      // Komunikace s LDAP
      PikeLDAP pl = new PikeLDAP(params[0], Integer.parseInt(params[1]), params[2], params[3],
                                 params[10]);
      if (pl.PikeLDAPConnect()) {
        // For ldap_Data with no filter, the filter is built from the TOKEN_USER left by a
        // test_token run, escaped first.
        if (params[5] == null && funcname.equals("ldap_Data")) {
          params[5] = "(cn=" + escapeLDAPFilterValue(System.getProperty("TOKEN_USER")) + ")";
        }
        pl.setPikeLDAPQuery(params[4], params[5]);
        pl.setPikeLDAPDetailQuery(new String[] {params[6]});
        if (pl.PikeLDAPExecuteQuery()) {

          // Jsou-li vraceny detaily
          if (pl.getLDAPValue(params[6]) != null) {
            // Prvni hodnota vracena dotazem
            output = pl.getLDAPValue(params[6])[0];
            pc = new DrgPike();
            pc.clearErrors();
            if (flog != null) {
              pc.setErrorFile(flog.getAbsolutePath());
            }
            // Metoda DrgPike se vyhleda podle nazvu funkce
            String method = "loadBase64" + funcname.substring("ldap_".length());
            try {
              Method m = pc.getClass().getDeclaredMethod(method, new Class[] {
                  Class.forName("java.lang.String"),
                  Class.forName("java.lang.String"),
                  Class.forName("java.lang.String"),
                  Class.forName("java.lang.String")});
              if (m != null) {

                ret = Integer.parseInt(m.invoke(pc, new Object[] {params[7], output, params[8], params[9]}).
                                       toString());
              }
            }
            catch (Exception e) {
              e.printStackTrace();
            }
            if (flog != null) {
              pc.closeErrorFile();
            }
          }
        }
        if (errors == null) {
          errors = pl.getErrors();
        }
        pl.PikeLDAPDisconnect();
      }
    }
    if (funcname.equals("recover") && params.length == 10) {
      // After these operations fail, continueOnError() reports false, so processing is not to go
      // on.
      setContinueOnError(false);
      pc = new DrgPike();
      pc.clearErrors();
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }
      ret = pc.recover(params[0], params[1], params[2], params[3], params[4],
                       params[5], params[6], params[7], params[8], params[9]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }
    if (funcname.equals("desRc") && params.length == 8) {
      setContinueOnError(false);
      pc = new DrgPike();
      pc.clearErrors();
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }

      ret = pc.desRc(params[0], params[1], params[2], params[3], params[4],
                     params[5], params[6], params[7]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }
    if (funcname.equals("signFile") && params.length == 6) {
      setContinueOnError(false);
      pc = new DrgPike();
      pc.clearErrors();
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }
      ret = pc.signFile(params[0], params[1], params[2], params[3], params[4],
                        params[5]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }

    if (funcname.equals("unsignFile") && params.length == 6) {
      setContinueOnError(false);
      pc = new DrgPike();
      pc.clearErrors();
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }
      ret = pc.unsignFile(params[0], params[1], params[2], params[3], params[4],
                          params[5]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }

    if (funcname.equals("dkontrol") && params.length == 9) {
      pc = new DrgPike();
      pc.clearErrors();
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }
      ret = pc.dkontrol(params[0], params[1], params[2], params[3], params[4],
                        params[5], params[6], params[7], params[8]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }
    if (funcname.equals("kkontrol") && params.length == 5) {
      pc = new DrgPike();
      pc.clearErrors();
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }
      ret = pc.kkontrol(params[0], params[1], params[2], params[3], params[4]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }
    if (funcname.equals("drg") && params.length == 7) {
      pc = new DrgPike();
      pc.clearErrors();
      if (flog != null) {
        pc.setErrorFile(flog.getAbsolutePath());
      }
      ret = pc.drg(params[0], params[1], params[2], params[3], params[4],
                   params[5], params[6]);
      if (flog != null) {
        pc.closeErrorFile();
      }
    }
  }

  private void setContinueOnError(boolean canContinueOnError) {
    this.canContinueOnError = canContinueOnError;
  }

  /**
   * False only after recover, desRc, signFile or unsignFile ran; true by default.
   */
  public boolean continueOnError() {
    return canContinueOnError;
  }
}
