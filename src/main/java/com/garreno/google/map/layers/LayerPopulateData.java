/*
 * Answers a GET with the objects of one map layer as text arrays for drawing. doGet joins the
 * lower-cased "mapRltd", "objRltd" and "obj_type" parameters into a table name, rejects it unless
 * DataFetcher.isName accepts it, then reads rows for the "mapId" parameter. Point objects ("PN")
 * are written as one array of name, two positions and id. "OP" and "CP" objects store a path as a
 * start point plus relative offsets; each path is expanded into its own array of points, and the
 * arrays are joined with '~'. Nothing is printed until the whole answer is built, so a failure
 * yields only "N/A".
 */
package com.garreno.google.map.layers;

import com.garreno.app.data.service.DataFetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LayerPopulateData extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	public LayerPopulateData() {
        super();
    }

	 
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		String map_rltd=request.getParameter("mapRltd");  		
		String obj_rltd=request.getParameter("objRltd");
		String map_id=request.getParameter("mapId");
		String obj_type=request.getParameter("obj_type");
		// A missing parameter throws NullPointerException here, outside the try, so it leaves
		// doGet instead of giving "N/A". Example: "M", "Ab" and "PN" give "m_ab_pn".
		String table_name = new StringBuilder()
				                  .append(map_rltd.toLowerCase())
				                  .append("_")
				                  .append(obj_rltd.toLowerCase())
				                  .append("_")
				                  .append(obj_type.toLowerCase()).toString();
		// the table name is built from request input, so only a plain identifier is taken
		if (!DataFetcher.isName(table_name)) {
			response.getWriter().print("N/A");
			return;
		}
		String data = "";
		List<String[]> lstdata = new ArrayList<String[]>();
		try {
			// The name check above still applies to PAW and AW, though their fixed queries do not
			// use table_name; both add the pj_name in parentheses to the object name.
			if(obj_type.equalsIgnoreCase("PN")){	
				if(obj_rltd.equalsIgnoreCase("PAW"))
					lstdata=DataFetcher.getData("SELECT CONCAT(pn.obj_name_e,' ','(',pj.`pj_name`,')')obj_name_e, pn.pos_y, pn.pos_x, pn.obj_id, pn.pj_wise FROM `dt_paw_pn` pn LEFT OUTER JOIN `mst_aw` aw ON(pn.`obj_id`=aw.`aw_code`) LEFT OUTER JOIN `mst_sec` sec ON(aw.`sec_code`=sec.`sec_code`) LEFT OUTER JOIN `mst_pj` pj ON(sec.`pj_code`=pj.`pj_code`) WHERE pn.map_id = ?;", map_id);
				else if(obj_rltd.equalsIgnoreCase("AW"))
					lstdata=DataFetcher.getData("SELECT CONCAT(pn.obj_name_e,' ','(',pj.`pj_name`,')')obj_name_e, pn.pos_y, pn.pos_x, pn.obj_id FROM `dt_aw_pn` pn LEFT OUTER JOIN `mst_aw` aw ON(pn.`obj_id`=aw.`aw_code`) LEFT OUTER JOIN `mst_sec` sec ON(aw.`sec_code`=sec.`sec_code`) LEFT OUTER JOIN `mst_pj` pj ON(sec.`pj_code`=pj.`pj_code`) WHERE pn.map_id = ?;", map_id);
				else
					lstdata=DataFetcher.getData("SELECT obj_name_e, pos_y, pos_x, obj_id FROM "+table_name+" WHERE map_id = ?", map_id);
				// An empty result prints "N/A".
				if(lstdata.size()>0){
					data=data+"[";
					// stored positions are scaled by 10^7
					for (int i=0;i<lstdata.size();i++){
						if(obj_rltd.equalsIgnoreCase("PAW")){
							// Single quotes in names become '-' because every value is wrapped in
							// single quotes. Positions are divided as floats, so a stored
							// 235000000 gives 23.5. PAW rows carry a fifth value, pj_wise.
							data=data+"['"+lstdata.get(i)[0].replaceAll("'", "-")+"', '"+((Float.parseFloat(lstdata.get(i)[1]))/10000000)+"', '"+((Float.parseFloat(lstdata.get(i)[2]))/10000000)+"', '"+lstdata.get(i)[3]+"', '"+lstdata.get(i)[4]+"'],";
						} else {
							data=data+"['"+lstdata.get(i)[0].replaceAll("'", "-")+"', '"+((Float.parseFloat(lstdata.get(i)[1]))/10000000)+"', '"+((Float.parseFloat(lstdata.get(i)[2]))/10000000)+"', '"+lstdata.get(i)[3]+"'],";
						}
					}
					// Cuts the comma left after the last row.
					data=data.toString().substring(0,data.toString().length()-1);
					data=data+"]";
					response.getWriter().print(data);
					}
					else
						response.getWriter().print("N/A");
			} else if (obj_type.equalsIgnoreCase("OP") || obj_type.equalsIgnoreCase("CP")) {
				// CP reads from the table name with "_0" appended; OP reads from the name itself.
				if(obj_type.equalsIgnoreCase("CP"))
					lstdata=DataFetcher.getData("SELECT obj_name_e, obj_data, obj_id FROM "+table_name+"_0 WHERE map_id = ?", map_id);
				else
					lstdata=DataFetcher.getData("SELECT obj_name_e, obj_data, obj_id FROM "+table_name+" WHERE map_id = ?", map_id);
				if(lstdata.size()>0){					
					for (int i=0;i<lstdata.size();i++){
						List<Integer> xCoordinate = new ArrayList<Integer>();
						List<Integer> yCoordinate = new ArrayList<Integer>();
						data=data+"[";
						// obj_data: absolute start point up to the first '!', then '!'-separated "dx|dy" offsets
						if(lstdata.get(i)[1].startsWith("-")) {
							xCoordinate.add(Integer.parseInt(lstdata.get(i)[1].substring(0, 11)));
							yCoordinate.add(Integer.parseInt(lstdata.get(i)[1].substring(11, lstdata.get(i)[1].indexOf("!"))));
						} else {
							xCoordinate.add(Integer.parseInt(lstdata.get(i)[1].substring(0, 10)));
							yCoordinate.add(Integer.parseInt(lstdata.get(i)[1].substring(10, lstdata.get(i)[1].indexOf("!"))));
						}
						String dataRd=lstdata.get(i)[1].substring(lstdata.get(i)[1].indexOf("!")+1,lstdata.get(i)[1].length());
						StringTokenizer tokens = new StringTokenizer(dataRd, "!");
						int j=0;
						int val = 0;				
						String part;
						while (tokens.hasMoreTokens()) {
							part = tokens.nextToken();
							// Each offset is added to the previous point at index j, so the
							// example yields x values 900000015 then 900000017, and y values
							// 229999996 then 230000002.
							val = xCoordinate.get(j) + Integer.parseInt(part.substring(0, part.indexOf("|")));
							xCoordinate.add(val);
							val = yCoordinate.get(j) + Integer.parseInt(part.substring(part.indexOf("|")+1, part.length()));
							yCoordinate.add(val);
							j++;
						}
						int[] x = new int[xCoordinate.size()];
						int[] y = new int[xCoordinate.size()];
						try	{
							for(j=0;j<xCoordinate.size();j++){
								x[j] = xCoordinate.get(j);
								y[j] = yCoordinate.get(j);
								// Points are written y first, then x, as plain integers without
								// the 10^7 division used for point objects; name and id repeat on
								// every point.
								data=data+"['"+lstdata.get(i)[0].replaceAll("'", "-")+"', '"+yCoordinate.get(j)+"', '"+xCoordinate.get(j)+"', '"+lstdata.get(i)[2]+"'],";							
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						data=data.toString().substring(0,data.toString().length()-1);
						data=data+"]";
						// '~' separates objects and the last one is cut below, so two objects give
						// "[['a',...],...]~[['b',...],...]".
						data=data+"~";
					 }
					data=data.toString().substring(0,data.toString().length()-1);
					response.getWriter().print(data);
				}
				else
					response.getWriter().print("N/A");
			}
		}catch (Exception e){
			// Catches parse and index errors from any row or path string.
			response.getWriter().print("N/A");
		}
	}
}
