package LorreLia;

import static LorreLia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * The control module: a VZP batch checked, converted to a DRG file and that file checked, as
 * ControlRamec queues the steps.
 */
class ControlTest {

    /** Runs the control module on the chosen files of the selected data type, unencrypted. */
    static String runControl(ControlRamec f, int option, File... files) throws Exception {
        ControlOption opt = (ControlOption) ((Object[]) get(f, "rb_obj"))[option];
        opt.rb.setSelected(true);
        opt.ArgNames[0].files = files;
        JButton run = (JButton) get(f, "but_run");
        run.setEnabled(true);
        run.doClick();
        finish(f);
        return ((JTextArea) get(f, "ta_log")).getText();
    }

    @Test
    void clinicalDataAreCheckedAndConverted() throws Exception {
        File dir = tempDir();
        File vzp = write(new File(dir, "DAVKA.111"), "1;8001011234;J189\n\n2;7954121234;I10\n");
        String log = runControl(new ControlRamec(true), 0, vzp);
        assertEquals("1;8001011234;J189\n2;7954121234;I10\n", read(new File(dir, "DAVKA_111.drg")));
        int kk = log.indexOf("Kontrola datového rozhraní VZP");
        int drg = log.indexOf("Převod z datového rozhraní VZP do DRG rozhraní");
        int dk = log.indexOf("Kontrola DRG datového rozhraní: Klinická data: DAVKA_111.drg");
        assertTrue(kk >= 0 && drg > kk && dk > drg, log);
        assertTrue(log.contains("DAVKA.111: počet záznamů 2") && log.contains("DAVKA_111.drg: počet záznamů 2"), log);
        assertFalse(log.contains("Chybový konec"), log);
    }

    @Test
    void anEmptyBatchStopsTheRun() throws Exception {
        File dir = tempDir();
        File vzp = write(new File(dir, "PRAZDNA.111"), "\n");
        String log = runControl(new ControlRamec(true), 0, vzp);
        assertTrue(log.contains("=====Chybový konec:Kontrola datového rozhraní VZP"), log);
        assertTrue(log.contains("neobsahuje žádný záznam") && log.contains("Všechny další akce budou ignorovány"), log);
        assertFalse(new File(dir, "PRAZDNA_111.drg").exists());
    }
}
