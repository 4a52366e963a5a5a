/*
 * Keeps an in-memory tree of projects and named project folders. load() rebuilds the tree from the
 * projects.json file under the projects path and from the project directories and zip archives
 * found on disk, and save() writes it back. mainFolder is the root of the tree and currentFolder
 * is a cursor into it; the list accessors and the add, insert, remove and reorder calls act on the
 * cursor's folder, while navigateTo, navigateBack and openFolder move it. Subclasses supply
 * getProject, which turns a directory or archive name into a Project. Only explodeFolder and
 * moveProjectToParentFolder save on their own, so other edits need a later save() call.
 */
package com.dalvetec.infinitestudio;

import com.dalvetec.infinitestudio.ui.collections.Diffable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ProjectStore {

    /**
     * Keys of the saved JSON: the root is {"projects": [...]}, a folder entry is {"name": ...,
     * "project-folder": [...]} and a project entry is {"project": name}.
     */
    public static final String JSON_PROJECTS = "projects";
    public static final String JSON_PROJECT = "project";
    public static final String JSON_PROJECT_FOLDER = "project-folder";
    public static final String JSON_NAME = "name";

    /**
     * Root of the tree; its name is null and it has no parent, which is what makes toJSON emit the
     * top-level "projects" form.
     */
    private final ProjectFolder mainFolder;
    /**
     * Folder the UI is showing; starts at the root and is only changed by the navigation methods.
     */
    private ProjectFolder currentFolder;
    protected final String directory;

    protected ProjectStore(String directory) {
        this.directory = directory;
        mainFolder = new ProjectFolder(null, directory);
        currentFolder = mainFolder;
    }

    /**
     * Moves entries from the flat list produced by loadProjectsArray into their folders, matching
     * each one to its parent by reference. Placed entries are dropped from the list before
     * recursing, so deeper levels scan fewer items. An entry whose parent never gets placed stays
     * in the list and ends up in no folder.
     */
    private void buildProjectTree(ProjectFolder parent, List<Project> projects) {
        for (Project p : projects) {
            if (p.getParent() == parent) {
                if (p instanceof ProjectFolder) {
                    // addFolder also sets the parent back to this folder, so the link made during
                    // parsing survives.
                    parent.addFolder((ProjectFolder) p);
                } else {
                    parent.addProject(p);
                }
            }
        }
        List<Object> folders = parent.getFolders();
        List<Object> projectObjects = parent.getProjects();
        for(Object o : folders) {
            projects.remove(o);
        }
        for(Object o : projectObjects) {
            projects.remove(o);
        }
        // The folders list only ever holds ProjectFolder instances, which is what makes this cast
        // hold.
        for(ProjectFolder pf : (List<ProjectFolder>)(List) folders) {
            buildProjectTree(pf, projects);
        }
    }

    /**
     * Flattens the JSON array depth-first into the projects list, setting each entry's parent but
     * not filling any folder's lists; buildProjectTree does that afterwards. A malformed entry
     * throws, is printed and skipped, and the remaining entries still load.
     */
    private void loadProjectsArray(JSONArray array, ProjectFolder parent, List<Project> projects) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                if (object.has(JSON_PROJECT_FOLDER)) {
                    String name = object.getString(JSON_NAME);
                    ProjectFolder f = new ProjectFolder(name, directory);
                    f.setParent(parent);
                    projects.add(f);
                    loadProjectsArray(object.getJSONArray(JSON_PROJECT_FOLDER), f, projects);
                } else {
                    String strProject = object.getString(JSON_PROJECT);
                    Project p = getProject(strProject);
                    // A project saved as a directory may since have been zipped, or the reverse.
                    // For example, if "Sketch" is missing, "Sketch" plus ProjectZip.suffix is
                    // tried, and a missing zipped name is tried with its extension removed.
                    if(!p.exists()) {
                        if(p.isZipped()) {
                            p = getProject(FileManager.filenameWithoutExtension(p.name));
                        } else {
                            p = getProject(p.name + ProjectZip.suffix);
                        }
                    }
                    // Duplicate names keep the first instance; the later entry only moves it, so
                    // the last occurrence decides its parent.
                    if(projects.contains(p)) {
                        p = projects.get(projects.indexOf(p));
                    } else {
                        projects.add(p);
                    }
                    p.setParent(parent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to the current folder and returns the new index, or -1 when an equal folder is
     * already there; nothing is saved.
     */
    public int addFolder(ProjectFolder pf) {
        return currentFolder.addFolder(pf);
    }

    public int addProject(Project project) {
        return currentFolder.addProject(project);
    }

    public boolean canNavigateBack() {
        return currentFolder.hasParent();
    }

    /**
     * Dissolves folder into the current folder. Its subfolders are inserted starting at the
     * folder's own index, pushing it right before it is removed, so they take its place in order.
     * Its projects go to the top of the project list, keeping their order.
     */
    public void explodeFolder(ProjectFolder folder) {
        int index = currentFolder.indexOfFolder(folder);
        for(Object pf : folder.getFolders()) {
            ((ProjectFolder) pf).setParent(currentFolder);
            currentFolder.insertFolder((ProjectFolder) pf, index++);
        }
        // Projects are a separate list from folders, so their insertion restarts at the front.
        index = 0;
        for(Object p : folder.getProjects()) {
            currentFolder.insertProject((Project) p, index++);
        }
        currentFolder.removeFolder(folder);
        save();
    }

    /**
     * Searches the whole tree from the root, not just the current folder.
     */
    public ProjectFolder findParentFolder(Project project) {
        return mainFolder.findParentFolder(project);
    }

    public Object folderAt(int i) {
        return currentFolder.folders.get(i);
    }

    public int folderCount() {
        return currentFolder.folders.size();
    }

    /**
     * Lists every project found on disk in scan order. Where the current folder holds one with the
     * same name, its instance is returned instead of the fresh one, so it keeps its parent link.
     */
    public List<Object> getAllProject(){
        ProjectFolder projectFiles = getProjectFiles();
        List<Object> projects = new ArrayList<>();
        for(Object o : projectFiles.projects) {
            int index = currentFolder.projects.indexOf(o);
            if(index != -1) {
                o = currentFolder.projects.get(index);
            }
            projects.add(o);
        }
        return projects;
    }

    public List<Object> getFolders() {
        return currentFolder.getFolders();
    }

    public abstract Project getProject(String name);

    /**
     * Scans the store directory, adding directories first and then archive files ending in
     * ProjectZip.suffix, each skipped when an equally named project is already present. A null
     * file listing leaves only the directories.
     */
    protected ProjectFolder getProjectFiles() {
        String dir = FileManager.removeStorageDirectory(directory);
        ProjectFolder pf = new ProjectFolder(null, directory);
        for (String name : FileManager.getDirectories(dir)) {
            pf.addProject(getProject(name));
        }
        String[] files = FileManager.getFilesSorted(dir);
        if (files != null) {
            for (String name : files) {
                if (name.endsWith(ProjectZip.suffix)) {
                    Project p = getProject(name);
                    if (!pf.hasProject(p)) {
                        pf.addProject(p);
                    }
                }
            }
        }
        return pf;
    }

    public ProjectFolder getProjectFolder(String name) {
        return new ProjectFolder(name, directory);
    }

    public List<Object> getProjects() {
        return currentFolder.getProjects();
    }

    /**
     * The root shows the localized "projects" string, because its name is null.
     */
    public String getTitle() {
        if (currentFolder.hasParent()) {
            return currentFolder.name;
        } else {
            return Strings.get(R.string.projects);
        }
    }

    public int indexOfFolder(Object pf) {
        return currentFolder.indexOfFolder(pf);
    }

    public int indexOfProject(Object p) {
        return currentFolder.indexOfProject(p);
    }

    public void insertProject(Project p, int i) {
        currentFolder.insertProject(p, i);
    }

    /**
     * Reconciles the saved tree with disk. Saved projects no longer on disk are dropped, while
     * saved folders are kept even if empty. On-disk projects missing from the JSON stay in
     * projectFiles and become root-level projects placed before the saved ones. Any failure, such
     * as a missing projects.json, is printed, and the root then holds just the disk scan plus
     * whatever allFolders had received.
     */
    public void load(){
        ProjectFolder projectFiles = getProjectFiles();

        ProjectFolder allFolders = new ProjectFolder(null, directory);
        try (InputStream inputStream = FileManager.getFileInputStream(FileManager.getProjectsPath(), "projects.json")) {
            // Lines are joined without their breaks, which JSON tolerates between tokens.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder jsonString = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                jsonString.append(line);
            }
            // A top-level value that is not an object throws ClassCastException, which is handled
            // like any other load failure.
            JSONObject mainObject = (JSONObject) new JSONTokener(jsonString.toString()).nextValue();
            JSONArray projectsArray = mainObject.getJSONArray(JSON_PROJECTS);

            List<Project> projects = new ArrayList<>();
            loadProjectsArray(projectsArray, allFolders, projects);

            List<Project> toRemove = new ArrayList<>();
            for (Project p : projects) {
                if (!projectFiles.hasProject(p)) {
                    if (!(p instanceof ProjectFolder)) {
                        toRemove.add(p);
                    }
                }
            }
            for (Project p : toRemove) {
                projects.remove(p);
            }

            //remove projects from projectFiles that are already in "projects.json"
            toRemove.clear();
            for(Object o : projectFiles.projects) {
                if(projects.contains(o)) {
                    toRemove.add((Project) o);
                }
            }
            for(Project p : toRemove) {
                projectFiles.removeProject(p);
            }

            buildProjectTree(allFolders, projects);

            // allFolders is only a temporary root, so top-level entries are re-pointed at
            // mainFolder for hasParent and toJSON to see the real root.
            for (Project pf : (List<Project>)(List)allFolders.folders) {
                pf.setParent(mainFolder);
            }
            for (Project pf : (List<Project>)(List)allFolders.projects) {
                pf.setParent(mainFolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The root is cleared and refilled in place rather than replaced, because currentFolder
        // and existing parent links refer to this instance.
        mainFolder.clear();
        mainFolder.folders.addAll(allFolders.folders);

        mainFolder.projects.addAll(projectFiles.projects);
        mainFolder.projects.addAll(allFolders.projects);
    }

    /**
     * Moves p to the top of the parent folder's projects and saves; at the root, which has no
     * parent, nothing happens.
     */
    public void moveProjectToParentFolder(Project p) {
        ProjectFolder parent = currentFolder.getParent();
        if (parent != null) {
            currentFolder.removeProject(p);
            parent.insertProject(p, 0);
            save();
        }
    }

    public void navigateBack() {
        if (currentFolder.hasParent()) {
            currentFolder = currentFolder.getParent();
        }
    }

    /**
     * Points the cursor at the folder containing p, or at the root for null. If p is not found,
     * the cursor stays put. For a folder p this selects the folder that contains it; openFolder
     * enters the folder itself.
     */
    public void navigateTo(Project p) {
        if(p == null) {
            currentFolder = mainFolder;
        } else {
            ProjectFolder pf = findParentFolder(p);
            if (pf != null) {
                currentFolder = pf;
            }
        }
    }

    public void openFolder(ProjectFolder folder) {
        currentFolder = folder;
    }

    public Object projectAt(int i) {
        return currentFolder.projects.get(i);
    }

    public int projectCount() {
        return currentFolder.projects.size();
    }

    /**
     * Adds projects that appeared on disk since load and are not anywhere in the tree; projects
     * that vanished from disk are not removed.
     */
    public void refreshMainFolder() {
        ProjectFolder projectFiles = getProjectFiles();

        List<Project> toRemove = new ArrayList<>();
        for(Project p : (List<Project>)(List) projectFiles.projects) {
            if(mainFolder.hasProject(p)) {
                toRemove.add(p);
            }
        }
        for(Project p : toRemove) {
            projectFiles.removeProject(p);
        }

        //add leftovers
        for(Object o : projectFiles.projects) {
            // Each is inserted at index 0, so they end up in reverse scan order: a scan of A then
            // B leaves the root starting with B, A.
            mainFolder.insertProject((Project) o, 0);
        }
    }

    public int removeFolder(ProjectFolder pf) {
        return currentFolder.removeFolder(pf);
    }

    public int removeProject(Project p) {
        return currentFolder.removeProject(p);
    }

    /**
     * Swaps positions i1 and i2 in the folder list or the project list, chosen by the type of p;
     * the indexes must be valid for that list, and nothing is saved.
     */
    public void reorder(Project p, int i1, int i2) {
        if (p instanceof ProjectFolder) {
            Collections.swap(currentFolder.folders, i1, i2);
        } else {
            Collections.swap(currentFolder.projects, i1, i2);
        }
    }

    /**
     * An empty root is never written, so an empty tree cannot overwrite an existing projects.json.
     */
    public void save(){
        if(mainFolder.isEmpty()) return;
        try {
            JSONObject object = mainFolder.toJSON();
            try (OutputStream outputStream = FileManager.getFileOutputStream(FileManager.getProjectsPath(), "projects.json")) {
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                writer.write(object.toString());
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base of the tree entries. Identity is the name: equals matches another non-folder Project or
     * a String with the same name, and id() returns it as well.
     */
    public abstract class Project implements Diffable<String> {

        /**
         * Never set in this class; subclasses decide whether the name refers to an archive.
         */
        protected boolean isZipFile;
        public String name, directory;
        protected ProjectFolder parent = null;

        public Project(String name, String directory) {
            this.name = name;
            this.directory = directory;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            // Folders are excluded, so a project never equals a folder here, while
            // ProjectFolder.equals does accept a project of the same name.
            if (obj instanceof Project && !(obj instanceof ProjectFolder)) {
                return ((Project) obj).name.equals(name);
            } else if (obj instanceof String) {
                return name.equals(obj);
            }
            return false;
        }

        public boolean exists() {
            String location = getLocation();
            return new File(location).exists();
        }

        public String getFullPreviewLocation() {
            return FileManager.buildPath(directory, name, "preview_full");
        }

        /**
         * For an archive, reads the "preview_full" entry into memory and returns null if it is
         * absent. Otherwise it opens the file, which throws FileNotFoundException if the file is
         * missing.
         */
        public InputStream getFullPreviewThumb() throws FileNotFoundException {
            if (isZipFile) {
                byte[] image = ProjectZip.getFile(name, "preview_full");
                if (image == null) return null;
                return new ByteArrayInputStream(image);
            } else {
                return new FileInputStream(getFullPreviewLocation());
            }
        }

        public String getLocation() {
            return FileManager.buildPath(directory, name);
        }

        public ProjectFolder getParent() {
            return parent;
        }

        public String getPreviewLocation() {
            return FileManager.buildPath(directory, name, "preview");
        }

        /**
         * For an archive this is the archive file's own time; otherwise it is the preview file's,
         * and File.lastModified returns 0 when the file does not exist.
         */
        public long getPreviewModifiedDate() {
            File file;
            if (isZipFile) {
                file = new File(FileManager.buildPath(directory, name));
            } else {
                file = new File(getPreviewLocation());
            }
            return file.lastModified();
        }

        /**
         * Same as getFullPreviewThumb but for the "preview" entry or file.
         */
        public InputStream getPreviewThumb() throws FileNotFoundException {
            if (isZipFile) {
                byte[] image = ProjectZip.getFile(name, "preview");
                if (image == null) return null;
                return new ByteArrayInputStream(image);
            } else {
                return new FileInputStream(getPreviewLocation());
            }
        }

        public boolean hasParent() {
            return parent != null;
        }

        @Override
        public String id() {
            return name;
        }

        public boolean isZipped() {
            return isZipFile;
        }

        public void setParent(ProjectFolder parent) {
            this.parent = parent;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject object = new JSONObject();
            object.put(JSON_PROJECT, name);
            return object;
        }
    }

    /**
     * Folder node holding two ordered lists, subfolders and projects, typed as Object. Every
     * non-root folder must keep a parent, or toJSON writes it in the root form without its name,
     * and the next load skips it.
     */
    public class ProjectFolder extends Project {

        private final List<Object> folders = new ArrayList<>();
        private final List<Object> projects = new ArrayList<>();

        ProjectFolder(String name, String directory) {
            super(name, directory);
        }

        private void clear() {
            folders.clear();
            projects.clear();
        }

        public int addFolder(ProjectFolder pf) {
            if (!folders.contains(pf)) {
                pf.setParent(this);
                folders.add(pf);
                return folders.size() - 1;
            }
            return -1;
        }

        public int addProject(Project p) {
            if (!projects.contains(p)) {
                projects.add(p);
                return projects.size() - 1;
            }
            return -1;
        }

        /**
         * Two folders match on name plus an equal project list in the same order; subfolders are
         * not compared. Empty folders fall back to hashCode, which these classes do not override,
         * so their contents cannot make them equal. A non-folder Project matches on name alone.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj instanceof ProjectFolder) {
                ProjectFolder pf = (ProjectFolder) obj;
                if (name.equals(pf.name) && projects.size() == pf.projects.size()) {
                    if (projects.isEmpty()) {
                        return hashCode() == pf.hashCode();
                    }
                    for (int i = 0; i < projects.size(); i++) {
                        if (!projects.get(i).equals(pf.projects.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
            } else if (obj instanceof Project) {
                return name.equals(((Project) obj).name);
            }
            return super.equals(obj);
        }

        /**
         * Returns the folder that directly holds the target, whether as a project or as a
         * subfolder, searching depth-first, or null when it is nowhere below.
         */
        ProjectFolder findParentFolder(Project targetProject) {
            if (projects.contains(targetProject)) {
                return this;
            } else {
                for (Object pf : folders) {
                    if (targetProject.equals(pf)) {
                        return this;
                    }
                    ProjectFolder subfolder = ((ProjectFolder) pf).findParentFolder(targetProject);
                    if (subfolder != null) {
                        return subfolder;
                    }
                }
            }
            return null;
        }

        public List<Object> getFolders() {
            return folders;
        }

        /**
         * Prefers this folder's first project, then the first one found depth-first in subfolders;
         * null when the whole subtree has no projects.
         */
        public Project getProjectForFolderCover() {
            //return first projectForFolderCover of projects if exists
            if (!projects.isEmpty()) {
                return (Project) projects.get(0);
            }
            //return any projectForFolderCover in subdirectories
            for (ProjectFolder pf : (List<ProjectFolder>)(List)folders) {
                Project project = pf.getProjectForFolderCover();
                if (project != null) {
                    return project;
                }
            }
            return null;
        }

        public List<Object> getProjects() {
            return projects;
        }

        /**
         * Recursive; also true when the target equals one of the subfolders themselves.
         */
        public boolean hasProject(Project target) {
            for (Object p : projects) {
                if (target.equals(p)) {
                    return true;
                }
            }
            for (Object pf : folders) {
                if (target.equals(pf)) {
                    return true;
                }
                if (((ProjectFolder)pf).hasProject(target)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String id() {
            return name;
        }

        public int indexOfFolder(Object pf) {
            return folders.indexOf(pf);
        }

        public int indexOfProject(Object p) {
            return projects.indexOf(p);
        }

        /**
         * An equal folder already present is skipped silently; a position beyond the list size
         * throws IndexOutOfBoundsException.
         */
        public void insertFolder(ProjectFolder pf, int pos) {
            if (!folders.contains(pf)) {
                folders.add(pos, pf);
            }
        }

        public void insertProject(Project p, int pos) {
            if (!projects.contains(p)) {
                projects.add(pos, p);
            }
        }

        public boolean isEmpty() {
            return folders.isEmpty() && projects.isEmpty();
        }

        /**
         * Clears the folder's parent and returns its former index, or -1 when absent.
         */
        public int removeFolder(ProjectFolder pf) {
            if (folders.contains(pf)) {
                pf.setParent(null);
                int location = indexOfFolder(pf);
                folders.remove(pf);
                return location;
            }
            return -1;
        }

        public int removeProject(Project p) {
            if (projects.contains(p)) {
                int loc = indexOfProject(p);
                projects.remove(p);
                return loc;
            }
            return -1;
        }

        /**
         * Projects are written before subfolders. Whether this node uses the root or the
         * named-folder form depends only on hasParent(), not on which folder is mainFolder.
         */
        @Override
        public JSONObject toJSON() throws JSONException {
            JSONArray projectArray = new JSONArray();
            for (Project p : (List<Project>)(List)projects) {
                projectArray.put(p.toJSON());
            }
            for (ProjectFolder pf : (List<ProjectFolder>)(List)folders) {
                projectArray.put(pf.toJSON());
            }
            if(!hasParent()) {
                JSONObject object = new JSONObject();
                object.put(JSON_PROJECTS, projectArray);
                return object;
            } else {
                JSONObject object = new JSONObject();
                object.put(JSON_NAME, name);
                object.put(JSON_PROJECT_FOLDER, projectArray);
                return object;
            }
        }
    }
}
