/*
 * Lets the user fill two identity-image slots, each from the gallery or the camera followed by a
 * system crop, and then submit them for certification. fromUpload records which slot the chooser
 * dialog, camera, crop and result steps apply to. The crop result enables submit only once both
 * temp files exist. Submitting uploads temp1; on success uploadHandler keeps the first
 * '|'-separated part of taskList and uploads temp2, and the second success calls volley_post with
 * both returned addresses. A status of "0" from that post stores isCredauth and moves to
 * CertificationAuditingActivity, while upload failures, network errors and status "1" re-enable
 * submit.
 */
package com.pelvelio.bangmang.ui.personcenter.authentication;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.main.lib.base.BaseApplication;
import com.android.main.lib.util.UploadFileManager;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.sharedpreference.NotifySharePreference;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 标题栏右侧按钮
	 */
	private TextView txt_right;

	private ImageView uploadImage1; // 用来保存上传的第一张图片的ImageView
	private ImageView uploadImage2; // 用来保存上传的第二张图片的ImageView

	/**
	 * Files for slots 1 and 2 that the preview and upload read. Whether both exist decides if
	 * submit is enabled.
	 */
	File temp1;
	File temp2;

	/**
	 * Screen size, read once in onCreate and used only to size the crop output in startPhotoZoom.
	 */
	private DisplayMetrics dm;
	private int displayWith;
	private int displayHeight;

	private static final int REQUEST_CODE_CROP = 20;

	private Intent intent;

	/**
	 * Evaluated once when the class loads, so BaseApplication.getInstance() must already return
	 * the application by then.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/Android/data/"
			+ BaseApplication.getInstance().getPackageName() + "/cache/temp.jpg";
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	Uri imageUri2 = Uri.parse("file:///sdcard/Android/data/" + BaseApplication.getInstance().getPackageName()
			+ "/cache/temp2.jpg");

	public static final String IMAGE_UNSPECIFIED = "image/*";
	private static final int FROM_CAMERA_CODE = 18;
	private static final int FROM_PHOTO_CODE = 19;

	/**
	 * Read from the application in initView and sent with the certification post, together with
	 * phone.
	 */
	private String userId;

	private String phone;
	/**
	 * Server-side addresses of the two uploaded images, filled in by uploadHandler. volley_post
	 * runs only when both are non-empty.
	 */
	private String backUri1 = "";
	private String backUri2 = "";
	/**
	 * Tells uploadHandler which upload response comes next: 0 for the first image, 1 for the
	 * second. onClick resets it to 0 on each submit.
	 */
	private int secondPic = 0;

	/**
	 * Slot that the current pick, camera, crop and crop-result steps apply to. onClick sets it
	 * before opening the chooser dialog, so once a dialog has been shown it holds "uploadImage1"
	 * or "uploadImage2".
	 */
	private String fromUpload = "";

	/**
	 * Checked in onClick in addition to setClickable(false). It is cleared on submit and restored
	 * on the failure paths.
	 */
	private boolean clickable = true; // 避免重复提交

	/**
	 * 上传成功
	 */
	private static final int UPLOAD_SUCCESS = 0x001;
	/**
	 * 上传失败
	 */
	private static final int UPLOAD_FAILURE = 0x002;
	/**
	 * 正在上传
	 */
	private static final int UPLOADING = 0x003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identification);
		BangMangApplication.getInstance_2().addActivity(this);

		initView();

		temp1 = new File(Utility.getPath() + "/" + "temp.jpg");
		temp2 = new File(Utility.getPath() + "/" + "temp2.jpg");

		// Deleting leftover files means submit stays disabled until both slots are filled again in
		// this session.
		if (temp1.exists()) { // 如果拍照留下的照片文件已经存在，那么删除
			temp1.delete();
		}
		if (temp2.exists()) { // 如果拍照留下的照片文件已经存在，那么删除
			temp2.delete();
		}
		// Pixel size of the screen, later doubled in width and cut to four fifths in height for
		// the crop.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWith = dm.widthPixels;
		displayHeight = dm.heightPixels;

	}

	@SuppressLint("NewApi")
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		TextView txt_title = (TextView) titleBar.findViewById(R.id.txt_title);
		txt_title.setText(R.string.verify_your_identity);
		txt_right = (TextView) titleBar.findViewById(R.id.txt_right);
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText(R.string.submit);
		txt_right.setTextColor(getResources().getColor(R.color.grey));
		txt_right.setOnClickListener(this);
		// Submit starts grey and disabled. onActivityResult turns it green and clickable once both
		// temp files exist.
		txt_right.setClickable(false);
		titleBar.findViewById(R.id.back).setOnClickListener(this);

		uploadImage1 = (ImageView) findViewById(R.id.image_id_upload1);
		uploadImage2 = (ImageView) findViewById(R.id.image_id_upload2);

		uploadImage1.setOnClickListener(this);
		uploadImage2.setOnClickListener(this);

		userId = BangMangApplication.getInstance_2().getUserId_2();

		phone = BangMangApplication.getInstance_2().getUserPhone();
	}

	/**
	 * 调用接口上传图片
	 */
	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		// Runs on the main thread, which created the handler, so it can update views. Up_File's
		// listener posts one message per progress, finish or failure callback.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCCESS:
				try {
					JSONObject response = new JSONObject(msg.obj.toString());
					// taskList may hold several '|'-separated parts, and only the first is kept;
					// e.g. "a.jpg|b.jpg" gives take[0] = "a.jpg".
					String uriResponse = response.getString("taskList");
					String[] take = uriResponse.split("\\|");

					if (secondPic == 0) { // 第一张照片的地址获取了
						backUri1 = take[0];
						Log.i("mTest", "backUri1 = " + backUri1);
						// The second upload starts only after the first address is stored, so the
						// two uploads never overlap and their responses arrive in slot order.
						secondPic = 1;
						Up_File(temp2.getPath());
					} else if (secondPic == 1) { // 第二张照片的地址获取了
						backUri2 = take[0];
						Log.i("mTest", "backUri2 = " + backUri2);
						// If either address is empty, no certification post is sent.
						if ((!TextUtils.isEmpty(backUri1)) && (!TextUtils.isEmpty(backUri2))) { // 两张图片都获取到了
							volley_post(userId, backUri1, backUri2, phone);
						}
					}
				} catch (JSONException e) {
					// A malformed upload response gets the same recovery as UPLOAD_FAILURE, so the
					// user can retry.
					clickable = true;
					txt_right.setClickable(true);
					txt_right.setTextColor(getResources().getColor(R.color.green));
					SimpleHUD.dismiss();
					showToast("上传认证图片失败");
				}
				break;
			case UPLOAD_FAILURE:
				clickable = true;
				txt_right.setClickable(true);
				txt_right.setTextColor(getResources().getColor(R.color.green));
				SimpleHUD.dismiss();
				showToast("上传认证图片失败");
				break;
			// The progress value in arg1 is not displayed.
			case UPLOADING:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 封装post请求数据
	 */
	private void volley_post(String userId, String photoFileUrl1, String photoFileUrl2, String phone) {

		// Posts the user id, both image addresses and the phone to the certification endpoint
		// through the shared Volley queue. Volley delivers the listeners on the main thread, so
		// they can update the submit button directly.
		String httpUrl = "http://203.0.113.10:9091/mobileserver/user/certauth.do";

		// 真实数据与键值对应。
		HashMap<String, String> reParams = PostParameter.CertAuth(userId, photoFileUrl1, photoFileUrl2, phone);

		Log.i("mTest", "photoFileUrl1 = " + photoFileUrl1 + "  photoFileUrl2 = " + photoFileUrl2);

		StringRequest strRequest = new StringRequest(Request.Method.POST, httpUrl,
				new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						SimpleHUD.dismiss();
						System.out.println("POST请求结果:" + response);
						Log.i("mTest", "response = " + response);
						// Status "0" means accepted and "1" means rejected. Any other value only
						// dismisses the HUD.
						String result = JsonAnlysis.parseJsonStatues(response);
						String desc = JsonAnlysis.parseJsonDesc(response);
						if (result.equals("0")) {
							Log.i("mTest", "result = " + result);
							try {
								JSONObject isCredauthobj = new JSONObject(response);
								// A missing isCredauth field only prints the stack trace, and the
								// screen still advances.
								String isCredauth = isCredauthobj.getString("isCredauth");
								BangMangApplication.getInstance_2().setIsCredauth(isCredauth);
								NotifySharePreference.Get_IdCard(mContext).equals("0");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Submit stays disabled while the activity finishes, so no second post
							// can be queued.
							clickable = false;
							txt_right.setTextColor(getResources().getColor(R.color.grey));
							txt_right.setClickable(false);
							startActivity(CertificationAuditingActivity.class);
							finish();
						} else if (result.equals("1")) {
							/**
							 * 认证失败
							 */
							clickable = true;
							txt_right.setClickable(true);
							txt_right.setTextColor(getResources().getColor(R.color.green));
						}
					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						SimpleHUD.dismiss();
						clickable = true;
						txt_right.setClickable(true);
						txt_right.setTextColor(getResources().getColor(R.color.green));
						showToast("请检查网络连接");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The request carries the application's shared header map, not headers built here.
				Map<String, String> headerParams = BangMangApplication.getInstance_2().headerParagramMap;

				Log.i("mTest", "headers======" + headerParams.toString());
				return headerParams;
			}
		};
		// The form parameters come from PostParameter.CertAuth, which maps the values to the
		// server's keys.
		strRequest.setParams(reParams);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.image_id_upload1:
			fromUpload = "uploadImage1";
			createDialog();
			break;
		case R.id.image_id_upload2:
			fromUpload = "uploadImage2";
			createDialog();
			break;
		case R.id.txt_right:
			// Both slots must have a file on disk. Otherwise only a toast is shown.
			if (temp1.exists()&&temp2.exists()) {
				if (clickable) {
					SimpleHUD.showLoadingMessage(mContext, "正在提交...", true);
					Up_File(temp1.getPath());
					// Resetting after Up_File is harmless, because the upload's messages are
					// handled on this thread only after onClick returns.
					secondPic = 0;
					clickable = false;
					txt_right.setClickable(false);
					txt_right.setTextColor(getResources().getColor(R.color.grey));
				}
			} else {
				showToast("请提交完整的认证信息");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出对话框
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void createDialog() {
		// Shows the sex_choose_menu layout relabelled as a chooser: the first option opens the
		// gallery, the second the camera, and every option dismisses the dialog.
		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sex_choose_menu, null);
		dialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.choose_text);
		TextView choose_one = (TextView) view.findViewById(R.id.choose_boy);
		TextView choose_two = (TextView) view.findViewById(R.id.choose_girl);
		TextView cancel = (TextView) view.findViewById(R.id.choose_cancel);

		title.setText("选择");
		choose_one.setText("相册");
		choose_two.setText("拍照");

		choose_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromPhoto();
				dialog.dismiss();
			}
		});

		choose_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fromCamera();
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		// After show(), the dialog is stretched to the display width and pinned to the bottom
		// edge.
		@SuppressWarnings("deprecation")
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * 上传服务器
	 */
	public void Up_File(String filePath) {
		// Uploads one file with the parameters from PostParameter.UploadPicOrVideo(4). The
		// listener turns each result into a message for uploadHandler instead of touching views
		// itself.
		String httpUrl = "http://203.0.113.10:9091/mobileserver/task/uploadPicOrVideo.do";
		HashMap<String, String> reParams = PostParameter.UploadPicOrVideo(4);
		UploadFileManager uploadFileManager = new UploadFileManager(httpUrl);
		uploadFileManager.setParams(reParams);
		uploadFileManager.startUploadFile("status", filePath, 0, 0);
		uploadFileManager.setOnProgressListener(new UploadFileManager.OnProgressListener() {

			@Override
			public void onProgress(int progress) {
				Message msg = new Message();
				msg.what = UPLOADING;
				msg.arg1 = progress;
				uploadHandler.sendMessage(msg);
			}

			@Override
			public void onFinished(String response) {
				Message msg = new Message();
				msg.what = UPLOAD_SUCCESS;
				// The raw response text is parsed later, in uploadHandler's UPLOAD_SUCCESS case.
				msg.obj = response;
				uploadHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(String response) {
				Message msg = new Message();
				msg.what = UPLOAD_FAILURE;
				// The failure body is dropped, because the handler only needs the message type.
				uploadHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * 拍照获取
	 */
	private void fromCamera() {
		// The camera writes the full photo straight to the slot's temp file, so the result intent
		// carries no image. onActivityResult rebuilds the same path from fromUpload.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if ("uploadImage1".equals(fromUpload)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utility.getPath(), "temp.jpg")));
		} else if ("uploadImage2".equals(fromUpload)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Utility.getPath(), "temp2.jpg")));
		}

		startActivityForResult(intent, FROM_CAMERA_CODE);
	}

	/**
	 * 本地相册获取
	 */
	private void fromPhoto() {
		// The content URI of the picked image comes back as the result's data and is passed on to
		// the crop step.
		intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, FROM_PHOTO_CODE);
	}

	/**
	 * 回调处理
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, shots or crops are ignored, leaving the slot and the button unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FROM_CAMERA_CODE:
				Log.i("TAG", "拍照 ");
				File picture = null;
				if ("uploadImage1".equals(fromUpload)) {
					picture = new File(Utility.getPath() + "/" + "temp.jpg");
				} else if ("uploadImage2".equals(fromUpload)) {
					picture = new File(Utility.getPath() + "/" + "temp2.jpg");
				}
				// Passes the just-written camera file to the crop step for the same slot.
				startPhotoZoom(Uri.fromFile(picture));
				break;
			case FROM_PHOTO_CODE:
				if (data != null) {
					Log.i("TAG", "相册 =  " + data.getData());
					startPhotoZoom(data.getData());
				}
				break;
			// With return-data false the crop result arrives as a file, not in the intent, so the
			// preview is decoded from the slot's temp file.
			case REQUEST_CODE_CROP:
				if (data != null) {
					Bitmap bitmap1 = null;
					if ("uploadImage1".equals(fromUpload)) {
						bitmap1 = BitmapFactory.decodeFile(temp1.getPath());
						uploadImage1.setBackgroundDrawable(ImageTools.bitmapToDrawable(bitmap1));
					} else if ("uploadImage2".equals(fromUpload)) {
						bitmap1 = BitmapFactory.decodeFile(temp2.getPath());
						uploadImage2.setBackgroundDrawable(ImageTools.bitmapToDrawable(bitmap1));
					}
					// Submit is enabled only when both slots have a file; e.g. after filling slot
					// 1 alone it stays grey.
					if (temp1.exists()&&temp2.exists()) {
						txt_right.setTextColor(getResources().getColor(R.color.green));
						txt_right.setClickable(true);
					}else{
						txt_right.setTextColor(getResources().getColor(R.color.grey));
						txt_right.setClickable(false);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 剪切处理
	 */
	public void startPhotoZoom(Uri uri) {
		// Builds the system crop intent. Output sizes use integer pixels, e.g. a 720x1280 screen
		// gives outputX 1440 and outputY (1280*4)/5 = 1024.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");

		intent.putExtra("scaleUpIfNeeded", true); // 去黑边
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", displayWith * 2);
		intent.putExtra("outputY", (displayHeight*4)/5);
		intent.putExtra("circleCrop", true);
		intent.putExtra("scale", true);
		// Keeps the bitmap out of the result intent. The cropped JPEG goes to the slot's
		// EXTRA_OUTPUT URI instead.
		intent.putExtra("return-data", false);
		if ("uploadImage1".equals(fromUpload)) {
			// Slot 1 crops to imageUri and slot 2 to imageUri2.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		} else if ("uploadImage2".equals(fromUpload)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri2);
		}

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}
}
