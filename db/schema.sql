-- Tables and procedures that the servlets read; loading it again does no harm.
-- The data tables of the query builder and the object tables of the layers are the user's (see README.md).

CREATE TABLE IF NOT EXISTS mst_qry_grp (
	grp_id INT PRIMARY KEY,
	grp_name VARCHAR(100),
	data_src VARCHAR(100),
	disp_prd VARCHAR(50),
	lyr_rltd VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mst_qry_catg (
	tbl_id INT PRIMARY KEY,
	tbl_name VARCHAR(64),
	tbl_desc VARCHAR(100),
	grp_id INT
);

CREATE TABLE IF NOT EXISTS mst_qry_tbl (
	fld_id INT PRIMARY KEY,
	tbl_name VARCHAR(64),
	fld_name VARCHAR(64),
	fld_desc VARCHAR(100),
	fld_type VARCHAR(1),
	fld_rng VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS mst_map_lyr (
	lyr_id INT PRIMARY KEY,
	map_id VARCHAR(50),
	lyr_name_e VARCHAR(100),
	map_rltd VARCHAR(50),
	obj_rltd VARCHAR(50),
	obj_type VARCHAR(2)
);

CREATE TABLE IF NOT EXISTS dt_paw_pn (
	map_id VARCHAR(50),
	obj_id VARCHAR(50),
	obj_name_e VARCHAR(100),
	pos_y INT,
	pos_x INT,
	pj_wise VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS dt_aw_pn (
	map_id VARCHAR(50),
	obj_id VARCHAR(50),
	obj_name_e VARCHAR(100),
	pos_y INT,
	pos_x INT
);

CREATE TABLE IF NOT EXISTS mst_aw (
	aw_code VARCHAR(50) PRIMARY KEY,
	sec_code VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mst_sec (
	sec_code VARCHAR(50) PRIMARY KEY,
	pj_code VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS mst_pj (
	pj_code VARCHAR(50) PRIMARY KEY,
	pj_name VARCHAR(100)
);

DELIMITER //

-- the layers of a map, with their names in the language asked for (lyr_name_e for 'e')
CREATE OR REPLACE PROCEDURE sp_map_layer_populate_all(IN p_lang VARCHAR(5), IN p_map_id VARCHAR(50))
BEGIN
	SET @sql = CONCAT('SELECT lyr_id, lyr_name_', p_lang, ', map_rltd, map_id, obj_rltd, obj_type FROM mst_map_lyr WHERE map_id = ? ORDER BY lyr_id');
	PREPARE stmt FROM @sql;
	EXECUTE stmt USING p_map_id;
	DEALLOCATE PREPARE stmt;
END //

-- a header row (Code, Name, the field's fld_desc), then the rows of the data table that meet the condition;
-- operator 'L' is a REGEXP match, a NULL period takes every period;
-- table, field and operator go into the statement as they are, so only names and comparison signs are taken
CREATE OR REPLACE PROCEDURE sp_df_data_gis(IN p_tbl VARCHAR(64), IN p_fld VARCHAR(64), IN p_map_id VARCHAR(50), IN p_op VARCHAR(10),
	IN p_val VARCHAR(255), IN p_prd VARCHAR(50), IN p_map_type VARCHAR(50), IN p_lyr_id VARCHAR(50))
BEGIN
	IF p_tbl NOT REGEXP '^\\w+$' OR p_fld NOT REGEXP '^\\w+$' OR p_op NOT REGEXP '^(L|REGEXP|[<>=!]+)$' THEN
		SIGNAL SQLSTATE '45000' SET MESSAGE_TEXT = 'not a table, field or operator';
	END IF;
	SET @sql = CONCAT('SELECT code, name, val FROM (SELECT 0 hdr, ''Code'' code, ''Name'' name,',
		' (SELECT fld_desc FROM mst_qry_tbl WHERE tbl_name = ? AND fld_name = ?) val',
		' UNION ALL SELECT DISTINCT 1, code, name, ', p_fld, ' FROM ', p_tbl,
		' WHERE ', p_fld, ' ', IF(p_op = 'L', 'REGEXP', p_op), ' ? AND map_id = ? AND (? IS NULL OR period = ?)) r ORDER BY hdr, name');
	PREPARE stmt FROM @sql;
	EXECUTE stmt USING p_tbl, p_fld, p_val, p_map_id, p_prd, p_prd;
	DEALLOCATE PREPARE stmt;
END //

DELIMITER ;
