package LorreLia;

import java.awt.Frame;

/**
 *
 * DRG GUI přepočtu identifikátorů rodných čísel
 *
 */
public class DrgRecoveryIdGui {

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
    public DrgRecoveryIdGui(boolean module) {
        boolean ok = DrgFunc.checkCardSlot();

        if (!module && !ok) {
            System.exit(1);
        }

        if (ok) {
            frame = new RecoveryIdRamec(module);

            DrgFunc.showCentered(frame);
        }
    }
}
