package LorreLia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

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
