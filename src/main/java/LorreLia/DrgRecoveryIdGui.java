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
        boolean ok = true;
        try {
            //Pokus o čtení slotů
            if (Integer.parseInt(System.getProperty("cardslotid")) < 0) {
                throw new Exception();
            }
            if (new PikeFunc().getSlotId() == null) {
                throw new Exception();
            }
        } catch (Exception e) {
            ok = false;
            Alert a = new Alert(null, null, true, null, false);
            a.setlabel("Chyba:", new String[]{"Aplikaci nelze spustit (možné příčiny):\n",
                        " - není nastavena identifikace slotu karty 'cardslotid'\n", " - nelze najít sloty pro čtečku čipových karet\n", " - OS nepodporuje práci s čipovou kartou\n"
                    });

            a.show();
        }

        if (!module && !ok) {
            System.exit(1);
        }

        if (ok) {
            frame = new RecoveryIdRamec(module);

            DrgFunc.showCentered(frame);
        }
    }
}
