package LorreLia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;

/**
 *
 * Základní metody pro logování a další metody, které jsou užívány téměř ve
 * všech třídách
 *
 */
public class DrgFunc {

    /**
     * verze GUI
     */
    public static final String GUI_VERSION = "1.0";
    /**
     *
     * Okno aplikace
     *
     */
    private Frame frame = null;
    /**
     *
     * Oddělovač logů
     *
     */
    private final static String log_delimiter = "---------------------------------------------------------------------\r\n";
    /**
     *
     * Text ukončující blok logu
     *
     */
    public final static String log_end = "=====\r\n\r\n";
    /**
     *
     * Text oddělovače před začátkem logu
     *
     */
    public final static String log_start_proc_begin = "=====Start:";
    /**
     *
     * Text oddělovače před koncem logu u úspěšného zpracování
     *
     */
    public final static String log_end_proc_begin_true = "\r\n=====Uspěšný konec:";
    /**
     *
     * Text oddělovače před koncem logu u chybového zpracování
     *
     */
    public final static String log_end_proc_begin_false = "\r\n=====Chybový konec:";
    /**
     *
     * Příznak, že právě probíhá zpracování
     *
     */
    public static boolean IsRunning = false;
    /**
     *
     * Soubor, do kterého proběhne výstup
     *
     */
    private File fout = null;

    /**
     *
     * Konstruktor třídy, kterému je nastaveno okno
     *
     * @param frame Okno aplikace
     *
     */
    public DrgFunc(Frame frame) {
        // The frame is needed by the file dialogs and alerts. SelectFile and SelectFiles parent
        // their dialog on frame.getComponent(0), so the frame must already hold at least one
        // component. show_alert uses it without a null check.
        this.frame = frame;
    }

    /**
     *
     * Metoda pro výběr souboru uživatelem v dialogovém okně
     *
     * @param Title Zobrazovaný titulek v dialogovém okně
     * @param pwd Výchozí adresář
     * @param dir Lze vybírat i adresáře
     *
     */
    public File SelectFile(String Title, File pwd, boolean dir) {
        return this.SelectFile(Title, pwd, dir, null);
    }

    /**
     *
     * Metoda pro výběr souboru uživatelem v dialogovém okně
     *
     * @param Title Zobrazovaný titulek v dialogovém okně
     * @param pwd Výchozí adresář
     * @param dir Lze vybírat i adresáře
     *
     */
    public File SelectFile(String Title, File pwd, boolean dir, PikeDRGFileChooserFilter[] addFilters) {
        // Returns null only on Cancel. Any other result reopens the dialog, including an approved
        // path that does not exist or a dialog closed another way.
        JFileChooser fc = new JFileChooser();
        File ret = null;
        fc.setDialogTitle(Title);
        if (pwd != null) {
            fc.setCurrentDirectory(pwd);
        }

        if (dir) {
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
        fc.setFileHidingEnabled(true);

        // The accept-all filter is removed, so only the non-null entries of addFilters are
        // offered.
        fc.resetChoosableFileFilters();
        fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());
        int fi = 0;
        if (addFilters != null) {
            for (fi = 0; fi < addFilters.length; fi++) {
                if (addFilters[fi] != null) {
                    fc.addChoosableFileFilter(addFilters[fi]);
                }
            }
        }

        int returnVal = fc.showOpenDialog(frame.getComponent(0));
        while (!(returnVal == JFileChooser.CANCEL_OPTION || (returnVal == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null && fc.getSelectedFile().exists()))) {
            returnVal = fc.showOpenDialog(frame.getComponent(0));
        }
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            ret = null;
        } else {
            ret = fc.getSelectedFile();
        }

