/*
 * Drives ControlRamec, along with the dialogs and helper threads it uses. runControl selects one
 * of the frame's data options and gives its first argument the input files. It then clicks run,
 * waits for the queued steps and returns the log text, which the tests search for step headings in
 * order. Further tests cover the key-file and card crypto dialogs, the Alert and Konec dialogs,
 * the log reader thread, and RunCmd with a command that writes a lot to its error stream.
 */
package LorreLia;

import static LorreLia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The control module: a VZP batch checked, converted to a DRG file and that file checked, as
 * ControlRamec queues the steps, and encrypted with key files when no card slot is set.
 */
class ControlTest {

    /** Runs the control module on the chosen files of the selected data type, unencrypted. */
    static String runControl(ControlRamec f, int option, File... files) throws Exception {
        // The option index picks an entry of rb_obj, each a ControlOption with its radio button
        // and argument list.
        ControlOption opt = (ControlOption) ((Object[]) get(f, "rb_obj"))[option];
        opt.rb.setSelected(true);
        // The files go straight into the option's first argument.
        opt.ArgNames[0].files = files;
        JButton run = (JButton) get(f, "but_run");
        // The button is enabled first, because doClick has no effect on a disabled button.
        run.setEnabled(true);
        run.doClick();
        finish(f);
        return ((JTextArea) get(f, "ta_log")).getText();
    }

    @Test
    void clinicalDataAreCheckedAndConverted() throws Exception {
        File dir = tempDir();
        // The blank middle line is not a record, so the converted file keeps only the two records
        // and the log counts 2 for both files.
        File vzp = write(new File(dir, "DAVKA.111"), "1;8001011234;J189\n\n2;7954121234;I10\n");
        String log = runControl(new ControlRamec(true), 0, vzp);
        // The output name turns the dot before the extension into an underscore and adds .drg, so
        // DAVKA.111 becomes DAVKA_111.drg.
        assertEquals("1;8001011234;J189\n2;7954121234;I10\n", read(new File(dir, "DAVKA_111.drg")));
        int kk = log.indexOf("Kontrola datového rozhraní VZP");
        int drg = log.indexOf("Převod z datového rozhraní VZP do DRG rozhraní");
        int dk = log.indexOf("Kontrola DRG datového rozhraní: Klinická data: DAVKA_111.drg");
        // The batch check, the conversion and the check of the converted file must appear in the
        // log in this order.
        assertTrue(kk >= 0 && drg > kk && dk > drg, log);
        assertTrue(log.contains("DAVKA.111: počet záznamů 2") && log.contains("DAVKA_111.drg: počet záznamů 2"), log);
        assertFalse(log.contains("Chybový konec"), log);
    }

    @Test
    void anEmptyBatchStopsTheRun() throws Exception {
        File dir = tempDir();
        // A batch holding only an empty line has no record, so the first check fails, the later
        // steps are skipped and no converted file is written.
        File vzp = write(new File(dir, "PRAZDNA.111"), "\n");
        String log = runControl(new ControlRamec(true), 0, vzp);
        assertTrue(log.contains("=====Chybový konec:Kontrola datového rozhraní VZP"), log);
        assertTrue(log.contains("neobsahuje žádný záznam") && log.contains("Všechny další akce budou ignorovány"), log);
        assertFalse(new File(dir, "PRAZDNA_111.drg").exists());
    }

