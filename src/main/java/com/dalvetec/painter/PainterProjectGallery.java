/*
 * Extends the project gallery with Google Drive backup and restore, creation of blank, photo and
 * pattern projects, and an animated transition when a project opens. Drive work needs a signed-in
 * account: requestSignIn starts the sign-in activity, and handleSignInResult builds the Drive
 * helper and then runs the one action that was waiting on sign-in. show reuses an earlier sign-in
 * through handleLastSignIn. The backups folder is looked up once and kept in driveProjectsFolder,
 * and backup and showProjectBackups call themselves again after each asynchronous step, so these
 * fields decide which stage runs next. Opening a project either grows the preview thumbnail to the
 * container's size or fades the gallery out, then finishes.
 */
package com.dalvetec.painter;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.dalvetec.infinitestudio.CustomDialog;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.MenuOption;
import com.dalvetec.infinitestudio.ProjectGallery;
import com.dalvetec.infinitestudio.ProjectZip;
import com.dalvetec.infinitestudio.Strings;
import com.dalvetec.infinitestudio.account.UploadDialog;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.ui.UIManager;
import com.dalvetec.infinitestudio.utils.Debugger;
import com.dalvetec.painter.activities.ActivityDrive;
import com.dalvetec.painter.drive.DriveFile;
import com.dalvetec.painter.drive.DriveServiceHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.util.Collections;

public class PainterProjectGallery extends ProjectGallery {

	/**
	 * Null until an account is known; backup and showProjectBackups treat null as a request to
	 * sign in first.
	 */
	private DriveServiceHelper mDriveServiceHelper;
	/**
	 * Request code for the sign-in activity launched by requestSignIn.
	 */
	public static final int REQUEST_CODE_SIGN_IN = 9;
	/**
	 * Only one pending action is held, so a second request made before sign-in completes replaces
	 * the first. handleSignInResult runs it once and then clears it.
	 */
	private Runnable signInCallback;
	/**
	 * Cached Drive folder for backups. In backup, an instance with a null id counts as not found
	 * yet.
	 */
	private DriveFile driveProjectsFolder;

	/**
	 * The credential is limited to the DRIVE_FILE scope and bound to the signed-in account. Any
	 * earlier helper is replaced.
	 */
	private void setupDriveService(GoogleSignInAccount result) {
		GoogleAccountCredential credential =
				GoogleAccountCredential.usingOAuth2(
						activity, Collections.singleton(DriveScopes.DRIVE_FILE));
		credential.setSelectedAccount(result.getAccount());
		Drive googleDriveService =
				new Drive.Builder(
						AndroidHttp.newCompatibleTransport(),
						JacksonFactory.getDefaultInstance(),
						credential)
						.setApplicationName(Strings.get(R.string.app_name))
						.build();
		mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
	}

