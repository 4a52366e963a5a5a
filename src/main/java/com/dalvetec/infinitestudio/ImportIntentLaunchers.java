package com.dalvetec.infinitestudio;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;

/**
 * The system screens that hand the app a file to import: the photo gallery, the camera and the
 * file picker. Registered with the activity's result registry when the activity is created; each
 * result goes to the listener given with the launch.
 */
public class ImportIntentLaunchers implements LifecycleEventObserver {

	public interface OnImportListener {
		void onImport(android.content.Context context, Uri uri);
	}

	private final Activity activity;
	private final ActivityResultRegistry registry;
	private ActivityResultLauncher<String> getContent;
	private ActivityResultLauncher<Uri> takePicture;
	private OnImportListener listener;
	private Uri pictureUri;

	public ImportIntentLaunchers(Activity activity, ActivityResultRegistry registry) {
		this.activity = activity;
		this.registry = registry;
	}

	@Override
	public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
		if (event != Lifecycle.Event.ON_CREATE) return;
		getContent = registry.register("import_get_content", owner, new ActivityResultContracts.GetContent(), this::onResult);
		takePicture = registry.register("import_take_picture", owner, new ActivityResultContracts.TakePicture(),
				taken -> onResult(taken ? pictureUri : null));
	}

	private void onResult(Uri uri) {
		OnImportListener l = listener;
		listener = null;
		if (uri != null && l != null) l.onImport(activity, uri);
	}

	public void pickImage(OnImportListener listener) {
		this.listener = listener;
		getContent.launch("image/*");
	}

	public void pickFile(OnImportListener listener) {
		this.listener = listener;
		getContent.launch("*/*");
	}

	/**
	 * The camera writes the picture to a file in the cache, shared through the app's provider.
	 */
	public void takePicture(OnImportListener listener) {
		this.listener = listener;
		File picture = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		pictureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", picture);
		takePicture.launch(pictureUri);
	}

	/**
	 * The content of a SEND or VIEW intent, or of a drop: its data, else its stream, else the
	 * first item of its clip.
	 */
	public static Uri getUriFromIntentData(ContentResolver contentResolver, Intent intent) {
		if (intent.getData() != null) return intent.getData();
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (stream != null) return stream;
		ClipData clip = intent.getClipData();
		if (clip != null && clip.getItemCount() > 0) return clip.getItemAt(0).getUri();
		return null;
	}
}
