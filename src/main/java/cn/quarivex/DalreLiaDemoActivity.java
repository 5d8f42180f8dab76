/*
 * Demo screen for two DalreLiaEdit password fields, all wired up in onCreate. It first passes the
 * license and each field's options and keys, then calls initDalreLiaKeyBoard on each field, and
 * only then attaches the button and text listeners. Edit1 uses the number pad with encryption off
 * and reports its strength in Show1. Edit2 gets keys, a 12-character limit and keyboard show/hide
 * callbacks, and its outputs go to Show2. Each field's text watcher rewrites its TextView after
 * every edit, replacing whatever a button last put there.
 */
package cn.quarivex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalrelia.DalreLiaEdit;
import cn.dalrelia.doAction;

import com.hf.business.R;

/**
 * 密码控件测试程序
 */
public class DalreLiaDemoActivity extends Activity {
    Button getText = null;
    Button getMd5 = null;
    Button getCipher = null;
    Button getLen = null;
    Button getLen2 = null;
    Button getInputMd5 =null;
    Button getCipherPin = null;
    Button getPlaintPIN = null;
    Button clear = null;
    DalreLiaEdit Edit1 = null;
    DalreLiaEdit Edit2 = null;
    TextView Show1 = null;
    TextView Show2 = null;
    
    /**
     * Set to true by the ciphertext handler and to false by Edit2's digest handler.
     */
    boolean isEncrypted = false;//用来记录是否进行过加密
    Button toWeb = null;
    Button toQp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be inflated before the findViewById calls below, or they return null and
        // the setters that follow throw NullPointerException.
        setContentView(R.layout.main);
        
        toWeb = (Button)findViewById(R.id.btn_toweb);
        toQp = (Button)findViewById(R.id.btn_toqp);

        getMd5 = (Button)findViewById(R.id.getmd5);
        getCipher = (Button)findViewById(R.id.getCiphertext);
        getLen = (Button)findViewById(R.id.getLen);
        getLen2 = (Button)findViewById(R.id.getLen2);
        clear = (Button)findViewById(R.id.clear);
        getInputMd5 = (Button)findViewById(R.id.getmd52);
        getCipherPin = (Button)findViewById(R.id.getPINEncrypt);
        getPlaintPIN = (Button)findViewById(R.id.getPINDecrypt);
        // The casts require the layout to declare these views as DalreLiaEdit; any other view type
        // throws ClassCastException here.
        Edit1 = (DalreLiaEdit)findViewById(R.id.passguardedit1);
        Edit2 = (DalreLiaEdit)findViewById(R.id.passguardedit2);
        
        Show1 = (TextView)findViewById(R.id.Show1);//显示第一个密码控件中的信息
        Show2 = (TextView)findViewById(R.id.Show2);//显示第二个密码控件中的信息

        /*以下设置在initDalreLiaKeyBoard()以前调用。第一个输入框使用数字键盘。*/
        DalreLiaEdit.setLicense("anpJME8xZHNoQWtZQyVmV57AA9pCEELuLoU5MEOmWsUskJFkMMYmT9OEIf8ImVnCGSOkqAW8PRTtebSST3jjq9xboZPzPII4PRdpW30KzHNYJNPmdMLeDGGJdOF6BFAkW8R8Xwuim6EdOc7tSu1PvQK2U7IPPUAmXq81XRfzoDI7O8pmejIDE1UQEBfMfLY7pLYmUIsBJSwjCBc2u0SuPGnsOC6YHHqUtAOkVAohoNKcEwZnNnE8dYOkMyU7AKQ1AilwbJmphRNctd7wLmBuYs5jtUGmUx5pPGQ4PsIxGCZeQNQ5Vsrbqu16CDS5LMJsOiJyMFB6VYGwGSI2");
        // Edit1 receives no keys, unlike Edit2; it is read only through getOutput2, getOutput3 and
        // checkMatch.
        Edit1.setEncrypt(false);
        Edit1.useNumberPad(true);
        Edit1.setButtonPress(true);
        Edit2.setCipherKey("abcdefghijklmnopqrstuvwxyz777777");

