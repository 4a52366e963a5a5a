/*
 * Favourites brush folder: keeps its own ordered list in brushList, saves it to JSON and restores
 * it from a file, and falls back to eight starter brushes when loading fails. init() sets the name
 * and icon, runs the base setup, then load(); refresh() points the inherited brushes field at
 * brushList. add() moves a brush to the front. indexOf() matches id and name together, and has(),
 * remove() and deleteBrush() rely on it.
 */
package com.dalvetec.painter.brushes.brushfolders;

import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.painter.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FavoritesFolder extends BrushFolder {

	/**
	 * toJSON() and load() share these keys; toJSON() always writes the erase and blend arrays
	 * empty, so every favourite is saved under the paint key.
	 */
	public final String JSON_PAINT_BRUSHES = "paint-brushes";
	public final String JSON_ERASE_BRUSHES = "erase-brushes";
	public final String JSON_BLEND_BRUSHES = "blend-brushes";

	public List<Brush> brushList = new ArrayList<Brush>();
	
	@Override
	public int getId() {
		return 102;
	}

    @Override
    public boolean isSpecial() {
        return true;
    }
    
    @Override
	public void init() {
    		name = Strings.get(R.string.favorites);
		iconId = R.drawable.favorite;  
		
		super.init();
		
		// load() runs after super.init() and starts by clearing brushes, so nothing the base setup
		// put there survives into the loaded state.
		load();
	}
	
	@Override
	public void refresh() {
		// This assigns the reference, not a copy, so later add() and remove() calls show through
		// brushes. load() swaps in a new brushList, so refresh() is needed again after it.
		brushes = getBrushList();
	}
	
	public void clear() {
		// The list is cleared in place, so brushes empties too if refresh() has shared it.
		List<Brush> list = getBrushList();
		list.clear();
	}
    
    @Override
	public JSONObject toJSON() throws JSONException {
    		JSONObject json = new JSONObject();
    		json.put(JSON_PAINT_BRUSHES, getPaintBrushesJSON());
    		json.put(JSON_ERASE_BRUSHES, getEraseBrushesJSON());
    		json.put(JSON_BLEND_BRUSHES, getBlendBrushesJSON());
    		json.put("selected", selected);
    		json.put("name", displayName);
        return json;
    }
        
    private JSONArray getPaintBrushesJSON() throws JSONException {
        JSONArray array = new JSONArray();
        for(Brush brush : brushList) {
        		array.put(brush.getJSON());
        }
        
        return array;
    }
    
    private JSONArray getEraseBrushesJSON() throws JSONException {
        return new JSONArray();
    }
    
    private JSONArray getBlendBrushesJSON() throws JSONException {
        return new JSONArray();
    }
	
    @Override
	public void load() {
    		brushList = new ArrayList<Brush>();
		brushes.clear();
		// The file read is <name>.json in the folder location; if opening it throws
		// FileNotFoundException, the starter brushes are loaded instead.
		try(InputStream inputStream = FileManager.getFileInputStream(getFolderLocation(), getName() + ".json")) {
			try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
				StringBuilder stringBuilder = new StringBuilder();
				String receiveString;

				while ((receiveString = bufferedReader.readLine()) != null)
					stringBuilder.append(receiveString);
				JSONTokener tokener = new JSONTokener(stringBuilder.toString());
						// A top-level value that is not a JSON object fails this cast and falls to
						// the generic catch.
						JSONObject json = (JSONObject) tokener.nextValue();
				
				/*
				 * Files without the brushes categorized by type keep them
				 * in a single "brushes" array
				 */
				if(json.has(JSON_PAINT_BRUSHES)) {
		            // Once the paint key exists, the blend and erase keys are required too,
		            // because getJSONArray throws on a missing key. All three arrays are merged
		            // into brushList in paint, blend, erase order.
		            JSONArray array = json.getJSONArray(JSON_PAINT_BRUSHES);
		            for(int i=0; i<array.length(); i++) {
		                    JSONObject object = array.getJSONObject(i);
		                    Brush brush = new Brush(this, object);
		                    brushList.add(brush);
		            }
		            
		            array = json.getJSONArray(JSON_BLEND_BRUSHES);
		            for(int i=0; i<array.length(); i++) {
		                    JSONObject object = array.getJSONObject(i);
		                    Brush brush = new Brush(this, object);
		                    brushList.add(brush);
		            }
		            
		            array = json.getJSONArray(JSON_ERASE_BRUSHES);
		            for(int i=0; i<array.length(); i++) {
		                    JSONObject object = array.getJSONObject(i);
		                    Brush brush = new Brush(this, object);
		                    brushList.add(brush);
		            }
				}
	            else {
	    				// Single-array files go through add(), so an entry repeated by id and name
	    				// collapses to one, and each entry moves to the front as it is read.
	    				JSONArray array = json.getJSONArray("brushes");
    		            for(int i=0; i<array.length(); i++) {
    		                    JSONObject object = array.getJSONObject(i);
    		                    add(new Brush(this, object));
    		            }
	            }
	            
	            
	            // selected is read with getInt, so a missing value throws into the generic catch;
	            // name is optional.
	            selected = json.getInt("selected");
	            if(json.has("name")) displayName = json.getString("name");
	            
	            List<Brush> customBrushes = new ArrayList<Brush>();
	            List<Brush> baseBrushes = new ArrayList<Brush>();
	            List<Brush> remainingDefaults = new ArrayList<Brush>(defaultBrushes);
	            for(Brush brush : this.brushes) {
	                boolean isBase = false;
	                for(Brush base : defaultBrushes) {
	                    if(base.getName() == null || brush.getName() == null) continue;
	                    if(base.getName().compareTo(brush.getName()) == 0) {
	                        isBase = true;
	                        remainingDefaults.remove(base);
	                        break;
	                    }
	                }
	                for(Brush custom : this.customBrushes) {
	                    if(custom.getName() == null || brush.getName() == null) continue;
	                    if(custom.getName().compareTo(brush.getName()) == 0) {
	                        isBase = true;
	                        break;
	                    }
	                }
	                if(isBase) {
	                    customBrushes.add(brush);
	                }
	                else {
	                    baseBrushes.add(brush);
	                }
	            }
	            baseBrushes.addAll(remainingDefaults);

	            List<Brush> brushesToSave = brushes;
	            if(!defaultBrushes.isEmpty()) brushesToSave = defaultBrushes;
	            brushesToSave.clear();
	            brushesToSave.addAll(customBrushes);
	            brushesToSave.addAll(baseBrushes);
	            
			}
		} catch(FileNotFoundException e) {
                loadDefaultBrushes(brushList);
        }
		catch(Exception e) {
			// Any other read or parse failure is logged and then handled like a missing file.
			e.printStackTrace();
                    loadDefaultBrushes(brushList);
		}

	}
    
    /**
     * Appends eight starter brushes to the list passed in, each name-only with id -1.
     */
    private void loadDefaultBrushes(List<Brush> brushes) {
    	
    		brushes.add(new Brush(this, -1, "proko_pencil"));
    		brushes.add(new Brush(this, -1, "gesture_vine"));
    		brushes.add(new Brush(this, -1, "pilot_pen"));
    		brushes.add(new Brush(this, -1, "manga_inker"));
    		brushes.add(new Brush(this, -1, "dry_ink_marker"));
    		brushes.add(new Brush(this, -1, "fine_blender"));
    		brushes.add(new Brush(this, -1, "soft_airbrush"));
    		brushes.add(new Brush(this, -1, "solid_fill"));
    		
    }
	
	private List<Brush> getBrushList() {
                return brushList;
        }

    @Override
    public void add(Brush brush) {
        // Null is ignored. Example: with [A, B], adding B again removes it from index 1 and
        // reinserts it at 0, giving [B, A].
        if(brush == null) return;
        List<Brush> list = getBrushList();
        int index = indexOf(brush);
        if(index > -1) list.remove(index);
        list.add(0, brush);
    }

    public void remove(Brush brush) {
        int index = indexOf(brush);
        if(index > -1) {
            List<Brush> list = getBrushList();
            list.remove(index);
        }
    }

    public int indexOf(Brush brush) {
    		List<Brush> list = getBrushList();
    		for(int i=0; i<list.size(); i++) {
    			// Both id and name must match. Name-only brushes all share id -1, so they differ
    			// only by name, and a brush with the right name but another id is not found.
    			if(list.get(i).getId() == brush.getId() && list.get(i).getName().compareTo(brush.getName()) == 0) return i;
    		}
        return -1;
    }

    @Override
    public boolean has(Brush brush) {
        return indexOf(brush) > -1;
    }

    @Override
    public void deleteBrush(Brush brush) {
        // The brush leaves the favourites list before the base class deletes it.
        remove(brush);
        super.deleteBrush(brush);
    }
}
