/*
 * Answers a GET with the distinct object ids and English names stored for one map, printed as a
 * JSON array of rows sorted by name. The table name is built from three request parameters joined
 * by underscores, and the map id goes into the query as a quoted literal. Any failure while
 * querying or converting prints N/A instead.
 */
package com.garreno.google.map.search;

import com.garreno.app.data.service.DataFetcher;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;

public class ObjectNamesPopulator extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		String map_rltd = request.getParameter("map_rltd");
		String obj_srch_rltd = request.getParameter("obj_srch_rltd");
		String map_id = request.getParameter("map_id");
		String obj_type = request.getParameter("obj_type");

		String sql = null;
		String table_name = null;
		
		// Example: Road, Bus and type PN give road_bus_pn, while type CP gives road_bus_cp_0; any
		// other type leaves the name null.
		if (obj_type.equalsIgnoreCase("PN")) {
			table_name = map_rltd.toLowerCase() +
					"_" + obj_srch_rltd.toLowerCase() + "_" + obj_type.toLowerCase();
		}else if (obj_type.equalsIgnoreCase("CP")) {
			table_name = map_rltd.toLowerCase() +
					"_" + obj_srch_rltd.toLowerCase() + "_" + obj_type.toLowerCase() + "_0";
		}
		// The table name is built from request input, so only plain identifiers are allowed
		if (table_name != null && !table_name.matches("\\w+")) {
			response.getWriter().print("N/A");
			return;
		}
		// Escape quotes so the id cannot break out of the SQL string literal
		if (map_id != null) {
			map_id = map_id.replace("'", "''");
		}
		List<String[]> lstdata = null;
		String datas[][] = null;

		try {
			sql = "SELECT DISTINCT obj_id, obj_name_e FROM " + table_name
					+ " WHERE map_id = '" + map_id
					+ "' ORDER BY obj_name_e";
			lstdata = DataFetcher.getData(sql);
			// The column count comes from the first row, so an empty result throws here and ends
			// in the N/A reply.
			datas = new String[lstdata.size()][lstdata.get(0).length];
			for (int i = 0; i < datas.length; i++)
				for (int j = 0; j < datas[0].length; j++)
					datas[i][j] = lstdata.get(i)[j];
			JSONArray jdatas = (JSONArray) JSONSerializer.toJSON(datas);
			response.getWriter().print(jdatas);
		} catch (Exception e) {
			response.getWriter().print("N/A");
		}
	}

}
