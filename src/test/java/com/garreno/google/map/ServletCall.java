package com.garreno.google.map;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garreno.app.data.service.DataFetcher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// What the tests share: rows put in with parameters, and a GET request through a servlet.
public class ServletCall {
	
	// runs one statement on the database that db.properties names
	public static void exec(String sql, Object... values) throws Exception {
		try (Connection con = DataFetcher.getConnection();
			 PreparedStatement stmt = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			stmt.execute();
		}
	}
	
	// what the servlet answers a GET request with these name, value pairs
	public static String get(HttpServlet servlet, String... params) throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getMethod()).thenReturn("GET");
		for (int i = 0; i < params.length; i += 2) {
			when(request.getParameter(params[i])).thenReturn(params[i + 1]);
		}
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter out = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(out));
		servlet.service(request, response);
		return out.toString();
	}
}
