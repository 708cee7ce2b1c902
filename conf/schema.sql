-- The tables that the back end's SQL uses, in plain SQL for H2.

-- CheckPoint: one progress string per checkpoint id; the date is written as MM/dd/yyyy text
CREATE TABLE syspgm_status (
	syspgm_id INT,
	syspgm_data VARCHAR(4000),
	syspgm_source VARCHAR(255),
	syspgm_date_time VARCHAR(10)
);

-- SystemStatus: one row per status code, then four dates
CREATE TABLE system_status (
	sys_stat_code INT,
	detail_update_date TIMESTAMP,
	hr_update_date TIMESTAMP,
	store_update_date TIMESTAMP,
	cos_update_date TIMESTAMP
);
CREATE UNIQUE INDEX system_status_code ON system_status (sys_stat_code);

-- LPSystemDAO and UniqueIdGenerator
CREATE TABLE am_system (
	am_description VARCHAR(60),
	am_string VARCHAR(255),
	am_integer INT,
	am_numeric DECIMAL(19,4)
);

-- ALPBasicDataSource counts its rows
CREATE TABLE day_date (
	day_date DATE
);

-- AMRecipient.getStoreGroupNo
CREATE TABLE group_master (
	group_no INT
);

CREATE TABLE store_group (
	group_no INT,
	store_no VARCHAR(10),
	created_by CHAR(1)
);

-- DSMDatabaseExample: employees
CREATE TABLE hr_profile (
	emp_no INT,
	last_name VARCHAR(40),
	first_name VARCHAR(40),
	middle_initial CHAR(1),
	position_title VARCHAR(60),
	job_code VARCHAR(10),
	location_cd VARCHAR(10),
	store_no VARCHAR(10),
	dept_no VARCHAR(10),
	status_flag CHAR(1),
	phone VARCHAR(20),
	email_address VARCHAR(80),
	address VARCHAR(80),
	city VARCHAR(40),
	state VARCHAR(2),
	zip_code VARCHAR(10),
	hire_date DATE,
	term_date DATE,
	user_id VARCHAR(20)
);
