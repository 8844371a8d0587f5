/*
 * Sets up query groups, categories, indicators and a small census table, then checks what each
 * query servlet answers. Rows are put in once before the tests and read back through GET requests,
 * with N/A expected where nothing matches. Map ids and values holding a quote or an ampersand are
 * tried beside plain ones.
 */
package com.garreno.google.map.query;

import static com.garreno.google.map.ServletCall.exec;
import static com.garreno.google.map.ServletCall.get;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class QueryTest {
	
	@BeforeClass
	public static void rows() throws Exception {
		exec("DELETE FROM mst_qry_grp WHERE lyr_rltd = ?", "TESTLYR");
		exec("INSERT INTO mst_qry_grp VALUES (?, ?, ?, ?, ?)", 902, "Census", "NSO", "Y", "TESTLYR");
		exec("INSERT INTO mst_qry_grp VALUES (?, ?, ?, ?, ?)", 901, "Health", "MoH", "N", "TESTLYR");
		// Group 903 is not removed by the delete above, so REPLACE keeps a rerun from failing on
		// it.
		exec("REPLACE INTO mst_qry_grp VALUES (?, ?, ?, ?, ?)", 903, "Schools", "MoE", "N", "O'HARA");
		exec("DELETE FROM mst_qry_catg WHERE grp_id = ?", 901);
		exec("INSERT INTO mst_qry_catg VALUES (?, ?, ?, ?)", 9012, "test_census", "Census", 901);
		exec("INSERT INTO mst_qry_catg VALUES (?, ?, ?, ?)", 9011, "test_health", "Health", 901);
		exec("DELETE FROM mst_qry_tbl WHERE tbl_name = ?", "test_census");
		exec("INSERT INTO mst_qry_tbl VALUES (?, ?, ?, ?, ?, ?)", 9002, "test_census", "kind", "Kind of area", "T", "");
		exec("INSERT INTO mst_qry_tbl VALUES (?, ?, ?, ?, ?, ?)", 9001, "test_census", "pop", "Population", "N", "0-1000");
		exec("CREATE OR REPLACE TABLE test_census (map_id VARCHAR(20), period VARCHAR(10), code VARCHAR(10), name VARCHAR(50), pop INT, kind VARCHAR(20))");
		String insert = "INSERT INTO test_census VALUES (?, ?, ?, ?, ?, ?)";
		exec(insert, "M1", "2020", "A1", "Alpha", 100, "urban");
		exec(insert, "M1", "2021", "A1", "Alpha", 150, "urban");
		// C3 has no population, so it drops out of every range, value list and numeric condition
		// on pop.
		exec(insert, "M1", "2021", "C3", "Gamma", null, "rural");
		exec(insert, "M1", "2021", "B2", "Beta", 300, "rural");
		exec(insert, "M2", "2020", "Z9", "Zeta", 999, "urban");
		// values with a quote or an ampersand, taken as they are
		exec(insert, "O'Hara", "2020", "D4", "Dodd & Sons", 400, "farmer's");
	}
	
	@Test
	public void groupsOfALayer() throws Exception {
		// Groups come back by id, 901 before 902, although inserted the other way round.
		assertEquals("[[\"901\",\"Health\",\"MoH\",\"N\"],[\"902\",\"Census\",\"NSO\",\"Y\"]]", get(new GroupPopulator(), "Id", "TESTLYR"));
		assertEquals("N/A", get(new GroupPopulator(), "Id", "NOLYR"));
		assertEquals("[[\"903\",\"Schools\",\"MoE\",\"N\"]]", get(new GroupPopulator(), "Id", "O'HARA"));
	}
	
	@Test
	public void categoriesOfAGroup() throws Exception {
		assertEquals("[[\"test_health\",\"Health\"],[\"test_census\",\"Census\"]]", get(new CategoryPopulator(), "Id", "901"));
	}
	
	@Test
	public void indicatorsOfATable() throws Exception {
		// Indicators come back by id, pop (9001) before kind (9002).
		assertEquals("[[\"pop\",\"Population\",\"N\",\"0-1000\"],[\"kind\",\"Kind of area\",\"T\",\"\"]]", get(new IndicatorPopulator(), "Id", "test_census"));
	}
	
	@Test
	public void periodsOfAMap() throws Exception {
		// M1 has three rows for 2021, yet each period is listed once.
		assertEquals("[[\"2020\"],[\"2021\"]]", get(new PeriodPopulator(), "Id", "test_census", "map_id", "M1"));
		assertEquals("[[\"2020\"]]", get(new PeriodPopulator(), "Id", "test_census", "map_id", "O'Hara"));
		// a statement that fails answers N/A as well
		assertEquals("N/A", get(new PeriodPopulator(), "Id", "no_such_table", "map_id", "M1"));
	}
	
	@Test
	public void rangeOfAField() throws Exception {
		// For 2021 on M1 the values are 150, null and 300, so the range is 150 to 300. With PId NA
		// every period counts and 100 becomes the low end.
		assertEquals("[[\"150\",\"300\"]]", get(new DataRangePopulator(), "Id", "pop", "SId", "test_census", "map_id", "M1", "PId", "2021"));
		assertEquals("[[\"100\",\"300\"]]", get(new DataRangePopulator(), "Id", "pop", "SId", "test_census", "map_id", "M1", "PId", "NA"));
		assertEquals("N/A", get(new DataRangePopulator(), "Id", "pop", "SId", "test_census", "map_id", "M3", "PId", "NA"));
		assertEquals("[[\"400\",\"400\"]]", get(new DataRangePopulator(), "Id", "pop", "SId", "test_census", "map_id", "O'Hara", "PId", "NA"));
	}
	
	@Test
	public void valuesOfAField() throws Exception {
		assertEquals("[[\"150\"],[\"300\"]]", get(new SampleDataPopulator(), "Id", "pop", "SId", "test_census", "map_id", "M1", "PId", "2021"));
		assertEquals("[[\"400\"]]", get(new SampleDataPopulator(), "Id", "pop", "SId", "test_census", "map_id", "O'Hara", "PId", "2020"));
	}
	
	@Test
	public void objectsThatMeetACondition() throws Exception {
		// Only A1 (150) and B2 (300) pass pop > 120 for 2021, and the third column holds the
		// indicator's value.
		assertEquals("[[\"A1\", \"Alpha\",\"150\"],[\"B2\", \"Beta\",\"300\"]]", get(new QueryDataView(),
				"CId", "test_census", "IId", "pop", "OId", ">", "VId", "120", "TId", "N", "PId", "2021", "map_id", "M1"));
		// L takes the value as a pattern, so ^B picks only Beta. The name is both the object name
		// and the indicator value here.
		assertEquals("[[\"B2\", \"Beta\",\"Beta\"]]", get(new QueryDataView(),
				"CId", "test_census", "IId", "name", "OId", "L", "VId", "^B", "TId", "T", "PId", "NA", "map_id", "M1"));
		// C3 shows up here despite its null pop, since the condition is on kind. Rows come back by
		// code, B2 before C3.
		assertEquals("[[\"B2\", \"Beta\",\"rural\"],[\"C3\", \"Gamma\",\"rural\"]]", get(new QueryDataView(),
				"CId", "test_census", "IId", "kind", "OId", "=", "VId", "rural", "TId", "T", "PId", "2021", "map_id", "M1"));
		assertEquals("[[\"D4\", \"Dodd & Sons\",\"farmer's\"]]", get(new QueryDataView(),
				"CId", "test_census", "IId", "kind", "OId", "=", "VId", "farmer's", "TId", "T", "PId", "NA", "map_id", "O'Hara"));
	}
	
	@Test
	public void reportOfTheObjects() throws Exception {
		String header = "<table border=1><tr style='font-weight:bold;background-color:grey;text-align:center'><td>Code</td><td>Name</td>";
		String row = "<tr style='background-color:#E6E6E6'>";
		assertEquals(header + "<td>Population</td></tr>" + row + "<td>A1</td><td>Alpha</td><td>150</td></tr>" + row + "<td>B2</td><td>Beta</td><td>300</td></tr></table>",
				get(new QueryReport(), "LId", "5^Census", "CId", "test_census", "IId", "pop", "OId", ">", "VId", "120", "TId", "N",
						"PId", "2021", "mapId", "M1", "mapType", "D"));
		// M1 has two urban rows for A1, one per period, but the report shows A1 once.
		assertEquals(header + "<td>Kind of area</td></tr>" + row + "<td>A1</td><td>Alpha</td><td>urban</td></tr></table>",
				get(new QueryReport(), "LId", "5^Census", "CId", "test_census", "IId", "kind", "OId", "L", "VId", "^ur", "TId", "T",
						"PId", "NA", "mapId", "M1", "mapType", "D"));
		// In the report the ampersand is expected as &amp;, while the plain reply above keeps it
		// as it is.
		assertEquals(header + "<td>Kind of area</td></tr>" + row + "<td>D4</td><td>Dodd &amp; Sons</td><td>farmer's</td></tr></table>",
				get(new QueryReport(), "LId", "5^Census", "CId", "test_census", "IId", "kind", "OId", "=", "VId", "farmer's", "TId", "T",
						"PId", "2020", "mapId", "O'Hara", "mapType", "D"));
	}
}
