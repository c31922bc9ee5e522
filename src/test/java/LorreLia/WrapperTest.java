/*
 * Tests the wrapper's settings window and its module menu items by driving them as a user would.
 * The settings test writes drg.ini, finds the settings table in the component tree, edits its
 * cells, presses the save button, and checks both the saved file and the system properties. The
 * menu test prepares card slot 8, calls the private menu handlers by reflection, and checks that
 * reopening a module returns the window already created.
 */
package LorreLia;

import static LorreLia.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The wrapper: its settings window and its module items.
 */
class WrapperTest {

    /**
     * Depth-first search where the first match wins; the text, when given, is compared with the
     * button label.
     */
    static Component find(Container c, Class<?> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) return child;
            Component inner = child instanceof Container ? find((Container) child, type, text) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Column 0 of the property table holds the key, so the returned index is the row to read or
     * edit in the settings table.
     */
    static int row(String key) {
        Object[][] table = new DrgProperties().getPropTable();
        for (int i = 0; i < table.length; i++) if (table[i][0].equals(key)) return i;
        throw new IllegalArgumentException(key);
    }

    @Test
    void settingsAreSavedToTheFileAndApplied() throws Exception {
        File ini = write(new File("drg.ini").getAbsoluteFile(), "cardpin=1111\nlog_dir=/tmp/logy\nneznamy=zustane\n");
        // The property is set beforehand so that the last assertion shows that saving with an
        // empty directory removes it.
        System.setProperty("log_dir", "/tmp/logy");
        WrapperSettings settings = new WrapperSettings();
        JTable table = (JTable) find(settings.getContentPane(), JTable.class, null);
        assertEquals("1111", table.getValueAt(row("cardpin"), 1));
        table.setValueAt("2222", row("cardpin"), 1);
        table.setValueAt(new DrgPropertyDirName(""), row("log_dir"), 1);
        table.setValueAt(Boolean.TRUE, row("tmpfiles"), 1);
        ((JButton) find(settings.getContentPane(), JButton.class, "Uložit")).doClick();

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(ini)) {
            saved.load(in);
        }
        assertEquals("2222", saved.getProperty("cardpin"));
        assertEquals("true", saved.getProperty("tmpfiles"));
        // A key the table does not know survives the save.
        assertEquals("zustane", saved.getProperty("neznamy"));
        assertNull(saved.getProperty("log_dir"));
        assertEquals("2222", System.getProperty("cardpin"));
        assertTrue(DrgProperties.isSetProperty("tmpfiles"));
        assertNull(System.getProperty("log_dir"));
        // Removes the properties the save applied, so later tests do not see them.
        for (String key : new String[] {"cardpin", "tmpfiles"}) System.getProperties().remove(key);
        settings.dispose();
    }

    @Test
    void eachModuleItemKeepsItsOwnWindow() throws Exception {
        slot("8");
        // Points the modules at the slot prepared by slot("8").
        System.setProperty("cardslotid", "8");
        try {
            WrapperRamec wrapper = new WrapperRamec(false, false, true, false, true, true);
            // The handlers take one event argument, which is passed as null.
            call(wrapper, "do_mn_decrypto", (Object) null);
            call(wrapper, "do_mn_initcard", (Object) null);
            call(wrapper, "do_mn_recovery", (Object) null);
            Object initCard = get(wrapper, "initCardGui");
            assertNotNull(initCard);
            assertNotNull(get(wrapper, "recoveryGui"));
            // A second call must reuse the stored window, not build a new one.
            call(wrapper, "do_mn_initcard", (Object) null);
            assertSame(initCard, get(wrapper, "initCardGui"));
        } finally {
            System.getProperties().remove("cardslotid");
            for (Frame frame : Frame.getFrames()) frame.dispose();
        }
    }
}