        return ret;
    }

    /**
     *
     * Připojí příponu souboru k názvu a zadanou koncovku - XXX.DRG na XXX_DRG.drg
     *
     */
    public static File getDRGsuffix(String file, String suff) {
        return getDRGsuffix(new File(file), suff);
    }

    /**
     *
     * Připojí příponu souboru k názvu a zadanou koncovku - XXX.DRG na XXX_DRG.drg
     *
     */
    public static File getDRGsuffix(File file, String suff) {
        // The old extension becomes part of the name, in the same directory: "XXX.DRG" with suff
        // "drg" gives "XXX_DRG.drg". Returns null when the path is not an existing regular file or
        // suff is null. Returns the file itself when its name has no dot.
        File ret = null;

        if (file.getAbsolutePath() != null) {
            if (file.isFile() && suff != null) {
                int i_fsuff = file.getName().lastIndexOf(".");
                if (i_fsuff != -1) {
                    ret = new File(file.getParentFile(), file.getName().substring(0, i_fsuff) + "_" + file.getName().substring(i_fsuff + 1) + "." + suff);
                } else {
                    ret = file;
                }
            }
        }
        return ret;
    }

    /**
     *
     * Metoda pro výběr více souborů uživatelem v dialogovém okně
     *
     * @param Title Zobrazovaný titulek v dialogovém okně
     * @param pwd Výchozí adresář
     * @param dir Lze vybrat i adresáře
     *
     */
    public File[] SelectFiles(String Title, File pwd, boolean dir) {
        return this.SelectFiles(Title, pwd, dir, null);
    }

    /**
     *
     * Metoda pro výběr více souborů uživatelem v dialogovém okně
     *
     * @param Title Zobrazovaný titulek v dialogovém okně
     * @param pwd Výchozí adresář
     * @param dir Lze vybrat i adresáře
     *
     */
    public File[] SelectFiles(String Title, File pwd, boolean dir, PikeDRGFileChooserFilter[] addFilters) {
        // Uses the same dialog loop as SelectFile, but with multi-selection. The existence check
        // looks only at getSelectedFile, not at every selected file. Returns null on Cancel or
        // when the selection is empty.
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle(Title);
        if (pwd != null) {
            fc.setCurrentDirectory(pwd);
        }
        fc.setMultiSelectionEnabled(true);
        File[] ret = null;
        fc.resetChoosableFileFilters();
        fc.removeChoosableFileFilter(fc.getAcceptAllFileFilter());
        int fi = 0;
        if (addFilters != null) {
            for (fi = 0; fi < addFilters.length; fi++) {
                if (addFilters[fi] != null) {
                    fc.addChoosableFileFilter(addFilters[fi]);
                }
            }
        }
        if (dir) {
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
        fc.setFileHidingEnabled(true);

        int returnVal = fc.showOpenDialog(frame.getComponent(0));
        while (!(returnVal == JFileChooser.CANCEL_OPTION || (returnVal == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null && fc.getSelectedFile().exists()))) {
            returnVal = fc.showOpenDialog(frame.getComponent(0));
        }
        if (returnVal == JFileChooser.CANCEL_OPTION) {
            ret = null;
        } else {
            if (fc.getSelectedFiles().length == 0) {
            } else {
                ret = fc.getSelectedFiles();
            }
        }

        return ret;
    }

    /**
     *
     * Metoda pro načtení souboru uživatelem v dialogovém okně
     *
     * @param e Volající objekt, PikeJButton
     *
     */
    public boolean load_file(ActionEvent e) {
        // The event source must be a PikeJButton. Its label is the dialog title and its bound
        // value the starting directory. On approval the chosen absolute path is written back to
        // the bound object; on Cancel the bound value stays unchanged.
        File file = SelectFile(((PikeJButton) e.getSource()).bind_label,
                new File(((PikeJButton) e.getSource()).get_bind_value()),
                ((PikeJButton) e.getSource()).enableDirSelection);
        if (file != null) {
            ((PikeJButton) e.getSource()).set_bind_object_value(file.getAbsolutePath());
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * Vrací pro zadaný název soubory k vymazání
     *
     * @param file Soubor, jehož název bude použit pro vytvoření ostatních
     *
     */
    public String[] FilesToDelete(String file) {
        // The array always has two entries, and either may be null. Both stay null when the
        // tmpfiles property is set or file is null. The ".zip" companion is left out when
        // dontzipinfile is set.
        String[] ret = new String[2];

        if (!DrgProperties.isSetProperty("tmpfiles") && file != null) {
            ret[0] = file;
            if (!DrgProperties.isSetProperty("dontzipinfile")) {
                ret[1] = file + ".zip";
            }
        }
        return ret;
    }

    /**
     *
     * Příslušný objekt s parametry pro šifrování
     *
     * @return Objekt s parametry pro šifrování
     *
     */
    public CryptoParams opensslParams() {
        // Every unset property becomes an empty string. The trailing card slot id is null in this
        // variant.
        return new CryptoParams(System.getProperty("pubkcdrg", ""),
                System.getProperty("privkcdrg", ""),
                System.getProperty("privkcdrgpasswd", ""),
                System.getProperty("pubtcdrg", ""),
                System.getProperty("privtcdrg", ""),
                System.getProperty("privtcdrgpasswd", ""),
                System.getProperty("pubposkyt", ""),
                System.getProperty("privposkyt", ""),
                System.getProperty("privposkytpasswd", ""),
                System.getProperty("desdrg", ""),
                System.getProperty("infile", ""),
                System.getProperty("outfile", ""),
                System.getProperty("encinfile", ""),
                System.getProperty("encoutfile", ""),
                null);
    }

    /**
     *
     * Příslušný objekt s parametry pro komunikaci s čipovou kartou
     *
     * @return Příslušný objekt s parametry pro komunikaci s čipovou kartou
     *
     */
    public CryptoParams tokenParams() {
        // The defaults here are labels of objects on the card, not file paths. cardpin takes the
        // position that opensslParams fills with privposkytpasswd, and cardslotid fills the last
        // position.
        return new CryptoParams(System.getProperty("cardpubkcdrg", "CERT_NRC"),
                System.getProperty("privkcdrg", ""),
                System.getProperty("privkcdrgpasswd", ""),
                System.getProperty("cardpubtcdrg", "CERT_TRUST"),
                System.getProperty("privtcdrg", ""),
                System.getProperty("privtcdrgpasswd", ""),
                System.getProperty("cardpubposkyt", "Osoby"),
                System.getProperty("cardprivposkyt", "Osoby"),
                System.getProperty("cardpin", ""),
                System.getProperty("carddesdrg", "RSA_DES_KEY"),
                System.getProperty("infile", ""),
                System.getProperty("outfile", ""),
                System.getProperty("encinfile", ""),
                System.getProperty("encoutfile", ""),
                System.getProperty("cardslotid", ""));
    }

    /**
     *
     * Název souboru vytvořený při zpracování
     *
     */
    public File getSGNFile() {
        // Holds the output path computed by the last getCryptoFunc call, or null before the first
        // call. After decryption with unzipping, it is the intermediate ".dec" file rather than
        // the final output.
        return fout;
    }

    /**
     *
     * Metoda pro zjištění příslušných objektů PikeFunc
     *
     * @param params Objekt s parametry z properties a z okna aplikace
     * (šifrovací klíče a další)
     * @param encrypt Příznak, zda se má provádět šifrování
     * @param log_file Má se do logu zapisovat výstup
     * @param file_in Vstupní soubor
     * @return Pole objektů PikeFunc
     *
     */
    public PikeFunc[] getCryptoFunc(CryptoParams params, boolean encrypt, boolean log_file, File file_in, boolean encrypt_rc) {
        return this.getCryptoFunc(params, encrypt, log_file, file_in, encrypt_rc, null);
    }

    /**
     *
     * Metoda pro zjištění příslušných objektů PikeFunc
     *
     * @param params Objekt s parametry z properties a z okna aplikace
     * (šifrovací klíče a další)
     * @param encrypt Příznak, zda se má provádět šifrování
     * @param log_file Má se do logu zapisovat výstup
     * @param file_in Vstupní soubor
     * @return Pole objektů PikeFunc
     *
     */
    public PikeFunc[] getCryptoFunc(CryptoParams params, boolean encrypt, boolean log_file, File file_in, boolean encrypt_rc, String batch_id) {
        // The log_file argument is replaced here, so every step below receives false for it.
        log_file = false;

//Není známo, zda se bude jednat o soubor nebo adresář
        boolean directory = false;

        if (params == null) {
            return null;
        }

        // A given file_in overwrites the input path in params, which changes the caller's object.
        // Without it, the path already in params is used.
        if (file_in != null) {
            if (encrypt) {
                params.file_in = file_in.getAbsolutePath();
            } else {
                params.file_encin = file_in.getAbsolutePath();
            }
        }

        file_in = encrypt ? new File(params.file_in) : new File(params.file_encin);

        // A directory is rejected as input; only the output may be a directory.
        if ((encrypt && this.isDirectory(params.file_in)) || (!encrypt && this.isDirectory(params.file_encin))) {
            this.show_alert(frame, "Vstupní soubor je adresář", null, false);
            return null;
        }

        fout = encrypt ? new File(params.file_out) : new File(params.file_encout);

        File fcrypto = null;
//Jedná se o adresář ?
        if (fout.isDirectory()) {
            // An output directory gets the input file name, e.g. output "/out" and input
            // "/in/a.DRG" give "/out/a.DRG".
            fout = new File(fout.getAbsolutePath() + File.separator + file_in.getName());
            directory = true;
        }

        // The intermediate file keeps the old extension in its name. For fout "/out/a.DRG", suff
        // is "_DRG" and fcrypto is "/out/a_DRG.enc" when encrypting or "/out/a_DRG.dec" when
        // decrypting.
        String suff = fout.getName().lastIndexOf(".") != -1 ? ("_" + fout.getName().substring(fout.getName().lastIndexOf(".") + 1)) : "";
        fcrypto = new File(fout.getAbsolutePath().substring(0, fout.getName().lastIndexOf(".") != -1 ? fout.getAbsolutePath().lastIndexOf(".") : fout.getAbsolutePath().length()) + suff + (encrypt ? ".enc" : ".dec"));

        // The final name is derived here only for an output directory. When encrypting,
        // "/out/a_DRG.enc" becomes "/out/a_DRG.sgn"; when decrypting, the output is the ".dec"
        // file.
        if (directory) {
            if (encrypt) {
                fout = new File(fcrypto.getAbsolutePath().substring(0, fcrypto.getAbsolutePath().lastIndexOf(".") != -1 ? fcrypto.getAbsolutePath().lastIndexOf(".") : fcrypto.getAbsolutePath().length()) + ".sgn");
            } else {
                fout = fcrypto;
            }
        }

//Existující výstupní soubor lze přepsat jen po potvrzení
        if (fout.exists()) {
            // show_alert returns false for an invisible frame, so an existing output then aborts
            // the run without any dialog. When decrypting with unzipping, this checks the path
            // computed so far, not the intermediate file chosen below.
            if (!this.show_alert(frame, "Výstupní soubor již existuje:", new String[]{"Soubor s názvem " + fout.getAbsolutePath() + " již existuje\n\n\n", "Přepsat ?"}, true)) {
                return null;
            }
        }

        PikeFunc[] rpcf_arr = null;

        // The input is deleted after signing only when move_dkontrol_data is set and
        // output_dkontrol_data_dir is defined.
        boolean move_drg_file = DrgProperties.isSetProperty("move_dkontrol_data") && System.getProperty("output_dkontrol_data_dir") != null;
        // The input is compressed before signing unless dontzipinfile is set.
        boolean zip_file = !DrgProperties.isSetProperty("dontzipinfile");
        if (encrypt) {
            if (zip_file) {
                // Step layout without dontzipinfile is: optional desRc, compression, signing,
                // optional deletion of the input, then the temporary-file cleanup in the last
                // slot. For example, encrypt_rc with moving gives five steps. With dontzipinfile
                // the array is one slot shorter, as there is no compression.
                rpcf_arr = new PikeFunc[(encrypt_rc ? 4 : 3) + (move_drg_file ? 1 : 0)];
            } else {
                rpcf_arr = new PikeFunc[(encrypt_rc ? 3 : 2) + (move_drg_file ? 1 : 0)];
            }

            // The order must match the native DrgPike.desRc signature: input, output, slot, card
            // keys, provider key, DES key, provider password.
            String[] desRcParams = new String[]{params.file_in,
                        fcrypto.getAbsolutePath(),
                        params.cardslotid,
                        params.pub_kc_drg,
                        params.pub_tc_drg,
                        params.priv_poskyt,
                        params.des_drg,
                        params.priv_poskyt_passwd};

            // Signing reads the archive written by the compression step (fcrypto plus ".zip"), or
            // with dontzipinfile the file the compression would read, and writes the final
            // output. The order matches DrgPike.signFile.
            String[] signFileParams = new String[]{zip_file ? fcrypto.getAbsolutePath() + ".zip" : (encrypt_rc ? fcrypto.getAbsolutePath() : params.file_in),
                        fout.getAbsolutePath(),
                        params.cardslotid,
                        params.pub_kc_drg,
                        params.priv_poskyt,
                        params.priv_poskyt_passwd};

            if (encrypt_rc) {
                rpcf_arr[0] =
                        new PikeFunc("desRc", desRcParams,
                            "kryptování rodných čísel",
                            log_file,
                            batch_id);

                if (zip_file)
                rpcf_arr[1] =
                        new PikeFunc(new File[]{fcrypto},
                            fcrypto.getAbsolutePath() + ".zip",
                            "komprimace souboru",
                            false,
                            batch_id);
                rpcf_arr[rpcf_arr.length - (move_drg_file ? 3 : 2)] =
                        new PikeFunc("signFile", signFileParams,
                            "podepsání souboru",
                            log_file,
                            batch_id);
                if (move_drg_file) { //výmaz zpracovaného DRG souboru
                    rpcf_arr[rpcf_arr.length - 2] = new PikeFunc("delete_files",
                            new String[]{params.file_in},
                            "Výmaz zpracovaného DRG souboru",
                            batch_id);
                }
            } else {
                // Without encrypt_rc the original input is compressed directly, so only the ".zip"
                // name derived from fcrypto is used.
                if (zip_file)
                rpcf_arr[0] =
                        new PikeFunc(new File[]{new File(params.file_in)},
                            fcrypto.getAbsolutePath() + ".zip",
                            "komprimace souboru",
                            false,
                            batch_id);

                rpcf_arr[rpcf_arr.length - (move_drg_file ? 3 : 2)] =
                        new PikeFunc("signFile", signFileParams,
                            "podepsání souboru",
                            log_file,
                            batch_id);

                if (move_drg_file) { //výmaz zpracovaného DRG souboru
                    rpcf_arr[rpcf_arr.length - 2] = new PikeFunc("delete_files",
                            new String[]{params.file_in},
                            "Výmaz zpracovaného DRG souboru",
                            batch_id);
                }
            }

            // Cleanup always takes the last slot and removes fcrypto and its ".zip" through
            // FilesToDelete.
            rpcf_arr[rpcf_arr.length - 1] =
                    new PikeFunc("delete_files", FilesToDelete(fcrypto.getAbsolutePath()),
                        "Výmaz pomocných souborů",
                        batch_id);

        } else {
            // With unzipping, unsignFile writes to the intermediate ".dec" file, and the
            // decompression step produces params.file_encout from it.
            if (!DrgProperties.isSetProperty("dontunzipencinfile")) {
                fout = fcrypto;
            }


            // The order must match the native DrgPike.unsignFile signature.
            String[] unsignFileParams = new String[]{params.file_encin,
                        fout.getAbsolutePath(),
                        params.cardslotid,
                        params.priv_kc_drg,
                        params.pub_poskyt,
                        params.priv_kc_drg_passwd};

            if (!DrgProperties.isSetProperty("dontunzipencinfile")) {
                rpcf_arr = new PikeFunc[3];

                rpcf_arr[0] =
                        new PikeFunc("unsignFile", unsignFileParams,
                            "rozkódování souboru",
                            log_file,
                            batch_id);

                rpcf_arr[1] =
                        new PikeFunc(new File[]{fout},
                            params.file_encout,
                            "dekomprimace souboru",
                            true,
                            batch_id);

                rpcf_arr[rpcf_arr.length - 1] =
                        new PikeFunc("delete_files", FilesToDelete(fout.getAbsolutePath()),
                            "Výmaz pomocných souborů",
                            batch_id);
            } else {
                rpcf_arr = new PikeFunc[1];

                rpcf_arr[0] =
                        new PikeFunc("unsignFile", unsignFileParams,
                            "rozkódování souboru",
                            log_file,
                            batch_id);

            }
        }
        // Removes any file already present at the intermediate path.
        fcrypto.delete();
        return rpcf_arr;

    }

    /**
     *
     * Dialogové okno s otázkou, zda chce uživatel skutečně ukončit
     * aplikaci
     *
     * @param module Je program spuštěný jako modul, nebo jako samostatná
     * aplikace?
     * @param rp Proces, který má být ukončen
     * @remark Metoda také ukončuje proces, který by měl být ukončen před
     * ukončením aplikace
     *
     */
    public Konec show_konec(boolean module, RunProc rp, RunCmd rc) {
        // Without a frame, no dialog is shown and null is returned. On confirmation, the command
        // is ended and the process flagged before the JVM exits (standalone) or only the frame is
        // disposed (module). The Konec is returned so the caller can read isKonec.
        if (frame == null) {
            return null;
        }

        Konec konec = new Konec(frame, "Konec aplikace?", true);
        konec.show();
        if (konec.isKonec()) {
            if (rc != null) {
                rc.endProc();

            }

//Nastaví procesu příznak přerušení
            if (rp != null) {
                rp.Interupted = true;
            }
            if (!module) {
                System.exit(0);
            } else {
                frame.dispose();
            }
        }

        return konec;
    }

    /**
     *
     * Dialogové okno s výstupní zprávou
     *
     * @param frame Nadřazené okno
     * @param label Nadpis okna
     * @param details Text v okně
     * @param cancel Lze akci zrušit?
     * @return Vrací true, byl-li potvrzen příkaz, nebo false, byl-li zrušen
     *
     */
    public static boolean show_alert(Frame frame, String label, String[] details, boolean cancel) {
        // An invisible frame yields false without any dialog, so callers read it as a refusal.
        // frame must not be null.
        if (!frame.isVisible()) {
            return false;
        }
        Alert alert = new Alert(frame, "", true, "", cancel);
        alert.setlabel(label, details);
        alert.show();
        return alert.getStatus();
    }

    /**
     *
     * Ověří, zda lze pracovat s čipovou kartou, jinak zobrazí chybové hlášení
     *
     * @return Lze pracovat s kartou?
     *
     */
    public static boolean checkCardSlot() {
        // cardslotid must parse as a non-negative integer and the reader must report a slot id. A
        // missing property fails parseInt and leads to the same alert.
        try {
            //Pokus o čtení slotů
            if (Integer.parseInt(System.getProperty("cardslotid")) >= 0 && new PikeFunc().getSlotId() != null) {
                return true;
            }
        } catch (Exception e) {
        }
        Alert a = new Alert(null, null, true, null, false);
        a.setlabel("Chyba:", new String[]{"Aplikaci nelze spustit (možné příčiny):\n",
                    " - není nastavena identifikace slotu karty 'cardslotid'\n", " - nelze najít sloty pro čtečku čipových karet\n", " - OS nepodporuje práci s čipovou kartou\n"
                });
        a.show();
        return false;
    }

    /**
     *
     * Umístí okno doprostřed obrazovky a zobrazí je
     *
     * @param frame Okno aplikace
     *
     */
    public static void showCentered(Frame frame) {
        // The frame size is clamped to the screen before centring, so a frame larger than the
        // screen is placed at (0,0). getSize returns a copy, so the frame keeps its own size. For
        // example, an 800x600 frame on a 1280x1024 screen is placed at (240, 212).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

        frame.setVisible(true);
    }

    /**
     *
     * Funkce, která testuje, zda se jedná o soubor. Parametr může být
     * String nebo File: true, pokud je soubor, jinak false
     *
     */
    public static boolean isFile(Object filename) {
        if (filename instanceof String) {
            filename = new File((String) filename);
        }
        if (filename instanceof File) {
            return ((File) filename).isFile();
        } else {
            return false;
        }
    }

    /**
     *
     * Funkce, která testuje, zda se jedná o adresář. Parametr může být
     * String nebo File: true, pokud je adresář, jinak false
     *
     */
    public static boolean isDirectory(Object filename) {
        if (filename instanceof String) {
            filename = new File((String) filename);
        }

        if (filename instanceof File) {
            return ((File) filename).isDirectory();
        } else {
            return false;
        }
    }

    /**
     *
     * Funkce, která testuje, zda existuje soubor s příslušným názvem. Parametr
     * může být String nebo File: true, pokud existuje a
     * lze do něho zapisovat, jinak false
     *
     */
    public static boolean existsFile(Object filename) {
        if (filename instanceof String) {
            filename = new File((String) filename);
        }
        if (filename instanceof File) {
            // Existence alone is not enough: a read-only file also gives false.
            return ((File) filename).exists() && ((File) filename).canWrite();
        } else {
            return false;
        }
    }

    public static boolean deleteFile(Object filename) {
        // Any argument other than a String or File gives false.
        if (filename instanceof String) {
            return new File((String) filename).delete();
        } else if (filename instanceof File) {
            return ((File) filename).delete();
        } else {
            return false;
        }
    }

    public static int getSelectedRadioButton(ButtonGroup group) {
        if (group == null) {
            return -1;
        }

        // Returns the zero-based position of the selected button in group order, or -1 for a null
        // group or no selection. Every element must be a JRadioButton, or the cast fails.
        Enumeration enumG = group.getElements();
        int ret = 0;
        while (enumG.hasMoreElements()) {
            if (((JRadioButton) enumG.nextElement()).isSelected()) {
                return ret;
            }
            ret++;
        }
        return -1;
    }

    public static boolean endProc(RunOpt[] stmt, int index) {
        // Starts only the first "delete_files" step at or after index and returns true; later
        // steps are skipped. Returns false when stmt is null or no such step follows.
        for (; stmt != null && index < stmt.length; index++) {
            if (stmt[index].getFuncName() != null && stmt[index].getFuncName().equals("delete_files")) {
                stmt[index].startFunc();
                return true;
            }
        }
        return false;
    }

    /**
     *
     * Metoda, která testuje, zda již neběží jiné zpracování
     *
     * @param frame Dialogové okno
     * @return Lze spustit zpracování?
     *
     */
    public static boolean startProc(Frame frame) {
        // Only checks the flag and does not set IsRunning; the caller has to set it when
        // processing starts.
        if (IsRunning) {
            DrgFunc.show_alert(frame, "Chyba při zpracování: nelze spustit", new String[]{"Zpracování probíhá pomocí jiného modulu"}, false);
        }

        return !IsRunning;
    }

    /**
     *
     * Metoda, která ze vstupního pole vygeneruje hlavičku logu
     *
     * @param header_info Pole obsahující informace o vstupních souborech
     * @return Vygenerovaná hlavička celkového logu pro příslušný modul: Vstupní
     * data, soubory, poznámky ...
     *
     */
    public static String makeLogHeader(String[] header_info) {
        // header_info[0] is the data type and header_info[1] the input files; missing entries
        // print as empty. The text ends with the "Další info:" line, so further info is appended
        // after it. Timestamps use the default locale's full date and time format.
        StringBuffer sb = new StringBuffer(log_delimiter);
        sb.append("Začátek zpracování: ");
        sb.append(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
        sb.append("\r\n");
        sb.append("Typ vstupních dat: ");
        sb.append(header_info != null && header_info.length > 0 ? header_info[0] : "");
        sb.append("\r\n");

        sb.append("Vstupní soubor[y]: ");
        sb.append(header_info != null && header_info.length > 1 ? header_info[1] : "");
        sb.append("\r\n");
        sb.append("Další info: ");
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     *
     * Metoda, která ze vstupního pole vygeneruje patičku logu
     *
     * @param foot_info Případné pole obsahující informace o výstupních
     * souborech
     * @return Vygenerovaná patička celkového logu pro příslušný modul:
     * Výstupní data, soubory, poznámky ...
     *
     */
    public static String makeLogFoot(String[] foot_info) {
        StringBuffer sb = new StringBuffer();

        // The output line is written only when foot_info[0] is present. The closing line repeats
        // log_delimiter.
        if (foot_info != null && foot_info.length > 0 && foot_info[0] != null) {
            sb.append("Výstupní soubor[y]: ");
            sb.append(foot_info[0]);
            sb.append("\r\n");
        }

        sb.append("Konec zpracování: ");
        sb.append(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
        sb.append("\r\n");

        sb.append("---------------------------------------------------------------------\r\n");
        sb.append("\r\n");

        return sb.toString();
    }

    public static boolean copyFile(File from, File to) {
        boolean ret = false;

        try {
            FileInputStream fis = new FileInputStream(from);
            FileOutputStream fos = new FileOutputStream(to);
            // Copies in 1024-byte blocks and overwrites the target. Any exception gives false.
            byte[] buff = new byte[1024];
            int len = -1;

            ret = true;
            while ((len = fis.read(buff, 0, buff.length)) != -1) {
                // Thread.interrupted() clears the interrupt flag. On interruption the copy stops
                // with false and the partial target remains.
                if (Thread.currentThread().interrupted()) {
                    ret = false;
                    break;
                }
                fos.write(buff, 0, len);
            }

            fis.close();
            fos.close();


        } catch (Exception e) {
            ret = false;
        }

        return ret;
    }

    public static boolean copyDrgDataFile(String where, String names, String new_names, boolean error) {
        boolean ret = false;

        // where names a property that holds the base directory. Files go to its "suc"
        // subdirectory, or to "err" when error is true. names is a comma-separated list of paths,
        // and each copy keeps its source file name.
        if (where != null && DrgProperties.isSetProperty(where)) {
            if (names != null) {
                File fok = new File(System.getProperty(where) + File.separator + "suc");
                File ferr = new File(System.getProperty(where) + File.separator + "err");

                try {

//Vytvoření adresářů
                    if (!fok.exists()) {
                        fok.mkdirs();
                    }

                    if (!ferr.exists()) {
                        ferr.mkdirs();
                    }

                    StringTokenizer st = new StringTokenizer(names, ",");
                    while (st.hasMoreTokens()) {

                        File fcopy_from = new File(st.nextToken());
                        File fcopy_to = new File((error ? ferr.getAbsolutePath() : fok.getAbsolutePath()) + File.separator + fcopy_from.getName());

                        System.out.println("Budu kopirovat '" + fcopy_from.getAbsolutePath() + "' do '" + fcopy_to.getAbsolutePath() + "'");
                        ret = DrgFunc.copyFile(fcopy_from, fcopy_to);

//Při chybě se výstupní soubor vymaže, aby se nepoužil
                        if (!ret) {
                            fcopy_to.delete();
                        }
                    }
                    // The result is true once the loop finishes, even if single copies failed.
                    // False means where is unset, names is null, or an exception occurred.
                    ret = true;
                } catch (Exception e) {
                }
            }
        }

        return ret;
    }

    /**
     *
     * Nevykonává nic, vždy vrací null
     *
     * @param obj Inicializovaný objekt
     * @param args Argumenty metody
     */
    public static Object run_method(Object obj, Object[] args) {
        return null;
    }
}
