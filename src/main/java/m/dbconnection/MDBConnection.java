package m.dbconnection;

import java.sql.Connection;

import m.exceptions.M_CANT_CLOSE_CONNECTION;
import m.exceptions.M_CANT_CREATE_CONNECTION;

/**
 * Абстрактный класс соединения с базой данных.
 * 
 * <p>Взаимодействует с {@link MDBConnectionX} по интерфейсу {@link MDBConnection}.
 * 
 * @see MOracleConnection
 */
public abstract class MDBConnection
{
	/**
	 * Соединение с базой дынных.
	 */
	protected Connection conn = null;
	
	/**
	 * Создание соединение с базой дынных.
	 * 
	 * <p>Реализация определяет параметры соединения, открывает его и
	 * сохраняет в переменной {@link #conn}.
	 * 
	 * @see java.sql.Connection
	 */ 
    
	 abstract public void createConnection() throws M_CANT_CREATE_CONNECTION;

	 /**
	  * Like createConnection(), but the password and the name of the settings file both come from
	  * the caller.
	  */
	 abstract public void createPasswordConnection(String password, String propertiesFileName) throws M_CANT_CREATE_CONNECTION;
	 
	/**
	 * Получение соединения.
	 * 
	 * <p>Позволяет получить соединение после вызовя метода {@link #createConnection()}
	 * 
	 * @return  соединение с базой данных
	 * @see java.sql.Connection
	 */
    
	 public Connection getConnection()
	 {
		// Stays null until a subclass has opened and stored a connection.
		return conn; 
	}

	/**
	 * Закрываем соединение с базой дынных.
	 * 
	 * @exception M_CANT_CLOSE_CONNECTION - если возникает ошибка при закрытии соединения с БД
	 * @see java.sql.Connection 
	 */
	 abstract public void closeConnection() throws M_CANT_CLOSE_CONNECTION;



	 
}
