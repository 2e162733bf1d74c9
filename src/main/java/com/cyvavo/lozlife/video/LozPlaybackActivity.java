/*
 * Plays back an edited video and uploads it in two stages. After a title is entered,
 * VideoUploadTask fetches an upload token off the UI thread. It then uploads the video with that
 * title, reads the new video id from the response, saves one frame as a JPEG and uploads that
 * frame with the id and frame size. The uploading flag and activeUploader are shared by every
 * stage: the flag blocks a second upload and makes back ask for confirmation, and finishWithResult
 * cancels whichever uploader is active.
 */
package com.cyvavo.lozlife.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.VideoToken;
import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadProgressListener;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.shortvideo.app.activity.PlaybackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LozPlaybackActivity extends PlaybackActivity
{
	/**
	 * Set when a title is confirmed; cleared on token failure, on any upload error, on cover
	 * success, and by either dialog button.
	 */
	private boolean uploading = false;

	/** The uploader of the current stage, cancelled when the user leaves mid-upload. */
	private PLShortVideoUploader activeUploader;

	/**
	 * One progressDialog, created in onPreExecute, is reused by the token, video and cover stages,
	 * and each stage replaces its button listener.
	 */
	private class VideoUploadTask extends AsyncTask<Integer, Integer, VideoToken>
	{
		// 视频的标题
		private String videoTitle = "";
		private UploadProgressDialog progressDialog;

		public VideoUploadTask(String title)
		{
			this.videoTitle = title;
		}

		// 显示上传错误
		private void showUploadError(String msg)
		{
			progressDialog.setMessage("上传失败:" + msg);
			progressDialog.setProgressBarVisible(false);
			progressDialog.setProgress(-1);
			progressDialog.setButtonsEnabled(false, true);
			uploading = false;
		}

		@Override
		protected VideoToken doInBackground(Integer... params)
		{
			// Runs on a worker thread and dereferences getUserInfo() directly, so user info must
			// already be loaded.
			VideoToken res = ProtocolManager.Ins().getVideoToken(DataManager.Ins().getUserInfo().getUserId(),
					DataManager.Ins().getUserInfo().getUserToken());
			return res;
		}

		@Override
		protected void onPostExecute(VideoToken result)
		{
			super.onPostExecute(result);
			// Skips UI work if the activity began finishing while the token request ran.
			if (isFinishing())
				return;

			// Requires a non-null VideoToken; failure is shown from getMsg and leaves the same
			// button state as showUploadError.
			if (!result.isResult())
			{
				progressDialog.setMessage("异常:" + result.getMsg());
				progressDialog.setProgressBarVisible(false);
				progressDialog.setButtonsEnabled(false, true);
				uploading = false;
			}
			else
			{
				// The same token is passed to startUpload for the video and later for the cover.
				uploadVideo(result.getToken());
			}
		}

		// 上传视频缩略图
		public void uploadCover(final String key, final String videoId)
		{
			// 上传次图片
			new AsyncTask<Integer, Integer, Integer>()
			{
				// Written in doInBackground and read in onPostExecute, an order that AsyncTask
				// guarantees.
				private String filePath = "";
				private String width = "";
				private String height = "";

				@Override
				protected Integer doInBackground(Integer... params)
				{
					// 获取视频缩略图
					PLMediaFile mediaFile = new PLMediaFile(mVideoPath);
					// Frame index 1 becomes the cover, and its bitmap size is sent as width and
					// height.
					PLVideoFrame frame = mediaFile.getVideoFrameByIndex(1, true);
					Bitmap bmp = frame.toBitmap();
					// The media file is released right after the frame is read, before the JPEG is
					// written.
					mediaFile.release();
					width = String.valueOf(bmp.getWidth());
					height = String.valueOf(bmp.getHeight());

					// The current time in milliseconds names the file in the app cache dir, so
					// each run writes a new JPEG.
					filePath = getCacheDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
					File jpgFile = new File(filePath);
					FileOutputStream fos;
					try
					{
						fos = new FileOutputStream(jpgFile);
						bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);

						fos.flush();
						fos.close();
					}
					catch (IOException e)
					{
						// A write failure is logged and reported, and the cover upload is
						// skipped.
						e.printStackTrace();
						return -1;
					}

					// null means success; onPostExecute treats any non-null value, such as the -1
					// above, as a save failure.
					return null;
				}

				@Override
				protected void onPostExecute(Integer result)
				{
					super.onPostExecute(result);
					if (isFinishing())
						return;
					if (result != null)
					{
						showUploadError("封面保存失败");
						return;
					}

					PLUploadSetting setting = new PLUploadSetting();
					Map<String, String> params = new HashMap<>();
					// The cover carries the fixed title jpg plus the video id and frame size as
					// upload parameters.
					params.put("x:title", "jpg");
					params.put("x:videoid", videoId);
					params.put("x:width", width);
					params.put("x:height", height);

					setting.setParams(params);
					final PLShortVideoUploader shortVideoUploader = new PLShortVideoUploader(getApplicationContext(),
							setting);
					// Replaces the video uploader, so finishWithResult now cancels the cover
					// upload.
					activeUploader = shortVideoUploader;
					shortVideoUploader.setUploadProgressListener(new PLUploadProgressListener()
					{
						@Override
						public void onUploadProgress(String filePath, final double percent)
						{
							// Scales the reported fraction to a percent, for example 0.42 gives
							// 42.
							progressDialog.setProgress((int) (percent * 100));
						}
					});

					shortVideoUploader.setUploadResultListener(new PLUploadResultListener()
					{
						@Override
						public void onUploadVideoSuccess(JSONObject response)
						{
							// Result callbacks switch to the UI thread before they touch the
							// dialog or the flag.
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									progressDialog.setMessage("上传成功!");
									progressDialog.setProgressBarVisible(false);
									progressDialog.setProgress(-1);
									progressDialog.setButtonsEnabled(false, true);
									uploading = false;
								}
							});
						}

						@Override
						public void onUploadVideoFailed(int i, final String error)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									showUploadError(error);
								}
							});
						}
					});

					// Replaces the video-stage listener: cancel aborts the cover upload, and
					// confirm ends the screen.
					progressDialog.setListener(new UploadProgressDialog.UploadListener()
					{
						@Override
						public void onCancel()
						{
							shortVideoUploader.cancelUpload();
							progressDialog.dismiss();
							uploading = false;
						}

						@Override
						public void onConfirm()
						{
							uploading = false;
							progressDialog.dismiss();
							// 返回
							setResult(RESULT_OK);
							finish();

						}
					});

					shortVideoUploader.startUpload(filePath, key);
				}

				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();

					// Runs on the UI thread before the frame is read and puts the dialog back into
					// its in-progress button state.
					progressDialog.setMessage("正在上传封面...");
					progressDialog.setProgressBarVisible(false);
					progressDialog.setProgress(0);
					progressDialog.setButtonsEnabled(true, false);
				}

			}.execute(0);
		}

		/**
		 * First upload stage, called on the UI thread from onPostExecute; on success it hands the
		 * id to uploadCover.
		 */
		public void uploadVideo(final String token)
		{
			progressDialog.setMessage("正在上传视频...");
			progressDialog.setProgressBarVisible(false);
			progressDialog.setProgress(0);
			progressDialog.setButtonsEnabled(true, false);

			final PLShortVideoUploader shortVideoUploader;

			PLUploadSetting setting = new PLUploadSetting();
			Map<String, String> params = new HashMap<>();

			// Id and size are sent as 0 here; only the title carries data in this stage.
			params.put("x:title", videoTitle);
			params.put("x:videoid", "0");
			params.put("x:width", "0");
			params.put("x:height", "0");
			setting.setParams(params);

			shortVideoUploader = new PLShortVideoUploader(getApplicationContext(), setting);
			// Recorded so that leaving through the back confirmation cancels the running video
			// upload.
			activeUploader = shortVideoUploader;
			shortVideoUploader.setUploadProgressListener(new PLUploadProgressListener()
			{
				@Override
				public void onUploadProgress(String filePath, final double percent)
				{
					progressDialog.setProgress((int) (percent * 100));
				}
			});

			shortVideoUploader.setUploadResultListener(new PLUploadResultListener()
			{
				@Override
				public void onUploadVideoSuccess(JSONObject response)
				{
					// 上传封面
					try
					{
						// The response's Code field is taken as the new video id; a missing or
						// non-integer Code throws JSONException and takes the failure path.
						final int videoId = response.getInt("Code");
						// The cover task changes the dialog, so it starts on the UI thread.
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								uploadCover(token, String.valueOf(videoId));
							}
						});
					}
					catch (JSONException e)
					{
						// Reuses the failure handler so a bad response shows the error and clears
						// uploading.
						onUploadVideoFailed(-1, e.getMessage());
					}
				}

				@Override
				public void onUploadVideoFailed(int i, final String error)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showUploadError(error);
						}
					});
				}
			});

			// In the video stage, confirm only closes the dialog; closing the screen is left to
			// the cover stage's listener.
			progressDialog.setListener(new UploadProgressDialog.UploadListener()
			{
				@Override
				public void onCancel()
				{
					shortVideoUploader.cancelUpload();
					progressDialog.dismiss();
					uploading = false;
				}

				@Override
				public void onConfirm()
				{
					uploading = false;
					progressDialog.dismiss();
				}
			});

			shortVideoUploader.startUpload(mVideoPath, token);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Built on the UI thread before doInBackground starts, so every later stage can rely
			// on it.
			progressDialog = new UploadProgressDialog(LozPlaybackActivity.this);
			progressDialog.setMessage("上传准备，请等待...");
			progressDialog.setProgress(-1);
			progressDialog.setProgressBarVisible(true);
			progressDialog.setButtonsEnabled(false, false);
			progressDialog.show();

		}

	}

	/**
	 * Cancels whichever stage's uploader was started last, then sets the result and leaves through
	 * the parent's doback, which bypasses this class's prompt.
	 */
	private void finishWithResult(boolean res)
	{
		if (activeUploader != null)
			activeUploader.cancelUpload();
		this.setResult(res ? RESULT_OK : RESULT_CANCELED);
		super.doback();
	}

	/**
	 * Passes the path as MP4_PATH and uses request code 1327, the code LozVideoEditActivity checks
	 * in onActivityResult.
	 */
	public static void start(Activity activity, String shortVideoPath)
	{
		Intent intent = new Intent(activity, LozPlaybackActivity.class);
		intent.putExtra("MP4_PATH", shortVideoPath);
		activity.startActivityForResult(intent, 1327);
	}

	@Override
	protected void doback()
	{
		// While uploading, back asks first: yes cancels and returns RESULT_CANCELED, and no keeps
		// the upload running.
		if (uploading)
		{
			new AlertDialog.Builder(this).setTitle("退出")
					.setMessage("视频正在上传中，如果退出则会取消上传，是否退出")
					.setPositiveButton("是", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finishWithResult(false);
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					}).show();
		}
		else
		{
			super.doback();
		}
	}

	@Override
	public void onClickUpload(View v)
	{
		// Ignores taps during an upload so that only one VideoUploadTask runs at a time.
		if (uploading)
			return;

		new TitleInputDialog(this, new TitleInputDialog.TitleInputListener()
		{
			@Override
			public void onCancel()
			{

			}

			@Override
			public void onConfirm(String title)
			{
				// Set before the task starts so that another tap or a back press already sees an
				// upload in progress.
				uploading = true;
				new VideoUploadTask(title).execute(0);
			}

		}).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

}
