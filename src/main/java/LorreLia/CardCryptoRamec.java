/*
 * A Swing window collects a smart-card PIN, a reader slot, an input file and an output file, then
 * processes the file in a RunProc built from DrgFunc's crypto function. Every mouse or key event
 * on the frame goes through bt_run_enabled. It copies the fields into the shared CryptoParams,
 * decides whether the run button is enabled and handles the Ctrl/Alt shortcuts. A run disables the
 * inputs and starts rp. When the stop button turns disabled, the run counts as over: rp is cleared
 * and the inputs are enabled again. Closing the window or pressing Konec goes through the Ctrl+Q
 * path, which toggles the Konec dialog supplied by DrgFunc.
 */
package LorreLia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;

public class CardCryptoRamec extends JFrame
{
    private JLabel statusBar;
    private JPanel panelCenter;
    private BorderLayout layoutMain;
    private JButton bt_run;
    private JTextField tf_file_in;
    private JLabel jLabel5;
    private JTextField tf_file_out;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JButton bt_exit;
    private JButton bt_stop;
    private JProgressBar pb;
    private PikeJButton bt_data_in;
    private PikeJButton bt_data_out;
    private DrgFunc drgfunc;
    /**
     * Obtained once from drgfunc.tokenParams() and handed to getCryptoFunc on each run. The text
     * fields are copied into it on every refresh in bt_run_enabled.
     */
    private CryptoParams params;
    /**
     * Non-null only from do_but_run until bt_stop_stateChanged sees the stop button disabled.
     * set_but_start_enabled uses it to block a second run.
     */
    private RunProc rp;
    /**
     * The dialog shown by Ctrl+Q, or null. form_exit drops it once it is no longer visible, so the
     * next exit request builds a fresh one.
     */
    private Konec konec;
    /**
     * Set from the constructor argument and only passed on to drgfunc.show_konec.
     */
    private boolean module;
    private JPasswordField ps_pin;
    private JLabel jLabel1;
    private JLabel lb_tokenid;
    /**
     * Numeric slot shown in lb_tokenid. It stays 0 if params.cardslotid does not parse as an
     * integer.
     */
    private int slotid;
    private JComboBox combo_slot;
    private JLabel jLabel2;

    /**
     * Order matters here: the text fields must exist before the PikeJButtons that receive them,
     * and drgfunc must exist before params, which it supplies.
     */
    private void initFields()
    {
        statusBar = new JLabel();
        panelCenter = new JPanel();
        layoutMain = new BorderLayout();
        bt_run = new JButton();
        tf_file_in = new JTextField();
        jLabel5 = new JLabel();
        tf_file_out = new JTextField();
        jLabel6 = new JLabel();
        jPanel1 = new JPanel();
        bt_exit = new JButton();
        bt_stop = new JButton();
        pb = new JProgressBar();
        bt_data_in = new PikeJButton(tf_file_in);
        bt_data_out = new PikeJButton(tf_file_out, true);
        drgfunc = new DrgFunc( this );
        params = drgfunc.tokenParams();
        rp = null;
        konec = null;
        module = false;
        ps_pin = new JPasswordField();
        jLabel1 = new JLabel();
        lb_tokenid = new JLabel();
        combo_slot = new JComboBox();
        jLabel2 = new JLabel();
    }

