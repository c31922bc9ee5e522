package LorreLia;

import java.awt.Frame;

/**
 * Rámec s gui šifrování nebo dešifrování souborů.
 */
public class DrgCryptoGui {
		
	static { System.loadLibrary("drgpike"); }
	
	private Frame frame;
	
	private void initialize() {
		frame = null;
	}
	/**
	 * Metoda nastaví okno na popředí.
	 */
	public void grabFocus() {
		frame.setVisible(true);
	}
	
	/**
	 * Metoda vrací true, je-li okno viditelné.
	 */
	public boolean isVisible() {
		return (frame == null) ? false : frame.isVisible();
	}

	/**
	 * @param crypto true otevře šifrování (CryptoRamec), false dešifrování (DecryptoRamec)
	 * @param module Program je spuštěn jako modul
	 */
	public DrgCryptoGui(boolean crypto, boolean module) {
		initialize();
		frame = crypto ? new CryptoRamec(module) : new DecryptoRamec(module);
		
		DrgFunc.showCentered(frame);
	}
}
