/*
 * Entry point that loads the stored properties, optionally switches to the system look and feel,
 * and then picks windows from JVM system properties. A run value opens one standalone window and
 * takes precedence over wrapper, whose comma-separated names choose the modules of one DrgWrapper;
 * with neither set, usage is printed and the process exits.
 */
package LorreLia;

import java.util.StringTokenizer;

import javax.swing.UIManager;

/**
 * Hlavní třída: řeší vše kolem výběru z aplikací.
 */
public class Drg {
	
	/**
	 * Prints usage and ends the JVM with status 0, so nothing after a call to it runs.
	 */
	private void konec() {
		System.out.println("Užití:\n-Drun=[crypto|cardcrypto|control]\n\tnebo\n-Dwrapper=crypto,control,cardcrypto");
		System.exit(0);
	}

	public Drg() {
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

		String wrapper = System.getProperty("wrapper");
		String run = System.getProperty("run");
					
		boolean crypto = false;
		boolean decrypto = false;
		boolean control = false;
		boolean cardcrypto = false;
		boolean cardinit = false;
		boolean recovery = false;
		
		if( run != null ) {
			if( run.equals("cardcrypto") ) {
				new DrgCardCryptoGui(false);
			} else if( run.equals("crypto") ) {
				new DrgCryptoGui(true, false) ;
			} else if( run.equals("decrypto") ) {
				new DrgCryptoGui(false, false);
			} else if( run.equals("control") ) {
				new DrgGui(false);
			} else if( run.equals("cardinit") ) {
				new DrgInitTokenGui(false);
			} else if( run.equals("recovery") ) {
				new DrgRecoveryIdGui(false);
			}
			else konec();
		}
		else if( wrapper != null ) {
			StringTokenizer st = new StringTokenizer(wrapper,",");
			
			// An empty value, or one made only of commas, yields no tokens and falls back to
			// usage.
			if( st.countTokens() == 0 ) konec();
							
			while( st.hasMoreElements() ) {
				String opt = st.nextToken();
				// For example crypto,control sets just those two flags; unknown names are ignored
				// and repeated names are harmless.
				if( opt.equals("crypto") ) crypto = true;
				if( opt.equals("decrypto") ) decrypto = true;
				if( opt.equals("control") ) control = true;
				if( opt.equals("cardcrypto") ) cardcrypto = true;
				if( opt.equals("cardinit") ) cardinit = true;
				if( opt.equals("recovery") ) recovery = true;
			}	
			new DrgWrapper(control, crypto, decrypto, cardcrypto, cardinit, recovery);
		} else {
			konec();
		}
	}

	
	public static void main(String[] args) {
		new Drg();		
	}
	
}
