/*
 * Opens an Oracle connection through OracleDataSource, using the thin driver over tcp, and keeps
 * it in the inherited conn field with auto-commit off. Both createConnection() and
 * createPasswordConnection read dbname, host, port and login from a properties file and pass them
 * to the five-argument createConnection, which does the actual open. The first reads the password
 * from database.properties; the second takes it from its caller and reads settings from the named
 * file. Failures reach callers as M_CANT_CREATE_CONNECTION, and closeConnection releases both the
 * connection and the data source.
 */
package m.dbconnection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JOptionPane;

import m.exceptions.M_CANT_CLOSE_CONNECTION;
import m.exceptions.M_CANT_CREATE_CONNECTION;
import m.exceptions.M_PORT_IS_NULL;
import m.log.MLog;

import oracle.jdbc.pool.OracleDataSource;

/**
 * Это дочерний класс класса {@link MDBConnection} для получения соединения с БД 
 * 
 * @see MDBConnectionX
 * @see MDBConnection
 */



public class MOracleConnection extends MDBConnection
{
	
	/**
	 * Для создания соединения с БД
	 * 
	 * @see OracleDataSource
	 * @see oracle.jdbc.pool
	 */
       private OracleDataSource ods = null;

       /**
        * Nothing is opened here, so conn stays null and getConnection() returns null until a
        * create method succeeds.
        */
       public MOracleConnection()
       {

       }

       /**
 	  * Создание соединения с БД
	  * файл создания соединения таков: database.properties
	  * 
	  * 
	  * 
	  * @see oracle.jdbc.pool
	  */
       public void createConnection() throws M_CANT_CREATE_CONNECTION
       {
            MLog.d_start(getClass().getName(), "createConnection");
            FileInputStream fis = null;
            try
            {
                Properties p = new Properties();
                // The relative name is resolved against the process working directory.
                fis = new FileInputStream("database.properties");
                p.load(fis);
                String dbName = p.getProperty("dbname");
                String host = p.getProperty("host");
                String sPort = p.getProperty("port");
                // A missing port is rejected here. A non-numeric value such as "15x" instead makes
                // parseInt throw NumberFormatException, which none of the catch blocks below
                // handle, so it leaves the method unwrapped.
                if (sPort==null)
                {
                	throw new M_PORT_IS_NULL();
                }
                int port = Integer.parseInt(sPort);
                String login = p.getProperty("login");
                // A missing key yields null, which is passed on to the data source as is.
                String password = p.getProperty("password");
                createConnection(dbName, host, port, login, password);
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
                throw new M_CANT_CREATE_CONNECTION();
            }
            catch(IOException e)
            {
                e.printStackTrace();
                throw new M_CANT_CREATE_CONNECTION();
            }
            catch(M_PORT_IS_NULL e)
            {
                e.printStackTrace();
                throw new M_CANT_CREATE_CONNECTION();
            } 
            finally
            {
                // Runs on success and on every failure path; a close error is only printed, so it
                // does not replace the exception already propagating.
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                // Being in finally, this pairs with d_start even when an exception escapes.
                MLog.d_stop(getClass().getName(), "createConnection");
            }
        }

       public void createPasswordConnection(String password, String propertiesFileName) throws M_CANT_CREATE_CONNECTION
       {
            MLog.d_start(getClass().getName(), "createConnection");
            FileInputStream fis = null;
            try
            {
                Properties p = new Properties();
                fis = new FileInputStream(propertiesFileName);
                p.load(fis);
                String dbName = p.getProperty("dbname");
                String host = p.getProperty("host");
                // The file is not asked for a password key here; the password comes from the
                // argument.
                String sPort = p.getProperty("port");
                if (sPort==null)
                {
                	throw new M_PORT_IS_NULL();
                }
                int port = Integer.parseInt(sPort);
                String login = p.getProperty("login");
                createConnection(dbName, host, port, login, password);
            }
            catch(FileNotFoundException e)
            {
            	// Each failure is shown in an error dialog before being wrapped. A null parent
            	// makes the dialog independent of any window.
            	JOptionPane.showMessageDialog(null,
		 		"Не найден файл с параметрами соединения "+ propertiesFileName,
				"Ошибка",
				JOptionPane.ERROR_MESSAGE);

            
                e.printStackTrace();
                throw new M_CANT_CREATE_CONNECTION();
            }
            catch(IOException e)
            {
            	JOptionPane.showMessageDialog(null,
		 		"Ошибка при чтении параметров соединения из файла "+ propertiesFileName,
				"Ошибка",
				JOptionPane.ERROR_MESSAGE);

                e.printStackTrace();
                throw new M_CANT_CREATE_CONNECTION();
            }
            catch(M_PORT_IS_NULL e)
            {
            	JOptionPane.showMessageDialog(null,
		 		"Не указан порт для соединения с базой данных в файле "+ propertiesFileName,
				"Ошибка",
				JOptionPane.ERROR_MESSAGE);

                e.printStackTrace();
                throw new M_CANT_CREATE_CONNECTION();
            } 
            finally
            {
                if(fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                MLog.d_stop(getClass().getName(), "createConnection");
            }
        }


       
       public void createConnection(String dbName, String host, int port, String login, String password) throws M_CANT_CREATE_CONNECTION
       {
       	MLog.d_start(getClass().getName(), "createConnection");
       	try 
       	{
           	// This changes the default locale for the whole JVM, not only for this connection.
           	Locale.setDefault( Locale.ENGLISH );
		ods = new OracleDataSource();       	
       	    ods.setDatabaseName(dbName);
            ods.setPortNumber(port);
            ods.setServerName(host);
            ods.setUser(login);
            ods.setNetworkProtocol("tcp");
            ods.setDriverType("thin");
            ods.setPassword(password);
       		conn = ods.getConnection();
       		// With auto-commit off, changes made through conn take effect only once the caller
       		// commits.
       		conn.setAutoCommit(false);
       	}   
       	catch(SQLException se)
	{
		/*Исключение при соединении с БД*/ 		
		
		JOptionPane.showMessageDialog(null,
		 		"Ошибка при соединении с базой данных.\n "+se,
				"Ошибка",
				JOptionPane.ERROR_MESSAGE);
			
		// The SQLException is kept as the cause so callers can inspect the driver error.
		throw new M_CANT_CREATE_CONNECTION(se);
	}
       	finally
       	{
			MLog.d_stop(getClass().getName(), "createConnection");       	
       	}

       }



	/**
	 * Закрыть соединение. <p>Проверяет существование соединения, затем закрывает его.
 	 * 
	 * @see java.sql.Connection#isClosed()
	 */     
	 public void closeConnection() throws M_CANT_CLOSE_CONNECTION
	 {
	        try
		    {
			// Only conn.close() is guarded by this condition, so ods.close() still runs when conn
			// is null or already closed.
			if(conn != null && !conn.isClosed())
			    conn.close();
			    if(ods!=null)
				ods.close();
		    }
		    catch(SQLException e)
		    {
		        // If conn.close() throws, ods.close() is skipped and the data source stays open.
		        throw new M_CANT_CLOSE_CONNECTION(e);
		    }
	 }
	 
      
      
}
