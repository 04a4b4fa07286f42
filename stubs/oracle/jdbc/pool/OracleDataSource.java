package oracle.jdbc.pool;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for Oracle's thin driver and server (not Oracle code): only the members that
 * m.dbconnection.MOracleConnection calls. The work goes to an HSQLDB file database in ORA syntax
 * mode at the database name; host, port, protocol and driver type are unused. A new database
 * first runs the script sql/(last part of the database name).sql from the working directory
 * (statements separated by lines holding only "/"). prepareCall turns an anonymous PL/SQL block
 * "declare v t := ?; ... begin [n :=] pkg.proc(v, ...); [? := n;] commit; end;" into
 * "call pkg.proc(?, ...)" on the same ? positions (a function's result is a last OUT argument) and
 * commits after it runs; any other shape raises an SQLException.
 */
public class OracleDataSource {

	private String databaseName, user, password;

	private static final Pattern BLOCK = Pattern.compile(
		"declare\\s(.*?)\\bbegin\\s+(?:(\\w+)\\s*:=\\s*)?([\\w$]+\\.[\\w$]+)\\s*(?:\\((.*?)\\))?\\s*;"
		+ "\\s*(?:\\?\\s*:=\\s*(\\w+)\\s*;)?\\s*commit\\s*;\\s*end\\s*;",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern BOUND = Pattern.compile("(\\w+)\\s.*:=\\s*\\?", Pattern.DOTALL);

	public void setDatabaseName(String s) { databaseName = s; }
	public void setUser(String s) { user = s; }
	public void setPassword(String s) { password = s; }
	public void setServerName(String s) {}
	public void setPortNumber(int i) {}
	public void setNetworkProtocol(String s) {}
	public void setDriverType(String s) {}
	public void close() {}

	public Connection getConnection() throws SQLException {
		Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + databaseName
			+ ";sql.syntax_ora=true;shutdown=true", user, password);
		try (Statement st = c.createStatement();
		     ResultSet rs = st.executeQuery("select count(*) from information_schema.tables where table_schema = 'PUBLIC'")) {
			rs.next();
			if (rs.getInt(1) == 0) {
				File f = new File("sql", new File(databaseName).getName() + ".sql");
				String script = Files.readString(f.toPath(), StandardCharsets.UTF_8);
				for (String s : script.split("(?m)^\\s*/\\s*$"))
					if (!s.isBlank()) st.execute(s);
				c.commit();
			}
		} catch (java.io.IOException e) {
			c.close();
			throw new SQLException("Cannot read the database script: " + e, e);
		}
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
			new Class<?>[] {Connection.class}, (p, m, a) -> m.getName().equals("prepareCall")
				? prepareBlock(c, (String) a[0]) : pass(m, c, a));
	}

	private static Object pass(Method m, Object target, Object[] a) throws Throwable {
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** The block as a call on the same ? positions; the returned statement commits after execution. */
	private static CallableStatement prepareBlock(Connection c, String block) throws SQLException {
		String b = block.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("--[^\\n]*", " ").trim();
		Matcher m = BLOCK.matcher(b);
		if (!m.matches() || (m.group(2) == null) != (m.group(5) == null)
		    || (m.group(2) != null && !m.group(2).equalsIgnoreCase(m.group(5))))
			throw new SQLException("Unsupported PL/SQL block: " + block);
		List<String> bound = new ArrayList<>();
		for (String d : m.group(1).split(";")) {
			Matcher v = BOUND.matcher(d.trim());
			if (v.matches()) bound.add(v.group(1).toLowerCase());
			else if (d.contains("?")) throw new SQLException("Unsupported declaration in block: " + block);
		}
		List<String> args = new ArrayList<>();
		if (m.group(4) != null && !m.group(4).isBlank())
			for (String s : m.group(4).split(","))
				args.add(s.trim().toLowerCase());
		if (!args.equals(bound))
			throw new SQLException("Block arguments are not its ? variables in order: " + block);
		StringBuilder call = new StringBuilder("call " + m.group(3) + "(");
		for (int i = 0; i < args.size() + (m.group(2) != null ? 1 : 0); i++)
			call.append(i > 0 ? ", ?" : "?");
		CallableStatement cs = c.prepareCall(call.append(")").toString());
		return (CallableStatement) Proxy.newProxyInstance(CallableStatement.class.getClassLoader(),
			new Class<?>[] {CallableStatement.class}, (p, x, a) -> {
				Object r = pass(x, cs, a);
				if (x.getName().startsWith("execute")) c.commit();
				return r;
			});
	}
}
