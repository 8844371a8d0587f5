/*
 * Answers a GET with the layers of one map as a bracketed array of string arrays. doGet hands the
 * "map_id" parameter to a stored procedure through DataFetcher.getProcData. It writes columns 0,
 * 1, 4 and 5 of each returned row as one quoted four-string array, and any exception turns the
 * whole answer into "N/A".
 */
package com.garreno.google.map.layers;

import com.garreno.app.data.service.DataFetcher;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LayerList extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	       
  
    public LayerList() {
        super();
    }

	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		StringBuilder sqlQueryProc = null;
		List<String[]> data = null;
		
		StringBuilder respData = null;
		
		try {
			sqlQueryProc = new StringBuilder();
			sqlQueryProc.append("CALL sp_map_layer_populate_all('e', ?)");
			// The map id is bound to the procedure's only placeholder; the first argument is fixed
			// in the statement text.
			data = DataFetcher.getProcData(sqlQueryProc.toString(), request.getParameter("map_id"));
			respData = new StringBuilder();
			respData.append("[");
			for (String[] strings : data) {
				// Each row becomes an entry such as ["a", "b", "e", "f"] followed by a comma,
				// which is cut off before printing; every row needs at least six columns.
				respData.append(new StringBuilder().append("[\"").append(strings[0])
						                           .append("\", \"").append(strings[1])
						                           .append("\", \"").append(strings[4])
						                           .append("\", \"").append(strings[5])
						                           .append("\"],")
						                           .toString());
			}
			// drop the trailing comma before closing the array
			response.getWriter().print(new StringBuilder().append(respData.substring(0, respData.length() - 1))
					                                      .append("]")
					                                      .toString());
		} catch (Exception e) {
			// Every exception is caught here, including a short row or a failed fetch, so the
			// caller gets "N/A" rather than an error status.
			response.getWriter().print("N/A");
		}
	}
}
