/*
 * Manages the user's own photo wall. A two-column pull-to-refresh grid loads pages of photos from
 * the server into PhotoWallAdapter, and the grid mode changes so pull-up is offered only while
 * full pages keep arriving. The add button opens a photo chooser once storage and camera
 * permissions are granted. Picked photos and delete requests come back through onActivityResult
 * and run in AddWallPhotoTask or DeleteWallPhotoTask. Each task shows a progress dialog that
 * becomes a success or error dialog. A successful upload reloads the grid when that dialog is
 * dismissed, while a delete only removes the item locally.
 */
package com.cyvavo.lozlife.me;

import app.fragments.PhotoWallAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.cyvavo.circle4friends.ImagePagerExtActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.ImagePathInfo;
import com.cyvavo.lozlife.protocol.AddUserPicWall;
import com.cyvavo.lozlife.protocol.DelUserPicWall;
import com.cyvavo.lozlife.protocol.GetUserPicWall;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.vpimagecropper.PhotoChooseDialog;

import dimen.DensityUtil;

import java.io.File;

import io.reactivex.Observer;

import permission.model.PermissionRequest;

import io.reactivex.disposables.Disposable;

import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import util.TimeFormatter;

public class PhotoEditActivity extends BaseLaunchCheckActivity {

	private PullToRefreshGridView photoGrid = null;
	private PhotoWallAdapter photoAdapter = null;
	/**
	 * Set the first time the window gains focus, so the automatic first load is scheduled once and
	 * not on every later focus return.
	 */
	private boolean initialRefreshDone = false;

