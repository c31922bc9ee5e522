package LorreLia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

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
}
