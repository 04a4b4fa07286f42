-- Accounting database (HSQLDB, ORA syntax mode), run once by the Oracle stand-in on a new database.
-- Statements are separated by lines holding only "/". The pac_* packages are schemas, one
-- procedure per routine; a create_* function returns the new key as its last OUT parameter.
create table institution (n integer primary key, nam varchar(200) not null)
/
create table speciality (n integer primary key, nam varchar(200) not null,
  institution_n integer not null references institution, cod varchar(5))
/
create table formofteaching (n integer primary key, nam varchar(100) not null, cod varchar(5))
/
create table icgroup (n integer primary key, nam varchar(50), cod varchar(2),
  speciality_n integer not null references speciality,
  formofteaching_n integer not null references formofteaching,
  course integer, educationstart date, educationstop date)
/
create table studentstatus (n integer primary key, nam varchar(100) not null)
/
create table paymentperiodtype (n integer primary key, nam varchar(100) not null)
/
create table student (n integer primary key, fio varchar(200) not null,
  icgroup_n integer references icgroup, status_n integer references studentstatus,
  educationstart date, educationstop date,
  paymentperiodtype_n integer references paymentperiodtype)
/
create table paymentperiod (n integer primary key, typ integer not null references paymentperiodtype,
  pstart date, pstop date, deadline date, nam varchar(50))
/
create table charge (n integer primary key, student_n integer not null references student,
  paimentperiod_n integer not null references paymentperiod, deadline date, amount numeric(12,2))
/
create table income (n integer primary key, student_n integer not null references student,
  paymentperiod_n integer not null references paymentperiod, amount numeric(12,2), dat date,
  doc varchar(50))
/
create sequence seq_icgroup start with 1
/
create sequence seq_student start with 1
/
create sequence seq_paymentperiod start with 1
/
create sequence seq_charge start with 1
/
create sequence seq_income start with 1
/
insert into studentstatus values (1, 'Учится'), (2, 'В академическом отпуске'), (3, 'Отчислен'), (4, 'Закончил')
/
insert into paymentperiodtype values (1, 'Семестр'), (2, 'Месяц')
/
insert into institution values (1, 'Колледж экономики и права'), (2, 'Технический колледж')
/
insert into speciality values (1, 'Экономика и бухгалтерский учет', 1, 'Э'), (2, 'Правоведение', 1, 'Ю'),
  (3, 'Программирование', 2, 'П')
/
insert into formofteaching values (1, 'Дневная', 'Д'), (2, 'Заочная', 'З'), (3, 'Вечерняя', 'В')
/
create schema pac_student authorization dba
/
create schema pac_group authorization dba
/
create schema pac_charge authorization dba
/
create schema pac_income authorization dba
/
create schema pac_period authorization dba
/
create procedure pac_student.create_student(in i_fio varchar(200), in i_group integer,
  in i_status integer, in i_edstart date, in i_edstop date, in i_ppt integer, out o_n integer)
  modifies sql data
begin atomic
  declare v integer;
  set v = next value for public.seq_student;
  insert into public.student (n, fio, icgroup_n, status_n, educationstart, educationstop, paymentperiodtype_n)
    values (v, i_fio, i_group, i_status, i_edstart, i_edstop, i_ppt);
  set o_n = v;
end
/
create procedure pac_student.update_student(in i_n integer, in i_fio varchar(200), in i_group integer,
  in i_status integer, in i_edstart date, in i_edstop date, in i_ppt integer)
  modifies sql data
  update public.student set fio = i_fio, icgroup_n = i_group, status_n = i_status,
    educationstart = i_edstart, educationstop = i_edstop, paymentperiodtype_n = i_ppt where n = i_n
/
create procedure pac_student.delete_student(in i_n integer)
  modifies sql data
  delete from public.student where n = i_n
/
create procedure pac_group.create_group(in i_nam varchar(50), in i_spec integer, in i_fof integer,
  in i_course integer, in i_start date, in i_stop date, in i_cod varchar(2), out o_n integer)
  modifies sql data
begin atomic
  declare v integer;
  set v = next value for public.seq_icgroup;
  insert into public.icgroup (n, nam, cod, speciality_n, formofteaching_n, course, educationstart, educationstop)
    values (v, i_nam, i_cod, i_spec, i_fof, i_course, i_start, i_stop);
  set o_n = v;
