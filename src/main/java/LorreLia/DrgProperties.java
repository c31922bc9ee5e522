/*
 * Loads a key/value configuration file into a Properties object when the object is built, and
 * keeps a fixed table that lists each recognised setting with its key, a description, a note on
 * accepted values and a value class. After construction, setProperties() publishes data to JVM
 * system properties in one of two ways. With no argument it copies every recognised key that the
 * file contains. With an argument it applies an explicit list of key/value pairs, setting or
 * removing each one. The static isSetProperty then reads a system property back as a yes/no flag,
 * so the expected order is construct, publish, then query. Within this class the loaded values
 * reach system properties only through setProperties(); getProperties exposes them directly.
 */
package LorreLia;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Each instance owns its loaded Properties, the file name it was built from and its own copy of
 * the settings table. The only state shared between instances is the JVM-wide system property set
 * that setProperties() writes and isSetProperty reads.
 */
public class DrgProperties {
  /**
   * Holds the settings read from the file. The constructor assigns a fresh Properties before it
   * opens the file, so after construction this is never null. If the file cannot be opened it
   * stays empty; if reading fails partway it holds only the entries read before the failure.
   */
  private Properties prop = null;
  /**
   * The path exactly as passed to the constructor. A relative name resolves against the process
   * working directory. It is kept even when loading failed.
   */
  private String filename = null;
  /**
   * One row per recognised setting: [0] the key string, [1] a description, [2] a note on accepted
   * values other than leaving the key out, and [3] a Class marking the value kind. Inside this
   * class only column 0 is read, by setProperties(); the other columns reach callers only through
   * getPropTable.
   */
  private Object [][] proptable = null;
  
