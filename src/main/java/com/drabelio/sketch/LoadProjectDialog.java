/*
 * Lets the user pick a saved .paint project from the projects folder on external storage and loads
 * it as soon as it is picked, on a background thread behind a progress dialog. The project field
 * holds the last picked name, defaulting to temp: delete acts on it, cancel reloads temp, and OK
 * only records it in loadedName.
 */
package com.drabelio.sketch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalvetec.painter.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Simple dialog for loading a project.
 * Cannot create / rename project.
 */
public class LoadProjectDialog extends AlertDialog {

	/**
	 * Static, so the picked name stays readable after the dialog is dismissed; OK without any pick
	 * stores temp.
	 */
	static public String loadedName = "";
	
	private String project = "temp";
	
	private ProgressDialog pd;
	private Context context;
	/**
	 * The spinner reports a selection as soon as its adapter is set; this flag swallows that first
	 * callback so opening the dialog loads nothing.
	 */
	private boolean starting = true;
	
	public LoadProjectDialog(Context ctx) {
		super(ctx);
		context = ctx;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.load_project_dialog);
        
        update();
        
        Button delete = (Button)findViewById(R.id.delete_btn);
        delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current project is not deleted from disk; Desk.reset is called instead and
				// the list is rebuilt.
				if(project.compareTo("temp")==0) {
					List<Layer> layers = new LinkedList<Layer>();
					for(Layer l : LayersManager.layers) {
						layers.add(l);
					}
					int clipNum = ClipManager.clipNum;
					int selected = LayersManager.selected;
					int id = LayersManager.id;
					Desk.reset();
					update();
					return;
				}
				File f = new File(Environment.getExternalStorageDirectory() +
			    		  File.separator+"Infinite Design"+File.separator+"Projects"+File.separator + project + ".paint");
				// After the file is removed, project falls back to temp so later buttons don't
				// refer to the deleted name.
				f.delete();
				project = "temp";
				update();
			}
		});

        Button cancel = (Button)findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Cancel reloads temp, replacing any project picked in this dialog; on failure
					// a toast is shown and the dialog still closes.
					project = "temp";
					loadProject();
				}
				catch (Exception e) {
					Toast.makeText(getContext(), "Project File Corrupted", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				dismiss();
			}
		});
        
        Button ok = (Button)findViewById(R.id.ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The project is already loaded on selection, so OK just records its name.
				loadedName = project;
				dismiss();
			}
		});
    }
	
	public void update() {	
		Spinner projects = (Spinner)findViewById(R.id.project_spinner);
			
		File f = new File(Environment.getExternalStorageDirectory() + File.separator+"Infinite Design"+File.separator+"Projects");
		String[] files = f.list();
		// The projects folder may not exist yet
		if(files == null) files = new String[0];
		List<String> projectFiles = new LinkedList<String>();
		for(String file : files) {
			// temp.paint is hidden because slot 0 stands for the current project; with files
			// a.paint, temp.paint and notes.txt the list is Current Project, a.
			if(file.compareTo("temp.paint")==0) continue;
			if(file.endsWith(".paint")) projectFiles.add(file);
		}
		
		final CharSequence[] fileList = new CharSequence[projectFiles.size()+1];
		if(!projectFiles.isEmpty()) {
			for(int i = 1; i < projectFiles.size()+1; i++) {
				// Drops the .paint extension, e.g. "my.art.paint" becomes "my.art".
				String fileName = projectFiles.get(i-1);
				CharSequence name = fileName.substring(0, fileName.length() - ".paint".length());
				fileList[i] = name;
			}
		}
		
		fileList[0] = "Current Project";

		ArrayAdapter<CharSequence> projectsAdapter =
			new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item, fileList);
		projectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		projects.setAdapter(projectsAdapter);
		projects.setPrompt("Pick a Project");
		projects.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				if(!starting) {
					// Position 0 is Current Project and never triggers a load; later positions are
					// shifted by one from projectFiles.
					if(arg2 > 0) {
						project = fileList[arg2].toString();

				        pd = ProgressDialog.show(getContext(), "Loading...", "Loading Project", true, false);
				        Runnable runner = new Runnable() {
				        	public void run() {
								LayersManager.selected = 0;
								try {
									loadProject();
								}
								catch (RuntimeException e) {
									// Loading runs off the UI thread, so the error toast is posted
									// to the window's view to run on the UI thread.
									getWindow().getDecorView().post(new Runnable() {
										public void run() {
											Toast.makeText(getContext(), "Project File Corrupted", Toast.LENGTH_SHORT).show();
										}
									});
								}
								pd.dismiss();			
				        	}
				        };
				        Thread thread = new Thread(runner);
				        thread.start();
					}
				
				}
				else starting = false;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Errors are printed and rethrown, and the redraw is skipped when loading throws.
	 */
	private void loadProject() {
        try {
        	LayersManager.load(getContext(), project);
            MainView.redraw();
        }
        catch (Exception e) {
			e.printStackTrace();
			// Wrapping in RuntimeException lets the loader thread's catch and the cancel handler
			// treat any failure as one type.
			throw new RuntimeException(e);
        }
	}
}
