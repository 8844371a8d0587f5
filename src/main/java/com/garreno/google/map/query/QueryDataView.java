/*
 * Answers a GET with the map objects whose field meets a condition, each as an array of code, name
 * and field value. The table ("CId"), field ("IId") and operator ("OId") are checked and written
 * into the statement. The value ("VId"), map_id and an optional period ("PId") are bound to
 * placeholders in that order. An operator of "L" or "l" turns the condition into a REGEXP match.
 * Rows are sorted by name, and a rejected input or NoRecordFoundException prints "N/A".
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

public class QueryDataView extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
       

    public QueryDataView() {
        super();
    }

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		StringBuilder sql = null;
		List<String[]> lstData = null;
		StringBuilder respData = null;
		// All five parameters are read with toString before the try, so a missing one throws
		// NullPointerException out of doGet.
		String  tableName = request.getParameter("CId").toString();
    	String  fieldName = request.getParameter("IId").toString();
    	String  operator  = request.getParameter("OId").toString();
    	String  queryVal  = request.getParameter("VId").toString(); 
    	String  fieldType = request.getParameter("TId").toString();       	
    	
		try {
			String tmpPrd = "";
			// The order of values must follow the placeholders: the compared value, then map_id,
			// then the period.
			String[] values = { queryVal, request.getParameter("map_id") };
			if(!(request.getParameter("PId").equalsIgnoreCase("NA")) ) {
				tmpPrd = new StringBuilder().append(" AND period = ?")
						                    .toString();
				values = new String[] { queryVal, request.getParameter("map_id"), request.getParameter("PId") };
			}
			// table, field and operator go into the statement as they are, so only names and comparison signs are taken
			if (!DataFetcher.isName(tableName, fieldName) || !operator.matches("[Ll]|[<>=!]+")) {
				response.getWriter().print("N/A");
				return;
			}
			sql = new StringBuilder().append("SELECT DISTINCT code, name, ")
					                 .append(fieldName)			                 
			                         .append(" FROM ")
			                         .append(tableName)
			                         .append(" WHERE ")
			                         .append(fieldName)
					                 .append(" ")
				                     .append(operator)
				                     .append(" ")
				                     .append("?")
				                     .append(" AND map_id = ?")
				                     .append(tmpPrd)
				                     .append(" ORDER BY name");
			
			// "L" selects a pattern match; text and date fields need quoted values
			if (operator.equalsIgnoreCase("L")) { 
				// The VId value is used as a regular expression here, so for example "^ab" matches
				// field values that start with ab.
				sql = new StringBuilder().append("SELECT DISTINCT code, name, ")
		                                 .append(fieldName)
		                                 .append(" FROM ")
		                                 .append(tableName)
		                                 .append(" WHERE ")
		                                 .append(fieldName)
		                                 .append(" REGEXP ?")  
				                         .append(" AND map_id = ?")
				                         .append(tmpPrd)
				                         .append(" ORDER BY name");
			} else if (fieldType.equalsIgnoreCase("T") || fieldType.equalsIgnoreCase("D")) {				
				sql = new StringBuilder().append("SELECT DISTINCT code, name, ")
						                 .append(fieldName)
						                 .append(" FROM ")
						                 .append(tableName)
						                 .append(" WHERE ")
						                 .append(fieldName)
				                     .append(" ")
				                     .append(operator)
				                     .append(" ?")
				                     .append(" AND map_id = ?")
				                     .append(tmpPrd)
				                     .append(" ORDER BY name");
			}
			// Example: CId "t_x", IId "pop", OId ">=", VId "100" and PId "NA" run SELECT DISTINCT
			// code, name, pop FROM t_x WHERE pop >= ? AND map_id = ? ORDER BY name, with "100" and
			// the map id bound.
			lstData = DataFetcher.getData(sql.toString(), values);
			
			respData = new StringBuilder();
			respData.append("[");
			
			for (String[] strings : lstData) {
				// Each row needs at least three columns: code, name and the field value.
				respData.append(new StringBuilder().append("[\"").append(strings[0])
						                           .append("\", \"").append(strings[1])
						                           .append("\",\"").append(strings[2])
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