	/**
	 * Handles three request codes. Any other code does nothing, and so does a result other than
	 * RESULT_OK for 4903 and 4904.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 50 carries the URL of a photo to delete in the delete_url extra. The
		// adapter maps that URL back to a photo id, and an id of zero or less means the photo
		// isn't in the loaded list.
		if (requestCode == 50) {
			if (resultCode == RESULT_OK) {
				try {
					String delUrl = data.getStringExtra("delete_url");
					int photoId = photoAdapter.findPhotoId(delUrl);
					if (photoId <= 0) {
						Toast.makeText(PhotoEditActivity.this, R.string.can_not_find_the_photo, Toast.LENGTH_SHORT).show();
					}
					else {
						new DeleteWallPhotoTask(photoId).execute(0);
					}
				}
				catch (Exception e) {
				}
			}
			return;
		}
		else if (requestCode == 4903) {
			if (resultCode == Activity.RESULT_OK) {
				String savePath = "";
				String fileSuffix = "";
				// Request code 4903 ignores the intent. The image is taken from
				// PhotoChooseDialog's screenshotDir plus photoFileName and is uploaded as png.
				savePath = new File(PhotoChooseDialog.screenshotDir, PhotoChooseDialog.photoFileName).getAbsolutePath();
				fileSuffix = "png";
				if (savePath != null && savePath.length() > 0) {
					new AddWallPhotoTask(savePath, fileSuffix).execute(0);
				}
				else {
					Toast.makeText(PhotoEditActivity.this, "加载图片失败！", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
		else if (requestCode == 4904) {
			if (resultCode == Activity.RESULT_OK) {
				// Request code 4904 returns the picked image's URI in the intent data, and without
				// data nothing happens.
				if (data == null) {
					return;
				}
				Uri geturi = data.getData();
				String path = geturi.getPath();

				// A URI with an authority is resolved through the MediaStore DATA column of its
				// first row. A URI without one already holds the file path in getPath().
				if (!TextUtils.isEmpty(geturi.getAuthority())) {
					Cursor cursor = getContentResolver().query(geturi, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						Toast.makeText(PhotoEditActivity.this, "加载图片失败!", Toast.LENGTH_SHORT).show();
						return;
					}
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor or a missing DATA column also counts as failure. The cursor
					// is closed on every path after a non-null query.
					if (!cursor.moveToFirst() || columnIndex < 0) {
						cursor.close();
						Toast.makeText(PhotoEditActivity.this, "加载图片失败!", Toast.LENGTH_SHORT).show();
						return;
					}
					path = cursor.getString(columnIndex);
					cursor.close();
				}

				String savePath = "";
				String fileSuffix = "";
				// Paths from this request are always uploaded with the jpg suffix, whatever the
				// file's real format.
				if (path != null && path.length() > 0) {
					savePath = path;
					fileSuffix = "jpg";
					new AddWallPhotoTask(savePath, fileSuffix).execute(0);
				}
				else {
					Toast.makeText(PhotoEditActivity.this, "加载图片失败！", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	/**
	 * Builds the grid, its pull labels, its listeners and the add button. No data is loaded here,
	 * because the first load waits for onWindowFocusChanged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_edit);
		((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new OnClickListener() {
			// The back button returns RESULT_CANCELED together with the launching intent.
			public void onClick(View v) {
				Intent intent = PhotoEditActivity.this.getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		photoGrid = (PullToRefreshGridView) findViewById(R.id.gridView);

		DisplayMetrics displayMetrics = DataManager.Ins().getDisplayMetrics();
		// Three gaps (two outer, one between columns) come off the screen width, and the rest is
		// split between two columns. For example, with widthPixels 1080 and spacing 48 px, width =
		// (1080 - 144) / 2 = 468.
		int spacing = DensityUtil.dpToPx(this, 16.0f);
		int width = (displayMetrics.widthPixels - spacing * 3) / 2;
		photoGrid.getRefreshableView().setNumColumns(2);
		photoGrid.getRefreshableView().setColumnWidth(width);
		photoGrid.getRefreshableView().setHorizontalSpacing(spacing);
		photoGrid.getRefreshableView().setVerticalSpacing(spacing);
		photoGrid.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// Cells get a height of 1.618 times the width, so a 468 px column gives (int)(468 * 1.618)
		// = 757.
		photoAdapter = new PhotoWallAdapter(PhotoEditActivity.this, width, (int) (width * 1.618f));

		// getLoadingLayoutProxy(true, false) targets only the top header and (false, true) only
		// the bottom footer. The header's last-updated label is set again after each successful
		// reload.
		ILoadingLayout header = photoGrid.getLoadingLayoutProxy(true, false);
		header.setPullLabel(getString(R.string.pull_down_refresh));
		header.setRefreshingLabel(getString(R.string.loading));
		header.setReleaseLabel(getString(R.string.release_to_refesh));
		header.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

		ILoadingLayout bottom = photoGrid.getLoadingLayoutProxy(false, true);
		bottom.setPullLabel(getString(R.string.drop_up_load));
		bottom.setRefreshingLabel(getString(R.string.loading));
		bottom.setReleaseLabel(getString(R.string.release_to_loading));

		photoGrid.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			// currentPage holds the last page number the server reported and is shared by both
			// pull handlers. pageSize is also the threshold for a full page.
			private int currentPage = 1;
			private int pageSize = 10;

			// Loads the next page and appends it
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				new AsyncTask<Integer, Integer, GetUserPicWall>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected GetUserPicWall doInBackground(Integer... params) {
						// Requests the page after currentPage. currentPage only advances when the
						// server answers with success.
						return ProtocolManager.Ins().getUserPicWall(DataManager.Ins().getUserInfo().getUserId(), currentPage + 1, pageSize);
					}

					@Override
					protected void onPostExecute(GetUserPicWall result) {
						super.onPostExecute(result);
						// Results that arrive once isAdded() is false are dropped before
						// onRefreshComplete runs.
						if (false == isAdded()) {
							return;
						}

						photoGrid.onRefreshComplete();
						// On failure the shown photos and the paging state stay as they were, and
						// only the server message is shown.
						if (result.isResult()) {
							photoAdapter.addPhotos(result.getPhotos());
							// A page with a count below pageSize is treated as the last one. With
							// pageSize 10, a count of 7 sets PULL_FROM_START so pull-up is no
							// longer offered, while 10 keeps BOTH.
							if (result.getCount() < pageSize) {
								photoGrid.setMode(Mode.PULL_FROM_START);
							}
							else {
								photoGrid.setMode(Mode.BOTH);
							}
							currentPage = result.getPageNum();
							photoAdapter.notifyDataSetChanged();

						}
						else {
							Toast.makeText(PhotoEditActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}

			// Reloads the first page, replacing the shown photos
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				new AsyncTask<Integer, Integer, GetUserPicWall>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected GetUserPicWall doInBackground(Integer... params) {
						// Reloads page 1, and the adapter is cleared first, so paging starts
						// again from the beginning.
						return ProtocolManager.Ins().getUserPicWall(DataManager.Ins().getUserInfo().getUserId(), 1, pageSize);
					}

					@Override
					protected void onPostExecute(GetUserPicWall result) {
						super.onPostExecute(result);
						if (false == isAdded()) {
							return;
						}

						photoGrid.onRefreshComplete();
						if (result.isResult()) {
							// The list is cleared only after a successful reply, so a failed
							// reload keeps the old photos on screen.
							photoAdapter.clear();
							photoAdapter.addPhotos(result.getPhotos());
							if (result.getCount() < pageSize) {
								photoGrid.setMode(Mode.PULL_FROM_START);
							}
							else {
								photoGrid.setMode(Mode.BOTH);
							}

							header.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
							currentPage = result.getPageNum();
							photoAdapter.notifyDataSetChanged();
						}
						else {
							Toast.makeText(PhotoEditActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				}.execute(0);
			}
		});
		// Tapping a cell opens the image pager over all loaded URLs, starting at the tapped
		// position.
		photoGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImagesInfo imagesInfo = new ImagesInfo();
				imagesInfo.setPaths(photoAdapter.getImageUrls());
				imagesInfo.setIndex(position);
				ImagePagerExtActivity.start(PhotoEditActivity.this, imagesInfo, true, "");
			}
		});
		photoGrid.setAdapter(photoAdapter);
		((Button) findViewById(R.id.add_photo_bt)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionRequest request = new PermissionRequest(PhotoEditActivity.this);
				// The chooser opens directly only when all three permissions are already granted.
				// Otherwise a warning dialog comes first, and the request is made only on a YES
				// answer.
				if (request.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						&& request.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
						&& request.isGranted(Manifest.permission.CAMERA)) {
					PhotoChooseDialog dialog = new PhotoChooseDialog(PhotoEditActivity.this, "请选择", 1.0f);
					dialog.show();
				}
				else {
					TypedMessageDialog typedMessageDialog = new TypedMessageDialog(v.getContext(), DialogType.Warn);
					typedMessageDialog.setTitleText("温馨提示");
					typedMessageDialog.setMessageText("请允许应用存储权限，以便获取图片");
					typedMessageDialog.setListener(new ResultListener() {
						@Override
						public boolean onResult(Answer answer) {
							if (answer == Answer.YES) {
								request.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
										.subscribe(new Observer<Boolean>() {
											@Override
											public void onSubscribe(Disposable s) {
											}

											@Override
											public void onNext(Boolean granted) {
												// The chooser opens only when the request emits
												// true. A denial or an error leaves the screen
												// unchanged.
												if (Boolean.TRUE.equals(granted)) {
													PhotoChooseDialog dialog = new PhotoChooseDialog(PhotoEditActivity.this, "请选择", 1.0f);
													dialog.show();
												}
											}

											@Override
											public void onComplete() {
											}

											@Override
											public void onError(Throwable e) {
												e.printStackTrace();
											}
										});
							}
							return false;
						}
					});
					typedMessageDialog.show();
				}
			}
		});

	}

	/**
	 * On the first focus gain with a grid present, setRefreshing() is posted 400 ms later, which
	 * runs the pull-down handler and loads page 1. The flag is set at once, so later focus changes
	 * don't repeat it.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (photoGrid != null && false == initialRefreshDone) {
				photoGrid.postDelayed(new Runnable() {
					@Override
					public void run() {
						photoGrid.setRefreshing();
					}
				}, 400);
				initialRefreshDone = true;
			}
		}
	}

	/**
	 * Uploads one image file for the current user, with filePath and fileType supplied by
	 * onActivityResult. Each instance is executed once.
	 */
	private class AddWallPhotoTask extends AsyncTask<Integer, Integer, AddUserPicWall> {
		private String filePath = "";
		private String fileType = "";
		private SweetAlertDialog progressDialog;

