/*
 * Loads the drgpike native library when the class is initialised, then opens a centred
 * CardCryptoRamec frame only if DrgFunc.checkCardSlot returns true. When standalone (module
 * false), a failed check ends the process with status 1, while in module mode the frame stays
 * null.
 */
package LorreLia;

import java.awt.Frame;

import javax.swing.UIManager;

/**
 * Rámec s gui šifry karty.
 */
public class DrgCardCryptoGui {
		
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
		// Returns false while no frame exists, as after a failed check in module mode.
		return (frame == null) ? false : frame.isVisible();
	}

	public DrgCardCryptoGui(boolean module) {
		initialize();
		boolean ok = DrgFunc.checkCardSlot();
		if( !module && !ok ) System.exit(1);
		if( ok ) {
			frame = new CardCryptoRamec(module);
			
		    DrgFunc.showCentered(frame);
		}
	}
	
	public static void main(String[] args) {
		DrgProperties properties = new DrgProperties();
		if ( properties != null )
			properties.setProperties();
		if ( DrgProperties.isSetProperty("systemlook") ) {
	    	try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		new DrgCardCryptoGui(false);
	}
	
}
