package LorreLia;

import javax.swing.JFrame;

/**
 * Rámec wrapperu, ze kterého se spouští jednotlivé moduly.
 */
public class DrgWrapper {

	// O programu se ptá knihovny na její verzi
	static { System.loadLibrary("drgpike"); }

	private JFrame frame;

	private void initialize() {
		frame = null;
	}

	/**
	 * Příznaky určují, které moduly nabídne menu Modul.
	 */
	public DrgWrapper(boolean control, boolean crypto, boolean decrypto, boolean cardcrypto, boolean cardinit, boolean recovery) {
		initialize();
		frame = new WrapperRamec(control, crypto, decrypto, cardcrypto, cardinit, recovery);
		// Zavření okna ukončí program stejně jako Soubor > Konec
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		DrgFunc.showCentered(frame);
	}
}
