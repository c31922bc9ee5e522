package LorreLia;

import java.awt.Frame;

import javax.swing.UIManager;

/**
 *
 * DRG GUI
 *
 */
public class DrgInitTokenGui {

    static {
        //Load the library.
        System.loadLibrary("drgpike");
    }


    /**
     *
     * RÁMEC OKNA
     *
     */
    private Frame frame = null;

    /**
     *
     * Zobrazí okno aplikace
     *
     */
    public void grabFocus() {
        // frame is set only when the startup checks pass; otherwise this throws
        // NullPointerException.
        frame.setVisible(true);
    }

    public boolean isVisible() {
        return frame == null ? false : frame.isVisible();
    }

    /**
     *
     * Konstruktor třídy
     *
     * @param module Program je spuštěn jako samostatná aplikace, nebo modul
     *
     */
    public DrgInitTokenGui(boolean module) {
        boolean ok = DrgFunc.checkCardSlot();

        // Standalone runs exit with status 1. As a module, the constructor returns without a
        // frame.
        if (!module && !ok) {
            System.exit(1);
        }

        if (ok) {
            frame = new InitTokenRamec(module);

            DrgFunc.showCentered(frame);
        }
    }

    /**
     *
     * Spouští aplikaci z příkazové řádky
     *
     * @param args Argumenty z příkazové řádky, neužívají se
     *
     */
    public static void main(String[] args) {
        DrgProperties sp = new DrgProperties();
        if (sp != null) {
            sp.setProperties();
        }

        // With systemlook set, the platform look and feel is used; if it cannot be set, the
        // default stays.
        if (DrgProperties.isSetProperty("systemlook")) {
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        DrgInitTokenGui main_frame = new DrgInitTokenGui(false);
    }
}
