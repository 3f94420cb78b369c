/*
 * Cancels an accepted task (status "4") for one of two reasons, and for the first reason also asks
 * the server for a refund. Tapping a reason row sets cancelType to "0" or "1", stores the row text
 * and enables the confirm button. Confirming shows a loading HUD and calls request(). Each network
 * step is posted to handler as a message code; handleMessage calls volley_post_cancelTask with
 * that code, and its success callback posts the next code. The last step returns RESULT_OK with
 * the extras refundstatus and cancelType.
 */
package com.pelvelio.bangmang.ui.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.http.JsonAnlysis;
import com.pelvelio.bangmang.http.PostParameter;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.ui.main.BangMangApplication;
import com.pelvelio.bangmang.ui.personcenter.settings.TheTermsOfServiceActivity;
import com.pelvelio.bangmang.util.UiUtil;
import com.pelvelio.bangmang.widget.simplehuddialog.SimpleHUD;

import java.util.HashMap;
import java.util.Map;

/**
 * 取消任务页面 
 *
 */
public class CancelTaskActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Task from the launching intent under "taskinfo"; its status decides whether request() sends
	 * anything.
	 */
	private Taskinfo taskinfo;
	private Button cancel_ok;
	private TextView reason1,reason2;
	/**
	 * newstatus and oldstatus feed the status upload. request() sets both before it sends any
	 * message that leads to an upload.
	 */
	private String newstatus;
	private String oldstatus;
	private String userid;
	private Activity mActivity;
	private ImageView image1,image2;
	private TableRow tableRow1,tableRow2;
	/**
	 * Empty until a reason row is tapped, then "0" for the first row and "1" for the second. It
	 * chooses the chain of requests and is returned to the caller.
	 */
	private String cancelType = "";
	private String cancelreason;
	
	/**
	 * Message codes shared by handler and volley_post_cancelTask; the code selects the server call
	 * and how its response continues the chain.
	 */
	private static final int UPDATE_TASK_STATUS = 34;//更新任务状态
	private static final int TASK_REFUND_ONE = 68;//提交取消任务
	private static final int TASK_REFUND_TWO = 85;
	private static final int CANCEL_TASK_REFUND2 = 102;//退款

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the scroll view's touch listener, which hides the keyboard through it.
		mActivity = this;
		BangMangApplication.getInstance_2().addActivity(this);		
		setContentView(R.layout.cancel);
		userid = BangMangApplication.getInstance_2().getUserId_2();
		initView();	
		// getExtras() must be non-null; missing extras throw NullPointerException here.
		taskinfo = (Taskinfo) getIntent().getExtras().getSerializable("taskinfo");
	
	}
	/**
	 * Set to true just before it is put into the result intent, so the caller only ever receives
	 * true.
	 */
	private boolean refundstatus = false;
	
	
	// 初始化控件
	private void initView() {
		View titleBar = findViewById(R.id.title_bar_new);
		TextView txt_title = (TextView) titleBar.findViewById(R.id.txt_title);
		txt_title.setText(R.string.btn_cancel);
		txt_title.setTextColor(getResources().getColor(R.color.green));
		
		titleBar.findViewById(R.id.back).setOnClickListener(this);
		reason1 = (TextView) findViewById(R.id.reason1);
		reason2 = (TextView) findViewById(R.id.reason2);		
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView)findViewById(R.id.image2);
		tableRow1 = (TableRow) findViewById(R.id.cancel_row1);
		tableRow2 = (TableRow) findViewById(R.id.cancel_row2);
		cancel_ok = (Button) findViewById(R.id.cancel_help_ok);		
		cancel_ok.setBackgroundResource(R.drawable.btn_circle_solid_grey);
		tableRow1.setOnClickListener(this);
		tableRow2.setOnClickListener(this);
		cancel_ok.setOnClickListener(this);
		// setOnClickListener makes the button clickable, so disabling must follow it; it stays
		// grey and inactive until a reason row is tapped.
		cancel_ok.setClickable(false);
		findViewById(R.id.service_term).setOnClickListener(this);
		// Hides the keyboard while the user drags (ACTION_MOVE), not on a plain tap; returning
		// false keeps scrolling working.
		findViewById(R.id.cancel_task_scrollview).setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()== MotionEvent.ACTION_MOVE){
							UiUtil.hideKeyboard(mActivity);
						}
						return false;
					}
			
				});
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();			
			break;
		// Each row shows only its own check image, stores its label as cancelreason and sets
		// cancelType; tapping the other row replaces all three.
		case R.id.cancel_row1:			
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.GONE);
			cancel_ok.setClickable(true);
			cancel_ok.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			cancelreason = reason1.getText().toString();
			cancelType="0";			
			break;
		case R.id.cancel_row2:
			image1.setVisibility(View.GONE);
		    image2.setVisibility(View.VISIBLE);
		    cancelreason = reason2.getText().toString();
			cancel_ok.setClickable(true);
			cancel_ok.setBackgroundResource(R.drawable.btn_circle_bg_seletor_green_to_deepgreen);
			cancelType="1";
			break;
		case R.id.cancel_help_ok:					    	
			// The HUD stays up until a response or error callback dismisses it.
			SimpleHUD.showLoadingMessage(mContext, "正在取消...", true);
			request();			
			break;
		case R.id.service_term:
			startActivity(TheTermsOfServiceActivity.class);
			break;
		}

	}
	
	/**
	 * Only status "4" is handled. Both reasons move the task from 4 to 5, but reason "0" starts by
	 * recording the cancellation (TASK_REFUND_ONE), while reason "1" goes straight to the status
	 * upload. Any other status sends nothing, and a null status makes the string switch throw
	 * NullPointerException.
	 */
	private void request(){
		switch (taskinfo.getTaskstatus()) {
		case "4":
			if("0".equals(cancelType)){
				newstatus = ""+5;
				oldstatus = ""+4;
				handler.sendEmptyMessage(TASK_REFUND_ONE);
			}else if("1".equals(cancelType)){
				newstatus = ""+5;
				oldstatus = ""+4;
				handler.sendEmptyMessage(UPDATE_TASK_STATUS);
			}
			break;
		}
	}
	
	 /**
	  * Created without a Looper, so it binds to the thread that builds the activity. Each posted
	  * code runs its request later, after the current callback returns.
	  */
	 Handler handler = new Handler(){
		 
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what){
	                case UPDATE_TASK_STATUS:
	                	volley_post_cancelTask(UPDATE_TASK_STATUS);
	                	break;
	                case CANCEL_TASK_REFUND2:
	                	volley_post_cancelTask(CANCEL_TASK_REFUND2);
	                	break;
	                case TASK_REFUND_ONE:
	                	volley_post_cancelTask(TASK_REFUND_ONE);
	                	break;
	                case TASK_REFUND_TWO:
	                	volley_post_cancelTask(TASK_REFUND_TWO);
	                	break;
	            }
	        }
	    };	
	 
	 
	 /**
	  * Chooses the URL and form parameters by type. TASK_REFUND_ONE records the cancellation via
	  * PostParameter.CancelTask, UPDATE_TASK_STATUS uploads newstatus and oldstatus, and
	  * CANCEL_TASK_REFUND2 requests the refund with cancelType and the reason. The response
	  * handler decides which message comes next.
	  */
	 private void volley_post_cancelTask (final int type) {
	    	HashMap<String,String> requestHashMap = new HashMap<String,String>();
	    	String url = "";
	    	if(type == TASK_REFUND_ONE){
	    		url = "http://203.0.113.1:9091/mobileserver/task/insertTaskCancel.do";
				 requestHashMap = PostParameter.CancelTask(taskinfo.get_id(), taskinfo.getPublisherid(), taskinfo.getTaskdesc(), taskinfo.getFinishtime(), BangMangApplication.getInstance_2().getUserId_2(), cancelreason, taskinfo.getTaskstatus(),"0");
			}else if(type == UPDATE_TASK_STATUS){
				 url="http://203.0.113.1:9091/mobileserver/task/uploadTaskStatus.do";
			 requestHashMap = PostParameter.UploadTaskStatus(taskinfo.get_id(), newstatus, oldstatus);
			}else if(type == CANCEL_TASK_REFUND2){
				url = "http://203.0.113.1:9091/mobileserver/pay/payeeRefund.do";
				requestHashMap = PostParameter.Refund2(taskinfo.get_id(),cancelType,BangMangApplication.getInstance_2().getUserId_2(),cancelreason);
				Log.i("cancelType", "cancelType = "+cancelType);
			}
			    
	    	StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {		    		
	    		@Override
	    		public void onResponse(String response) {
	    			String result = JsonAnlysis.parseJsonStatues(response);
	    			String desc = JsonAnlysis.parseJsonDesc(response);
	    			Log.i("response", "response = "+response);
	    			// Success chain for cancelType "0": TASK_REFUND_ONE, then UPDATE_TASK_STATUS
	    			// (4 to 5), then CANCEL_TASK_REFUND2, then finish with refundstatus true and
	    			// cancelType "0". For "1": UPDATE_TASK_STATUS, then finish.
	    			if(result.equals("0")){
	    				if(type == TASK_REFUND_ONE ){
	    					if("4".equals(taskinfo.getTaskstatus())){
		    					Log.i("cancelType", "cancelType 0 = "+cancelType);
		    					if("0".equals(cancelType)){
		    						handler.sendEmptyMessage(UPDATE_TASK_STATUS);
		    					}	
		    				}
	    				}else if(type == TASK_REFUND_TWO){
	    					if("4".equals(taskinfo.getTaskstatus())){
		    					Log.i("cancelType", "cancelType 1 = "+cancelType);
		    					if("1".equals(cancelType)){
		    						handler.sendEmptyMessage(UPDATE_TASK_STATUS);
		    					}	
		    				}
	    				}else if(type == UPDATE_TASK_STATUS){
	    					Log.i("TAG", "更新任务状态成功");
	    					// Reason "1" ends here with no refund call; reason "0" continues to
	    					// the refund request.
	    					if("1".equals(cancelType)){
	    						SimpleHUD.dismiss();
	    						refundstatus = true;
	    						Intent intent = new Intent();
	    						intent.putExtra("refundstatus", refundstatus);
	    						intent.putExtra("cancelType", cancelType);
								setResult(Activity.RESULT_OK,intent);
								finish();						
	    					}else if("0".equals(cancelType)){
	    						handler.sendEmptyMessage(CANCEL_TASK_REFUND2);
	    					}
	    				}else if(type == CANCEL_TASK_REFUND2){
	    					Log.i("TAG", "退款成功"+"result"+result+"desc"+desc);
	    					SimpleHUD.dismiss();
	    					Intent intent = new Intent();
	    					refundstatus = true;
	    					if("0".equals(cancelType)){
	    						intent.putExtra("refundstatus", refundstatus);
	    						intent.putExtra("cancelType", cancelType);
	    						setResult(Activity.RESULT_OK,intent);
	    						finish();
	    					}
	    				}	    							
	    			}else if(result.equals("1")){
	    				SimpleHUD.dismiss();
	    				if(type == TASK_REFUND_ONE ){
	    					showToast("您不能取消任务");
	    					Log.i("TAG", "您不能取消任务 ======" + desc);
	    				}else if(type == UPDATE_TASK_STATUS){
	    					Log.i("TAG", "更新任务状态失败" + desc);
	    				}else if(type == CANCEL_TASK_REFUND2){
	    					Log.i("TAG","退款失败失败 == "+desc);
	    				}
	    				
	    			}	    			
	    		}
	    	}, new Response.ErrorListener() {

	    		@Override
	    		public void onErrorResponse(VolleyError error) {
	    			SimpleHUD.dismiss();
	    			showToast("网络异常，请检查网络连接");
	    		}
	    	}) {
	    		@Override
	    		public Map<String, String> getHeaders() throws AuthFailureError {
	    			// Returns the application's shared header map directly, with no extra entries.
	    			Map<String, String> hearHashMap = BangMangApplication.getInstance_2().headerParagramMap;
	    			return hearHashMap;
	    		}
	    	};
	    	strRequest.setParams(requestHashMap);
	    	VolleyRequestUtil.getInstance(mContext).getRequestQueue().add(strRequest);

	    }

}
