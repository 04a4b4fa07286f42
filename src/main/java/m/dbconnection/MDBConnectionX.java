package m.dbconnection;

import java.sql.Connection;

import m.exceptions.M_CANT_CLOSE_CONNECTION;
import m.exceptions.M_CANT_CREATE_CONNECTION;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;

/**
 * Конкретный класс-расширение для соединения с базой данных.
 * 
 * <p>Взаимодействует с "Диспетчером" {@link MDBConnection} по интерфейсу {@link MDBConnectionX}.
 * 
 * @see MDBConnection
 */

public class MDBConnectionX
{

	/**
	 * Соединение с БД.
	 */
     private static MDBConnection con = null;

	
	/**
	 * Создание соединения с БД
	 * 
	 * <p>Создаёт {@link MOracleConnection} и открывает соединение
	 * с параметрами из файла настроек.
	 * 
	 * @see Connection
	 */
     public static void createOracleConnection() throws M_CANT_CREATE_CONNECTION
     {
       if (MLog.getLevel()>=2)
               MLog.d_start("MDBConnectionX", "createOracleConnection");
       try
       {
       		// con is set only once the connection is open: a failure leaves it as it was, so with
       		// no earlier connection getConnection() throws M_CONNECTION_IS_NULL.
       		MDBConnection c = new MOracleConnection();
       		c.createConnection();
       		con = c;
       }
	 finally
	 {
          	// d_stop runs in finally so every logged start is paired with a stop, even when
          	// creation fails.
          	if (MLog.getLevel()>=2)
               	MLog.d_stop("MDBConnectionX", "createOracleConnection");       
	 }
     }

     /**
      * Пытается создать соединение с БД, оно выдает диалоговое окно, запрашивающее пароль. 
      *	@param String propertiesFileName имя файла с настройками соединения
      * @return Если пользователь ввел пароль и нажал ОК, то возвращает  true.
      */
  	public static boolean createOraclePasswordConnection(String propertiesFileName) throws M_CANT_CREATE_CONNECTION
	{
      if (MLog.getLevel()>=2)
              MLog.d_start("MDBConnectionX", "createOracleConnection");
     	try
      	{
       	
       	MPasswordDialog pd = new MPasswordDialog();
       	// The dialog is modal, so this call blocks until it is hidden. On cancel the method
       	// returns false and con is left unchanged.
       	pd.setVisible(true);
       	if (!pd.getResult())
       	{
       		return false;
       	}
       	

  		MDBConnection c = new MOracleConnection();
       	c.createPasswordConnection(pd.getPassword(),propertiesFileName);        
       	con = c;
      	
      	}
	 finally
	 {
          	if (MLog.getLevel()>=2)
               	MLog.d_stop("MDBConnectionX", "createOracleConnection");       
	 }
	 return true;
 
	}
     


	/**
	 * Получение соединения.
	 * 
	 * <p>Позволяет получить соединение после вызовя метода {@link MDBConnectionX#createOracleConnection}
	 * 
	 * @return  соединение с базой данных
	 * @see java.sql.Connection
	 */
     public static Connection getConnection() throws M_CONNECTION_IS_NULL
     {
        if (con==null)
         throw new M_CONNECTION_IS_NULL();
        return con.getConnection();
     }

	/**
	 * Закрываем соединение с базой дынных.
	 * 
	 * @exception M_CANT_CLOSE_CONNECTION - если вохникает ошибка при закрытии соединения с БД
	 * @see java.sql.Connection 
	 */
      public static void closeConnection() throws M_CONNECTION_IS_NULL, M_CANT_CLOSE_CONNECTION
      {
           if (MLog.getLevel()>=2)
               MLog.d_start("MDBConnectionX", "closeConnection");
           try
          {
          	// Closing before any connection was created does nothing. con is not cleared, so
          	// getConnection() afterwards still returns the closed connection.
          	if(con!=null)
          	{
          		con.closeConnection();
			System.out.println("Соединение с базой данных закрыто");
          	}
         }
         finally
           {
              if (MLog.getLevel()>=2)
                       MLog.d_stop("MDBConnectionX", "closeConnection");
          }
      }


}
