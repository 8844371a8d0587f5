/*
 * Answers a GET with the distinct non-null values of one field for a map, sorted and written as
 * one-element arrays. The field ("Id") and table ("SId") are written into the statement, so they
 * must pass DataFetcher.isName. The map_id and an optional period ("PId") are bound to
 * placeholders. Rejected names and NoRecordFoundException print "N/A".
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

public class SampleDataPopulator extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
       
   
    public SampleDataPopulator() {
        super();
       
    }

	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		List<String[]> lstData = null;
		StringBuilder respData = null;
		
		try {
			String tmpPrd = "";
			// values is kept in placeholder order: map_id, then the period when that filter is
			// added.
			String[] values = { request.getParameter("map_id") };
			// "NA", in any letter case, skips the period filter; a missing PId throws
			// NullPointerException, which is not caught here.
			if(!(request.getParameter("PId").equalsIgnoreCase("NA")) ) {
				tmpPrd = new StringBuilder().append(" AND period = ?")
						                    .toString();
				values = new String[] { request.getParameter("map_id"), request.getParameter("PId") };
			}
			// the field and table go into the statement by name, so only plain identifiers are taken
			if (!DataFetcher.isName(request.getParameter("Id"), request.getParameter("SId"))) {
				response.getWriter().print("N/A");
				return;
			}
			// Example: Id "pop", SId "t_x" and PId "NA" give SELECT DISTINCT pop FROM t_x WHERE
			// pop IS NOT NULL AND map_id = ? ORDER BY pop.
			lstData = DataFetcher.getData(new StringBuilder().append("SELECT DISTINCT ")
					                                         .append(request.getParameter("Id"))
					                                         .append(" FROM ")
					                                         .append(request.getParameter("SId"))
					                                         .append(" WHERE ")
					                                         .append(request.getParameter("Id"))
					                                         .append(" IS NOT NULL AND map_id = ?")
					                                         .append(tmpPrd)
					                                         .append(" ORDER BY ")
					                                         .append(request.getParameter("Id"))
					                                         .toString(), values);
			
			respData = new StringBuilder();
			respData.append("[");
			
			for (String[] strings : lstData) {
				respData.append(new StringBuilder().append("[\"").append(strings[0])
						                           .append("\"],")
						                           .toString());
			}
			// Values print as [["1"],["5"]] once the last comma is removed.
			response.getWriter().print(new StringBuilder().append(respData.substring(0, respData.length() - 1))
					                                      .append("]")
					                                      .toString());
		} catch (NoRecordFoundException e) {
			// Any exception other than NoRecordFoundException leaves doGet.
			response.getWriter().print("N/A");
		}
	}
}
