/*
 * Declares the Java side of native routines for logging, token and card access, file signing and
 * data checking, plus one helper that prints an error list. Their bodies come from a native
 * library, which DrgInitTokenGui loads as "drgpike" in its static initializer, so that loading
 * must happen before any call here. Error text from the native side is read with getErrors and
 * reset with clearErrors.
 */
package LorreLia;

/**
 *
 * Třída s nativními metodami, které se používají při
 * výběru akce z GUI aplikace
 *
 */
public class DrgPike {

    public native int openGLOG(String logfile);

    public native int closeGLOG();

    public native int recover(String id, String PIN, String key, String cert, String outfile, String pubcardcdrg, String pubtruscdrg, String PublicPoskyt, String PrivatePoskyt, String PINposkyct);

    public native String getUserDN(String token_id, String file_id, String envinfo_id);

    public native int loadBase64Data(String envinfo_id, String file_id, String token, String pin);

    public native int loadBase64X509(String envinfo_id, String file_id, String token, String pin);

    public native int deleteObject(String token, String pin, String label);

    public native String[] getVersion();

    public native int getActPct();

    public native String getActName();

    /**
     * Argument order matches the desRcParams array built in DrgFunc.getCryptoFunc.
     */
    public native int desRc(String in_file, String out_file, String slot_id, String pub_kc_drg, String pub_tc_drg, String priv_poskyt, String des_drg, String priv_poskyt_passwd);

    /**
     * Argument order matches signFileParams in DrgFunc.getCryptoFunc, where in_file is the
     * compressed archive unless dontzipinfile is set.
     */
    public native int signFile(String in_file, String out_file, String slot_id, String pub_kc_drg, String priv_poskyt, String priv_poskyt_passwd);

    /**
     * Argument order matches unsignFileParams in DrgFunc.getCryptoFunc.
     */
    public native int unsignFile(String in_file, String out_file, String slot_id, String priv_kc_drg, String pub_poskyt, String priv_kc_drg_passwd);

    public native int unsignFileBase64Keys(String eif, String drg_if, String drg_of, String drg_env, String drg_file, String drg_card,
            String cert_base64, String priv_base64, String priv_passwd);

    public native int dkontrol(String input_id, String output_id, String evfile_id, String envinfo_id, String optional_id, String headerinfo_id, String footerinfo_id, String autoregister_id, String out_directory_id);

    public native int kkontrol(String sl, String eif, String up_kk, String up_k, String pct);

    public native int drg(String user_id, String eif, String do_k, String log_id, String auto_mit, String auto_prog, String auto_dg);

    /**
     * err must not be null. Entries are numbered from 0, so a two-item array prints "Chyba 0" and
     * "Chyba 1" between the header and footer lines.
     */
    public static void printErrors(String[] err) {
        System.out.println("VYPIS chyb");
        for (int i = 0; i < err.length; i++) {
            System.out.println("Chyba " + i + "   " + err[i]);
        }
        System.out.println("KONEC VYPISU chyb");
    }

    /**
     *
     * Chyby z nativní knihovny
     *
     */
    public native String[] getErrors();

    public native String[] getSlotIdArr();

    /*
     * Vymaže chyby
     */
    public native void clearErrors();

    public native int setErrorFile(String err_file);

    public native void closeErrorFile();

}
