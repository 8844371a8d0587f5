/*
 * Answers a GET with the fields of one query table, each as an array of fld_name, fld_desc,
 * fld_type and fld_rng. The "Id" parameter is bound to tbl_name, and the rows come back in fld_id
 * order through DataFetcher.getData. NoRecordFoundException prints "N/A".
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

public class IndicatorPopulator extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
       
 
    public IndicatorPopulator() {
        super();
        
    }

	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)	throws ServletException, IOException {
		
		List<String[]> lstData = null;
		StringBuilder respData = null;
		
		try {
			// The table name is only a bound value here, so unlike the by-name lookups it needs no
			// isName check.
			lstData = DataFetcher.getData(new StringBuilder().append("SELECT fld_name, fld_desc, fld_type, fld_rng FROM mst_qry_tbl")
					                                         .append(" WHERE tbl_name = ?")
					                                         .append(" ORDER BY fld_id")
					                                         .toString(), request.getParameter("Id"));
			respData = new StringBuilder();
			respData.append("[");
			
			for (String[] strings : lstData) {
				respData.append(new StringBuilder().append("[\"").append(strings[0])
						                           .append("\",\"").append(strings[1])
						                           .append("\",\"").append(strings[2])
						                           .append("\",\"").append(strings[3])
						                           .append("\"],")
						                           .toString());
			}
			// Cuts the comma after the last row before closing the outer array.
			response.getWriter().print(new StringBuilder().append(respData.substring(0, respData.length() - 1))
					                                      .append("]")
					                                      .toString());
		} catch (NoRecordFoundException e) {
			// Any exception other than NoRecordFoundException leaves doGet.
			response.getWriter().print("N/A");
		}
	}
}
