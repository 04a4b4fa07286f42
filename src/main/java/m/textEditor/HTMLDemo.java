/*
 * Shows a small frame for viewing a page: the address typed into the text field is loaded into the
 * JTextPane below it when the Open button is pressed. The field and button share a top panel, and
 * the pane fills the rest of the window through a scroll pane.
 */
package m.textEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class HTMLDemo extends JFrame
{
  final JTextPane tp = new JTextPane ();
  final JTextField textField = new JTextField ();

  public HTMLDemo ()
  {
    int x = 200, y = 200, w = 500, h = 400;
    setBounds (x, y, w, h);

    getContentPane().setLayout(new GridBagLayout());
    
    JPanel panel = new JPanel();
    GridBagLayout gbl=new GridBagLayout();
    // Column 1 is given a minimum width of 7 pixels, and column 0 has no minimum.
    gbl.columnWidths=new int[]{0,7};
    panel.setLayout(gbl);
    GridBagConstraints c=new GridBagConstraints();
    // With weightx=100 and horizontal fill, the top panel takes the spare width of the frame.
    c.weightx=100;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.gridy=0;
    c.gridx=0;
    getContentPane().add(panel,c);

    c=new GridBagConstraints();
    c.weightx=100;
    c.fill=GridBagConstraints.HORIZONTAL;
    c.anchor=GridBagConstraints.WEST;
    c.gridx=0;
    c.gridy=0;
    panel.add(textField,c);
    
    JButton button = new JButton (new ButtonAction());
    c=new GridBagConstraints();
    c.gridy=0;
    c.gridx=1;
    panel.add(button,c);

    JScrollPane sp = new JScrollPane (tp);
    c = new GridBagConstraints();
    c.weightx = 100;
    // Only the scroll pane has weighty, so it takes all the extra height and the top row keeps its
    // preferred height.
    c.weighty = 100;
    c.fill = GridBagConstraints.BOTH;
    c.anchor=GridBagConstraints.WEST;
    c.gridx=0;
    c.gridy=1;
    getContentPane().add(sp,c);
  }
  private class ButtonAction extends AbstractAction
  {
    public ButtonAction ()
    {
      putValue (NAME, "Open");
    }

    public void actionPerformed (ActionEvent event)
    {
      try	{
        // setPage treats the text as a URL, so a malformed or unreachable address ends in an
        // IOException, which is only printed.
        tp.setPage (textField.getText ());
      } catch (IOException e) {
        e.printStackTrace ();
      }
    }
  }

  public static void main (String[] args)
  {
    HTMLDemo hd = new HTMLDemo ();
    hd.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);
    hd.setVisible (true);
  }
}