	/**
	 * Runs in three stages: sign in, then find the folder, then launch the picker. Each
	 * asynchronous success calls this method again, so the null checks below choose the stage.
	 */
	private void showProjectBackups() {
		if (mDriveServiceHelper == null) {
			signInCallback = new Runnable() {
				@Override
				public void run() {
					showProjectBackups();
				}
			};
			requestSignIn();
		} else {
			if (driveProjectsFolder == null) {
				// On success the folder is cached and the method re-enters, now taking the launch
				// branch. On failure only the spinner is hidden.
				mDriveServiceHelper.searchFolder("Infinite Painter - Backups")
						.addOnSuccessListener(new OnSuccessListener<DriveFile>() {
							@Override
							public void onSuccess(DriveFile data) {
								driveProjectsFolder = data;
								showProjectBackups();
							}
						})
						.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(Exception e) {
								progress.setVisibility(View.GONE);
							}
						});
			} else {
				progress.setVisibility(View.GONE);
				// ActivityDrive reads these static fields, so they must be set before the activity
				// starts.
				ActivityDrive.driveProjectsFolder = driveProjectsFolder;
				ActivityDrive.mDriveServiceHelper = mDriveServiceHelper;
				ActivityDrive.listener = new ActivityDrive.OnDriveFileSelectedListener() {
					@Override
					public void open(Activity activity, DriveFile file) {
						// Keeps the text before the first dot, for example "Sketch.v2.zip" gives
						// "Sketch", and getNewProjectName then derives the name that is used.
						final String name = ProjectGallery.getNewProjectName(file.getName().substring(0, file.getName().indexOf(".")));
						// The download lands in the projects folder as a project archive, so
						// PainterProject(name) can open it once the download finishes.
						final File target = new File(FileManager.getFilePath(FileManager.getProjectsPath(), name + ProjectZip.suffix));
						progress.setVisibility(View.VISIBLE);
						mDriveServiceHelper.downloadFile(target, file.getId())
								.addOnSuccessListener(new OnSuccessListener<Void>() {
									@Override
									public void onSuccess(Void aVoid) {
										new PainterProject(name).open();
										progress.setVisibility(View.GONE);
									}
								})
								.addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(Exception e) {
										progress.setVisibility(View.GONE);
									}
								});
					}
				};
				Intent intent = new Intent(activity, ActivityDrive.class);
				activity.startActivity(intent);
			}
		}
	}

	@Override
	protected void backup(Project project) {
		if (mDriveServiceHelper != null) {
			// A folder whose id is null is searched for again rather than used as an upload
			// parent.
			if (driveProjectsFolder == null || driveProjectsFolder.getId() == null) {
				mDriveServiceHelper.searchFolder("Infinite Painter - Backups")
						.addOnSuccessListener(new OnSuccessListener<DriveFile>() {
					@Override
					public void onSuccess(DriveFile data) {
							// A search that finds nothing arrives here as success with a null id.
							// In that case the folder is created first, and backup re-enters once
							// it exists.
							if (data.getId() == null) {
								//Create it
								mDriveServiceHelper.createFolder("Infinite Painter - Backups", null)
										.addOnSuccessListener(new OnSuccessListener<DriveFile>() {
											@Override
											public void onSuccess(DriveFile data) {
												driveProjectsFolder = data;
												backup(project);
											}
										});
							} else {
								driveProjectsFolder = data;
								backup(project);
							}
					}
				});
			} else {
				UploadDialog uploadDialog = new UploadDialog(activity);
				uploadDialog.show();
				uploadDialog.setUploadImage(R.drawable.google_drive);

				File file = new File(FileManager.getFilePath(FileManager.getProjectsPath(), project.getName() + ProjectZip.suffix));
				// The full preview is read from the project archive and Base64-encoded as URL-safe
				// text without padding or line breaks, so uploadFile receives it as a single-line
				// string.
				byte[] preview = Base64.encode(ProjectZip.getFile(project.getName(), "preview_full"), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
				Task<DriveFile> task = mDriveServiceHelper.uploadFile(file, DriveServiceHelper.TYPE_ZIP, driveProjectsFolder.getId(), new String(preview));
				task.addOnSuccessListener(new OnSuccessListener<DriveFile>() {
					@Override
					public void onSuccess(DriveFile driveFile) {
						// A successful upload calls finish on the dialog, while a failed one only
						// dismisses it.
						uploadDialog.finish();
					}
				});
				task.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						uploadDialog.dismiss();
					}
				});
			}
		} else {
			// Without a Drive client, the backup is stored and replayed after sign-in succeeds.
			signInCallback = new Runnable() {
				@Override
				public void run() {
					backup(project);
				}
			};
			requestSignIn();
		}
	}

	@Override
	protected Project getProject(String name) {
		return new PainterProject(name);
	}

	/**
	 * Reuses a previous sign-in without any UI. If there is none, the helper stays null and the
	 * next Drive action prompts for sign-in.
	 */
	public void handleLastSignIn() {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		if (account != null) {
			setupDriveService(account);
		}
	}

	/**
	 * Expects the data intent returned by the sign-in activity. The callback is cleared after it
	 * runs so a later sign-in does not repeat it. A failure is only logged, and the pending
	 * callback stays set.
	 */
	public void handleSignInResult(Intent result) {
		GoogleSignIn.getSignedInAccountFromIntent(result)
				.addOnSuccessListener(account -> {
					setupDriveService(account);
					if (signInCallback != null) {
						signInCallback.run();
					}
					signInCallback = null;
				})
				.addOnFailureListener(exception -> {
					Debugger.print("Unable to sign in. " + String.valueOf(exception));
				});
	}

	@Override
	public boolean hasCommunity() {
		// The community feature is turned off when the education flag is set.
		return !PurchaseManager.forEducation;
	}

	@Override
	protected void open(Project project) {
		// If the gallery view tagged TAG_GALLERY is gone, there is nothing to animate, so the
		// gallery finishes at once.
		final View view = container.findViewWithTag("TAG_GALLERY");
		if (view == null) {
			finish();
			return;
		}

		// The grow animation runs only when both preview references are set. Otherwise the gallery
		// simply fades.
		if (oldPreviewThumb != null && preview != null) {

			final int[] loc = new int[2];
			container.getLocationOnScreen(loc);
			int targetH = container.getHeight();
			int targetW = container.getWidth();
			final int targetY = 0;
			final int targetX = 0;
			final int[] location = new int[2];
			final ImageView previewThumb = (ImageView) preview.findViewById(R.id.preview);
			previewThumb.getLocationOnScreen(location);
			final int oldH = previewThumb.getHeight();
			final int oldW = previewThumb.getWidth();
			// These are the negated screen coordinates of the thumbnail. Translating by them moves
			// its corner to the screen origin. For example, a thumbnail at (200, 600) ends at a
			// translation of (-200, -600), sized to the container.
			int oldY = -location[1];
			int oldX = -location[0];

			//Animate to project size
			if (previewProject != null && previewProject instanceof PainterProject) {
				if (((PainterProject) previewProject).isPattern()) {
					// A pattern grows to half size and is centered. With a width of 1080 the
					// target becomes 540, and the offset of 270 places it from 270 to 810.
					targetW *= .5f;
					targetH *= .5f;
					oldX += (int) (targetW * .5f);
					oldY += (int) (targetH * .5f);
				}
			}

			final int newH = targetH;
			final int newW = targetW;
			final int newY = oldY;
			final int newX = oldX;
			ViewGroup.LayoutParams params = previewThumb.getLayoutParams();
			final int AnimationTime = 320;

			// Drives a progress value from 0 to 1 over 320 ms with a decelerating curve.
			ValueAnimator colorAnimation = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1f);
			colorAnimation.setDuration(AnimationTime);
			colorAnimation.setInterpolator(new DecelerateInterpolator(2f));
			colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float val = (float) animator.getAnimatedValue();
					// Size is interpolated linearly from the thumbnail to the target, and the
					// translation is scaled by the same progress.
					float h = (oldH + (newH - oldH) * val);
					float w = (oldW + (newW - oldW) * val);
					float x = newX * val;
					float y = newY * val;

					params.height = (int) h;
					params.width = (int) w;
					previewThumb.setLayoutParams(params);
					previewThumb.setTranslationX(x + targetX);
					previewThumb.setTranslationY(y + targetY);

					// The gallery stays opaque until progress reaches 0.8 and then fades. At 0.9
					// the term is 0.125, giving an opacity of 0.875, and at 1 the opacity is 0.75
					// when finish is called.
					float alpha = val < .8f ? 0 : ((val - .8f) / .8f);
					view.setAlpha(1f - alpha);
				}
			});
			colorAnimation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					finish();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			colorAnimation.start();
		} else {
			// Clearing the preview references means a later open also takes the fade path unless
			// they are set again.
			oldPreviewThumb = null;
			preview = null;
			// A plain 120 ms fade of the gallery, followed by finish.
			int AnimationTime = 120;
			ValueAnimator anim = ValueAnimator.ofObject(new FloatEvaluator(), 0, 1f);
			anim.setDuration(AnimationTime);
			anim.setInterpolator(new DecelerateInterpolator(2f));
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float val = (float) animator.getAnimatedValue();
					view.setAlpha(1f - val);
				}
			});
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					finish();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anim.start();
		}
	}

	/**
	 * Requests the email and the DRIVE_FILE scope. The result comes back to the activity under
	 * REQUEST_CODE_SIGN_IN.
	 */
	public void requestSignIn() {
		GoogleSignInOptions signInOptions =
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
						.requestEmail()
						.requestScopes(new Scope(DriveScopes.DRIVE_FILE))
						.build();
		GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);

		activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE_SIGN_IN);
	}

	@Override
	protected void setupNewProjectOptions() {
		// Opens a dialog built by NewProjectManagerOld in non-pattern mode. Its listener resets
		// the current project and asks the renderer to create a new one.
		View newProject = container.findViewById(R.id.new_blank_button);
		UIManager.setPressAction(newProject);
		newProject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CustomDialog d = new CustomDialog(activity);
				d.show();
				final View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PainterLib.setPatternMode(false);
						FileManager.delete(FileManager.getProjectsPath(), "temp");
						// Creation is flagged and the listener is assigned before the message is
						// sent, so both are already in place when Main.handler processes it.
						PainterGraphicsRenderer.createProject = true;
						Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
						Main.projectName = null;
						PainterGraphicsRenderer.newProjectListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// View.post runs the dismissal and openMain on the main thread,
								// whichever thread invokes the listener.
								container.post(new Runnable() {
									@Override
									public void run() {
										d.dismiss();
										openMain(null);
									}
								});
							}
						};
						Main.handler.sendEmptyMessage(1);
					}
				};
				NewProjectManagerOld manager = new NewProjectManagerOld();
				View manageView = manager.getView(activity, listener, false);
				d.setView(manageView);
			}
		});
		View newPhoto = container.findViewById(R.id.new_photo_button);
		UIManager.setPressAction(newPhoto);
		newPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileManager.delete(FileManager.getProjectsPath(), "temp");
				Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
				Main.projectName = null;
				// The image picker gets an extra Drive entry. Choosing it shows the spinner and
				// starts the backup listing, which may require sign-in first.
				MenuOption o = new MenuOption(Strings.get(R.string.drive), 4, R.drawable.google_drive_flat) {
					@Override
					public void onClicked() {
						progress.setVisibility(View.VISIBLE);
						showProjectBackups();
					}
				};
				ImageRetriever.showOptions(activity, null, o);
			}
		});
		View newPattern = container.findViewById(R.id.new_pattern_button);
		UIManager.setPressAction(newPattern);
		newPattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like the blank button but turns pattern mode on and builds the dialog in
				// pattern mode. Without pattern tools, it shows the purchase dialog instead.
				boolean hasPatternTools = PurchaseManager.hasPatternTools();
				if (hasPatternTools) {
					final CustomDialog d = new CustomDialog(activity);
					d.show();
					final View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PainterLib.setPatternMode(true);
							FileManager.delete(FileManager.getProjectsPath(), "temp");
							Main.prefs.edit().putString("PREF_PROJECT_NAME", null).commit();
							Main.projectName = null;
							PainterGraphicsRenderer.createProject = true;
							PainterGraphicsRenderer.newProjectListener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									container.post(new Runnable() {
										@Override
										public void run() {
											d.dismiss();
											openMain(null);
										}
									});
								}
							};
							Main.handler.sendEmptyMessage(1);
						}
					};
					NewProjectManagerOld manager = new NewProjectManagerOld();
					View manageView = manager.getView(activity, listener, true);
					d.setView(manageView);
				} else {
					PurchaseManager.launchPatternToolsDialog(activity);
				}
			}
		});
	}

	@Override
	protected void share(Project project) {
		// A project that is not a PainterProject is shared as a non-pattern project.
		boolean isPattern = false;
		if(project instanceof PainterProject) {
			isPattern = ((PainterProject) project).isPattern();
		}
		ShareManager.launchShareOptions(activity, project.getName(), isPattern);
	}

	@Override
	public void show(Activity activity, Point screenSize, ViewGroup parent) {
		super.show(activity, screenSize, parent);
		// Runs after the base show so that activity is set before the previous sign-in is read.
		handleLastSignIn();
	}

	@Override
	protected boolean supportsGoogleDrive() {
		return true;
	}

	/**
	 * Opening hands the project to the renderer under the name "temp" and returns to the main
	 * screen once the renderer reports that it has loaded.
	 */
	public class PainterProject extends Project {

		PainterProject(String location) {
			super(location);
		}

		@Override
		protected void finishOpening() {
			// The listener is set before the load request is sent, so the renderer's callback
			// finds it. openMain is posted to the main thread.
			PainterGraphicsRenderer.loadProjectListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					container.post(new Runnable() {
						@Override
						public void run() {
							openMain(PainterProject.this);
						}
					});
				}
			};
			PainterGraphicsRenderer.loadProject = "temp";
			Main.handler.sendEmptyMessage(1);
		}

		@Override
		protected int getTypeIcon() {
			if(isPattern()) {
				return R.drawable.pattern_quilt;
			}
			return super.getTypeIcon();
		}

		/**
		 * A project counts as a pattern when it contains pattern.json, checked inside the archive
		 * for zipped projects or in the project folder otherwise.
		 */
		public boolean isPattern() {
			if (isZipFile()) {
				return ProjectZip.hasFile(location, "pattern.json");
			} else {
				return FileManager.fileExists(
						FileManager.getProjectsPath() + File.separator + location, "pattern.json");
			}
		}

	}

}
