/*
 * Shows a modal dialog for choosing one of nine three-digit codes through radio buttons in one
 * ButtonGroup. Clicking a button stores its action command in ret and enables OK. OK disposes and
 * keeps ret, while the cancel button and Escape clear ret and dispose. The caller reads getPoj
 * once the dialog has closed.
 */
package LorreLia;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.BevelBorder;

public class VyberPoj extends JDialog
{
    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JRadioButton jRadioButton1 = new JRadioButton();
    private JRadioButton jRadioButton2 = new JRadioButton();
    private JRadioButton jRadioButton3 = new JRadioButton();
    private JRadioButton jRadioButton4 = new JRadioButton();
    private JRadioButton jRadioButton5 = new JRadioButton();
    private JRadioButton jRadioButton6 = new JRadioButton();
    private JRadioButton jRadioButton7 = new JRadioButton();
    private JRadioButton jRadioButton8 = new JRadioButton();
    private JRadioButton jRadioButton9 = new JRadioButton();

    ButtonGroup group = new ButtonGroup(); 
    private String ret = null;

    //Construct the dialog
    public VyberPoj()
    {
	// With a null parent the centering call throws after jbInit has finished; the exception is
	// caught and printed, so the dialog is still built but keeps its default location.
	this(null, "", true);
    }

    //Construct the dialog
    public VyberPoj(Frame parent, String title, boolean modal)
    {
	super(parent, title, modal);

	try
	{
	    jbInit();
	    // Centers over the parent using the size set in jbInit, which must run first: an 800x600
	    // parent at (100, 50) puts the 405x352 dialog at (298, 174).
	    setLocation(parent.getX() + (parent.getWidth()/2 - getWidth()/2),
			parent.getY() + (parent.getHeight()/2 - getHeight()/2));
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	}
    }