        /*加密公钥*/
        Edit2.setPublicKey("30818902818100bf93ed34a23e19562ddC952ed42cf83dbd8ebdaf22c55f91b67c9fe4379035c2a5e91ebd47bc4c3031d53dd61b22218b9a8ca1b3189817af50845b3988b5836728866f68da19c7aa936984b3c6162e32f261d72cf5f7d8df90e002d9302154572c5f387b05d7a204c1281327b3cbe52733ff6613a62c3b176bdadd03d6d79db30203010001"); 

        /*ecc加密密钥，两段hex以|分隔*/
        Edit2.setEccKey("cbe6fbafb20fb69fa035fdeb43c6e11065e28edf9d9dc1b0c008571b3657f432|bf27b68d1c7b354e0abc391bdb96e5cb2ff860b97c200e6694f885f6f5bf8973");
        /*设置最大输入长度*/
        Edit2.setMaxLength(12);
        
        Edit2.setButtonPress(true);
        
        Edit2.setButtonPressAnim(true);
        
        // One instance serves as both the show and the hide callback, so it tells them apart by
        // asking isKeyBoardShowing() when it runs and toasts the state at that moment.
        doAction da = new doAction() {
            @Override
            public void doActionFunction() {
                Toast.makeText(getApplicationContext(), Edit2.isKeyBoardShowing()?"KeyBoardShow":"KeyBoardHide", Toast.LENGTH_LONG).show();
            }
        };
        
        Edit2.setKeyBoardShowAction(da);
        
        Edit2.setKeyBoardHideAction(da);
        
        
        /* 每个输入框绑定一个密码键盘，须调用initDalreLiaKeyBoard() */
        Edit1.initDalreLiaKeyBoard();
        // By this point Edit2's keys, its maximum length of 12 and its show/hide callbacks are all
        // set, as initDalreLiaKeyBoard() requires.
        Edit2.initDalreLiaKeyBoard();
        
        toWeb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        
        toQp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               //打开内置浏览器
                Intent intent = new Intent(DalreLiaDemoActivity.this,WebActivityQP.class);
                startActivity(intent);
            }
        });
        
        getMd5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 得到的是控件中输入字符的md5值
                Show1.setText(Edit1.getOutput2());
            }
        });
        
        getLen.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The int is converted first because TextView.setText(int) would treat it as a
                // string resource id and throw Resources.NotFoundException for most values.
                Show1.setText(Integer.toString(Edit1.getOutput3()));
            }
        });
        getLen2.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same conversion for Edit2; the result goes to Show2, and Edit2's next edit
                // overwrites it through its text watcher.
                Show2.setText(Integer.toString(Edit2.getOutput3()));
            }
        });
        
        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Edit2.clear();
            }
        });
        
        getCipher.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // getOutput1是获取密码控件中的密文。
                // 得到的是字符串
                String cipher = Edit2.getOutput1();
                Show2.setText(cipher);
                // The guard matters because Log.v throws NullPointerException on a null message;
                // setText above already shows a null cipher as empty text.
                if(cipher != null && cipher.length()>0) {
                    Log.v("end",cipher);
                }
                // Set even when the returned cipher is null or empty.
                isEncrypted = true;
            }
        });
        
        getInputMd5.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 得到的是控件中输入字符的md5值
                Show2.setText(Edit2.getOutput2());
                isEncrypted = false;
            }
        });

        getCipherPin.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // getEncryptPIN and getDecryptPIN both write to Show2, so each replaces the
                // other's result.
                Show2.setText(Edit2.getEncryptPIN());
            }
        });
        
        getPlaintPIN.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Show2.setText(Edit2.getDecryptPIN());
            }
        });

        Edit2.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // ret[0] counts character kinds and ret[1] == 0 means strong: for example {2, 0}
                // shows 强密码 and then 包涵2种字符 on a new line, while ret[0] == 0 shows 无内容 instead.
                int[] ret = Edit2.getPassLevel();
                Show2.setText(ret[1] == 0 ? "强密码" : "弱密码");
                if (ret[0] == 0)
                    Show2.append("\n无内容");
                else
                    Show2.append("\n包涵" + Integer.toString(ret[0]) + "种字符");
            }

            // Required by TextWatcher but left empty; only afterTextChanged acts, once the edit is
            // in place.
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });
        
        Edit1.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A true result shows 强密码 and anything else 弱密码; the text is replaced on every
                // edit, which also drops any output the getMd5 or getLen buttons put in Show1.
                if (Edit1.checkMatch())
                    Show1.setText("强密码");
                else
                    Show1.setText("弱密码");
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });
    }
}
