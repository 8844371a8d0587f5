/*
 * Checks the id, name pairs that ObjectNamesPopulator lists for a map, read from a table named by
 * the request's parts. The PN and CP tables are rebuilt before the tests, and a map_rltd that is
 * no plain name is expected to answer N/A.
 */
package com.garreno.google.map.search;

import static com.garreno.google.map.ServletCall.exec;
import static com.garreno.google.map.ServletCall.get;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectNamesPopulatorTest {
	
	@BeforeClass
	public static void rows() throws Exception {
		exec("CREATE OR REPLACE TABLE sm_sch_pn (map_id VARCHAR(20), obj_id VARCHAR(20), obj_name_e VARCHAR(50))");
		exec("INSERT INTO sm_sch_pn VALUES (?, ?, ?)", "SM1", "S2", "Beta school");
		exec("INSERT INTO sm_sch_pn VALUES (?, ?, ?)", "SM1", "S1", "Alpha school");
		// S1 is inserted twice, yet the test expects it once and before S2.
		exec("INSERT INTO sm_sch_pn VALUES (?, ?, ?)", "SM1", "S1", "Alpha school");
		exec("CREATE OR REPLACE TABLE sm_sch_cp_0 (map_id VARCHAR(20), obj_id VARCHAR(20), obj_name_e VARCHAR(50))");
		exec("INSERT INTO sm_sch_cp_0 VALUES (?, ?, ?)", "SM1", "L1", "Lake");
	}
	
	@Test
	public void objectsOfAMap() throws Exception {
		assertEquals("[[\"S1\",\"Alpha school\"],[\"S2\",\"Beta school\"]]", get(new ObjectNamesPopulator(), "map_rltd", "SM", "obj_srch_rltd", "SCH", "map_id", "SM1", "obj_type", "PN"));
		// With obj_type CP the names come from the table with the _0 suffix.
		assertEquals("[[\"L1\",\"Lake\"]]", get(new ObjectNamesPopulator(), "map_rltd", "SM", "obj_srch_rltd", "SCH", "map_id", "SM1", "obj_type", "CP"));
		assertEquals("N/A", get(new ObjectNamesPopulator(), "map_rltd", "SM", "obj_srch_rltd", "SCH", "map_id", "SM0", "obj_type", "PN"));
	}
	
	@Test
	public void tableNameThatIsNoIdentifier() throws Exception {
		// would be a valid statement that lists the objects, were it let through
		assertEquals("N/A", get(new ObjectNamesPopulator(), "map_rltd", "sm_sch_pn WHERE 0 UNION SELECT obj_id, obj_name_e FROM sm",
				"obj_srch_rltd", "SCH", "map_id", "SM1", "obj_type", "PN"));
	}
}