  /**
   * Resets all three fields and builds a new table array on each call. The constructor calls it
   * first, so the filename and prop assignments that follow replace the nulls set here.
   */
  private void initFields() {
    // Both of these are nulled only momentarily, because the constructor assigns them right after
    // this method returns.
    prop = null;
    filename = null;  
    // Every row has exactly four entries. Column 3 is one of String, Boolean, Integer or one of
    // the three name wrapper classes. Those wrappers behave identically, each just holding a
    // string, so any file-versus-directory meaning of the class is left to whatever code reads the
    // table. Adding a row here is enough for setProperties() to start copying that key. Keys are
    // matched case-sensitively by Properties, so a mixed-case key such as ldap_user_DN_pattern
    // must be written in the file exactly as shown.
    proptable = new Object [][]  {
      {"wrapper",              "Zda se spouští moduly pomocí wrapperu",                                                // klíč
       "Nevyplněno nebo cardcrypto,control",                                                          // popis kromě nevyplnění
       String.class},                                                                                 // typ             
      {"pubkcdrg",             "Cesta k souboru veřejného klíče KC DRG",                                                // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"privkcdrg",            "Cesta k souboru privátního klíče KC DRG",                                                // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"privkcdrgpasswd",      "Heslo k privátnímu klíči KC DRG",                                                       // klíč
       "Nevyplněno nebo heslo",                                                              // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"pubtcdrg",             "Cesta k souboru veřejného klíče TC DRG",                                                // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"privtcdrg",            "Cesta k souboru privátního klíče TC DRG",                                                // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"privtcdrgpasswd",      "Heslo k privátnímu klíči KC DRG",                                                       // klíč
       "Nevyplněno nebo heslo",                                                              // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"pubposkyt",            "Cesta k souboru veřejného klíče poskytovatele dat",                                  // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"privposkyt",           "Cesta k souboru privátního klíče poskytovatele dat",                                     // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"privposkytpasswd",     "Heslo k privátnímu klíči KC DRG",                                                       // klíč
       "Nevyplněno nebo heslo",                                                              // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"desdrg",               "Cesta k souboru DES kliče",                                                             // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"infile",               "Vstupní soubor dat DRG dávky, která se bude kryptovat",                             // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"dontzipinfile",        "Zda se nemá DRG dávka před podepsáním zkomprimovat metodou ZIP",                   // klíč
       "Nevyplněno nebo true",                                                           // popis kromě nevyplnění
       Boolean.class},                                                                                // typ
      {"outfile",              "Výstupní soubor zakryptované DRG dávky",                                            // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"encinfile",            "Vstupní soubor zakryptované DRG dávky",                                             // klíč
       "Nevyplněno nebo cesta k souboru",                                                          // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                            // typ
      {"encoutfile",           "Výstupní soubor DRG dávky nebo adresář odkryptovaných dat",                         // klíč
       "Nevyplněno nebo cesta k souboru, adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirFileName.class},                                                                         // typ
      {"tmpfiles",             "Zda budou ponechány dočasné soubory na disku",                                   // klíč
       "Nevyplněno nebo true",                                                           // popis kromě nevyplnění
       Boolean.class},                                                                                // typ
      {"run",                  "Název modulu, který se má samostatně spustit",                                      // klíč
       "Nevyplněno nebo cardcrypto,control",                                                          // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"ignorovat_davky",      "Dávky, které se mají při převodu z VZP do DRG rozhraní přeskočit",               // klíč
       "Čísla dávek oddělena čárkami",                                                          // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"drg_vzp_dir",          "Adresář, odkud lze volit soubory kdávek",                                    // klíč
       "Nevyplněno nebo cesta k adresáři",                                                          // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"crypto_drg_vzp_dir",   "Adresář, kam lze ukládat zašifrovaný soubor kdávky od ZP",                    // klíč
       "Nevyplněno (default: outfile) nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirFileName.class},                                                                         // typ
      {"drg_drg_dir",          "Adresář, odkud lze volit soubory drg davek",                                    // klíč
       "Nevyplněno nebo cesta k adresáři",                                                          // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"crypto_drg_drg_dir",   "Adresář, kam lze ukládat zašifrované soubory kdávek od ZZ",                    // klíč
       "Nevyplněno (default: outfile) nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirFileName.class},                                                                         // typ
      {"drg_orgstr_dir",       "Adresář, odkud lze volit soubory organizační struktury",                                    // klíč
       "Nevyplněno nebo cesta k adresáři",                                                          // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ  
      {"crypto_drg_orgstr_dir","Adresář, kam lze ukládat zašifrované soubory organizační struktury",                                // klíč
       "Nevyplněno (default: outfile) nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirFileName.class},                                                                         // typ
      {"drg_osn_dir",          "Adresář, odkud lze volit soubory účetní osnovy",                                    // klíč
       "Nevyplněno nebo cesta k adresáři",                                                          // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"crypto_drg_osn_dir",   "Adresář, kam lze ukládat zašifrované soubory účetní osnovy",                                  // klíč
       "Nevyplněno (default: outfile) nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirFileName.class},                                                                         // typ
      {"drg_ucto_dir",         "Adresář, odkud lze volit soubory obratů na účtech",                                 // klíč
       "Nevyplněno nebo cesta k adresáři",                                                          // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"crypto_drg_ucto_dir",  "Adresář, kam lze ukládat zašifrované soubory obratů na účtech",                                // klíč
       "Nevyplněno (default: outfile) nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirFileName.class},                                                                         // typ
      {"systemlook",           "Typ zobrazení GUI",                                                             // klíč
       "Nevyplněno nebo true",                                                           // popis kromě nevyplnění
       Boolean.class},                                                                                // typ
      {"cardslotid",           "Číslo slotu čtečky čipových karet",                                                     // klíč
       "Nevyplněno nebo celé kladné číslo počínaje 0",                                                     // popis kromě nevyplnění
       Integer.class},                                                                                // typ
      {"cardpin",              "PIN uživatele čtečky čipových karet",      // klíč
       "Nevyplněno nebo PIN",                     // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"cardpubkcdrg",         "Identifikátor certifikátu KC DRG na tokenu (čipová karta)",                         // klíč
       "Nevyplněno (default: CERT_NRC) nebo jiný identifikátor",                                                          // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"cardpubtcdrg",         "Identifikátor certifikátu TC DRG na tokenu (čipová karta)",                         // klíč
       "Nevyplněno (default: CERT_TRUST) nebo jiný identifikátor",                                                          // popis kromě nevyplnění
       String.class},                                                                                 // typ
      {"cardprivposkyt",       "Identifikátor privátního klíče poskytovatele dat", // klíč
       "Nevyplněno (default: Osoby) nebo jiný identifikátor",                            // popis kromě nevyplnění
       String.class},                                                                                 // typ     
      {"cardpubposkyt",        "Identifikátor veřejného klíče poskytovatele dat",  // klíč
       "Nevyplněno (default: Osoby) nebo jiný identifikátor",                            // popis kromě nevyplnění
       String.class},                                                                                 // typ   
      {"carddesdrg",           "Identifikátor šifrovaného DES klíče",                                       // klíč
       "Nevyplněno (default: RSA_DES_KEY) nebo jiný identifikátor",                                                          // popis kromě nevyplnění
       String.class},                                                                                 // typ        
      {"log_dir",              "Adresář určený k ukládání log fileů",                                            // klíč
       "Nevyplněno (default: aktuální adresář) nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"output_dkontrol_data_dir",      "Adresář určený k ukládání zpracovaných souborů dkontrolem",                                                             // klíč
       "Nevyplněno nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"output_dkontrol_log_dir",       "Adresář určený k ukládání zpracovaných log souborů dkontrolu",                                                             // klíč
       "Nevyplněno nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"move_dkontrol_data",          "Pokud je definován output_dkontrol_data_dir budou soubory do output_dkontrol_data_dir přesunuty",                                                             // klíč
       "Nevyplněno nebo true",                                                             // popis kromě nevyplnění
       Boolean.class},                                                                             // typ
      {"output_kkontrol_data_dir",      "Adresář určený k ukládání zpracovaných souborů kkontrolem",                                                             // klíč
       "Nevyplněno nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"output_kkontrol_log_dir",       "Adresář určený k ukládání zpracovaných log souborů kkontrolu",                                                             // klíč
       "Nevyplněno nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"move_kkontrol_data",          "Pokud je definován output_kkontrol_data_dir budou soubory do output_kkontrol_data_dir přesunuty",                                                             // klíč
       "Nevyplněno nebo true",                                                             // popis kromě nevyplnění
       Boolean.class},                                                                             // typ
      {"output_drg_data_dir",      "Adresář určený k ukládání zpracovaných souborů převodníkem VZP->DRG",                                                             // klíč
       "Nevyplněno nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"output_drg_log_dir",       "Adresář určený k ukládání zpracovaných log souborů převodníku VZP->DRG",                                                             // klíč
       "Nevyplněno nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ
      {"move_drg_data",          "Pokud je definován output_drg_data_dir budou soubory do output_drg_data_dir přesunuty",                                                             // klíč
       "Nevyplněno nebo true",                                                             // popis kromě nevyplnění
       Boolean.class},                                                                             // typ 
      {"no_dkontrol",          "Zda neprovádět kontrolu dat DRG dávky dkontrolem",                                      // klíč
       "Nevyplněno (default: false) nebo true",                                                             // popis kromě nevyplnění
       Boolean.class},                                                                             // typ 
      {"kmodul_continue",      "Zda pokračovat i při chybě v dávkovém zpracování kontrolním modulem",                   // klíč
       "Nevyplněno (default: false) nebo true",                                                             // popis kromě nevyplnění
       Boolean.class},                                                                             // typ       
      {"kmodul_glog",          "Název souboru globálního logu kontrolního modulu",                                       // klíč
       "Nevyplněno nebo cesta k souboru",                                                             // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                             // typ
      {"ldap_ip",              "IP adresa LDAP serveru s certifikáty",                                                  // klíč
       "Nevyplněno nebo IP adresa (nař.:127.0.0.1)",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ
      {"ldap_port",            "Port, na měmž naslouchá LDAP server",                                                    // klíč
       "Nevyplněno nebo číslo portu (default: 389, SSL:636)",                                                             // popis kromě nevyplnění
       Integer.class},                                                                             // typ
      {"ldap_keystore",        "JAVA keystrore, kde je uložen certifikát butný k SSL komunikaci s LDAPem",              // klíč
       "Nevyplněno nebo cesta k souboru",                                                             // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                             // typ      
      {"ldap_ssldebug",        "Nastavuje debugovací informace k SSL komunikaci s LDAPem",                              // klíč
       "Nevyplněno nebo hodnota (např: all)",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ             
      {"ldap_pw",              "Heslo k LDAP serveru",                                                                  // klíč
       "Nevyplněno nebo platné heslo",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ             
      {"ldap_rootdn",          "Root DN LDAP serveru",                                                                  // klíč
       "Nevyplněno nebo platné DN",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ             
      {"ldap_tc_bdn",          "Base DN certifikátu trust centra DRG v LDAP serveru",                                                                  // klíč
       "Platné base DN certifikátu trust centra DRG",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ  
      {"ldap_tc_cn",           "CN certifikátu trust centra DRG v LDAP serveru",                                                                  // klíč
       "Platné CN certifikátu trust centra DRG",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ   
      {"ldap_rc_bdn",          "Base DN certifikátu referenčního centra DRG v LDAP serveru",                                                                  // klíč
       "Platné base DN certifikátu referenčního centra DRG",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ  
      {"ldap_rc_cn",           "CN certifikátu referenčního centra DRG v LDAP serveru",                                                                  // klíč
       "Platné CN certifikátu referenčního centra DRG",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ
      {"ldap_ca_bdn",          "Base DN certifikátu certifikacni autority DRG v LDAP serveru",                                                                  // klíč
       "Platné base DN certifikátu certifikacni autority DRG",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ    
      {"ldap_ca_cn",           "CN certifikátu certifikacni autority v LDAP serveru",                                                                  // klíč
       "Platné CN certifikátu certifikacni autority",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ 
      {"ldap_ca_cardcert",     "Identifikátor certifikátu CA DRG na tokenu (čipová karta)",              // klíč
       "Nevyplněno (default: CERT_CA) nebo jiný identifikátor",                            // popis kromě nevyplnění
       String.class},                                                                             // typ  
      {"ldap_kcdrg_cardcert",  "Identifikátor certifikátu KC DRG na tokenu (čipová karta)",          // klíč
       "Nevyplněno (default: CERT_NRC) nebo jiný identifikátor",                            // popis kromě nevyplnění
       String.class},                                                                             // typ   
      {"ldap_tcdrg_cardcert",  "Identifikátor certifikátu TC DRG na tokenu (čipová karta)",               // klíč
       "Nevyplněno (default: CERT_TRUST) nebo jiný identifikátor",                            // popis kromě nevyplnění
       String.class},                                                                             // typ                          
      {"ldap_desdrg_carddata", "Identifikátor šifrovaného DES klíče",        // klíč
       "Nevyplněno (default: RSA_DES_KEY) nebo jiný identifikátor",                            // popis kromě nevyplnění
       String.class},                                                                             // typ            
      {"ldap_des_bdn",         "Base DN šifrovaného 3DES klíče v LDAP serveru",                                                                  // klíč
       "Platné base DN šifrovaného 3DES klíče DRG",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ       
      {"ldap_user_DN_pattern", "Vzorek DN větve uživatele v LDAPu",                      // klíč
       "Musí být přesně vyplněno",                            // popis kromě nevyplnění
       String.class},                                                                             // typ      
      {"recover_cardprivtcdrg", "Vzorek názvu privátního klíče TC DRG na tokenu (čipová karta)",
       "Nevyplněno (default: TrustCentrum DRG) nebo jiný identifikátor",                          // popis kromě nevyplnění
       String.class},                                                                             // typ           
      {"recover_privkcdrg",    "Soubor privátního klíče KC DRG",                                                        // klíč
       "Nevyplněno nebo cesta k souboru",                                                             // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                             // typ      
      {"recover_privkcdrgpasswd", "Heslo k souboru privátního klíče KC DRG",                                            // klíč
       "Nevyplněno nebo platné heslo",                                                             // popis kromě nevyplnění
       String.class},                                                                             // typ      
      {"recover_desdrg",        "Soubor 3DES klíče KC DRG",                                                            // klíč
       "Nevyplněno nebo cesta k souboru",                                                             // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                             // typ                        
      {"recover_infile",        "Soubor vstupních starých identifkátorů rodných čísel",                                // klíč
       "Nevyplněno nebo cesta k souboru",                                                             // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                             // typ      
      {"recover_outfile",       "Soubor výstupních nových identifkátorů rodných čísel",                                // klíč
       "Nevyplněno nebo cesta k souboru",                                                             // popis kromě nevyplnění
       DrgPropertyFileName.class},                                                                             // typ         
      {"moddata",              "Datové rozhraní modifikace dat",                                                        // klíč
       "Nevyplněno (default: false) nebo true",                                                             // popis kromě nevyplnění
       Boolean.class},                                                                             // typ           
      {"drg_moddata_dir",      "Adresář, odkud lze volit soubory modifikací dat",   // klíč
       "Nevyplněno nebo cesta k adresáři",                                                             // popis kromě nevyplnění
       DrgPropertyDirName.class},                                                                             // typ     
      {"crypto_drg_moddata_dir","Adresář, kam lze ukládat zašifrované soubory modifikací dat",                         // klíč
       "Nevyplněno (default: outfile) nebo cesta k adresáři",                                                 // popis kromě nevyplnění
       DrgPropertyDirFileName.class},                                                                             // typ                     
    };    
  }
  
  /**
   * Treats a JVM system property as a flag. A null name, a missing property, a value equal to
   * "false" ignoring case, or a blank value all give false. A value equal to "true" ignoring case
   * gives true, and so does any other non-blank text. Because it is static and reads only system
   * properties, it sees file settings only after setProperties() has copied them, or values given
   * on the command line with -D.
   */
  public static boolean isSetProperty(String property) {
    if (property == null) return false;
    // Reads the global system properties, not prop, so settings loaded by an instance that never
    // published them are invisible here.
    String pom = System.getProperty(property);
    if (pom == null) return false;
    // Both comparisons ignore case but not surrounding spaces. "TRUE" gives true and "False" gives
    // false, but " false " matches neither, is not blank after trimming, and so ends up true.
    if (pom.equalsIgnoreCase("true")) return true;
    if (pom.equalsIgnoreCase("false")) return false;
    // A value of only spaces counts as not set, so a key written as "tmpfiles=" in the file and
    // then copied reads as false.
    if (pom.trim().equals("")) return false;    
    // Any other non-blank text counts as set. For example "1", "yes" and "no" all return true.
    return true;
  } 
    
  /**
   * Returns the internal array itself, not a copy, so a caller that edits it changes the keys that
   * later setProperties() calls on this instance will copy.
   */
  public Object [][] getPropTable() {return proptable;}
  
  /**
   * Package-private access to the same Properties object the constructor loaded. Its values are
   * raw strings, never checked against the value classes in the table.
   */
  Properties getProperties() {return prop;}  
  
  /**
   * Reports the name given to the constructor whether or not loading succeeded, so a non-null
   * result does not mean the file was read.
   */
  public String getPropertyFile() {return filename;}
    
  /**
   * Equivalent to passing null, which selects the copy-from-file mode of the two-argument form.
   */
  boolean setProperties() {return setProperties(null);}
    
  /**
   * Has two modes. With a null argument, recognised keys found in the file are copied into system
   * properties. Otherwise each row of ptable is treated as {key, value} and applied to system
   * properties directly, without consulting or changing prop.
   */
  boolean setProperties(String [][] ptable) {
    // Both constructors assign prop before any file access, so on a constructed instance this
    // check does not fail. A file that could not be opened instead leaves prop empty, and the copy
    // below then sets nothing and still returns true.
    if (prop == null) return false;
    if (ptable == null) {
      // Walks the table in row order. File keys that have no row are never copied. Rows whose key
      // is absent from the file are skipped, which leaves any existing system property of that
      // name untouched rather than removed. Example: a file holding infile=a.dat and foo=1
      // publishes only infile.
      for (int i=0; i<proptable.length; i++) {
        if (prop.getProperty(proptable[i][0].toString()) == null) continue;
        // Copies the value as the raw string from the file, with no conversion to the row's value
        // class. A file line cardslotid=abc is therefore published as "abc".
        System.setProperty(proptable[i][0].toString(),prop.getProperty(proptable[i][0].toString()));
      } 
      return true;
    }         
    // Each row must have at least two entries, because index 1 is read for every row whose key is
    // not null. The keys need not appear in proptable.
    for (int i=0; i<ptable.length; i++) {      
      // Rows with a null key are skipped without touching any system property.
      if (ptable[i][0] == null) continue;
      // A null value removes the key entirely, so {{"run", null}} clears an earlier run setting
      // and isSetProperty("run") then returns false. A non-null value overwrites whatever was set
      // before.
      if (ptable[i][1] == null) System.getProperties().remove(ptable[i][0]);
      else System.setProperty(ptable[i][0],ptable[i][1]);
    }
    // Returns true whenever prop is non-null, regardless of how many rows were actually applied.
    return true;
  }
    
  /**
   * Uses drg.ini in the process working directory.
   */
  public DrgProperties() {
    this("drg.ini");
  }
    
  /**
   * Never throws on a missing or unreadable file. It prints a message to standard output and
   * continues, so callers can detect the failure only by the empty or incomplete result of
   * getProperties.
   */
  public DrgProperties(String filename) {
    // Must run first, because it nulls filename and prop and would otherwise wipe the assignments
    // below.
    initFields();
    try { 
      // Stored before opening the file so that getPropertyFile reports the name even when opening
      // fails.
      this.filename = filename;
      // Assigned before the stream is opened, which is what guarantees prop is non-null after
      // construction.
      prop = new Properties();
      FileInputStream fi = new FileInputStream(filename);
      prop.load(fi);
      fi.close();
    } catch (IOException ioe) {
      // The failure is only reported here; the exception is not rethrown, so the object is still
      // fully constructed.
      System.out.println("Nelze načíst konfigurační soubor " + filename);
    }  
  }
}
