/*
 * Acts as the app's entry screen and decides when the main activity may open. It gets there
 * through legacy storage permissions, an optional file migration to scoped storage, and forwarding
 * of shared or viewed content. Three result launchers route the settings page, the free-up-storage
 * flow and the permission prompt back into callbacks. Those callbacks all lead to openMain again
 * or to a dialog offering to quit. The migration screen starts a background copy, and after a
 * successful copy openMain is called once more to finish startup.
 */
package com.dalvetec.painter.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvetec.infinitestudio.Dialogs;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.activities.ActivityWeb;
import com.dalvetec.infinitestudio.ui.ThemeManager;
import com.dalvetec.painter.R;
import com.dalvetec.painter.databinding.StartupMigrationBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityStartup extends AppCompatActivity {
	/**
	 * These launchers are field initializers, so they are registered during construction, before
	 * onCreate, as registerForActivityResult requires.
	 */
	ActivityResultLauncher<Void> ChangeAppSettings = registerForActivityResult(new AppSettingsLauncher(), this::onSettingsResult);
	ActivityResultLauncher<Long> FreeUpStorage = registerForActivityResult(new FileManager.FreeUpStorageLauncher(), this::onFreeUpStorageResult);
	ActivityResultLauncher<String[]> RequestExternalStoragePermissions = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

	/**
	 * Copies existing files into scoped storage off the main thread, then resumes startup on the
	 * main thread.
	 */
	private class MigrateToScopedStorageTask extends AsyncTask<Void, Void, Void> {
		private FileManager.MigrationTask migrationTask;
		private ProgressBar progressBar;
		boolean migrationSuccessful = false;
		public MigrateToScopedStorageTask(FileManager.MigrationTask migrationTask, ProgressBar progressBar) {
			super();
			this.migrationTask = migrationTask;
			this.progressBar = progressBar;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// FreeUpStorage is passed along so it can be launched during the copy; its result
			// always arrives in onFreeUpStorageResult.
			migrationSuccessful = FileManager.copyAllFilesToScopedStorage(ActivityStartup.this, migrationTask, progressBar, FreeUpStorage);
			if (
							migrationSuccessful
			) {
				// The storage directory is switched only after a successful copy, so a failed copy
				// leaves the stored setting unchanged here.
				FileManager.setStorageDirectory(ActivityStartup.this, FileManager.StorageType.SCOPED_STORAGE);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			// If the copy failed, nothing happens here and the migration screen stays up.
			if (
					migrationSuccessful
			) {
				openMain();
			}
		}
	}

	/**
	 * Opens this app's system details page. The result carries nothing, so onSettingsResult must
	 * recheck permissions itself.
	 */
	public class AppSettingsLauncher extends ActivityResultContract<Void, Void> {
		@Override public Intent createIntent(Context context, Void input) {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			return intent;
		}

		@Override public Void parseResult(int resultCode, @Nullable Intent intent) {
			return null;
		}
	}

	/**
	 * Returns true only if both read and write are granted. For example, with read granted and
	 * write denied, needed becomes [WRITE] and, when prompting, a one-element array is launched.
	 * It still returns false at once, and the answer comes later through onPermissionsResult.
	 */
	private boolean hasExternalStoragePermissions(boolean promptIfFalse) {
		ArrayList<String> permissions = new ArrayList<>();
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		List<String> needed = new ArrayList<>();
		for (int i = 0; i < permissions.size(); i++) {
			int permission = checkSelfPermission(permissions.get(i));
			if (permission != PackageManager.PERMISSION_GRANTED) {
				needed.add(permissions.get(i));
			}
		}
		if (!needed.isEmpty()) {
			if (promptIfFalse) {
				String[] finalPermissionsArray = new String[needed.size()];
				for (int i = 0; i < needed.size(); i++) {
					finalPermissionsArray[i] = needed.get(i);
				}
				RequestExternalStoragePermissions.launch(finalPermissionsArray);
			}
			return false;
		} else return true;
	}

	/**
	 * Lifts the line cap, then posts the fit so the line count is read after the next layout pass.
	 * A label already capped at the lines it wraps to is left, since both steps lay it out again.
	 */
	static void expandMessageLabel(StartupMigrationBinding binding) {
		if (binding.messageLabel.getMaxLines() == binding.messageLabel.getLineCount()) return;
		binding.messageLabel.setMaxLines(Integer.MAX_VALUE);
		binding.messageLabel.post(() -> fitMessageLabel(binding));
	}

	static void fitMessageLabel(StartupMigrationBinding binding) {
		// Caps the label at exactly the lines it currently wraps to.
		int maxLines = binding.messageLabel.getLineCount();
		binding.messageLabel.setMaxLines(maxLines);
	}

	private void migrateToScopedStorage(StartupMigrationBinding binding, FileManager.MigrationTask migrationTask) {
		binding.progressLabel.setText(Strings.get(R.string.optimizing_file_system));
		MigrateToScopedStorageTask task = new MigrateToScopedStorageTask(migrationTask, binding.progressBar);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Startup gate, reached from onCreate and every callback. On Android Q or later without scoped
	 * storage, it either shows the migration screen and stops, or switches storage directly when
	 * there is nothing to move.
	 */
	private void openMain() {
		if (requiresScopedStorage() && !FileManager.usingScopedStorage()) {
			FileManager.MigrationTask migrationTask = FileManager.getMigrationTaskForScopedStorage(this);
			if (migrationTask.needsMigration()) { // Prompt the user to migrate existing files
				showMigrationScreen(migrationTask);
				return;
			} else {
				FileManager.setStorageDirectory(this, FileManager.StorageType.SCOPED_STORAGE);
			}
		}

		// Shared content takes the place of the plain launch; either way this activity finishes.
		if (!handleShareIn()) {
			startActivity(new Intent(this, ActivityMain.class));
			finish();
		}
	}

	/**
	 * A SEND or VIEW intent is handed to ActivityMain through its static shareIn field rather than
	 * as an extra, and ActivityMain is started.
	 */
	private boolean handleShareIn() {
		Intent intent = this.getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) {
			Intent i = new Intent(this, ActivityMain.class);
			ActivityMain.shareIn = intent;
			startActivity(i);
			finish();
			return true;
		}

		return false;
	}

	private boolean requiresScopedStorage() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
	}

	/**
	 * Replaces the blank startup window with the migration layout. The message label is re-fitted
	 * on every global layout that finds it unfitted.
	 */
	private void showMigrationScreen(FileManager.MigrationTask migrationTask) {
		StartupMigrationBinding binding = StartupMigrationBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.continueButton.setOnClickListener(view -> onContinueClicked(binding, migrationTask, view));
		binding.learnMoreButton.setOnClickListener(this::onLearnMoreClicked);
		binding.messageLabel.getViewTreeObserver().addOnGlobalLayoutListener(() -> expandMessageLabel(binding));
	}

	private void showReasonForNeededStorage() {
		Dialogs.showAlert(this, R.string.prompt_free_up_storage_migration, R.string.ok, R.string.quit,
			this::onStorageAlertOk, this::onStorageAlertQuit
		);
	}

	private void showReasonForPermissions() {
		Dialogs.showAlert(this, R.string.prompt_file_storage_permission, R.string.settings, R.string.quit,
			this::onPermissionAlertSettings, this::onPermissionAlertQuit
		);
	}

	/* Events */

	public void _showModYoloToast() {
	  Toast.makeText(this, "modyolo.com", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returning from settings rechecks without prompting, so a still-missing permission brings
	 * back the reason dialog instead of the system prompt.
	 */
	void onSettingsResult(Void noResult) {
		if (!hasExternalStoragePermissions(false)) {
			showReasonForPermissions();
		} else {
			openMain();
		}
	}

	/**
	 * False leads to the free-up dialog, whose OK runs openMain again and may reach the migration
	 * screen once more.
	 */
	void onFreeUpStorageResult(Boolean userFinished) {
		if (userFinished) {
			openMain();
		} else {
			showReasonForNeededStorage();
		}
	}

	/**
	 * A permission absent from the result map was not requested, so its current grant state is
	 * checked instead. For example, a map holding only READ=true shows the reason dialog unless
	 * write is already granted.
	 */
	void onPermissionsResult(Map<String, Boolean> results) {
		Boolean readsGranted = results.get(Manifest.permission.READ_EXTERNAL_STORAGE);
		Boolean writesGranted = results.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		boolean permitReads = readsGranted != null ? readsGranted.booleanValue() : checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		boolean permitWrites = writesGranted != null ? writesGranted.booleanValue() : checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (permitReads && permitWrites) {
			openMain();
		} else {
			showReasonForPermissions();
		}
	}

	/**
	 * Swaps the explanation group for the progress group before the copy starts.
	 */
	void onContinueClicked(StartupMigrationBinding binding, FileManager.MigrationTask migrationTask, View sender) {
		binding.group1.setVisibility(View.GONE);
		binding.group2.setVisibility(View.VISIBLE);
		migrateToScopedStorage(binding, migrationTask);
	}

	void onLearnMoreClicked(View sender) {
		Intent intent = new Intent(this, ActivityWeb.class);
		intent.putExtra("EXTRA_WEBSITE_URL", "https://www.painter-app.example/scoped_storage.php");
		intent.putExtra("EXTRA_SHOW_BACK_NAVIGATION", true);
		startActivity(intent);
	}

	void onStorageAlertOk(DialogInterface dialog, int result) {
		openMain();
	}

	void onStorageAlertQuit(DialogInterface dialog, int result) {
		finish();
	}

	void onPermissionAlertSettings(DialogInterface dialog, int result) {
		ChangeAppSettings.launch(null);
	}

	void onPermissionAlertQuit(DialogInterface dialog, int result) {
		finish();
	}

	/**
	 * The theme is set up before any startup path runs. When scoped storage is already in use, the
	 * permission check is skipped. Otherwise missing permissions are requested and openMain waits
	 * for onPermissionsResult.
	 */
	@Override public void onCreate(Bundle savedInstanceState) { _showModYoloToast();
		super.onCreate(savedInstanceState);
		ThemeManager.init(this);
		// Chooses the storage directory (scoped storage above API 30 or after a migration) before
		// usingScopedStorage is read, with the root that ActivityMain gives the engine.
		FileManager.init(this, "Painter");
		if(FileManager.usingScopedStorage() || hasExternalStoragePermissions(true)) {
			openMain();
		}
	}

}
