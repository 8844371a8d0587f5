/*
 * Answers a GET with an HTML table produced by the stored procedure sp_df_data_gis. doGet collects
 * the table, field, map id, operator, value, period, map type and layer id from the request and
 * passes all eight as bound arguments. The first returned row is styled as a header and every cell
 * is HTML-escaped. NoRecordFoundException prints "N/A".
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryReport extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
       
	private static Log log = LogFactory.getLog(QueryReport.class);
	
   
    public QueryReport() {
        super();

    }

	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		StringBuilder sql = null;
		List<String[]> lstData = null;

		
		// Keeps the text before the first '^', so "L7^x" gives "L7". Without a '^', indexOf
		// returns -1 and substring throws, which is not caught here.
		String layerId=request.getParameter("LId").toString().substring(0,request.getParameter("LId").toString().indexOf("^"));
		String  tableName = request.getParameter("CId").toString();
    	String  fieldName = request.getParameter("IId").toString();
    	String  operator  = request.getParameter("OId").toString();
    	String  queryVal  = request.getParameter("VId").toString(); 
    	// TId is only read, so a missing TId still throws NullPointerException.
    	request.getParameter("TId").toString();
    	String mapId = request.getParameter("mapId").toString();
    	String mapType = request.getParameter("mapType").toString();
				
		try {
			
			// The period stays null when PId is "NA" and is then passed to the procedure as a null
			// argument.
			String tmpPrd = null;
			if(!(request.getParameter("PId").equalsIgnoreCase("NA")) ) {
				tmpPrd = new StringBuilder()
                                			.append(request.getParameter("PId"))
											.toString();
			}
			else if (operator.equalsIgnoreCase("L")) {
				operator = "REGEXP";
			}
			sql = new StringBuilder().append("CALL sp_df_data_gis(?, ?, ?, ?, ?, ?, ?, ?)");
			String table="<table border=1>";			
			
			// Arguments follow the procedure's placeholders in order: table, field, map id,
			// operator, value, period, map type, layer id.
			lstData = DataFetcher.getData(sql.toString(), tableName, fieldName, mapId, operator, queryVal, tmpPrd, mapType, layerId);
			// first row is rendered as the header
			for (int i = 0; i < lstData.size(); i++) {
				if(i==0)
					table += "<tr style='font-weight:bold;background-color:grey;text-align:center'>";
				else
					table += "<tr style='background-color:#E6E6E6'>";
			  for (int j = 0; j < lstData.get(i).length; j++) {
			     // String.valueOf turns a null cell into "null". '&' is replaced first so that the
			     // entities added for '<' and '>' are not escaped again.
			     table += "<td>" + String.valueOf(lstData.get(i)[j]).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</td>";
			  }
			  table += "</tr>";
			}
			table += "</table>";
			// An empty list prints only the opening and closing table tags.
			response.getWriter().print(table);
			
		} catch (NoRecordFoundException e) {
			response.getWriter().print("N/A");
		}
	}
}
