package m.utils;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Кнопка "Закрыть": скрывает свой диалог (диалоги используются повторно).
 */
public class MCloseButton extends JButton
{
  public MCloseButton(final JDialog dialog)
  {
    super("Закрыть");
    addActionListener(e -> dialog.setVisible(false));
  }
}
