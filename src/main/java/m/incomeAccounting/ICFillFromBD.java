/*
 * Loads reference and accounting data from the database over JDBC, and either puts it into Swing
 * combo boxes or returns it as arrays of domain objects. Each method that queries directly gets a
 * connection from MDBConnectionX, runs SQL text, builds objects such as ICInstitution,
 * ICSpeciality, ICGroup, ICStudent and ICTableRec from result columns by position, and closes its
 * result set and statement in a finally block. The array getters first run a count(*) query with
 * the same FROM and condition text, size the array from that count, and then run the data query.
 * fillPeriod and fillStudent just pour the arrays from getPeriodTable and getStudentTable into a
 * combo box. A missing connection or an SQLException is logged and shown in an error dialog rather
 * than rethrown.
 */
package m.incomeAccounting;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JComboBox;

import m.dbconnection.MDBConnectionX;
import m.exceptions.M_CONNECTION_IS_NULL;
import m.log.MLog;
import m.message.MMessageX;

/**
 * 
 * Заполенине элементов управления данными из БД
 */
public class ICFillFromBD {
	
	/**
	 * Заполняет список институтов
	 * @param cb объект javax.swing.JComboBox который необходимо заполнить
	 */
	public static void fillInstitution(JComboBox cb ){
		// Start and stop traces are written only when the log level is 2 or higher, so normal runs
		// skip this bookkeeping.
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "fillGroup");
		// The outer try exists only so the stop trace in its finally runs however the inner block
		// ends, including after a caught error.
		try{
			Statement st = null;
			ResultSet rs = null;
			try{
				// If no connection is available, M_CONNECTION_IS_NULL jumps straight to the
				// handler below and the combo box keeps whatever it held before.
				Connection con = MDBConnectionX.getConnection();
				
				String s = 
					" select n, nam from institution order by n";
				st = con.createStatement();
				rs = st.executeQuery(s);
				// The box is cleared only after the query has succeeded, so a failing query leaves
				// the previous list in place; an error while reading rows can leave it partly
				// filled.
				cb.removeAllItems();
				// A leading null item gives the user a "nothing selected" choice and is what
				// callers see when no institution is picked.
				cb.addItem(null);
				while(rs.next()){
					int iN = rs.getInt(1);
					String sName = rs.getString(2);
					// Each row yields one ICInstitution built from column 1, the key n, and column
					// 2, the name, in key order.
					ICInstitution ins = new ICInstitution(iN, sName);
					cb.addItem(ins);
				}
			} 
			catch(M_CONNECTION_IS_NULL e){
				MLog.d_error("ICFillFromBD", "fillGroup", "Ошибка при загрузке учебных заведений");
				MLog.d_error("ICFillFromBD", "fillGroup", e);
				MMessageX.showError("Ошибка при загрузке учебных заведений");
				MMessageX.showError(e);
			}
			catch(SQLException e){
				MLog.d_error("ICFillFromBD", "fillGroup", "Ошибка при загрузке учебных заведений");
				MLog.d_error("ICFillFromBD", "fillGroup", e);
				MMessageX.showError("Ошибка при загрузке учебных заведений");
				MMessageX.showError(e);
			}
			finally{
				// The result set is closed before its statement, and each close has its own try,
				// so a failure closing one still lets the other close. Only these two are closed;
				// the connection is left as it is.
				if(rs != null)
					try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillGroup", e1);}
				if(st != null)
					try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillGroup", e1);}
			}
		}// try.... 
		finally{
			// This runs after the inner finally, so the stop trace always comes after the
			// resources are closed.
			if(MLog.getLevel() >=2 )
				MLog.d_stop("ICFillFromBD", "fillGroup");
		}// finally...
	}// fillInstitution.....
	/**
	 * Заполняет список специальностей
	 * @param cb объект javax.swing.JComboBox который необходимо заполнить
	 */
	public static void fillSpecialitys(JComboBox cb, int institution){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "fillSpecialitys");
		try{
			Statement st = null;
			ResultSet rs = null;
			try{
				Connection con = MDBConnectionX.getConnection();
				String s = null;
				// Only a positive institution key narrows the list; 0 or any negative value loads
				// the specialities of every institution. For example, institution = 4 binds 4 to
				// the ? placeholder.
				if(institution > 0){
					s = 
						" select s.n, s.nam, s.INSTITUTION_N, i.NAM, s.cod from speciality s, institution i" +
						" where s.INSTITUTION_N = i.N and i.N = ?" +
						" order by n";
					// The prepared statement is kept in the Statement variable so the shared
					// finally below can close either kind; hence the casts on the next lines.
					st = con.prepareStatement(s);
					((PreparedStatement)st).setInt(1, institution);
					rs = ((PreparedStatement)st).executeQuery();
				}
				else{
					// Same columns and join as the filtered branch, so the row-reading loop below
					// serves both.
					s = 
						" select s.n, s.nam, s.INSTITUTION_N, i.NAM, s.cod from speciality s, institution i" +
						" where s.INSTITUTION_N = i.N" +
						" order by n";
					st = con.createStatement();
					rs = st.executeQuery(s);
				}
				// Clearing waits until a result set exists, as in fillInstitution, so a failed
				// query keeps the old items.
				cb.removeAllItems();
				cb.addItem(null);
				while(rs.next()){
					int iN = rs.getInt(1);
					String sName = rs.getString(2);
					int iNst = rs.getInt(3);
					String sIName = rs.getString(4);
					String letter = rs.getString(5);
					// A new ICInstitution is built for each speciality row from columns 3 and 4
					// rather than shared between rows.
					ICInstitution ins = new ICInstitution(iNst, sIName);
					// The fifth column, cod, goes in as the speciality's code string after the
					// institution.
					ICSpeciality cs = new ICSpeciality(iN, sName, ins, letter);
					cb.addItem(cs);
				}
			} 
			catch(M_CONNECTION_IS_NULL e){
				MLog.d_error("ICFillFromBD", "fillSpecialitys", "Ошибка при загрузке специальностей");
				MLog.d_error("ICFillFromBD", "fillSpecialitys", e);
				MMessageX.showError("Ошибка при загрузке специальностей");
				MMessageX.showError(e);
			}
			catch(SQLException e){
				MLog.d_error("ICFillFromBD", "fillSpecialitys", "Ошибка при загрузке специальностей");
				MLog.d_error("ICFillFromBD", "fillSpecialitys", e);
				MMessageX.showError("Ошибка при загрузке специальностей");
				MMessageX.showError(e);
			}
			finally{
				if(rs != null)
					try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillSpecialitys", e1);}
				if(st != null)
					try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillSpecialitys", e1);}
			}
		}// try.... 
		finally{
			if(MLog.getLevel() >=2 )
				MLog.d_stop("ICFillFromBD", "fillSpecialitys");
		}// finally...
	}// fillSpecialitys.....
	/**
	 * Заполняет список форм обучения
	 * @param cb объект javax.swing.JComboBox который необходимо заполнить
	 */
	public static void fillFormOfTeaching(JComboBox cb ){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "fillFormOfTeaching");
		try{
			Statement st = null;
			ResultSet rs = null;
			try{
				Connection con = MDBConnectionX.getConnection();
				
				// Forms of teaching come back in key order with their code column as a third
				// value.
				String s = 
					" select n, nam, cod from formofteaching order by n";
				st = con.createStatement();
				rs = st.executeQuery(s);
				cb.removeAllItems();
				cb.addItem(null);
				while(rs.next()){
					int iN = rs.getInt(1);
					String sName = rs.getString(2);
					String letter = rs.getString(3);
					// The constructor takes key, name and then code, and the same order is kept
					// wherever ICFormOfTeaching is built in this class.
					ICFormOfTeaching ins = new ICFormOfTeaching(iN, sName, letter);
					cb.addItem(ins);
				}
			} 
			catch(M_CONNECTION_IS_NULL e){
				MLog.d_error("ICFillFromBD", "fillGroup", "Ошибка при загрузке учебных заведений");
				MLog.d_error("ICFillFromBD", "fillGroup", e);
				MMessageX.showError("Ошибка при загрузке учебных заведений");
				MMessageX.showError(e);
			}
			catch(SQLException e){
				MLog.d_error("ICFillFromBD", "fillGroup", "Ошибка при загрузке учебных заведений");
				MLog.d_error("ICFillFromBD", "fillGroup", e);
				MMessageX.showError("Ошибка при загрузке учебных заведений");
				MMessageX.showError(e);
			}
			finally{
				if(rs != null)
					try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillGroup", e1);}
				if(st != null)
					try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillGroup", e1);}
			}
		}// try.... 
		finally{
			if(MLog.getLevel() >=2 )
				MLog.d_stop("ICFillFromBD", "fillFormOfTeaching");
		}// finally...
	}// fillFormOfTeaching.....
	/**
	 * Выбирает данные о группах, отвечающие критериям (аргуементам)
	 * @param speciality_n код специальности
	 * @param FORMOFTEACHING_N код формы обучения
	 * @param COURSE номер курса
	 * @return массив соответсвующий выбранным аргументам
	 */
	public static ICGroup[] getGroupArray(int institution_n, int speciality_n, int FORMOFTEACHING_N, int COURSE){
		// Each filter argument counts as absent when it is -1 or lower; 0 and above are applied as
		// given.
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "getGroupArray");
		Statement st = null;
		ResultSet rs = null;
		// The query text starts as the string "null" so the error dialog below has something to
		// print when the failure comes before any SQL is built.
		String s = "null";
		try{
			Connection con = MDBConnectionX.getConnection();
			
			// The always-true g.n = g.n gives a WHERE clause that every optional condition can
			// extend with " and ...", so no check is needed for which condition comes first.
			String sc =
				" select" +
				" count(*)" +
				" from icgroup g" +
				" where g.n = g.n ";
			// One condition buffer is shared by the count query and the data query, so both select
			// the same groups and the count matches the rows read.
			StringBuffer sw = new StringBuffer("");
			// A speciality key wins over an institution key. For example, speciality_n = -1,
			// institution_n = 3, FORMOFTEACHING_N = 2, COURSE = -1 appends " and g.speciality_n in
			// (select n from speciality where institution_n = 3) and g.FORMOFTEACHING_N = 2".
			if(speciality_n > -1)
				sw.append(" and g.speciality_n = " + speciality_n);
			else if(institution_n > -1)
				sw.append(" and g.speciality_n in (select n from speciality where institution_n = "+ institution_n + ")");
			if(FORMOFTEACHING_N > -1)
				sw.append(" and g.FORMOFTEACHING_N = " + FORMOFTEACHING_N);
			if(COURSE > -1)
				sw.append(" and g.COURSE = " + COURSE);
			st = con.createStatement();
			s = sc + sw.toString();
			rs = st.executeQuery( s );
			// count(*) without GROUP BY always returns exactly one row, so a single next()
			// positions on it.
			rs.next();
			int irc = rs.getInt(1);
			// With a count of 0 this is a zero-length array, and the data query is skipped.
			ICGroup data[] = new ICGroup[irc];
			if(irc > 0){
				// The data query joins each group to its speciality, form of teaching and
				// institution; the shared conditions are appended after these join conditions and
				// still use the g alias. No ORDER BY is given, so the array follows the database's
				// row order.
				String sd =
					" select" +
					" g.COD, g.COURSE, g.EDUCATIONSTART, g.EDUCATIONSTOP, g.N, g.NAM," +
					"   " +
					" s.COD, s.NAM, s.N," + // специальность
					"  " +
					" i.N, i.NAM," +
					"  " +
					" fo.n, fo.nam, fo.COD" +
					" from ICGROUP g, SPECIALITY s, FORMOFTEACHING fo, INSTITUTION i" +
					" where s.N = g.SPECIALITY_N and fo.N = g.FORMOFTEACHING_N and i.N = s.INSTITUTION_N";
				// The count result set and statement are closed before a fresh statement is made
				// for the data query; the finally block then closes only the second pair.
				rs.close();
				st.close();
				st = con.createStatement();
				s = sd + sw.toString();
				rs = st.executeQuery( s );
				// Columns are read by position: 1 to 6 are group code, course, start, stop, key
				// and name; 7 to 9 speciality code, name and key; 10 and 11 institution key and
				// name; 12 to 14 form key, name and code.
				for(int i =0;rs.next(); i++){
					int iNSP = rs.getInt(9);
					String sNameSP = rs.getString(8);
					int iNIN = rs.getInt(10);
					String sNameIN = rs.getString(11);
					String letterSP = rs.getString(7);
					ICInstitution ins = new ICInstitution(iNIN, sNameIN);
					ICSpeciality cs = new ICSpeciality(iNSP, sNameSP, ins, letterSP);
					int iNFO = rs.getInt(12);
					String sNameFO = rs.getString(13);
					String letterFO = rs.getString(14);
					ICFormOfTeaching fof = new ICFormOfTeaching(iNFO, sNameFO, letterFO);
					int n = rs.getInt(5);
					String nam = rs.getString(6);
					Date start = rs.getDate(3);
					Date stop = rs.getDate(4);
					int course = rs.getInt(2);
					String sLF = rs.getString(1);
					// ICGroup takes key, name, speciality, form, start date, stop date, course and
					// finally the group code from column 1.
					ICGroup group = new ICGroup(n, nam, cs, fof, start, stop, course, sLF);
					data[i] = group;
				}
			}// if(irc > 0) 
			return data;
		}
		catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICFillFromBD", "getGroupArray", e);
			MMessageX.showError("Ошибка при загрузке групп");
			MMessageX.showError(e);
			MMessageX.showError("SQL запрос:" + s);
			return new ICGroup[0];
		}
		catch(SQLException e){
			MLog.d_error("ICFillFromBD", "getGroupArray", e);
			MMessageX.showError("Ошибка при загрузке групп");
			MMessageX.showError(e);
			MMessageX.showError("SQL запрос:" + s);
			return new ICGroup[0];
		}
		finally{
			// Both closes are null-checked because a failure while connecting leaves the statement
			// and result set unassigned.
			if(rs != null)
				try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getGroupArray", e1);}
			if(st != null)
				try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getGroupArray", e1);}
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "getGroupArray");
		}// finally...
	}// getGroupArray(.....
	/**
	 * Обёрка над <i>public static ICGroup[] getGroupArray(int, int, int, int)</i>
	 * @param icSpec параметры выбора групп
	 * @return массив групп
	 */
	public static ICGroup[] getGroupArray(ICSpecialitys icSpec){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "getGroupArray");
		try{
			// Each missing part of the selection becomes -1, which getGroupArray(int, int, int,
			// int) reads as "no condition".
			int inst = -1;
			if(icSpec.getInstitution() != null)
				inst = icSpec.getInstitution().getCode();
			int spec = -1;
			if(icSpec.getSpeciality() != null)
				spec = icSpec.getSpeciality().getCode();
			int fof = -1;
			if(icSpec.getFormOfTeaching() != null)
				fof = icSpec.getFormOfTeaching().getCode();
			// The year from icSpec is passed through unchanged as the course filter. When a
			// speciality is set, the institution key still goes in, but the four-argument method
			// ignores it.
			return ICFillFromBD.getGroupArray(inst, spec, fof, icSpec.getYear());
		}
		finally{
			// The inner call writes its own start and stop traces under the same method name, so
			// at level 2 they appear nested inside this pair.
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "getGroupArray");
		}
	}// getGroupArray.....
	
	/**
	 * Заполняет список статусов студентов
	 * @param cb объект javax.swing.JComboBox который необходимо заполнить
	 */
	public static void fillStudentStatus(JComboBox cb ){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "fillStudentStatus");
		try{
			Statement st = null;
			ResultSet rs = null;
			try{
				Connection con = MDBConnectionX.getConnection();
				
				// Student statuses are listed in key order, after a leading null entry for "no
				// status".
				String s = 
					" select N, NAM from STUDENTSTATUS order by n";
				st = con.createStatement();
				rs = st.executeQuery(s);
				cb.removeAllItems();
				cb.addItem(null);
				while(rs.next()){
					int iN = rs.getInt(1);
					String sName = rs.getString(2);
					// Each row becomes an ICStudentStatus from its key and name.
					ICStudentStatus ins = new ICStudentStatus(iN, sName);
					cb.addItem(ins);
				}
			} 
			catch(M_CONNECTION_IS_NULL e){
				MLog.d_error("ICFillFromBD", "fillStudentStatus", "Ошибка при загрузке статусов студентов");
				MLog.d_error("ICFillFromBD", "fillStudentStatus", e);
				MMessageX.showError("Ошибка при загрузке статусов студентов");
				MMessageX.showError(e);
			}
			catch(SQLException e){
				MLog.d_error("ICFillFromBD", "fillStudentStatus", "Ошибка при загрузке статусов студентов");
				MLog.d_error("ICFillFromBD", "fillStudentStatus", e);
				MMessageX.showError("Ошибка при загрузке статусов студентов");
				MMessageX.showError(e);
			}
			finally{
				if(rs != null)
					try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillStudentStatus", e1);}
				if(st != null)
					try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillStudentStatus", e1);}
			}
		}// try.... 
		finally{
			if(MLog.getLevel() >=2 )
				MLog.d_stop("ICFillFromBD", "fillStudentStatus");
		}// finally...
	}// fillStudentStatus.....
	
	/**
	 * Заполняет таблицу
	 * @param filter дополнительное условие, добавляемое к запросу (может быть null)
	 * @return массив записей таблицы
	 */
	public static ICTableRec[] getTableRec(String filter){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "getTableRec");
		Statement st = null;
		ResultSet rs = null;
		String query = null;
		try{
			Connection con = MDBConnectionX.getConnection();
			st = con.createStatement( );
			// The count runs over a full outer join of two sets of student rows: a has one row per
			// charge of a student, with the charge's payment period, and b has one row per income
			// entry, with the income's period. Rows of a and b for the same student are paired
			// when their periods are equal or either side has no period, so charges without income
			// and income without charges each still produce a row. The student query, ORDERED hint
			// and nvl come from Oracle SQL.
			String sc = 
				" select  /*+ORDERED*/" +
				" count(*)" +
				" from (" +
				"   select " +
				"     s.N student_N," +
				"     s.FIO," +
				"     s.EDUCATIONSTART student_EDUCATIONSTART," +
				"     s.EDUCATIONSTOP student_EDUCATIONSTOP," +
				"     s.PAYMENTPERIODTYPE_N student_PAYMENTPERIODTYPE_N," +
				"     g.N group_n," +
				"     g.NAM group_nam," +
				"     g.COD group_cod," +
				"     g.EDUCATIONSTART group_EDUCATIONSTART," +
				"     g.EDUCATIONSTOP group_EDUCATIONSTOP," +
				"     g.COURSE group_COURSE," +
				"     sp.N sp_n," +
				"     sp.NAM sp_nam," +
				"     sp.COD sp_cod," +
				"     ins.N ins_n," +
				"     ins.NAM ins_nam," +
				"     ch.N ch_n," +
				"     ch.AMOUNT ch_amount," +
				"     ch.DEADLINE ch_DEADLINE," +
				"     ch.PAIMENTPERIOD_N ch_PAIMENTPERIOD_N," +
				"     fo.N fo_n," +
				"     fo.COD fo_cod," +
				"     fo.NAM fo_nam," +
				"     pp.N pp_N," +
				"     pp.DEADLINE pp_deadline," +
				"     pp.NAM pp_nam," +
				"     pp.PSTART pp_pstart," +
				"     pp.PSTOP pp_pstop," +
				"     ppt.N ppt_n," +
				"     ppt.NAM ppt_nam," +
				"     ss.N ss_n," +
				"     ss.NAM ss_nam" +
				"   " +
				" from " +
				" student s left outer join icgroup g on s.ICGROUP_N = g.N" +
				"   inner join speciality sp on g.SPECIALITY_N = sp.N" +
				"   inner join institution ins on ins.N = sp.INSTITUTION_N" +
				"   inner join FORMOFTEACHING fo on fo.N = g.FORMOFTEACHING_N " +
				"   left outer join STUDENTSTATUS ss on s.STATUS_N = ss.N " +
				"   left outer join charge ch on ch.STUDENT_N = s.N" +
				"   left outer join PAYMENTPERIOD pp on pp.N = ch.PAIMENTPERIOD_N" +
				"   left outer join PAYMENTPERIODTYPE ppt on ppt.N = pp.TYP" +
				" ) a full outer join (" +

				"   select " +
				"     s.N student_N," +
				"     s.FIO," +
				"     s.EDUCATIONSTART student_EDUCATIONSTART," +
				"     s.EDUCATIONSTOP student_EDUCATIONSTOP," +
				"     s.PAYMENTPERIODTYPE_N student_PAYMENTPERIODTYPE_N," +
				"     g.N group_n," +
				"     g.NAM group_nam," +
				"     g.COD group_cod," +
				"     g.EDUCATIONSTART group_EDUCATIONSTART," +
				"     g.EDUCATIONSTOP group_EDUCATIONSTOP," +
				"     g.COURSE group_COURSE," +
				"     sp.N sp_n," +
				"     sp.NAM sp_nam," +
				"     sp.COD sp_cod," +
				"     ins.N ins_n," +
				"     ins.NAM ins_nam," +
				"     " +
				"     fo.N fo_n," +
				"     fo.COD fo_cod," +
				"     fo.NAM fo_nam," +
				"     pp.N pp_N," +
				"     pp.DEADLINE pp_deadline," +
				"     pp.NAM pp_nam," +
				"     pp.PSTART pp_pstart," +
				"     pp.PSTOP pp_pstop," +
				"     ppt.N ppt_n," +
				"     ppt.NAM ppt_nam," +
				"     ss.N ss_n," +
				"     ss.NAM ss_nam," +
				"     " +
				"     i.n i_N," +
				"     i.amount i_AMOUNT, " +
				"     i.dat i_DAT," +
				"     i.doc i_DOC," +
				"     i.PAYMENTPERIOD_N i_PAYMENTPERIOD_N" +
				"   " +
				" from " +
				" student s left outer join icgroup g on s.ICGROUP_N = g.N" +
				"   inner join speciality sp on g.SPECIALITY_N = sp.N" +
				"   inner join institution ins on ins.N = sp.INSTITUTION_N" +
				"   inner join FORMOFTEACHING fo on fo.N = g.FORMOFTEACHING_N " +
				"   left outer join STUDENTSTATUS ss on s.STATUS_N = ss.N " +
				"   left outer join income i on i.STUDENT_N = s.N" +
				"  left outer join PAYMENTPERIOD pp on pp.N = i.PAYMENTPERIOD_N" +
				"   left outer join PAYMENTPERIODTYPE ppt on ppt.N = pp.TYP" +
				"  ) b  on (a.ch_PAIMENTPERIOD_N is null or b.i_PAYMENTPERIOD_N is null or nvl(a.ch_PAIMENTPERIOD_N,0) = nvl(b.i_PAYMENTPERIOD_N,0)) and a.student_n = b.student_n";
			// The filter is appended after the final ON condition, so it has to supply its own
			// keyword, such as a WHERE clause, and refer to columns through the a or b aliases. A
			// null filter counts all joined rows.
			if(filter != null)
				query = sc + " " + filter;
			else 
				query = sc;
			// With no filter, the count covers every student who has a group, speciality,
			// institution and form of teaching, since those joins are inner joins.
			rs = st.executeQuery( query );
			rs.next();
			int irc = rs.getInt(1);
			// The same filter text is added to both queries, which keeps the array length in step
			// with the rows read below.
			ICTableRec data[] = new ICTableRec[irc];
			if(irc > 0){
				// nvl takes the charge-side value and falls back to the income-side value, so a
				// row made only from b still carries full student, group and period data. The
				// charge columns come only from a and the income columns only from b. Resulting
				// positions: 1 to 5 student, 6 to 11 group, 12 to 14 speciality, 15 and 16
				// institution, 17 to 19 charge, 20 to 23 income, 24 to 26 form, 27 to 31 period,
				// 32 and 33 period type, 34 and 35 status.
				sc = 
					" select  /*+ORDERED*/ " +
					" nvl(a.student_N, b.student_n)," +
					" nvl(a.fio, b.fio), " +
					" nvl(a.student_EDUCATIONSTART, b.student_EDUCATIONSTART), " +
					" nvl(a.student_EDUCATIONSTOP, b.student_EDUCATIONSTOP), " +
					" nvl(a.student_PAYMENTPERIODTYPE_N, b.student_PAYMENTPERIODTYPE_N), " +
					" nvl(a.group_N, b.group_N), " +
					" nvl(a.group_NAM, b.group_NAM), " +
					" " +
					" nvl(a.group_COD, b.group_COD), " +
					" nvl(a.group_EDUCATIONSTART, b.group_EDUCATIONSTART), " +
					" nvl(a.group_EDUCATIONSTOP, b.group_EDUCATIONSTOP), " +
					" nvl(a.group_COURSE, b.group_COURSE), " +
					" nvl(a.sp_N, b.sp_N), " +
					" nvl(a.sp_NAM, b.sp_NAM), " +
					" " +
					" nvl(a.sp_COD, b.sp_COD), " +
					" nvl(a.ins_N, b.ins_N), " +
					" " +
					" nvl(a.ins_NAM, b.ins_NAM), " +
					" a.ch_N, " +
					" " +
					" a.ch_AMOUNT, " +
					" " +
					" a.ch_DEADLINE," +
					" b.i_N, " +
					" " +
					" b.i_AMOUNT,  " +
					" " +
					" b.i_DAT, " +
					" b.i_DOC," +
					" nvl(a.fo_N, b.fo_N)," +
					" nvl(a.fo_COD, b.fo_COD), " +
					" " +
					" nvl(a.fo_NAM, b.fo_NAM)," +
					" nvl(a.pp_N, b.pp_N)," +
					" nvl(a.pp_DEADLINE, b.pp_DEADLINE), " +
					" " +
					" nvl(a.pp_NAM, b.pp_NAM)," +
					" nvl(a.pp_PSTART, b.pp_PSTART)," +
					" nvl(a.pp_PSTOP, b.pp_PSTOP)," +
					" nvl(a.ppt_N, b.ppt_N)," +
					" nvl(a.ppt_NAM, b.ppt_NAM)," +
					" nvl(a.ss_N, b.ss_N)," +
					" nvl(a.ss_NAM, b.ss_NAM) " +
					" /*a.PAIMENTPERIOD_N,*/" +
					" /*b.PAYMENTPERIOD_N*/" +
					" from (" +
					"   select  " +
					"     s.N student_N," +
					"     s.FIO," +
					"     s.EDUCATIONSTART student_EDUCATIONSTART," +
					"     s.EDUCATIONSTOP student_EDUCATIONSTOP," +
					"     s.PAYMENTPERIODTYPE_N student_PAYMENTPERIODTYPE_N," +
					"     g.N group_n," +
					"     g.NAM group_nam," +
					"     g.COD group_cod," +
					"     g.EDUCATIONSTART group_EDUCATIONSTART," +
					"     g.EDUCATIONSTOP group_EDUCATIONSTOP," +
					"     g.COURSE group_COURSE," +
					"     sp.N sp_n," +
					"     sp.NAM sp_nam," +
					"     sp.COD sp_cod," +
					"     ins.N ins_n," +
					"     ins.NAM ins_nam," +
					"     ch.N ch_n," +
					"     ch.AMOUNT ch_amount," +
					"     ch.DEADLINE ch_DEADLINE," +
					"     ch.PAIMENTPERIOD_N ch_PAIMENTPERIOD_N," +
					"     fo.N fo_n," +
					"     fo.COD fo_cod," +
					"     fo.NAM fo_nam," +
					"     pp.N pp_N," +
					"     pp.DEADLINE pp_deadline," +
					"     pp.NAM pp_nam," +
					"     pp.PSTART pp_pstart," +
					"     pp.PSTOP pp_pstop," +
					"     ppt.N ppt_n," +
					"     ppt.NAM ppt_nam," +
					"     ss.N ss_n," +
					"     ss.NAM ss_nam" +
					"   " +
					" from " +
					" student s left outer join icgroup g on s.ICGROUP_N = g.N" +
					"   inner join speciality sp on g.SPECIALITY_N = sp.N" +
					"   inner join institution ins on ins.N = sp.INSTITUTION_N" +
					"   inner join FORMOFTEACHING fo on fo.N = g.FORMOFTEACHING_N " +
					"   left outer join STUDENTSTATUS ss on s.STATUS_N = ss.N " +
					"   left outer join charge ch on ch.STUDENT_N = s.N" +
					"   left outer join PAYMENTPERIOD pp on pp.N = ch.PAIMENTPERIOD_N" +
					"   left outer join PAYMENTPERIODTYPE ppt on ppt.N = pp.TYP" +
					" ) a full outer join (" +

					"   select " +
					"     s.N student_N," +
					"     s.FIO," +
					"     s.EDUCATIONSTART student_EDUCATIONSTART," +
					"     s.EDUCATIONSTOP student_EDUCATIONSTOP," +
					"     s.PAYMENTPERIODTYPE_N student_PAYMENTPERIODTYPE_N," +
					"     g.N group_n," +
					"     g.NAM group_nam," +
					"     g.COD group_cod," +
					"     g.EDUCATIONSTART group_EDUCATIONSTART," +
					"     g.EDUCATIONSTOP group_EDUCATIONSTOP," +
					"     g.COURSE group_COURSE," +
					"     sp.N sp_n," +
					"     sp.NAM sp_nam," +
					"     sp.COD sp_cod," +
					"     ins.N ins_n," +
					"     ins.NAM ins_nam," +
					"     " +
					"     fo.N fo_n," +
					"     fo.COD fo_cod," +
					"     fo.NAM fo_nam," +
					"     pp.N pp_N," +
					"     pp.DEADLINE pp_deadline," +
					"     pp.NAM pp_nam," +
					"     pp.PSTART pp_pstart," +
					"     pp.PSTOP pp_pstop," +
					"     ppt.N ppt_n," +
					"     ppt.NAM ppt_nam," +
					"     ss.N ss_n," +
					"     ss.NAM ss_nam," +
					"     " +
					"     i.n i_N," +
					"     i.amount i_AMOUNT, " +
					"     i.dat i_DAT," +
					"     i.doc i_DOC," +
					"     i.PAYMENTPERIOD_N i_PAYMENTPERIOD_N" +
					"   " +
					" from " +
					" student s left outer join icgroup g on s.ICGROUP_N = g.N" +
					"   inner join speciality sp on g.SPECIALITY_N = sp.N" +
					"   inner join institution ins on ins.N = sp.INSTITUTION_N" +
					"   inner join FORMOFTEACHING fo on fo.N = g.FORMOFTEACHING_N " +
					"   left outer join STUDENTSTATUS ss on s.STATUS_N = ss.N " +
					"   left outer join income i on i.STUDENT_N = s.N" +
					"  left outer join PAYMENTPERIOD pp on pp.N = i.PAYMENTPERIOD_N" +
					"   left outer join PAYMENTPERIODTYPE ppt on ppt.N = pp.TYP" +
					"  ) b  on (a.ch_PAIMENTPERIOD_N is null or b.i_PAYMENTPERIOD_N is null or nvl(a.ch_PAIMENTPERIOD_N,0) = nvl(b.i_PAYMENTPERIOD_N,0)) and a.student_n = b.student_n";
				if(filter != null)
					query = sc + " " + filter;
				else
					query = sc;
				// The statement used for the count is reused here; under JDBC, running a new query
				// on a Statement closes the result set it returned before.
				rs = st.executeQuery( query );
				for(int i =0;rs.next(); i++){
					// Objects are built from the inside out: status, institution, speciality, form
					// and group first, then the student that holds them.
					ICStudentStatus ss = new ICStudentStatus(rs.getInt(34), rs.getString(35));
					ICInstitution ins = new ICInstitution(rs.getInt(15), rs.getString(16));
					ICSpeciality spec = new ICSpeciality(rs.getInt(12), rs.getString(13), ins, rs.getString(14));
					// The form of teaching gets key 24, name 26 and code 25, which follows the
					// key, name, code order of its constructor.
					ICFormOfTeaching fof = new ICFormOfTeaching(rs.getInt(24), rs.getString(26), rs.getString(25));
					ICGroup gr = new ICGroup(rs.getInt(6), rs.getString(7), spec, fof, rs.getDate(9), rs.getDate(10), rs.getInt(11), rs.getString(8));
					ICStudent student = new ICStudent(rs.getInt(1), rs.getString(2), gr, rs.getDate(3), rs.getDate(4), ss, rs.getInt(5));
					ICPaymentPeridTyp ppt = new ICPaymentPeridTyp(rs.getInt(32), rs.getString(33));
					// ICPaymentPeriod takes key, start, stop, deadline, name and type, which maps
					// to columns 27, 30, 31, 28 and 29 here.
					ICPaymentPeriod pp = new ICPaymentPeriod(rs.getInt(27), rs.getDate(30), rs.getDate(31), rs.getDate(28), rs.getString(29), ppt);
					// The charge and the income share one period and one student object. When a
					// side is missing, JDBC getInt and getFloat return 0 for SQL NULL, so a row
					// with no charge gets a charge with key 0 and amount 0, and the same holds for
					// income.
					ICCharge charge = new ICCharge(rs.getInt(17), pp, student, rs.getDate(19), rs.getFloat(18));
					ICIncome income = new ICIncome(rs.getInt(20), pp, student, rs.getFloat(21), rs.getDate(22), rs.getString(23));
					// One ICTableRec pairs a student with at most one charge and one income for
					// the same period.
					ICTableRec rec = new ICTableRec(student, charge, income);
					data[i] = rec;
				}
			}// if(irc > 0)
			return data;
		}
		catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICFillFromBD", "getTableRec", e);
			MLog.d_error("ICFillFromBD", "getTableRec", "Query:" + query);
			MMessageX.showError("Ошибка при загрузке данных по струдентам, начислениям и оплате");
			MMessageX.showError(e);
			return new ICTableRec[0];
		}
		catch(SQLException e){
			MLog.d_error("ICFillFromBD", "getTableRec", e);
			MLog.d_error("ICFillFromBD", "getTableRec", "Query:" + query);
			MMessageX.showError("Ошибка при загрузке данных по струдентам, начислениям и оплате");
			MMessageX.showError(e);
			return new ICTableRec[0];
		}
		finally{
			if(rs != null)
				try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getTableRec", e1);}
			if(st != null)
				try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getTableRec", e1);}
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "getTableRec");
		}// finally...
	}// getTableRec(.....
			
	
	/**
	 * Заполняет типы платежных периодов
	 */
	public static void fillPeriodType( JComboBox cb ){
		// Unlike the other fill methods, no leading null item is added, so the list holds only
		// real period types.
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "fillPeriod");
		Statement st = null;
		ResultSet rs = null;
		try{
			Connection con = MDBConnectionX.getConnection();
			
			String s = 
				" select n, nam from PAYMENTPERIODTYPE order by n";
			st = con.createStatement();
			rs = st.executeQuery(s);
			cb.removeAllItems();
			// Rows come in key order, and each becomes an ICPaymentPeridTyp from its key and name.
			while(rs.next()){
				int iN = rs.getInt(1);
				String sName = rs.getString(2);
				ICPaymentPeridTyp ins = new ICPaymentPeridTyp(iN, sName);
				cb.addItem(ins);
			}
		} 
		catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICFillFromBD", "fillPeriod", "Ошибка при загрузке типов платежных периодов");
			MLog.d_error("ICFillFromBD", "fillPeriod", e);
			MMessageX.showError("Ошибка при загрузке типов платежных периодов");
			MMessageX.showError(e);
		}
		catch(SQLException e){
			MLog.d_error("ICFillFromBD", "fillPeriod", "Ошибка при загрузке типов платежных периодов");
			MLog.d_error("ICFillFromBD", "fillPeriod", e);
			MMessageX.showError("Ошибка при загрузке типов платежных периодов");
			MMessageX.showError(e);
		}
		finally{
			if(rs != null)
				try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillPeriod", e1);}
			if(st != null)
				try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "fillPeriod", e1);}
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "fillPeriod");
		}// finally...
	}// fillPeriodType
	
	
	/**
	 * Загрузка платежных периодов
	 */
	public static ICPaymentPeriod[] getPeriodTable(){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "getPeriodTable");
		Statement st = null;
		ResultSet rs = null;
		String query = null;
		try{
			Connection con = MDBConnectionX.getConnection();
			// The inner join means periods whose type key has no matching row are neither counted
			// nor loaded.
			query = 
				" select count(*) " +
				" from paymentperiod pp inner join paymentperiodtype ppt on pp.typ = ppt.n";
			st = con.createStatement();
			rs = st.executeQuery(query);
			rs.next();
			int ic = rs.getInt(1);
			ICPaymentPeriod data[] = new ICPaymentPeriod[ic];
			if(ic > 0){
				// Periods are sorted by start date, and periods with the same start by type key.
				query = 
					" select pp.n,  pp.typ, pp.pstart, pp.pstop, pp.deadline, pp.nam, ppt.nam" +
					" from paymentperiod pp inner join paymentperiodtype ppt on pp.typ = ppt.n" +
					" order by pp.pstart, pp.typ";
				// As in getGroupArray, the count pair is closed and a new statement is made; the
				// count query and the data query share the same FROM and join, so the numbers
				// agree.
				rs.close();
				st.close();
				st = con.createStatement();
				rs = st.executeQuery(query);
				for(int i = 0; rs.next();i++){
					// Columns are read out of SELECT order to fit the constructor: key, start,
					// stop, deadline, name, then the type built from pp.typ and the type name.
					ICPaymentPeriod period = new ICPaymentPeriod(
							rs.getInt(1), 
							rs.getDate(3), 
							rs.getDate(4), 
							rs.getDate(5),
							rs.getString(6), 
							new ICPaymentPeridTyp(rs.getInt(2), rs.getString(7)));
					data[i] = period;
				}
			}
			return data;
		} 
		catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICFillFromBD", "getPeriodTable", "Ошибка при загрузке платежных периодов");
			MLog.d_error("ICFillFromBD", "getPeriodTable", e);
			MMessageX.showError("Ошибка при загрузке платежных периодов");
			MMessageX.showError(e);
			return new ICPaymentPeriod[0];
		}
		catch(SQLException e){
			MLog.d_error("ICFillFromBD", "getPeriodTable", "Ошибка при загрузке платежных периодов");
			MLog.d_error("ICFillFromBD", "getPeriodTable", e);
			MMessageX.showError("Ошибка при загрузке платежных периодов");
			MMessageX.showError(e);
			return new ICPaymentPeriod[0];
		}
		finally{
			if(rs != null)
				try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getPeriodTable", e1);}
			if(st != null)
				try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getPeriodTable", e1);}
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "getPeriodTable");
		}// finally...
	}// getPeriodTable
	
	
	
	/**
	 * Заполняет список платежных периодов
	 */
	public static void fillPeriod( JComboBox cb ){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "fillPeriod");
		try{
			// Errors are handled inside getPeriodTable, which returns an empty array, so on
			// failure the box is left with just the null entry.
			ICPaymentPeriod data[] = ICFillFromBD.getPeriodTable();
			// Here the box is cleared after loading, so it ends up as a null entry followed by the
			// periods in start-date order.
			cb.removeAllItems();
			cb.addItem(null);
			for(int i = 0; i < data.length; i++)
				cb.addItem(data[i]);
		} 
		finally{
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "fillPeriod");
		}// finally...
	}// fillPeriod
	
	
	/**
	 * Загрузка студентов
	 */
	public static ICStudent[] getStudentTable(String filter){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "getStudentTable");
		Statement st = null;
		ResultSet rs = null;
		String query = null;
		try{
			Connection con = MDBConnectionX.getConnection();
			st = con.createStatement( );
			// A group must resolve to a speciality, institution and form of teaching through inner
			// joins for its student to be counted; the status is optional through the left join.
			String sc = 
				" select /*+ORDERED*/ " +
				" count(*)" +
				" from student s left outer join icgroup g on s.ICGROUP_N = g.N" +
				"   inner join speciality sp on g.SPECIALITY_N = sp.N" +
				"  inner join institution ins on ins.N = sp.INSTITUTION_N" +
				"  inner join FORMOFTEACHING fo on fo.N = g.FORMOFTEACHING_N " +
				"   left outer join STUDENTSTATUS ss on s.STATUS_N = ss.N";
			// The filter is appended raw after the last join, so it has to carry its own WHERE or
			// ORDER BY and can use the aliases s, g, sp, ins, fo and ss.
			if(filter != null)
				query = sc + " " + filter;
			else 
				query = sc;
			rs = st.executeQuery( query );
			rs.next();
			int irc = rs.getInt(1);
			ICStudent data[] = new ICStudent[irc];
			if(irc > 0){
				// The data query repeats the count's FROM text exactly, and the same filter is
				// added below so the row count matches the array length.
				sc = 
					" select " +
					"  /*+ORDERED*/" +
					"  s.N," +
					"  s.FIO," +
					"  s.EDUCATIONSTART," +
					"  s.EDUCATIONSTOP," +
					"  s.PAYMENTPERIODTYPE_N," +
					"   " +
					"   g.N," +
					"   g.NAM," +
					"   g.COD," +
					"   g.EDUCATIONSTART," +
					"   g.EDUCATIONSTOP," +
					"   g.COURSE," +
					"" +
					" sp.N," +
					"  sp.NAM," +
					"  sp.COD," +
					"  " +
					"  ins.N," +
					"   ins.NAM," +
					"fo.N," +
					"  fo.COD," +
					"  fo.NAM," +
					"	ss.N," +
					"	ss.NAM" +
					" from student s left outer join icgroup g on s.ICGROUP_N = g.N" +
					"   inner join speciality sp on g.SPECIALITY_N = sp.N" +
					"  inner join institution ins on ins.N = sp.INSTITUTION_N" +
					"  inner join FORMOFTEACHING fo on fo.N = g.FORMOFTEACHING_N " +
					"   left outer join STUDENTSTATUS ss on s.STATUS_N = ss.N";
				if(filter != null)
					query = sc + " " + filter;
				else 
					query = sc;
				rs = st.executeQuery( query );
				// Positions: 1 to 5 student key, name, start, stop and payment period type key; 6
				// to 11 group; 12 to 14 speciality; 15 and 16 institution; 17 to 19 form key, code
				// and name; 20 and 21 status.
				for(int i = 0; rs.next(); i++){
					ICStudentStatus ss = new ICStudentStatus(rs.getInt(20), rs.getString(21));
					ICInstitution ins = new ICInstitution(rs.getInt(15), rs.getString(16));
					ICSpeciality spec = new ICSpeciality(rs.getInt(12), rs.getString(13), ins, rs.getString(14));
					// Name from 19 and code from 18, to fit the key, name, code order of
					// ICFormOfTeaching.
					ICFormOfTeaching fof = new ICFormOfTeaching(rs.getInt(17), rs.getString(19), rs.getString(18));
					ICGroup gr = new ICGroup(rs.getInt(6), rs.getString(7), spec, fof, rs.getDate(9), rs.getDate(10), rs.getInt(11), rs.getString(8));
					// A student whose status is NULL still gets an ICStudentStatus, with key 0 and
					// a null name, because getInt reads SQL NULL as 0.
					ICStudent student = new ICStudent(rs.getInt(1), rs.getString(2), gr, rs.getDate(3), rs.getDate(4), ss, rs.getInt(5));
					data[i] = student;
				}
			}// if(irc > 0)
			return data;
		}
		catch(M_CONNECTION_IS_NULL e){
			MLog.d_error("ICFillFromBD", "getStudentTable", e);
			MLog.d_error("ICFillFromBD", "getStudentTable", "Query:" + query);
			MMessageX.showError("Ошибка при загрузке студентов");
			MMessageX.showError(e);
			return new ICStudent[0];
		}
		catch(SQLException e){
			MLog.d_error("ICFillFromBD", "getStudentTable", e);
			MLog.d_error("ICFillFromBD", "getStudentTable", "Query:" + query);
			MMessageX.showError("Ошибка при загрузке данных студентов");
			MMessageX.showError(e);
			return new ICStudent[0];
		}
		finally{
			if(rs != null)
				try{rs.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getStudentTable", e1);}
			if(st != null)
				try{st.close();} catch (SQLException e1){MLog.d_error("ICFillFromBD", "getStudentTable", e1);}
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "getStudentTable");
		}// finally...
	}// getStudentTable
	
	/**
	 * Заполнение списка студентов
	 * @param cb объект в который надо добавлять данные
	 * @param filter дополнительное условие, добавляемое к запросу (может быть null)
	 */
	public static void fillStudent( JComboBox cb, String filter ){
		if(MLog.getLevel() >=2)
			MLog.d_start("ICFillFromBD", "fillStudent");
		try{
			// The filter is passed on to getStudentTable untouched, and any load error is handled
			// there, leaving only the null entry in the box.
			ICStudent data[] = ICFillFromBD.getStudentTable(filter);
			cb.removeAllItems();
			cb.addItem(null);
			for(int i = 0; i < data.length; i++)
				cb.addItem(data[i]);
		} 
		finally{
			if(MLog.getLevel() >=2)
				MLog.d_stop("ICFillFromBD", "fillStudent");
		}// finally...
	}// fillStudent
	
}// ICFillFromBD.....
