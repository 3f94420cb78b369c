/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, signature, credit value,
 * verification badge and task counts. Cached values come from the application object at start,
 * then a GET of the user info refreshes the views. Each local edit (signature, gender, nickname)
 * is written to preferences and posted through the handler via volley_post, and a successful post
 * triggers another GET. An avatar change is a chain of activity results: gallery or camera, then
 * the system crop into a cache file, then Up_File's upload, whose reply in uploadHandler gives the
 * server URI that volley_post then records. The fields userId, gender, nickName, signature and
 * backUri are the state these steps share.
 */
package com.pelvelio.bangmang.ui.personcenter.personinfo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.main.lib.base.BaseApplication;
import com.android.main.lib.util.UploadFileManager;
import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.GetUrl;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.UserInfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.util.Utility;
import com.pelvelio.bangmang.util.image.ImageTools;
import com.pelvelio.bangmang.util.loadimg.AsyncImageLoaderNew;
import com.pelvelio.bangmang.util.sharedpreference.UserSharePreference;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 个人中心
 * @Describe 用户信息
 */
public class PersonCenterInfoActivity extends BaseActivity implements
		OnClickListener
{
	/**
	 * Holds the decoded avatar, either from the saved png in getHeadPic or from the cropped file
	 * after an upload; onDestroy recycles it.
	 */
	private Bitmap						bitmap;								// 用户头像bitmap
	/**
	 * Screen size in pixels, read in onCreate; the avatar view and the crop output are both sized
	 * width by height*2/5.
	 */
	private int							displayWith, displayHeight;			// 分辨率
	private ImageView					userHeadPic, genderImage;			// 用户头像图片,性别图片
	private TextView					UserName, publishNumberText,
			helpNumberText, creditValueText;							// 用户昵称,任务发布数,任务帮忙数,信用积分
	private EditText					produceEdit;						// 个性签名
	private DisplayMetrics				dm;
	/**
	 * Values sent by volley_post for UPDATE_USERINFO; getData overwrites them from the application
	 * object, and every edit path saves all three together to preferences.
	 */
	private String						nickName = "", gender = "",
			creditValue, isCredauth, signature = "";					// 昵称,性别,信用积分,是否实名认证,个性签名
	private UserInfo					userInfo;							// 用户信息
	private Intent						intent;
	/**
	 * userId is set in getData before any request URL is built; the local avatar file name is path
	 * + userId + ".png".
	 */
	private String						headpic, path, userId;				// 头像uri	,用户头像本地存储路径,用户Id
	/**
	 * what codes for uploadHandler messages, posted from the listener that Up_File registers.
	 */
	private static final int UPLOAD_SUCCESS = 1, UPLOAD_FAILURE = 2,
			UPLOADING = 3;												// 上传头像的时 handler 标识
	
	public static final int				RESULT_PIC_URI = 4,
			RESULT_CAMERA_URI = 5;										// 相机拍照得到的Uri
	public static final String			IMAGE_UNSPECIFIED = "image/*";
	
	private int							requestCode = 1;						// 本次请求的唯一标识
	/**
	 * Type selectors passed to volley_get; each picks the query URL and decides how the reply is
	 * applied to the views.
	 */
	private static final int			REQUEST_USERINFO = 4,
			REQUEST_MY_PUBLISH_AND_APPLY = 5;							// 查询用户信息 ,,任务发布数和任务帮手数的REQUEST_CODE
	/**
	 * Activity request codes handled in one switch in onActivityResult, so 8, 18, 19 and 20 must
	 * stay distinct.
	 */
	public static final int				REQUEST_UPDATE_USER_NICKNAME = 8;	// 修改昵称的REQUEST_CODE
	private static final int			SHOW_CHOOSE_SEX_DIALOG = 6,
			SHOW_CHOOSE_PHOTO_DIALOG = 7;								// 选择性别和相片的dialog标识
	private static final int			FROM_PHOTO_CODE = 19, FROM_CAMERA_CODE = 18;		// 相册获取Bitmap,拍照获取Bitmap的REQUEST_CODE
	private static final int			REQUEST_CODE_CROP = 20;				// 裁剪的REQUEST_CODE
	private String						backUri;							// 上传头像后服务器返回的URI
	/**
	 * Built once when the class loads, from the package name of the application instance; the crop
	 * step writes its output here through imageUri.
	 */
	private static final String			IMAGE_FILE_LOCATION = "file:///sdcard/Android/data/"
																+ BaseApplication.getInstance()
																		.getPackageName()
																+ "/cache/temp1.jpg";// temp1.jpg为缓存文件名
	Uri									imageUri = Uri.parse(IMAGE_FILE_LOCATION);	// 获取图片所在的URL引用
	File								temp1;
	/**
	 * what codes for handler; each makes volley_post send the matching update.
	 */
	private static final int			UPDATE_USERINFO = 16, UPDATE_USERHEAD = 17;	// 更新用户信息,更新头像的 handler 标识
	private ScrollView					scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personer_info);
		
		// path must be known before getHeadPic, which builds the avatar file name from it.
		path = BangMangApplication.getInstance_2().getImage_path();
		BangMangApplication.getInstance_2().addActivity(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWith = dm.widthPixels;
		displayHeight = dm.heightPixels;
		// initView needs the display size read above, and getData must run before getHeadPic
		// because it sets userId.
		initView();
		getData();
		getHeadPic();
		// temp1 is the file the camera writes to and the file Up_File uploads.
		temp1 = new File(Utility.getPath() + "temp1.jpg");
	}
	
	/**
	 * 控件初始化与设置
	 */
	@SuppressLint("NewApi")
	private void initView()
	{
		// 返回按钮
		findViewById(R.id.person_back).setOnClickListener(this);
		// 用户昵称
		UserName = (TextView) findViewById(R.id.nickname);
		// 签名
		produceEdit = (EditText) findViewById(R.id.edit_signature);
		userHeadPic = (ImageView) findViewById(R.id.user_head);
		userHeadPic.setOnClickListener(this);
		publishNumberText = (TextView) findViewById(R.id.task_publish_number);
		helpNumberText = (TextView) findViewById(R.id.help_number);
		genderImage = (ImageView) findViewById(R.id.gender_image);
		genderImage.setOnClickListener(this);
		creditValueText = (TextView) findViewById(R.id.creditvalue);
		// 是否实名认证
		isCredauthImg = (ImageView) findViewById(R.id.is_credauth);
		scrollView = (ScrollView) findViewById(R.id.personcenter_scrollview);
		// Any touch on the scroll view ends signature editing through save; with a non-empty
		// signature each touch also posts an info update. Returning false keeps normal scrolling.
		scrollView.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				save();
				return false;
			}
		});
		
		UserName.setOnClickListener(this);
		produceEdit.setOnLongClickListener(new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// A long press is how signature editing starts: the field becomes focusable, takes
				// focus and the soft keyboard is toggled; returning false lets the default
				// long-press handling run too.
				produceEdit.setFocusableInTouchMode(true);
				produceEdit.setFocusable(true);
				produceEdit.requestFocus();
				produceEdit.setCursorVisible(true);
				
				InputMethodManager imm = (InputMethodManager) produceEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				
				return false;
			}
		});
		// Returning false from onCreateActionMode cancels the action mode, so no text selection
		// toolbar appears for this field.
		produceEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback()
		{
			@Override
			public boolean onPrepareActionMode(ActionMode arg0, Menu arg1)
			{
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode arg0)
			{
				
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode arg0, Menu arg1)
			{
				return false;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode arg0, MenuItem arg1)
			{
				return false;
			}
		});
		
		// The avatar view spans the screen width and two fifths of its height, e.g. 1080x1920
		// gives 1080x768.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.width = displayWith;
		params.height = displayHeight * 2 / 5;
		userHeadPic.setLayoutParams(params);
	}
	
	/**
	 * 把输入的个性签名保存到本地
	 */
	private void save()
	{
		// Locks the field again, so it stays read-only until the next long press.
		produceEdit.setFocusableInTouchMode(false);
		produceEdit.setFocusable(false);
		// An empty signature is neither stored nor sent, so no update is posted for it.
		if (!TextUtils.isEmpty(produceEdit.getText()))
		{
			
			produceEdit.setText(produceEdit.getText());
			BangMangApplication.getInstance_2().setSignature(produceEdit.getText().toString());
			signature = produceEdit.getText().toString();
			UserSharePreference.SaveEditUserInfoPreference(mContext, gender,
					signature, nickName);
			// The POST goes through the handler, which calls volley_post(UPDATE_USERINFO) with the
			// fields just stored.
			handler.sendEmptyMessage(UPDATE_USERINFO);
		}
	}
	
	@SuppressLint("NewApi")
	private void getHeadPic()
	{
		// When judgeUserHeadPicPath accepts path, the avatar is looked up locally first and
		// downloaded as a fallback; otherwise user info is requested again.
		if (ImageTools.judgeUserHeadPicPath(path))
		{
			bitmap = BitmapFactory.decodeFile(path + userId + ".png");
			if (bitmap != null)
			{
				userHeadPic.setBackgroundDrawable(ImageTools
						.bitmapToDrawable(bitmap));
				Log.i("mTest", "===========1===========");
			}
			else
			{
				if (!Utility.isErrorUrl(BangMangApplication.getInstance_2()
						.getHeadpic()))
				{
					AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
					// A random query suffix makes the URL differ on each load, e.g. the head URL
					// plus "?=0.37".
					asyImg.LoadImage2(
							BangMangApplication.getInstance_2().getHeadpic()
									+ "?=" + Math.random(), userHeadPic,
							R.drawable.bg_white, "user_cache");
				}
			}
		}
		else
		{
			if (userId != null)
			{
				volley_get(REQUEST_USERINFO);
				Log.i("mTest", "===========3===========");
			}
		}
	}
	
	/**
	 * 获取用户基本信息
	 */
	@SuppressLint("NewApi")
	private void getData()
	{
		// userId is read first because volley_get builds the query URL from it; the request is
		// asynchronous, so the cached values below are set before its reply arrives.
		userId = BangMangApplication.getInstance_2().getUserId_2();
		volley_get(REQUEST_USERINFO);
		creditValue = BangMangApplication.getInstance_2().getCreditValue();
		isCredauth = BangMangApplication.getInstance_2().getIsCredauth();
		nickName = BangMangApplication.getInstance_2().getNickName();
		signature = BangMangApplication.getInstance_2().getSignature();
		isCredauth = BangMangApplication.getInstance_2().getIsCredauth();
		gender = BangMangApplication.getInstance_2().getGender();
		
	}
	
	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed finishes the activity; unlike the back
		// button view, this path does not call save.
		setResult(RESULT_OK);
		super.onBackPressed();
		this.finish();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.user_head:
			// 显示修改用户相片模版
			createDialog(SHOW_CHOOSE_PHOTO_DIALOG);
			break;
		case R.id.nickname:
			// 修改昵称
			getData();
			intent = new Intent(mContext, ReviseUserNicknameActivity.class);
			intent.putExtra("nickname", nickName);
			// The edited name comes back in onActivityResult under REQUEST_UPDATE_USER_NICKNAME.
			this.startActivityForResult(intent, REQUEST_UPDATE_USER_NICKNAME);
			break;
		case R.id.gender_image:
			// 显示修改性别模版
			createDialog(SHOW_CHOOSE_SEX_DIALOG);
			break;
		case R.id.person_back:
			// Stores and posts a pending signature before finishing with RESULT_OK.
			save();
			this.setResult(RESULT_OK);
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择性别或选择照片(拍照 相册)的对话框
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void createDialog(int type)
	{
		// Both modes reuse the sex_choose_menu layout; in photo mode the two option rows are
		// relabeled, the first opening the gallery and the second the camera.
		final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sex_choose_menu, null);
		dialog.setContentView(view);
		TextView choose_text = (TextView) view
				.findViewById(R.id.choose_text);// 提示语
		TextView choose_boy = (TextView) view.findViewById(R.id.choose_boy);// 男
		TextView choose_girl = (TextView) view.findViewById(R.id.choose_girl);// 女
		TextView cancel = (TextView) view.findViewById(R.id.choose_cancel);// 取消
		
		switch (type)
		{
		case SHOW_CHOOSE_SEX_DIALOG:
			choose_boy.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					genderImage
							.setBackgroundResource(R.drawable.male);
					// Gender is kept as "1" for male and "0" for female, the same codes the user
					// info reply is checked against.
					gender = "1";
					BangMangApplication.getInstance_2().setGender(gender);
					// All three fields are saved together, so the current signature and nickName
					// go along with the new gender.
					UserSharePreference.SaveEditUserInfoPreference(mContext,
							gender, signature, nickName);
					handler.sendEmptyMessage(UPDATE_USERINFO);
					dialog.dismiss();
				}
			});
			choose_girl.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					genderImage
							.setBackgroundResource(R.drawable.female);
					gender = "0";
					BangMangApplication.getInstance_2().setGender(gender);
					UserSharePreference.SaveEditUserInfoPreference(mContext,
							gender, signature, nickName);
					handler.sendEmptyMessage(UPDATE_USERINFO);
					dialog.dismiss();
				}
			});
			break;
		case SHOW_CHOOSE_PHOTO_DIALOG:
			choose_text.setText("选择照片");
			choose_boy.setText("相册");
			choose_girl.setText("拍照");
			choose_boy.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					fromPhoto();
					dialog.dismiss();
				}
			});
			choose_girl.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					fromCamera();
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
		cancel.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
		// After show, the dialog window is widened to the full display width and pinned to the
		// bottom of the screen.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth()); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
	}
	
	/**
	 * Runs volley_post on the handler's thread; save, the gender options and the nickname result
	 * all reach the server this way.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case UPDATE_USERINFO:
				volley_post(UPDATE_USERINFO);
				break;
			case UPDATE_USERHEAD:
				volley_post(UPDATE_USERHEAD);
				break;
			}
		}
	};
	
	/**
	 * 用POST请求提交用户信息(性别,昵称,个性签名)或头像的更新
	 * 
	 * @param type
	 *            UPDATE_USERINFO 更新用户信息, UPDATE_USERHEAD 更新头像
	 */
	private void volley_post(final int type)
	{
		String url = "";
		url = "http://203.0.113.10:9091/mobileserver/user/updateuserinfo.do";
		HashMap<String, String> requestHashMap = new HashMap<String, String>();
		// For UPDATE_USERHEAD only userId, the flag "1" and backUri carry data; for
		// UPDATE_USERINFO the flag is "0" with gender, nickName and signature. Any other type
		// leaves the map empty.
		if (type == UPDATE_USERHEAD)
		{
			Log.i("nickName", "测试------backUri-------" + backUri);
			requestHashMap = PostParameter.Update_UserInfo(userId, "1",
					backUri, "", "", "");
		}
		else if (type == UPDATE_USERINFO)
		{
			Log.i("mTest", "signature = " + signature);
			requestHashMap = PostParameter.Update_UserInfo(userId, "0", "",
					gender, nickName, signature);
			
		}
		StringRequest strRequest = new StringRequest(Method.POST, url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						System.out.println("POST请求结果:" + response);
						String result = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						// Status "0" counts as success; any other status is dropped without a
						// message.
						if (result.equals("0"))
						{
							try
							{
								// optString gives an empty string when creditValue is missing, and
								// that empty value is still stored and shown.
								JSONObject job = new JSONObject(response);
								creditValue = job.optString("creditValue");
								BangMangApplication.getInstance_2().setCreditValue(creditValue);
								creditValueText.setText(creditValue);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							
							if (type == UPDATE_USERINFO)
							{
								Log.i("mTest", "更新用户信息成功");
								// After an info update, preferences are rewritten and reloaded,
								// then volley_get(REQUEST_USERINFO) refreshes the views from the
								// server.
								UserSharePreference.SaveEditUserInfoPreference(
										mContext, gender, signature, nickName);
								UserSharePreference
										.LoadeUserNameGenderSignature(mContext);
								volley_get(REQUEST_USERINFO);
								
							}
							else if (type == UPDATE_USERHEAD)
							{
								Log.i("Volley", "更新头像------backUri-------"
										+ backUri);
								// After a head update the new URI is saved and getHeadPic runs
								// again, which prefers the local png that uploadHandler has just
								// written.
								UserSharePreference.saveHeadPic(mContext,
										backUri);
								BangMangApplication.getInstance_2().setHeadpic(backUri);
								getHeadPic();
							}
							
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						showToast("请检查网络连接");
						System.out.println("POST请求失败:" + error.toString());
					}
				})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// The shared header map is copied, so adding contentType leaves the map other
				// requests use unchanged.
				Map<String, String> headers = new HashMap<String, String>(BangMangApplication.getInstance_2().headerParagramMap);
				headers.put("contentType", "application/json");
				return headers;
			}
		};
		strRequest.setParams(requestHashMap);
		VolleyRequestUtil.getInstance(mContext).getRequestQueue()
				.add(strRequest);
	}
	
	/**
	 * 用GET请求查询用户信息或任务发布数和任务帮忙数
	 * 
	 * @param type
	 *            REQUEST_USERINFO 查询用户信息, REQUEST_MY_PUBLISH_AND_APPLY 查询任务发布数和任务帮忙数
	 */
	private void volley_get(final int type)
	{
		String url = "";
		if (type == REQUEST_USERINFO)
		{
			url = GetUrl.QueryUserinfo(userId, "0");
		}
		if (type == REQUEST_MY_PUBLISH_AND_APPLY)
		{
			url = GetUrl.QueryMyPublishAndMyApply(userId);
		}
		RequestQueue mRequestQueue = VolleyRequestUtil.getInstance(mContext).getRequestQueue();
		StringRequest mStringRequest = new StringRequest(url,
				new Listener<String>()
				{
					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response)
					{
						Log.i("mTest", "response = " + response);
						String result = JsonAnlysis.parseJsonStatues(response);
						JsonAnlysis.parseJsonDesc(response);
						// A non-zero status shows the update-failed toast, for query replies as
						// well.
						if (result.equals("0"))
						{
							// 解析JSON
							String myPublish = "";
							String myApply = "";
							try
							{
								JSONObject obj = new JSONObject(response);
								// 任务
								myPublish = obj.optString("myPublish", "0");
								myApply = obj.optString("myApply", "0");
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							
							if (type == REQUEST_MY_PUBLISH_AND_APPLY)
							{
								if (!TextUtils.isEmpty(myPublish)
										&& !TextUtils.isEmpty(myApply))
								{
									publishNumberText.setText(myPublish);
									helpNumberText.setText(myApply);
								}
							}
							else if (type == REQUEST_USERINFO)
							{
								String userStr = JsonAnlysis.parseJsonUserInfo(response);
								userInfo = JsonAnlysis.parseJsonUserInfos(userStr);
								// The user object is taken out as its own string and parsed into
								// userInfo; a null result leaves every view unchanged, and an
								// empty nickname or signature keeps what the view already shows.
								if (userInfo != null)
								{
									// 显示用户昵称和个性签名
									if (!TextUtils.isEmpty(userInfo.getNickname()))
										UserName.setText(userInfo.getNickname());
									if (!TextUtils.isEmpty(userInfo.getSignature()))
										produceEdit.setText(userInfo.getSignature());
									
									// 设置任务
									if (!TextUtils.isEmpty(myPublish)
											&& !TextUtils.isEmpty(myApply))
									{
										publishNumberText.setText(myPublish);
										helpNumberText.setText(myApply);
									}
									// 设置信用积分
									creditValue = userInfo.getCreditValue();
									if (creditValue != null && !TextUtils.isEmpty(creditValue))
										creditValueText.setText(creditValue);
									// 设置实名认证
                                    switch (Integer.valueOf(userInfo.getIscredauth()))
									{
                                        // Values 0 to 2 show the grey badge; 3 shows the green one
                                        // and stores "3" in the application object; any other
                                        // number leaves the badge as it was.
                                        case 0:
                                            isCredauthImg.setImageDrawable(getResources().getDrawable(R.drawable.id_grey));
                                            break;
                                        case 1:
                                            isCredauthImg.setImageDrawable(getResources().getDrawable(R.drawable.id_grey));
                                            break;
                                        case 2:
                                            isCredauthImg.setImageDrawable(getResources().getDrawable(R.drawable.id_grey));
									        break;
                                        case 3:
                                            isCredauthImg.setImageDrawable(getResources().getDrawable(R.drawable.id_green));
											BangMangApplication.getInstance_2().setIsCredauth("3");
											break;
									}
									// This local gender shadows the field, so the server's value
									// changes only the icon and not what the next update sends.
									String gender = userInfo.getGender();
									// 设置性别
									if (gender.equals("0"))
									{
										genderImage
												.setBackgroundResource(R.drawable.female);
									}
									else if (gender.equals("1"))
									{
										genderImage
												.setBackgroundResource(R.drawable.male);
									}
									
								}
							}
						}
						else
						{
							
							showToast("更新用户信息失败");
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						showToast("请检查网络连接");
						System.out.println("GET请求错误:" + error.toString());
					}
				})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// Here the shared map itself is returned, whereas volley_post copies it before
				// adding a header.
				Map<String, String> headers = BangMangApplication.getInstance_2().headerParagramMap;
				return headers;
			}
		};
		mRequestQueue.add(mStringRequest);
	}
	
	// 上传头像的 handler
	@SuppressLint("HandlerLeak")
	private Handler					uploadHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case UPLOAD_SUCCESS:
				Log.i("mTest", "msg成功 response = " + msg.obj.toString());
				String str[];
				try
				{
					JSONObject obj = new JSONObject(msg.obj.toString());
					// The taskList value is split on "|" and its first piece taken as the uploaded
					// image URI, e.g. "a|b" gives "a".
					str = obj.getString("taskList").split("\\|");
					backUri = str[0];
					if (!TextUtils.isEmpty(backUri))
					{
						// 加载上传后的头像
						AsyncImageLoaderNew asyImg = new AsyncImageLoaderNew();
						asyImg.LoadImage2(backUri, userHeadPic,
								R.drawable.bg_white, "user_cache");
						Log.i("TAG", "backUri = = =" + backUri);
						// The uploaded file is decoded and saved as the local avatar under path
						// and userId, the copy getHeadPic reads first.
						bitmap = BitmapFactory.decodeFile(temp1.getPath());
						ImageTools.savePhotoToSDCard(bitmap, path, userId);
						// The loading message shown after the crop result is dismissed on
						// this branch, and also when backUri is empty.
						SimpleHUD.dismiss();
						// Only after the local save does volley_post(UPDATE_USERHEAD) record
						// backUri for the user.
						handler.sendEmptyMessage(UPDATE_USERHEAD);
					}
					else
					{
						SimpleHUD.dismiss();
						showToast("上传头像失败");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			
			case UPLOAD_FAILURE:
				Log.i("mTest", "msg失败 = " + msg.toString());
				SimpleHUD.dismiss();
				showToast("上传头像失败");
				break;
			case UPLOADING:
				// Progress is only logged; its value is in arg1.
				Log.i("mTest", "msg上传中 = " + msg.toString());
				break;
			}
		}
	};
	
	/**
	 * 上传裁剪后的头像图片文件.<br>
	 * 使用startUploadFile的方式异步上传文件.
	 */
	public void Up_File()
	{
		String url = "http://203.0.113.10:9091/mobileserver/task/uploadPicOrVideo.do";
		// The form fields come from PostParameter.UploadPicOrVideo for this userId, and the file
		// sent is temp1.
		HashMap<String, String> requestHashMap = PostParameter
				.UploadPicOrVideo(3, userId);
		UploadFileManager uploadFileManager = new UploadFileManager(url);
		uploadFileManager.setParams(requestHashMap);
		uploadFileManager.startUploadFile("status", temp1.getPath(), 0, 0);
		uploadFileManager
				.setOnProgressListener(new UploadFileManager.OnProgressListener()
				{
					@Override
					public void onProgress(int progress)
					{
						// Each callback posts a Message to uploadHandler instead of touching
						// views, so results are handled on that handler's thread.
						Message message = new Message();
						message.what = UPLOADING;
						message.arg1 = progress;
						uploadHandler.sendMessage(message);
					}
					
					@Override
					public void onFinished(String response)
					{
						Message message = new Message();
						message.what = UPLOAD_SUCCESS;
						message.obj = response;
						uploadHandler.sendMessage(message);
					}
					
					@Override
					public void onFailure(String response)
					{
						// A failure carries no payload; the handler needs only the what code.
						Message message = new Message();
						message.what = UPLOAD_FAILURE;
						uploadHandler.sendMessage(message);
					}
				});
		
	}
	
	// 上传头像相关
	/**
	 * 拍照获取图片
	 */
	private void fromCamera()
	{
		// The camera writes the full photo to temp1.jpg under Utility.getPath(), which
		// onActivityResult then hands to the crop step.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Utility.getPath(), "temp1.jpg")));
		startActivityForResult(intent, FROM_CAMERA_CODE);
	}
	
	private void fromPhoto()
	{
		
		// Gallery picker for any image type; the chosen URI comes back through data.getData().
		intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		
		startActivityForResult(intent, FROM_PHOTO_CODE);
	}
	
	/**
	 * Verification badge, found in initView and updated from the user info reply.
	 */
	private ImageView	isCredauthImg;
	
	/**
	 * 接收返回的页面信息并处理 选择相片和拍照信息处理
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 如果resultCode == -1,即执行成功,也就是点击,确定按钮时
		 */
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			// 跳转到昵称修改界面后返回
			case REQUEST_UPDATE_USER_NICKNAME:
				if (data != null)
				{
					// The edited name is read from the "nickName" extra and posted together with
					// the other info fields.
					nickName = data.getExtras().getString("nickName");
					Log.i("nickName", nickName);
					handler.sendEmptyMessage(UPDATE_USERINFO);
				}
				break;
			case FROM_CAMERA_CODE:
				Log.i("TAG", "拍照 ");
				// The camera result is taken from the file passed as EXTRA_OUTPUT, not from data.
				File picture = new File(Utility.getPath() + "temp1.jpg");
				startPhotoZoom(Uri.fromFile(picture));
				break;
			case FROM_PHOTO_CODE:
				if (data != null)
				{
					Log.i("TAG", "相册 =  " + data.getData());
					startPhotoZoom(data.getData());
				}
				break;
			case REQUEST_CODE_CROP:
				if (data != null)
				{
					Log.i("TAGG", "imageUri " + imageUri);
					// The crop writes to a file, so data is only checked for null; the upload
					// starts and the loading message stays up until uploadHandler dismisses it.
					Up_File();
					SimpleHUD.showLoadingMessage(mContext, "正在上传...", true);
				}
				break;
			}
		}
	}
	
	/**
	 * 调用系统裁剪api进行裁剪操作
	 * 裁剪后的图片存放到IMAGE_FILE_LOCATION,即sd卡/android/data/当前应用包名下/cache/temp1.jpg
	 */
	public void startPhotoZoom(Uri uri)
	{
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("scaleUpIfNeeded", true);
		// The output size matches the avatar view, e.g. 1080x1920 gives 1080x768.
		intent.putExtra("outputX", displayWith);
		intent.putExtra("outputY", displayHeight * 2 / 5);
		intent.putExtra("circleCrop", true);
		intent.putExtra("scale", true);
		
		intent.putExtra("return-data", false); // 当 return-data 为 true 时，Intent 会存一个 Bitmap 在 data 里面
		// The cropped JPEG is written to imageUri, which points at IMAGE_FILE_LOCATION.
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // 去除人脸检测
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the avatar's pixels; bitmap is set to null so a later check skips it.
		if ((bitmap != null) && (!bitmap.isRecycled()))
		{
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
	}
}