		public AddWallPhotoTask(String filePath, String fileType) {
			this.filePath = filePath;
			this.fileType = fileType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog can't be closed by an outside touch. It stays until
			// onPostExecute turns it into a success or error dialog.
			progressDialog = new SweetAlertDialog(PhotoEditActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitleText(getString(R.string.register_doing));
			progressDialog.show();
		}

		@Override
		protected AddUserPicWall doInBackground(Integer... params) {
			ImagePathInfo imageInfo = new ImagePathInfo();
			// compressImage may return another path. isScale is true only when that path is
			// non-null and differs from filePath, meaning the uploaded file is not the original.
			String path = DensityUtil.compressImage(PhotoEditActivity.this, filePath);
			imageInfo.path = path;
			imageInfo.isScale = (path != null && !path.equals(filePath));
			AddUserPicWall result = ProtocolManager.Ins().addUserPicWall(
					DataManager.Ins().getUserInfo().getUserId(),
					DataManager.Ins().getUserInfo().getUserToken(),
					imageInfo.path, fileType);
			// clear() runs once the upload call has returned, before the result reaches the UI
			// thread.
			imageInfo.clear();
			return result;
		}

		@Override
		protected void onPostExecute(AddUserPicWall result) {
			super.onPostExecute(result);
			if (false == isAdded()) {
				return;
			}

			if (result.isResult()) {
				// The listener is set only on success, so photoGrid.setRefreshing() runs after the success
				// dialog closes and never after a failure.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						photoGrid.setRefreshing();
					}
				});
				String str = "";
				// A score reward is shown and added to the locally held user info only when it is
				// positive. Otherwise the success dialog has empty content.
				if (result.getScore() > 0) {
					str = String.format(getString(R.string.get_score), result.getScore());
					DataManager.Ins().getUserInfo().addScore(result.getScore());
				}
				progressDialog.setTitleText(null).setContentText(str).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
			else {
				progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
		}
	}

	/**
	 * Deletes one wall photo by its server id, using the user's id and token. On success the item
	 * is removed from the adapter directly instead of reloading the grid.
	 */
	private class DeleteWallPhotoTask extends AsyncTask<Integer, Integer, DelUserPicWall> {
		private int photoId = 0;
		private SweetAlertDialog progressDialog;

		public DeleteWallPhotoTask(int photoId) {
			super();
			this.photoId = photoId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new SweetAlertDialog(PhotoEditActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitleText(getString(R.string.register_doing));
			progressDialog.show();
		}

		@Override
		protected DelUserPicWall doInBackground(Integer... params) {
			return ProtocolManager.Ins().getDelUserPicWall(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), photoId);
		}

		@Override
		protected void onPostExecute(DelUserPicWall result) {
			super.onPostExecute(result);
			if (false == isAdded()) {
				return;
			}

			if (result.isResult()) {
				photoAdapter.removePhoto(photoId);
				photoAdapter.notifyDataSetChanged();
				progressDialog.setTitleText(null).setContentText("").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
			else {
				// On failure the photo stays in the grid and the dialog shows the server message.
				progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
		}

	}
}
