package LorreLia;

import java.awt.Frame;

/**
 * Rámec s gui kontrolního modulu.
 */
public class DrgGui {
		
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

	public DrgGui(boolean module) {
		initialize();
		frame = new ControlRamec(module);
		
		DrgFunc.showCentered(frame);
	}
}
