/*
 * Shows a centered splash window that draws a loaded image with a border and three lines of status
 * text, all rendered through an off-screen buffer. Callers update the bottom line with info, and a
 * mouse click closes the window.
 */
package jp.garsaza.celldesigner;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;

public class AppSplash extends JWindow {
  private MediaTracker tracker = null;
  private Image splashImage = null;
  private Image backGraphics = null;

  String info1 = "";
  String info2 = "";
  String info3 = "";

  private Color edge = new Color(0,0x33,0x66);
  private final Dimension imageSize = new Dimension(420, 230);
  
  public AppSplash(Frame frame) {
      super(frame);

      pack();
      Toolkit tk = Toolkit.getDefaultToolkit();
      splashImage = tk.getImage(getClass().getResource("app_splash.gif"));
      tracker = new MediaTracker(this);
      tracker.addImage(splashImage, 0);
      // Blocks until the image has loaded so the first paint can draw it; interruption or load
      // errors are ignored.
      try{
          tracker.waitForID(0);
      }catch(Exception e){}

      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

      setSize(imageSize);
      // Centers the window: on a 1920x1080 screen it sits at (750, 425).
      setLocation((screen.width - imageSize.width) / 2, (screen.height - imageSize.height) / 2);

      addMouseListener(new MyCloser());
      setVisible(true);
  }

  public void update(Graphics g){
    // Skips the default background clear, since paint covers the whole window from the buffer.
    paint(g);
  }
  // Explaination bar.
  public void info(String info){
    info3 = info;
    // Repaints only the strip holding the third text line, whose baseline is 14 pixels above the
    // bottom edge.
    repaint(22, imageSize.height-28, 290, 16);
  }

  public void endInitial(){
    info3 = MainWindow.appName() + " - " + AppInfo.VERSION + " - " + AppInfo.LAST_UPDATED_DATE;
  }

  public void paint(Graphics g){
      if(backGraphics == null){
        // The buffer is created on the first paint and reused on every later one.
        backGraphics = this.createImage(imageSize.width,imageSize.height);
      }

      Graphics2D g2 = (Graphics2D)backGraphics.getGraphics();
      g2.drawImage(splashImage,0,0,this);

      g2.setColor(edge);
      g2.drawRect(0,0,imageSize.width-1,imageSize.height-1);
      g2.setColor(Color.BLACK);
      g2.drawString(info1,22,imageSize.height-42);
      g2.drawString(info2,22,imageSize.height-28);
      g2.drawString(info3,22,imageSize.height-14);

      g2.dispose();
      g.drawImage(backGraphics,0,0,this);
  }

  class MyCloser extends MouseAdapter{
      public void mouseClicked(MouseEvent e){
          dispose();
      }
  }
}
