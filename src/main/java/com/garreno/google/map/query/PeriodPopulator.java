/*
 * Answers a GET with the distinct periods held in one table for a map. The table name from "Id" is
 * checked with DataFetcher.isName and written into the statement, and map_id is bound to the
 * placeholder. The sorted periods are printed as one-element arrays; a rejected name or
 * NoRecordFoundException prints "N/A".
 */
package com.garreno.google.map.query;

import com.garreno.app.data.service.DataFetcher;
import com.garreno.app.data.service.NoRecordFoundException;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PeriodPopulator extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
       
   
    public PeriodPopulator() {
        super();
      
    }

	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		List<String[]> lstData = null;
		StringBuilder respData = null;
		
		try {		
			// the table goes into the statement by name, so only a plain identifier is taken
			if (!DataFetcher.isName(request.getParameter("Id"))) {
				response.getWriter().print("N/A");
				return;
			}
			// Example: Id "t_x" gives SELECT DISTINCT period FROM t_x WHERE map_id = ? ORDER BY
			// period.
			lstData = DataFetcher.getData(new StringBuilder().append("SELECT DISTINCT period FROM ")
					                                         .append(request.getParameter("Id"))
					                                         .append(" WHERE map_id = ?")
					                                         .append(" ORDER BY period")
					                                         .toString(), request.getParameter("map_id"));			
			respData = new StringBuilder();
			respData.append("[");
			
			for (String[] strings : lstData) {
				// Two periods print as [["P1"],["P2"]] once the last comma is cut.
				respData.append(new StringBuilder().append("[\"").append(strings[0])
						                           .append("\"],")
						                           .toString());
			}
			response.getWriter().print(new StringBuilder().append(respData.substring(0, respData.length() - 1))
					                                      .append("]")
					                                      .toString());
		} catch (NoRecordFoundException e) {
			// Any exception other than NoRecordFoundException leaves doGet.
			response.getWriter().print("N/A");
		}
	}
}
