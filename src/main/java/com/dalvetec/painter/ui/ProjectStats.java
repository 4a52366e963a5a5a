/*
 * Keeps the total drawing time in static state and stores it as JSON under "draw-time" in
 * stats.json. startDrawing and stopDrawing add each elapsed span to the total. save writes it to
 * the temp project folder and load reads it back, both logging errors instead of throwing.
 * populateInfo reads another project's stats from its folder or zip and adds a formatted time
 * line.
 */
package com.dalvetec.painter.ui;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.infinitestudio.ProjectZip;
import com.dalvetec.painter.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProjectStats {
	
	public final static String JSON_DRAWING_TIME = "draw-time";

	/**
	 * drawingTime is in milliseconds; a startTime of 0 means no span is being timed.
	 */
	private static long drawingTime = 0, startTime = 0;
	
	public static void save() {
		try {
			saveProjectStats();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void load() {
		// The total is reset first, so a missing file or failed parse leaves it at zero.
		drawingTime = 0;
		try {
			loadProjectStats();
		} catch (JSONException e) {
			Debugger.print("JSON ERROR: Project Stats");
			e.printStackTrace();
		} catch (IOException e) {
			Debugger.print("JSON ERROR: Project Stats");
			e.printStackTrace();
		}
	}
	
	public static void saveProjectStats() throws JSONException, IOException {
		JSONObject json = getProjectStatsJSON();
		
		Writer writer = null;
		try {
			OutputStream out = FileManager.getFileOutputStream(FileManager.getTempProjectPath(), "stats.json");
			writer = new OutputStreamWriter(out);
			writer.write(json.toString());	
		} finally {
			// Closing in finally also flushes the writer, and runs even when the write throws.
			if (writer != null) writer.close();
		}
	}
	
	public static JSONObject getProjectStatsJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(JSON_DRAWING_TIME, drawingTime);
		return json;
	}
	
	public static void loadProjectStats() throws IOException, JSONException {
		loadProjectStats(FileManager.getTempProjectPath());
	}
	
	public static void loadProjectStats(String subfolder) throws IOException, JSONException {
		BufferedReader reader = null;
		try {
			InputStream in = FileManager.getFile(subfolder, "stats.json");
			// A missing stream leaves the current total unchanged.
			if(in == null) return;
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonString = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			JSONObject json = (JSONObject) new JSONTokener(jsonString.toString()).nextValue();
			// getLong throws JSONException when the key is absent, and load() catches it.
			drawingTime = json.getLong(JSON_DRAWING_TIME);
		} catch(FileNotFoundException exception) {
			// no stats file: keep the current values
		} finally {
			if (reader != null) reader.close();
		}
	}
	
	public static void populateInfo(String projectName, List<String> info) throws IOException, JSONException {
		BufferedReader reader = null;
		try {
			String jsonStr;
			// A project stored as a folder is read directly; otherwise the file is taken from the
			// project's zip.
			if(FileManager.directoryExists(FileManager.getProjectsPath(), projectName)) {
				InputStream in = FileManager.getFile(FileManager.getProjectsPath() + File.separator + projectName, "stats.json");
				if(in == null) return;
				reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder jsonString = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					jsonString.append(line);
				}
				jsonStr = jsonString.toString();
			} else {
				byte[] bytes = ProjectZip.getFile(projectName, "stats.json");
				if(bytes == null) return;
				// Decodes with the platform default charset.
				jsonStr = new String(bytes);
			}
			JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
			
			// For example, 125,000 ms adds the localised time label followed by "02:05".
			info.add(Strings.get(R.string.time)+":   "+getTime(json.getLong(JSON_DRAWING_TIME)));
		} catch(FileNotFoundException exception) {
			// no stats file: nothing to add
		} finally {
			if (reader != null) reader.close();
		}
	}
	
	public static void startDrawing() {
		startTime = System.currentTimeMillis();
	}
	
	public static void stopDrawing() {
		// Calling stop without a start, or twice, adds nothing because startTime is 0.
		if(startTime != 0) drawingTime += System.currentTimeMillis() - startTime;
		startTime = 0;
	}
	
	public static String getTime() {
		return getTime(drawingTime);
	}
	
	public static String getTime(long drawingTime) {
		// 3,725,000 ms gives 1 h 2 min 5 s, "01:02:05". Hours wrap at 24, so 25 hours show as 01.
		int seconds = (int) (drawingTime / 1000) % 60;
		int minutes = (int) ((drawingTime / (1000*60)) % 60);
		int hours   = (int) ((drawingTime / (1000*60*60)) % 24);
		
		String time;
		if(hours > 0) time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		else time = String.format("%02d:%02d", minutes, seconds);
		
		return time;
	}

}
