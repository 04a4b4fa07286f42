/*
 * Checks that MMessageX sends each kind of message to the output created last, either standard
 * output or a text area placed in a given panel. sendAll fires one error given as text, one given
 * as an exception, one warning and one plain message, and each test compares what that output
 * received.
 */
package m.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class MMessageXTest
{
  /**
   * The four calls always go out in this order, so the assertions can expect the lines in the same
   * order.
   */
  static void sendAll()
  {
    MMessageX.showError("e1");
    MMessageX.showError(new RuntimeException("e2"));
    MMessageX.showWarning("w");
    MMessageX.showMessage("m");
  }

  @Test
  void standardOutput()
  {
    // System.out is swapped for a buffer and put back in finally, so a failing call cannot leave
    // later tests writing into the buffer.
    PrintStream old=System.out;
    ByteArrayOutputStream out=new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    try
    {
      MMessageX.createMessageSO();
      sendAll();
    }
    finally
    {
      System.setOut(old);
    }
    // The trailing empty element makes the expected text end with a line separator, because the
    // last message is also printed as a full line.
    assertEquals(String.join(System.lineSeparator(), "Ошибка: e1", "Ошибка: e2", "Предупреждение: w", "m", ""), out.toString(StandardCharsets.UTF_8));
  }

  @Test
  void textAreaInPanel()
  {
    JPanel p=new JPanel();
    MMessageX.createMessageTA(p);
    sendAll();
    // createMessageTA is expected to put a scroll pane first in the panel, with the text area as
    // its view.
    JTextArea ta=(JTextArea)((JScrollPane)p.getComponent(0)).getViewport().getView();
    // (?s) lets .* cross line breaks, and the space before m allows whatever prefix the text area
    // writes ahead of a plain message.
    assertTrue(ta.getText().matches("(?s).*Ошибка: e1\n.*Ошибка: e2\n.*Предупреждение: w\n.* m\n"), ta.getText());
    // laid out in a frame that is then no longer displayed
    JFrame f=new JFrame();
    f.add(p);
    f.pack();
    f.dispose();
    MMessageX.showMessage("m2");
    assertTrue(ta.getText().endsWith(" m2\n"), ta.getText());
    // Output goes back to standard output, so the panel stops receiving messages sent by other
    // tests.
    MMessageX.createMessageSO();
  }
}
