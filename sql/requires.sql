-- Requirements database (HSQLDB, ORA syntax mode), run once by the Oracle stand-in on a new database.
-- Statements are separated by lines holding only "/".
create table req_types (n integer primary key, name varchar(100) not null, dsc varchar(1000),
  sysname varchar(30) not null, f timestamp not null, t timestamp not null)
/
create table req_statuses (code integer primary key, name varchar(100) not null)
/
create table req_priorities (code integer primary key, name varchar(100) not null)
/
create table requires (n integer primary key, parent integer references requires,
  name varchar(500) not null, dsc clob, type_n integer, status_code integer, status_date date,
  priority_code integer, ready_date date, f timestamp, t timestamp, sysname varchar(30))
/
create table req_links (req_from integer not null references requires,
  req_to integer not null references requires, primary key (req_from, req_to))
/
create table req_files (req_n integer not null references requires, path varchar(1000) not null,
  name varchar(255) not null)
/
create table mstrings (name varchar(200) not null, lang varchar(10) not null, val varchar(1000),
  primary key (name, lang))
/
insert into req_types values (69, 'Проект', 'Корень дерева требований', 'SA', timestamp '2008-01-01 00:00:00', timestamp '3000-01-01 00:00:00')
/
insert into req_types values (1, 'Функциональное', 'Функциональное требование', 'SA', timestamp '2008-01-01 00:00:00', timestamp '3000-01-01 00:00:00')
/
insert into req_types values (2, 'Нефункциональное', 'Нефункциональное требование', 'SA', timestamp '2008-01-01 00:00:00', timestamp '3000-01-01 00:00:00')
/
insert into req_types values (3, 'Ограничение', 'Ограничение на систему', 'SA', timestamp '2008-01-01 00:00:00', timestamp '3000-01-01 00:00:00')
/
insert into req_statuses values (1, 'Предложено')
/
insert into req_statuses values (2, 'Утверждено')
/
insert into req_statuses values (3, 'Реализовано')
/
insert into req_statuses values (4, 'Отклонено')
/
insert into req_priorities values (1, 'Высокий')
/
insert into req_priorities values (2, 'Средний')
/
insert into req_priorities values (3, 'Низкий')
/
insert into requires (n, parent, name, dsc, type_n, status_code, status_date, priority_code, f, sysname)
  values (1, null, 'Требования', '<html><body><p>Все требования системы</p></body></html>', 69, 1, current_date, 2, current_timestamp, 'SA')
