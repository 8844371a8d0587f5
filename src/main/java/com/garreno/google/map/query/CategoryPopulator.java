/*
 * Answers a GET with the categories of one group as an array of [tbl_name, tbl_desc] pairs. doGet
 * binds the "Id" parameter to grp_id and reads the rows in tbl_id order through
 * DataFetcher.getData. It prints "N/A" when NoRecordFoundException is thrown.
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

public class CategoryPopulator extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
       
   
    public CategoryPopulator() {
        super();
        
    }

	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		List<String[]> lstData = null;
		StringBuilder respData = null;
		
		try {
			lstData = DataFetcher.getData(new StringBuilder().append("SELECT tbl_name, tbl_desc FROM mst_qry_catg")
					                                         .append(" WHERE grp_id = ?")
					                                         .append(" ORDER BY tbl_id")
					                                         .toString(), request.getParameter("Id"));
			respData = new StringBuilder();
			respData.append("[");
			
			for (String[] strings : lstData) {
				// Each pair ends with a comma that is cut off before the closing bracket, so two
				// rows print [["a","x"],["b","y"]].
				respData.append(new StringBuilder().append("[\"").append(strings[0])
						                           .append("\",\"").append(strings[1])
						                           .append("\"],")
						                           .toString());
			}
			response.getWriter().print(new StringBuilder().append(respData.substring(0, respData.length() - 1))
					                                      .append("]")
					                                      .toString());
		} catch (NoRecordFoundException e) {
			// Only NoRecordFoundException is turned into "N/A"; any other exception leaves doGet.
			response.getWriter().print("N/A");
		}
	}
}