    /**
     * Any exception from jbInit is only printed, so the frame can still be returned partly built.
     */
    public CardCryptoRamec( boolean module_ )
    {
        initFields();
        try
        {
            module = module_;
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        // Closing is not done by Swing; the window listener added below routes it to form_exit
        // instead.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        getContentPane().setLayout( layoutMain );
        // With a null layout every component sits at its setBounds rectangle. The layout stays
        // fixed because the frame is made non-resizable below.
        panelCenter.setLayout( null );
        bt_run.setText( "Proveď zpracování souboru" );
        bt_run.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e ) { do_but_run( e ); } } );
        bt_run.setEnabled( false );
        bt_run.setBounds(new Rectangle( 10, 10, 235, 25 ) );
        bt_run.setToolTipText( "Provede kódování a komprimaci souboru" );
        tf_file_in.setBounds(new Rectangle( 15, 105, 210, 25 ) );
        tf_file_in.setToolTipText( "Vstupní soubor" );
        jLabel5.setText( "Vstupní soubor:" );
        jLabel5.setBounds(new Rectangle( 15, 85, 210, 20 ) );
        jLabel5.setToolTipText( "Vstupní soubor" );
        bt_data_in.setBounds(new Rectangle( 230, 105, 25, 25 ) );
        bt_data_in.setText( "..." );
        bt_data_in.setToolTipText( "Načte vstupní soubor" );
        bt_data_in.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e ) { load_files( e ); } } );
        bt_data_out.setBounds(new Rectangle( 230, 150, 25, 25 ) );
        bt_data_out.setText( "..." );
        bt_data_out.setToolTipText( "Načte výstupní soubor" );
        bt_data_out.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e ) { load_files( e ); } } );
        // This placeholder is overwritten with the stored PIN by set_params_to_fields at the end
        // of jbInit.
        ps_pin.setText( "jPasswordField1" );
        ps_pin.setBounds(new Rectangle( 15, 60, 210, 25 ) );
        ps_pin.setToolTipText( "PIN čipové karty" );
        jLabel1.setText( "PIN karty:" );
        jLabel1.setBounds(new Rectangle( 15, 35, 210, 20 ) );
        jLabel1.setToolTipText( "PIN čipové karty" );

		try
		{
            // For example, a cardslotid of "2" gives slotid 2 and the label "Čtečka ve slotu 2:".
            // A non-numeric value is swallowed and leaves slotid at 0.
            slotid = Integer.parseInt( params.cardslotid );
        }
        catch (Exception e) {}

        lb_tokenid.setText( "Čtečka ve slotu " + slotid + ":" );
        lb_tokenid.setBounds(new Rectangle( 15, 175, 505, 25 ) );



		combo_slot.setBounds(new Rectangle(115, 10, 70, 25));
        combo_slot.setToolTipText("Slot čtečky čipové karty");
        combo_slot.addActionListener( new java.awt.event.ActionListener()
        {
        	public void actionPerformed( ActionEvent e ) { do_combo_slot( e ); } } );
        jLabel2.setText("Slot čtečky:");
        jLabel2.setBounds(new Rectangle(15, 10, 90, 25));
        jLabel2.setToolTipText("Slot čtečky čipové karty");

        tf_file_out.setBounds(new Rectangle( 15, 150, 210, 25 ) );
        tf_file_out.setToolTipText( "Výstupní kódovaný a komprimovaný soubor" );
        jLabel6.setText( "Výstupní soubor:" );
        jLabel6.setBounds(new Rectangle( 15, 130, 210, 20 ) );
        jLabel6.setToolTipText( "Výstupní kódovaný a komprimovaný soubor" );
        jPanel1.setBounds(new Rectangle( 270, 10, 255, 140 ) );
        jPanel1.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
        jPanel1.setLayout( null );
        bt_exit.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e ) { form_exit( e ); } } );
        bt_exit.setText( "Konec" );
        bt_exit.setBounds(new Rectangle( 10, 100, 235, 25 ) );
        bt_exit.setToolTipText( "Ukončí program" );
        bt_stop.setText( "Ukonči zpracování souboru" );
        bt_stop.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e ) { do_but_stop( e ); } } );
        bt_stop.setEnabled( false );
        bt_stop.setBounds(new Rectangle( 10, 45, 235, 25 ) );
        bt_stop.setToolTipText( "Přeruší prováděnou akci" );
        // The stop button's enabled state is what signals the end of a run; see
        // bt_stop_stateChanged.
        bt_stop.addChangeListener( new javax.swing.event.ChangeListener()
        {
            public void stateChanged( ChangeEvent e ) { bt_stop_stateChanged( e ); } } );
        pb.setBounds(new Rectangle( 0, 200, 535, 25 ) );
        pb.setString( "Průběh zpracování" );
        pb.setStringPainted( true );
        pb.setForeground( new Color( 43, 204, 12 ) );
        setSize( new Dimension( 543, 253 ) );
        setTitle("DRG CARD GUI");
        setResizable( false );
        addWindowListener( new java.awt.event.WindowAdapter()
        {
            public void windowClosing( WindowEvent e ) { form_exit( e ); } } );
        // The run button state is refreshed only from these frame-level mouse and key events. The
        // text fields have no listeners of their own, so the button catches up with edits at the
        // next such event.
        addMouseListener( new java.awt.event.MouseAdapter()
        {
            public void mouseEntered( MouseEvent e ) { bt_run_enabled( e ); }
            public void mouseExited( MouseEvent e ) { bt_run_enabled( e ); } } );
        addMouseMotionListener( new java.awt.event.MouseMotionAdapter()
        {
            public void mouseMoved( MouseEvent e ) { bt_run_enabled( e ); } } );
        addKeyListener( new java.awt.event.KeyAdapter()
        {
            public void keyPressed( KeyEvent e ) { bt_run_enabled( e ); }
            public void keyTyped( KeyEvent e ) { bt_run_enabled( e ); }
            public void keyReleased( KeyEvent e ) { bt_run_enabled( e ); } } );
        statusBar.setText( "" );
        getContentPane().add( statusBar, BorderLayout.SOUTH );
        getContentPane().add( panelCenter, BorderLayout.CENTER );
        panelCenter.add(jLabel2, null);
        panelCenter.add(combo_slot, null);
        panelCenter.add( lb_tokenid, null );
        panelCenter.add( jLabel1, null );
        panelCenter.add( ps_pin, null );
        panelCenter.add( pb, null );
        panelCenter.add( jLabel6, null );
        panelCenter.add( tf_file_out, null );
        panelCenter.add( bt_data_out, null );
        panelCenter.add( bt_data_in, null );
        panelCenter.add( jLabel5, null );
        panelCenter.add( tf_file_in, null );
        panelCenter.add( jPanel1, null );
        jPanel1.add( bt_stop, null );
        jPanel1.add( bt_run, null );
        jPanel1.add( bt_exit, null );
        // Gives the output-file picker the text of its label.
        bt_data_out.bind_label = jLabel6.getText();
        set_params_to_fields();
        // The combo's action listener is already attached, so selection changes made while filling
        // also run do_combo_slot.
        fillCombo(combo_slot, new PikeFunc().getSlotId(), String.valueOf(slotid));
        // A null argument is not a KeyEvent, so this call only copies the fields and sets the run
        // button state.
        bt_run_enabled( null );
    
    }

    private void set_but_start_enabled()
    {
        // A run needs an input file, an output file, a PIN and a slot, and no run may already be
        // in progress. Any empty field keeps the button disabled.
        if( !params.file_in.equals( "" ) &&
            !params.file_out.equals( "" ) &&
            !params.priv_poskyt_passwd.equals( "" ) &&
            combo_slot.getSelectedItem() != null &&
            rp == null )
            bt_run.setEnabled( true );
        else
            bt_run.setEnabled( false );
    }

    private void set_params_to_fields()
    {
        tf_file_in.setText( params.file_in );
        tf_file_out.setText( params.file_out );
        ps_pin.setText( params.priv_poskyt_passwd );
    }

    private void get_fields_to_params()
    {
        params.file_in = tf_file_in.getText();
        params.file_out = tf_file_out.getText();
        // The PIN's char array is turned into a String so set_but_start_enabled can compare it
        // with "".
        params.priv_poskyt_passwd = new String( ps_pin.getPassword() );
    }

    private void do_but_run( ActionEvent e )
    {
        bt_run.setEnabled( false );
        // The slot goes into params only here, so changing the combo affects only the next run.
        // set_but_start_enabled keeps the button off while the combo is empty.
        params.cardslotid = combo_slot.getSelectedItem().toString();
        // RunProc receives the event source, which is bt_run also when reached through Ctrl+R's
        // doClick, plus the stop button, the progress bar and this frame. A non-null rp then keeps
        // set_but_start_enabled from enabling run again.
        rp = new RunProc( drgfunc.getCryptoFunc( params, true, false, null, true ), (JButton)e.getSource(), bt_stop, pb, this );
        if( rp != null )
        {
            // The inputs are frozen for the run, so get_fields_to_params keeps copying the same
            // values into params while rp works.
            bt_data_in.setEnabled( false );
            bt_data_out.setEnabled( false );
            ps_pin.setEnabled( false );
            tf_file_in.setEnabled( false );
            tf_file_out.setEnabled( false );

            rp.start();
        }
    }

    // Refreshes the run button state and handles the Ctrl/Alt keyboard shortcuts
    private void bt_run_enabled( Object e )
    {
        // The fields are copied first so the enable check below sees the current text.
        get_fields_to_params();

        set_but_start_enabled();

        if( e instanceof KeyEvent )
            switch( ((KeyEvent)e).getKeyCode() )
            {
                case KeyEvent.VK_C:
                    // getModifiers must equal the mask exactly. Ctrl+R gives CTRL_MASK (2) and
                    // clicks run, but Ctrl+Shift+R gives 3 and is ignored.
                    switch( ((KeyEvent)e).getModifiers() )
                    {
                        case KeyEvent.CTRL_MASK:
                            // doClick on a disabled button fires no action, so these shortcuts
                            // obey the current button states.
                            bt_stop.doClick();
                    };
                    break;
                case KeyEvent.VK_R:
                    switch( ((KeyEvent)e).getModifiers() )
                    {
                        case KeyEvent.CTRL_MASK:
                            bt_run.doClick();
                    };
                    break;
                case KeyEvent.VK_I:
                    switch( ((KeyEvent)e).getModifiers() )
                    {
                        case KeyEvent.CTRL_MASK:
                            bt_data_in.doClick();
                            break;
                        case KeyEvent.ALT_MASK:
                            tf_file_in.grabFocus();
                            tf_file_in.selectAll();
                            break;
                    };
                    break;
                case KeyEvent.VK_O:
                    switch( ((KeyEvent)e).getModifiers() )
                    {
                        case KeyEvent.CTRL_MASK:
                            bt_data_out.doClick();
                            break;
                        case KeyEvent.ALT_MASK:
                            tf_file_out.grabFocus();
                            tf_file_out.selectAll();
                            break;
                    };
                    break;
                case KeyEvent.VK_P:
                    switch( ((KeyEvent)e).getModifiers() )
                    {
                        case KeyEvent.ALT_MASK:
                            ps_pin.grabFocus();
                            ps_pin.selectAll();
                            break;
                    };
                    break;
                case KeyEvent.VK_Q:
                    switch( ((KeyEvent)e).getModifiers() )
                    {
                        case KeyEvent.CTRL_MASK:
                            // This toggles the dialog: a visible dialog is hidden and forgotten;
                            // otherwise a new one is requested with the module flag and the
                            // current rp.
                            if( konec != null && konec.isVisible() )
                            {
                                konec.hide();
                                konec = null;
                            }
                            else
                                konec = drgfunc.show_konec( module, rp, null );
                    };
                    break;
            };
    }

    private void load_files( ActionEvent e )
    {
        drgfunc.load_file( e );
    }

    private void form_exit(Object e)
    {
        // A dialog hidden some other way is forgotten here, so the Ctrl+Q path below shows a new
        // one. While a dialog is still visible, further close requests do nothing.
        if( konec != null && !konec.isVisible() )
            konec = null;

        // Same as pressing Ctrl+Q
        if( konec == null )
            bt_run_enabled( new KeyEvent( this, 0, 0, KeyEvent.CTRL_MASK, KeyEvent.VK_Q ) );
    }

    private void do_but_stop( ActionEvent e )
    {
        // Stopping only sets the flag on the running RunProc. rp and the inputs are reset later,
        // in bt_stop_stateChanged.
        if( rp != null && ((JButton)e.getSource()).isEnabled() ) rp.Interupted = true;
    }

    private void bt_stop_stateChanged( ChangeEvent e )
    {
        // Change events fire for any button model change, so only the transition to disabled is
        // treated as the end of a run.
        if( !((JButton)e.getSource()).isEnabled() )
        {
            rp = null;
            set_but_start_enabled();
            bt_data_in.setEnabled( true );
            bt_data_out.setEnabled( true );
            ps_pin.setEnabled( true );
            tf_file_in.setEnabled( true );
            tf_file_out.setEnabled( true );
        }
    }


private void fillCombo(JComboBox combo, String[] values, String selected)
{
	// With no values the combo stays empty, and set_but_start_enabled then keeps run disabled.
	if (values == null)
		return;
	// Showing every entry avoids a scrollbar; for {"0","1"} the popup shows 2 rows.
	combo.setMaximumRowCount(values.length);
	for(int i=0; i<values.length; i++)
	{
		combo.addItem(values[i]);
	}
    // In a non-editable combo, a value not in the list leaves the first added item selected.
    combo.setSelectedItem(selected);
}



private void do_combo_slot(ActionEvent e)
{
	// Items must parse as integers. Only slotid and the label change here; params.cardslotid is
	// taken from the combo when a run starts.
	slotid = Integer.parseInt(((JComboBox)e.getSource()).getSelectedItem().toString());
    lb_tokenid.setText("Čtečka ve slotu " + slotid + ":");
}
}
