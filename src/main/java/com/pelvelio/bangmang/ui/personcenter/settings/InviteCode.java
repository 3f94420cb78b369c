/*
 * Derives an invite code from the logged-in user's phone number and shows it. The user can copy a
 * share message that contains the code, or open the SMS composer with that message already filled
 * in. Long-pressing the code and tapping the copy button both put the same text on the clipboard,
 * read it back, and show a toast only when it matches. onCreate computes the code before initView,
 * because initView displays it and every listener puts it into the message.
 */
package com.pelvelio.bangmang.ui.personcenter.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.base.BaseActivity;
import com.pelvelio.bangmang.ui.main.BangMangApplication;

public class InviteCode extends BaseActivity implements View.OnClickListener{
    private TextView inviteCodeText;
    private String inviteCode;
    private Button copyInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_code);
        String userPhone = BangMangApplication.getInstance_2().getUserPhone();
        // Must run before initView, which displays this value.
        inviteCode =  getInviteCode(userPhone);
        initView();

    }
    private void initView(){
        View titlebar = findViewById(R.id.title_bar_new);
        titlebar.findViewById(R.id.back).setOnClickListener(this);
        TextView title = (TextView) titlebar.findViewById(R.id.txt_title);
        title.setText("邀请码");
        View lineBottom = titlebar.findViewById(R.id.lineBottom);
        // Hides the title bar's bottom divider on this screen.
        lineBottom.setVisibility(View.GONE);
        inviteCodeText = (TextView) findViewById(R.id.invite_code);
        inviteCodeText.setText(inviteCode);
        inviteCodeText.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        //创建一个新的文本clip对象
                        ClipData clip = ClipData.newPlainText("inviteCode","我在加菲派等你来发任务哦，记得我的邀请码"+inviteCode+"，http://www.sample-cloud.example/apk/BangMang.apk");
                        //把clip对象放在剪贴板中
                        clipboard.setPrimaryClip(clip);
                        // Reads the clipboard back and confirms only when its first item equals
                        // the message just set.
                        ClipData cd = clipboard.getPrimaryClip();
                        ClipData.Item item = cd.getItemAt(0);

                        String msg=item.getText().toString();
                        if(msg.equals("我在加菲派等你来发任务哦，记得我的邀请码"+inviteCode+"，http://www.sample-cloud.example/apk/BangMang.apk")){
                            showToast("复制成功");
                        }
                        // Returning false leaves the long press unconsumed, so the view's other
                        // long-press handling can still run.
                        return false;

                    }
                });
        copyInviteCode = (Button) findViewById(R.id.copy_invitecode);
        copyInviteCode.setOnClickListener(this);
        findViewById(R.id.contact).setOnClickListener(this);
    }

    /**
     * A null or empty number gives "". Otherwise one leading '0' is dropped and characters at
     * index 5 through 10 are kept, six in all. For example, "13812345678" and "013812345678" both
     * give "345678". After the strip there must be at least 11 characters, or substring throws.
     */
    public  String getInviteCode(String number){
        String _number = "";
        if(number != null && number.length()>0){
            _number = number.charAt(0) == '0'? number.substring(1): number;
            _number = _number.substring(5, 11);
        }
        return _number;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.copy_invitecode:
                // Same copy-and-verify steps as the long-press handler, started by the button.
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    		//创建一个新的文本clip对象
                ClipData clip = ClipData.newPlainText("inviteCode","我在加菲派等你来发任务哦，记得我的邀请码"+inviteCode+"，http://www.sample-cloud.example/apk/BangMang.apk");
    		//把clip对象放在剪贴板中
                clipboard.setPrimaryClip(clip);
                ClipData cd = clipboard.getPrimaryClip();
                ClipData.Item item = cd.getItemAt(0);

                String msg=item.getText().toString();
                if(msg.equals("我在加菲派等你来发任务哦，记得我的邀请码"+inviteCode+"，http://www.sample-cloud.example/apk/BangMang.apk")){
                    showToast("复制成功");
                }
                break;
            case R.id.contact:
                // The contact button opens the SMS composer through startContacts, not the contact
                // picker.
                startContacts();
                break;
        }
    }

    private void startContact(){
        // Opens a picker on the Contacts.People URI through startActivity, so no chosen contact is
        // returned to this screen.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(Contacts.People.CONTENT_URI);
        startActivity(intent);
    }

    private void startContacts(){
        // ACTION_VIEW with the mms-sms type opens the messaging composer; sms_body fills in the
        // text and leaves the recipient to the user.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.putExtra("sms_body","我在加菲派等你来发任务哦，记得我的邀请码"+inviteCode+"，http://www.sample-cloud.example/apk/BangMang.apk");
        startActivity(intent);
    }
}