    @Test
    void withoutACardTheKeyFileDialogEncryptsTheBatch() throws Exception {
        File dir = tempDir();
        File out = new File(dir, "sifrovane");
        out.mkdir();
        // crypto_drg_vzp_dir names the folder for encrypted output. It is removed again in
        // finally, so the other tests do not see it.
        System.setProperty("crypto_drg_vzp_dir", out.getPath());
        try {
            ControlRamec f = new ControlRamec(true);
            JCheckBox crypto = (JCheckBox) get(f, "cb_crypto");
            crypto.setEnabled(true);
            crypto.setSelected(true);
            // the modal key-file dialog is filled in from another thread; OK if it is enabled, else Zruš
            Thread user = new Thread(() -> {
                try {
                    Window d = null;
                    // Polls every 50 ms until the dialog is visible, because the thread that opens
                    // a modal dialog is blocked while it is shown.
                    while (d == null) {
                        Thread.sleep(50);
                        for (Window w : Window.getWindows()) if (w instanceof ControlCryptoOpensslRamec && w.isVisible()) d = w;
                    }
                    File keys = new File(System.getProperty("stubs.dir"), "keys");
                    type(d, "tf_kc_centra", new File(keys, "kc_drg.pem").getPath());
                    type(d, "tf_tc_centra", new File(keys, "tc_drg.pem").getPath());
                    type(d, "tf_priv_key_zz", new File(keys, "poskyt.pem").getPath());
                    type(d, "tf_des_key", new File(keys, "des_drg.key").getPath());
                    type(d, "ps_priv_key_zz", "heslo");
                    call(d, "bt_ok_enabled", (Object) null);
                    JButton ok = (JButton) get(d, "bt_ok");
                    (ok.isEnabled() ? ok : (JButton) get(d, "bt_zrus")).doClick();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // As a daemon, the thread cannot keep the JVM alive if the dialog never appears.
            user.setDaemon(true);
            user.start();
            // The second batch already has an output here, and that file must be left untouched,
            // as the asserts below check.
            write(new File(out, "DAVKB_111_drg.sgn"), "stary");
            String log = runControl(f, 0, write(new File(dir, "DAVKA.111"), "1;8001011234;J189\n"),
                write(new File(dir, "DAVKB.111"), "2;7954121234;I10\n"));
            assertTrue(new File(out, "DAVKA_111_drg.sgn").isFile(), log);
            assertFalse(log.contains("Chybový konec"), log);
            // the batch whose output exists is left out, and the run still ends well
            assertEquals("stary", read(new File(out, "DAVKB_111_drg.sgn")));
            // Leaving that batch out must not mark the run as failed.
            assertTrue(((RunProc) get(f, "rp")).ok, log);
        } finally {
            System.getProperties().remove("crypto_drg_vzp_dir");
        }
    }

    @Test
    void theCryptoDialogsGiveWhatIsTypedAndCancelOnEscape() throws Exception {
        JFrame frame = new JFrame();
        // The dialog starts with "stary" as the output name, which the name typed below must
        // replace.
        ControlCryptoOpensslRamec keys = new ControlCryptoOpensslRamec(frame, "", false, "stary");
        for (String field : new String[] {"tf_kc_centra", "tf_tc_centra", "tf_priv_key_zz", "tf_des_key", "ps_priv_key_zz"}) type(keys, field, "x");
        call(keys, "bt_ok_enabled", (Object) null);
        // typed after the last check, then OK from the keyboard
        type(keys, "tf_file_out", "novy");
        ((JButton) get(keys, "bt_ok")).doClick();
        // The parameters carry the output name typed after the check, not the starting value.
        assertEquals("novy", keys.crypto_params().file_out);

        slot("9");
        System.setProperty("cardslotid", "9");
        try {
            ControlCryptoCardRamec card = new ControlCryptoCardRamec(frame, "", false, null);
            // Escape in the PIN field cancels the dialog, so it returns no parameters.
            escape((Component) get(card, "ps_pin"));
            assertNull(card.crypto_params());
        } finally {
            System.getProperties().remove("cardslotid");
        }
    }

    @Test
    void theDialogsShowTheirTextAndCloseOnEscape() throws Exception {
        JFrame frame = new JFrame();
        // The message passed to Alert becomes the text of its oznameni label.
        assertEquals("Zpráva", ((JLabel) get(new Alert(frame, "", true, "Zpráva", false), "oznameni")).getText());
        Alert question = new Alert(frame, "", true, "", true);
        question.setlabel("Přepsat ?", null);
        // After setlabel sets the question, the Zruš button must lie wholly inside the dialog's
        // height.
        Rectangle zrus = ((JButton) get(question, "bt_zrus")).getBounds();
        assertTrue(zrus.y + zrus.height < question.getHeight(), zrus + " " + question.getSize());

        Konec konec = new Konec(frame, "", true);
        // show blocks while the modal dialog is open, so it runs on its own thread and the test
        // waits until the dialog is visible.
        new Thread(konec::show).start();
        while (!konec.isVisible()) Thread.sleep(20);
        // the Zruš button has the focus
        escape((Component) get(konec, "jButton2"));
        assertFalse(konec.isVisible());
        // Escape closes the dialog without choosing to end, so isKonec stays false.
        assertFalse(konec.isKonec());
    }

    @Test
    void theLogReaderStopsWhenEnded() throws Exception {
        File dir = tempDir();
        JTextArea area = new JTextArea();
        // One reader gets a log that exists; the other gets a file that is never created, so it
        // keeps waiting.
        DrgReadWriteLog reading = new DrgReadWriteLog(write(new File(dir, "chyby.log"), "Kontrola: 2 záznamy\n"), area, false);
        DrgReadWriteLog waiting = new DrgReadWriteLog(new File(dir, "nevznikne.log"), new JTextArea(), false);
        reading.start();
        waiting.start();
        // Waits up to about 5 s for the reader to copy the log into the text area.
        for (int i = 0; i < 100 && area.getText().isEmpty(); i++) Thread.sleep(50);
        assertEquals("Kontrola: 2 záznamy\n", area.getText());
        reading.end();
        waiting.end();
        // join would wait for the reader's monitor
        for (int i = 0; i < 100 && (reading.isAlive() || waiting.isAlive()); i++) Thread.sleep(50);
        // end() must stop both the reading thread and the waiting thread within about 5 s.
        assertFalse(reading.isAlive() || waiting.isAlive());
    }

    @Test
    void printingWaitsForTheCommandPastItsErrorOutput() throws Exception {
        // much error output, and stdout closed before the command ends
        File lpr = write(new File(tempDir(), "lpr.sh"), "head -c 300000 /dev/zero >&2\nexec >&-\nsleep 1\n");
        RunCmd rc = new RunCmd(new RunOpt[] {new PikeFunc("sh " + lpr.getPath())}, new JButton(), new JButton(), null, null, null, new JFrame());
        rc.start();
        // The 20 s limit keeps the test from hanging if the command never finishes while its error
        // output is pending.
        rc.join(20000);
        assertFalse(rc.isAlive());
        assertTrue(rc.ok);
    }
}
