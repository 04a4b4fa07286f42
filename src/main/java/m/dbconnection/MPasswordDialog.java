package m.dbconnection;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import m.log.MLog;
import m.utils.GBC;
import m.utils.MCloseButton;

/**
 * Диалоговное окно для ввода пароля в БД.
 *
 *<p><b>Назначение:</b> ввод пароля в базу данных с закрытием пароля ***.
  
 */
public class MPasswordDialog extends JDialog
{
    
    /**
 	 * Поле ввода.
 	 * @see javax.swing.JPasswordField
	 */
    private JPasswordField pfPassword = null;                        
    
    /**
 	 * Кнопка подтверждения ввода пароля.
	 * @see javax.swing.JButton
	 */   
    private JButton bOk = null;        
    

    /**
 	 * Результат ввода:
 	 * <ul>
 	 * <li><b>true</b> - пароль введен и подтвержден, запрос нажал <i>"ОК"</i> </li>
 	 * <li><b>false</b> - пароль не введен, запрос завершен кнопкой <i>"Отмена"</i> </li>
 	 * </ul>
     */
    private boolean bResult = false;
    
    
    
    /**
	 * Окно ввод пароля
	 * @see javax.swing.JDialog
	 * @see JPasswordField
	 * @see JButton
	 */
    public MPasswordDialog()
    {
		super();
		// Modal, so the caller's setVisible(true) blocks until the dialog is hidden.
		setModal(true);
		setTitle("Пароль базы данных");   
		
		int w = 250;
		int h = 100;
		Toolkit kit = Toolkit.getDefaultToolkit();
        	Dimension d = kit.getScreenSize();
        	// Centres the 250x100 window: on a 1920x1080 screen x = 960-125 = 835 and y = 540-50 =
        	// 490.
        	int x = (d.width/2)-(w/2);
        	int y = (d.height/2)-(h/2);
        	setBounds(x,y,w,h);
        construct();
    }    
    
    /**
	 * Построение элементов окна.
	 */
    private void construct()
    {
		Container con = getContentPane();

		con.setLayout(new GridBagLayout());
        	GBC.setDefaultInsets(3);
		
		con.add(new JLabel("Пароль"), GBC.createGBC(0,0));
		
		pfPassword = new JPasswordField(null,15);
		// Enter and Esc are handled only while the password field has focus.
		pfPassword.addKeyListener(new KeyHandler());
		con.add(pfPassword, GBC.createGBC(1,0));
		
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		    	
		bOk = new JButton(new OkAction());
		bOk.setDefaultCapable(true);
		p.add(bOk, GBC.createGBC(0,0));
		
		p.add(new MCloseButton(this), GBC.createGBC(1,0));		
	
		con.add(p, GBC.createGBC(0,2).setWidth(2));
    }

    
    /**
	 * Метод <i>private void OkPressed()</i> обрабатывает событие - нажатие
	 * на кнопку <i>"ОК"</i>.
	 */
	private void OkPressed()
	{
		// bResult is set before hiding, so the caller released from the modal call already reads
		// true.
		bResult = true;
		setVisible(false);
	}
	
	
		
	/**
	* Данное действие - это нажатие на кнопку <i>"ОК"</i>.
	*/    
	private class OkAction extends AbstractAction
	{
	
		public OkAction()
		{
			putValue(Action.NAME, "Продолжить");
			ImageIcon ii = new ImageIcon("Connect.gif");
			// getIconHeight() is not positive when Connect.gif cannot be loaded, and the button
			// then shows text only.
			if (ii!=null && ii.getIconHeight()>0)
				putValue(Action.SMALL_ICON, ii);
			putValue(Action.SHORT_DESCRIPTION, "Подтвердить ввод пароля");
		}
		
	
		public void actionPerformed(ActionEvent event)
		{
			if (MLog.getLevel()>=2)
				MLog.d_start("OkAction", "actionPerformed"); 
			try
			{
				OkPressed();
			}
			finally
			{
				if (MLog.getLevel()>=2)
					MLog.d_stop("OkAction",	"actionPerformed");
			}
		}
	}			
	
	
	/**
	 * Получение результата <i>bResult</i>.
	 * 
	 * @return <i>bResult</i> 
	 */
	public boolean getResult()
	{
		return bResult;
	}
	
	
	/**
	 * Получить пароль.
	 * 
	 * @return строка с паролем в БД.
	 */
	public String getPassword()
	{
		return new String(pfPassword.getPassword());
	}	
	
	
	/**
	 * Метод <i>private void CancelPressed()</i> обрабатывает событие - нажатие
	 * на кнопку <i>"Отмена"</i>.
	 */
	private void CancelPressed()
	{
		// Leaves bResult untouched; it stays false unless OK was pressed.
		setVisible(false);
	}
	
	/**
	 * Реагируем на нажатие клавиши <i>ENTER</> или <i>ESC</>.
	 */
	private class KeyHandler implements KeyListener 
	{
		public void keyPressed(KeyEvent event)
		{
			// Enter accepts even an empty field, and the empty password is passed on unchanged.
			if (event.getKeyCode()==KeyEvent.VK_ENTER)
				OkPressed();
			if (event.getKeyCode()==KeyEvent.VK_ESCAPE)
				CancelPressed();
		}
		
		public void keyReleased(KeyEvent event)
		{
		}
		
		public void keyTyped(KeyEvent event)
		{
		}
	}	
	
        
}
