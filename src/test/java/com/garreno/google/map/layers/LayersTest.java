/*
 * Fills the layer table and the object tables it points to, then checks what LayerList and
 * LayerPopulateData answer a GET request with. All rows are set up once through ServletCall.exec,
 * and each test calls a servlet through ServletCall.get with name, value pairs. Maps with no rows
 * answer N/A, and a map id holding a quote is tried beside plain ones.
 */
package com.garreno.google.map.layers;

import static com.garreno.google.map.ServletCall.exec;
import static com.garreno.google.map.ServletCall.get;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class LayersTest {
	
	@BeforeClass
	public static void rows() throws Exception {
		// Clears both maps' layer rows first, so a rerun inserts the same three rows without
		// duplicates.
		exec("DELETE FROM mst_map_lyr WHERE map_id IN (?, ?)", "LM1", "O'Hara");
		exec("INSERT INTO mst_map_lyr VALUES (?, ?, ?, ?, ?, ?)", 9003, "O'Hara", "Parks", "gm", "sch", "PN");
		exec("INSERT INTO mst_map_lyr VALUES (?, ?, ?, ?, ?, ?)", 9002, "LM1", "Schools", "gm", "sch", "PN");
		exec("INSERT INTO mst_map_lyr VALUES (?, ?, ?, ?, ?, ?)", 9001, "LM1", "Roads", "gm", "rd", "OP");
		exec("CREATE OR REPLACE TABLE gm_sch_pn (map_id VARCHAR(20), obj_id VARCHAR(20), obj_name_e VARCHAR(50), pos_y INT, pos_x INT)");
		// Both objects sit at 275000000, 850000000, which the points test expects back as '27.5'
		// and '85.0', that is, divided by ten million.
		exec("INSERT INTO gm_sch_pn VALUES (?, ?, ?, ?, ?)", "LM1", "S1", "St. Mary's", 275000000, 850000000);
		exec("INSERT INTO gm_sch_pn VALUES (?, ?, ?, ?, ?)", "O'Hara", "S3", "Park school", 275000000, 850000000);
		exec("DELETE FROM dt_paw_pn WHERE map_id = ?", "LM1");
		exec("INSERT INTO dt_paw_pn VALUES (?, ?, ?, ?, ?, ?)", "LM1", "AW1", "Well", 275000000, -850000000, "PJ-A");
		// AW1 links to SEC1, SEC1 to PJ1, and PJ1 to the name Hope, which the test expects after
		// the point's name as 'Well (Hope)'.
		exec("REPLACE INTO mst_aw VALUES (?, ?)", "AW1", "SEC1");
		exec("REPLACE INTO mst_sec VALUES (?, ?)", "SEC1", "PJ1");
		exec("REPLACE INTO mst_pj VALUES (?, ?)", "PJ1", "Hope");
		exec("CREATE OR REPLACE TABLE gm_rd_op (map_id VARCHAR(20), obj_id VARCHAR(20), obj_name_e VARCHAR(50), obj_data TEXT)");
		// For R1 the test expects 275000000, -845000000 first, then the steps 10|-20 and 5|5 each
		// added to the point before: 274999980, -844999990, then 274999985, -844999985.
		exec("INSERT INTO gm_rd_op VALUES (?, ?, ?, ?)", "LM1", "R1", "Main", "-0845000000275000000!10|-20!5|5");
		exec("INSERT INTO gm_rd_op VALUES (?, ?, ?, ?)", "LM1", "R2", "Side", "0845000000-275000000!1|1");
		// Unlike the point and line tables, the CP table carries a _0 suffix, as sm_sch_cp_0 does
		// in the search test.
		exec("CREATE OR REPLACE TABLE gm_lake_cp_0 (map_id VARCHAR(20), obj_id VARCHAR(20), obj_name_e VARCHAR(50), obj_data TEXT)");
		exec("INSERT INTO gm_lake_cp_0 VALUES (?, ?, ?, ?)", "LM1", "L1", "Lake", "0100000000200000000!3|4");
	}
	
	@Test
	public void layersOfAMap() throws Exception {
		// Layers come back by id, 9001 before 9002, although they were inserted the other way
		// round.
		assertEquals("[[\"9001\", \"Roads\", \"rd\", \"OP\"],[\"9002\", \"Schools\", \"sch\", \"PN\"]]", get(new LayerList(), "map_id", "LM1"));
		assertEquals("N/A", get(new LayerList(), "map_id", "LM0"));
		assertEquals("[[\"9003\", \"Parks\", \"sch\", \"PN\"]]", get(new LayerList(), "map_id", "O'Hara"));
	}
	
	@Test
	public void points() throws Exception {
		// The apostrophe of St. Mary's is expected as a hyphen in the reply.
		assertEquals("[['St. Mary-s', '27.5', '85.0', 'S1']]", get(new LayerPopulateData(), "mapRltd", "GM", "objRltd", "SCH", "mapId", "LM1", "obj_type", "PN"));
		assertEquals("N/A", get(new LayerPopulateData(), "mapRltd", "GM", "objRltd", "SCH", "mapId", "LM0", "obj_type", "PN"));
		assertEquals("[['Park school', '27.5', '85.0', 'S3']]", get(new LayerPopulateData(), "mapRltd", "GM", "objRltd", "SCH", "mapId", "O'Hara", "obj_type", "PN"));
	}
	
	@Test
	public void pointsWithTheirProject() throws Exception {
		assertEquals("[['Well (Hope)', '27.5', '-85.0', 'AW1', 'PJ-A']]", get(new LayerPopulateData(), "mapRltd", "GM", "objRltd", "PAW", "mapId", "LM1", "obj_type", "PN"));
	}
	
	@Test
	public void lines() throws Exception {
		// The two lines are joined by a tilde, R1 before R2.
		assertEquals("[['Main', '275000000', '-845000000', 'R1'],['Main', '274999980', '-844999990', 'R1'],['Main', '274999985', '-844999985', 'R1']]"
				+ "~[['Side', '-275000000', '845000000', 'R2'],['Side', '-274999999', '845000001', 'R2']]",
				get(new LayerPopulateData(), "mapRltd", "GM", "objRltd", "RD", "mapId", "LM1", "obj_type", "OP"));
	}
	
	@Test
	public void areas() throws Exception {
		assertEquals("[['Lake', '200000000', '100000000', 'L1'],['Lake', '200000004', '100000003', 'L1']]",
				get(new LayerPopulateData(), "mapRltd", "GM", "objRltd", "LAKE", "mapId", "LM1", "obj_type", "CP"));
	}
}