    //Component initialization
    private void jbInit() throws Exception
    {
	this.setSize(new Dimension(405, 352));
	// With null layouts on the content pane and the panel, every component is placed by the bounds
	// set below.
	getContentPane().setLayout( null );
	// The listener sees only keys delivered to the dialog itself, not those sent to a focused
	// child such as a button.
	addKeyListener(new KeyAdapter()
		       {
			   public void keyPressed(KeyEvent e)
			   {
			       this_keyPressed(e);
			   }
		       });
	jPanel1.setBounds(new Rectangle(10, 5, 375, 305));
	jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	jPanel1.setLayout(null);
	jLabel1.setText("Zvolte kód ZP");
	jLabel1.setBounds(new Rectangle(122, 5, 130, 15));
	jRadioButton1.setText("111 - Všeobecná zdravotní pojišťovna");
	jRadioButton1.setBounds(new Rectangle(10, 25, 330, 20));
	// The action command is the code later returned by getPoj; all nine radio buttons share
	// get_rb_poj.
	jRadioButton1.setActionCommand("111");
	jRadioButton1.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jButton2.setText("Zruš");
	jButton2.setBounds(new Rectangle(185, 270, 95, 25));
	jButton2.addActionListener(new ActionListener()
				   {
				       public void actionPerformed(ActionEvent e)
				       {
					   jButton2_actionPerformed(e);
				       }
				   });
	jRadioButton2.setBounds(new Rectangle(10, 50, 300, 20));
	jRadioButton2.setText("201 - Vojenská zdravotní pojišťovna");
	jRadioButton2.setActionCommand("201");
	jRadioButton2.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jRadioButton3.setText("205 - Hutnická zdravotní pojišťovna");
	jRadioButton3.setBounds(new Rectangle(10, 75, 285, 20));
	jRadioButton3.setActionCommand("205");
	jRadioButton3.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jRadioButton4.setText("207 - Oborová zdravotní pojišťovna");
	jRadioButton4.setBounds(new Rectangle(10, 100, 295, 20));
	jRadioButton4.setActionCommand("207");
	jRadioButton4.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jRadioButton5.setText("209 - Zaměstnanecká pojišťovna ŠKODA");
	jRadioButton5.setBounds(new Rectangle(10, 125, 315, 20));
	jRadioButton5.setActionCommand("209");
	jRadioButton5.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jRadioButton6.setText("211 - Pojišťovna ministerstva vnitra");
	jRadioButton6.setBounds(new Rectangle(10, 150, 335, 20));
	jRadioButton6.setActionCommand("211");
	jRadioButton6.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jRadioButton7.setText("213 - Revírní bratrská pokladna");
	jRadioButton7.setBounds(new Rectangle(10, 175, 305, 20));
	jRadioButton7.setActionCommand("213");
	jRadioButton7.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jRadioButton8.setText("217 - Zdravotní pojišťovna METAL-ALIANCE");
	jRadioButton8.setBounds(new Rectangle(10, 200, 350, 20));
	jRadioButton8.setActionCommand("217");
	jRadioButton8.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
						get_rb_poj(e);
					    }
					});
	jRadioButton9.setText("222 - Česká národní zdravotní pojišťovna");
	jRadioButton9.setBounds(new Rectangle(10, 225, 355, 20));
	jRadioButton9.setActionCommand("222");
	jRadioButton9.addActionListener(new ActionListener()
				  {
				      public void actionPerformed(ActionEvent e)
				      {
					  get_rb_poj(e);
				      }
				  });
	jButton1.setText("OK");
	jButton1.setBounds(new Rectangle(75, 270, 95, 25));
	// OK stays disabled until a radio button is chosen, so confirming always returns a code.
	jButton1.setEnabled(false);
	jButton1.addActionListener(new ActionListener()
				   {
				       public void actionPerformed(ActionEvent e)
				       {
					   jButton1_actionPerformed(e);
				       }
				   });
	jPanel1.add(jRadioButton9, null);
	jPanel1.add(jRadioButton8, null);
	jPanel1.add(jRadioButton7, null);
	jPanel1.add(jRadioButton6, null);
	jPanel1.add(jRadioButton5, null);
	jPanel1.add(jRadioButton4, null);
	jPanel1.add(jRadioButton3, null);
	jPanel1.add(jRadioButton2, null);
	jPanel1.add(jButton2, null);
	jPanel1.add(jLabel1, null);
	jPanel1.add(jRadioButton1, null);
	jPanel1.add(jButton1, null);
	getContentPane().add(jPanel1, null);
	// The group keeps at most one button selected, and ret follows whichever button was clicked
	// last.
	group.add(jRadioButton1);
	group.add(jRadioButton2);
	group.add(jRadioButton3);
	group.add(jRadioButton4);
	group.add(jRadioButton5);
	group.add(jRadioButton6);
	group.add(jRadioButton7);
	group.add(jRadioButton8);
	group.add(jRadioButton9);
    }

    /**
     * Returns the chosen code, or null after cancel, Escape or closing with no choice made;
     * closing the window after a choice keeps that choice, as no close handler clears ret.
     */
    public String getPoj()
    {
	return ret;
    }

    /**
     * Cancel clears ret before disposing, so an earlier selection is discarded.
     */
    private void jButton2_actionPerformed(ActionEvent e)
    {
	ret = null;
	dispose();
    }

    /**
     * OK only disposes: ret was already set when the button became enabled.
     */
    private void jButton1_actionPerformed(ActionEvent e)
    {
	dispose();
    }

    private void get_rb_poj(ActionEvent e)
    {
	// The cast holds because only the radio buttons register this handler; their action command
	// becomes the result and OK is enabled.
	ret = ((JRadioButton)e.getSource()).getActionCommand();
	jButton1.setEnabled(true);
    }

    private void this_keyPressed(KeyEvent e)
    {
	// Escape reuses the cancel handler, which ignores its event argument, so null is passed.
	if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
	{
	    jButton2_actionPerformed(null);
	}
    }
}
