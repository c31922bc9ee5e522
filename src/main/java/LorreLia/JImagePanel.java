/*
 * Loads an image file by name through the AWT toolkit and draws it over the panel at a fixed
 * offset, 0,0 unless given.
 */
package LorreLia;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class JImagePanel extends JPanel{
  Image obr ;
  private int x=0, y=0;

  private void initFields() {
     obr=null;
     x=0;
     y=0;
  }
  public JImagePanel(String imgname) {
      initFields();
      obr=getToolkit().getImage(imgname);
  }
  public JImagePanel(String imgname, int x, int y) {
      initFields();
      obr=getToolkit().getImage(imgname); 
      this.x=x;
      this.y=y;
  }  
  public void paint(Graphics g) {
      super.paint(g);
        // Passing the panel as observer repaints it when image data loaded in the background
        // arrives.
        g.drawImage(obr,x,y,this); 
    }  
}
