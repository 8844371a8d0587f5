package com.garreno.app.data.service;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DataFetcher {
	
	private static final Properties settings = new Properties();
	
	static {
		try (InputStream in = DataFetcher.class.getResourceAsStream("/db.properties")) {
			settings.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}
	
	public static List<String[]> getData(String sql, String... values) throws NoRecordFoundException {
		return fetch(sql, false, values);
	}
	
	public static List<String[]> getProcData(String sql, String... values) throws NoRecordFoundException {
		return fetch(sql, true, values);
	}
	
	// true when each is a plain identifier, that may stand in a statement as a table or column name
	public static boolean isName(String... names) {
		for (String name : names) {
			if (name == null || !name.matches("\\w+")) {
				return false;
			}
		}
		return true;
	}
	
	// a connection to the database that db.properties names
	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"), settings.getProperty("password"));
	}
	
	// each row as all its columns in order, SQL NULL kept as null; the values fill the statement's ? in order
	private static List<String[]> fetch(String sql, boolean proc, String... values) throws NoRecordFoundException {
		List<String[]> rows = new ArrayList<String[]>();
		try (Connection con = getConnection();
			 PreparedStatement stmt = proc ? con.prepareCall(sql) : con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				stmt.setString(i + 1, values[i]);
			}
			ResultSet rs = stmt.executeQuery();
			int columns = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				String[] row = new String[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = rs.getString(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new NoRecordFoundException(sql, e);
		}
		if (rows.isEmpty()) {
			throw new NoRecordFoundException(sql);
		}
		return rows;
	}
}
