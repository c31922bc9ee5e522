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
		return (frame == null) ? false : frame.isVisible();
	}

	/**
	 * When module is false, any failure exits with status 1. When module is true, only the alert
	 * appears and frame stays null, so isVisible returns false.
	 */
	public DrgCardCryptoGui(boolean module) {
		initialize();
		boolean ok = true;
		try {
			//je nastaven cardslotid?
			long id = Integer.parseInt(System.getProperty("cardslotid"));
			if( id < 0 ) throw new Exception();
			//existuji sloty?
			PikeFunc pf = new PikeFunc();
			// A null slot id means no card reader slots were found.
			if( pf.getSlotId() == null ) throw new Exception();
		} catch(Exception ex) {
			//s kartou nelze pracovat
			ok = false;
			Alert alert = new Alert(null,null,true,null,false);
			alert.setlabel("Chyba:",new String[] {
				"Aplikaci nelze spustit (možné příčiny):\n",
				" - není nastavena identifikace slotu karty 'cardslotid'\n",
				" - nelze najít sloty pro čtečku čipových karet\n",
				" - OS nepodporuje práci s čipovou kartou\n"
			});
			alert.show();
		}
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