end
/
create procedure pac_group.update_group(in i_n integer, in i_nam varchar(50), in i_spec integer,
  in i_fof integer, in i_course integer, in i_start date, in i_stop date, in i_cod varchar(2))
  modifies sql data
  update public.icgroup set nam = i_nam, speciality_n = i_spec, formofteaching_n = i_fof,
    course = i_course, educationstart = i_start, educationstop = i_stop, cod = i_cod where n = i_n
/
create procedure pac_group.delete_group(in i_n integer)
  modifies sql data
  delete from public.icgroup where n = i_n
/
-- Studying students whose own (or else their group's) end of education has come finish (status 4);
-- groups still being taught go to the next course.
create procedure pac_group.move_up()
  modifies sql data
begin atomic
  update public.student s set status_n = 4 where status_n = 1 and nvl(s.educationstop,
    (select g.educationstop from public.icgroup g where g.n = s.icgroup_n)) <= current_date;
  update public.icgroup set course = course + 1 where educationstop is null or educationstop > current_date;
end
/
-- One charge for each student of the groups with that speciality, course and form.
create procedure pac_group.create_charge_spec_course_fof(in i_spec integer, in i_course integer,
  in i_fof integer, in i_period integer, in i_deadline date, in i_amount numeric(12,2))
  modifies sql data
  insert into public.charge (n, student_n, paimentperiod_n, deadline, amount)
    select next value for public.seq_charge, s.n, i_period, i_deadline, i_amount
    from public.student s join public.icgroup g on g.n = s.icgroup_n
    where g.speciality_n = i_spec and g.course = i_course and g.formofteaching_n = i_fof
/
create procedure pac_charge.create_charge(in i_period integer, in i_student integer,
  in i_deadline date, in i_amount numeric(12,2), out o_n integer)
  modifies sql data
begin atomic
  declare v integer;
  set v = next value for public.seq_charge;
  insert into public.charge (n, student_n, paimentperiod_n, deadline, amount)
    values (v, i_student, i_period, i_deadline, i_amount);
  set o_n = v;
end
/
-- One charge for each student of the group.
create procedure pac_charge.create_charge_group(in i_period integer, in i_group integer,
  in i_deadline date, in i_amount numeric(12,2))
  modifies sql data
  insert into public.charge (n, student_n, paimentperiod_n, deadline, amount)
    select next value for public.seq_charge, s.n, i_period, i_deadline, i_amount
    from public.student s where s.icgroup_n = i_group
/
create procedure pac_charge.update_charge(in i_n integer, in i_period integer, in i_student integer,
  in i_deadline date, in i_amount numeric(12,2))
  modifies sql data
  update public.charge set paimentperiod_n = i_period, student_n = i_student, deadline = i_deadline,
    amount = i_amount where n = i_n
/
create procedure pac_charge.delete_charge(in i_n integer)
  modifies sql data
  delete from public.charge where n = i_n
/
create procedure pac_income.create_income(in i_period integer, in i_student integer,
  in i_amount numeric(12,2), in i_dat date, in i_doc varchar(50), out o_n integer)
  modifies sql data
begin atomic
  declare v integer;
  set v = next value for public.seq_income;
  insert into public.income (n, student_n, paymentperiod_n, amount, dat, doc)
    values (v, i_student, i_period, i_amount, i_dat, i_doc);
  set o_n = v;
end
/
create procedure pac_income.update_income(in i_n integer, in i_period integer, in i_student integer,
  in i_amount numeric(12,2), in i_dat date, in i_doc varchar(50))
  modifies sql data
  update public.income set paymentperiod_n = i_period, student_n = i_student, amount = i_amount,
    dat = i_dat, doc = i_doc where n = i_n
/
create procedure pac_income.delete_income(in i_n integer)
  modifies sql data
  delete from public.income where n = i_n
/
create procedure pac_period.create_period(in i_start date, in i_stop date, in i_deadline date,
  in i_typ integer, in i_nam varchar(50), out o_n integer)
  modifies sql data
begin atomic
  declare v integer;
  set v = next value for public.seq_paymentperiod;
  insert into public.paymentperiod (n, typ, pstart, pstop, deadline, nam)
    values (v, i_typ, i_start, i_stop, i_deadline, i_nam);
  set o_n = v;
end
/
create procedure pac_period.update_period(in i_n integer, in i_start date, in i_stop date,
  in i_deadline date, in i_typ integer, in i_nam varchar(50))
  modifies sql data
  update public.paymentperiod set pstart = i_start, pstop = i_stop, deadline = i_deadline,
    typ = i_typ, nam = i_nam where n = i_n
/
create procedure pac_period.delete_period(in i_n integer)
  modifies sql data
  delete from public.paymentperiod where n = i_n
/
